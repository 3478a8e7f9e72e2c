/*
 * Notifies every registered onRechargeListener through onRecharge when successRecharge is called,
 * using one lazily created shared instance.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import java.util.ArrayList;
import java.util.List;

public class RechargeManager {
    private static RechargeManager sRechargeManager;
    private List<onRechargeListener> mOnRechargeListeners=new ArrayList<>();
    private RechargeManager(){

    }

    public static RechargeManager getInstance() {

        if (sRechargeManager == null) {
            synchronized (RechargeManager.class) {
                if (sRechargeManager == null) {
                    sRechargeManager = new RechargeManager();
                }
            }
        }
        return sRechargeManager;
    }

    public void setOnRechargeListener(onRechargeListener tListener){
        mOnRechargeListeners.add(tListener);
    }

    public void removeOnRechargeListener(onRechargeListener tListener){
        mOnRechargeListeners.remove(tListener);
    }

    /**
     * With no listeners the loop does nothing; otherwise the listeners run in the order they were
     * added. A listener must not add or remove listeners during this call.
     */
    public void successRecharge() {
        for(onRechargeListener tListener:mOnRechargeListeners){
            tListener.onRecharge();
        }
    }
    public interface onRechargeListener{
        void onRecharge();
    }
}
