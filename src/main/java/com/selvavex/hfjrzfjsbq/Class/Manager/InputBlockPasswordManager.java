/*
 * Holds one process-wide isInputPassword flag, false until set, that callers share through
 * getInstance. The setter overwrites it and the getter reads it back, with no other logic.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

public class InputBlockPasswordManager {
    private volatile static InputBlockPasswordManager instance;
    private boolean isInputPassword = false;
    private InputBlockPasswordManager() {
    }
    public static InputBlockPasswordManager getInstance() {
        if (instance == null) {
            synchronized (InputBlockPasswordManager.class) {
                if (instance == null) {
                    instance = new InputBlockPasswordManager();
                }
            }
        }
        return instance;
    }

    public void setIsInputPassword(boolean isInputPassword) {
        this.isInputPassword = isInputPassword;
    }
    public boolean getIsInputPassword() {
        return isInputPassword;
    }
}
