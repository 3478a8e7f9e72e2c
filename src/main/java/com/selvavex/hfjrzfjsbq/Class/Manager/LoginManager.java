/*
 * Keeps a list of onLoginListener callbacks on a lazily created singleton. When successLogin is
 * called, it invokes onLogin on each of them in registration order.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发送登录消息的管理类
 */
public class LoginManager {
    private static LoginManager sLoginManager;
    private List<onLoginListener> mOnLoginListeners=new ArrayList<>();
    private LoginManager(){

    }

    public static LoginManager getInstance() {
        if (sLoginManager == null) {
            synchronized (LoginManager.class) {
                if (sLoginManager == null) {
                    sLoginManager = new LoginManager();
                }
            }
        }
        return sLoginManager;
    }

    public void successLogin(){
        // Calling successLogin before any listener has registered is a no-op.
        if(mOnLoginListeners==null||mOnLoginListeners.isEmpty()){
            return;
        }
        for(onLoginListener mOnLoginListener:mOnLoginListeners){
            mOnLoginListener.onLogin();
        }

    }

    public void setOnLoginListener(onLoginListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice.
        mOnLoginListeners.add(listener);
    }


    public void removeOnLoginListener(onLoginListener listener){
        mOnLoginListeners.remove(listener);
    }

    public interface onLoginListener {
        void onLogin();
    }
}
