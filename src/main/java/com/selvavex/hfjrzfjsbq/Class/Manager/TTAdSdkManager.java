/*
 * Sets up the TTAdSdk ad SDK. Inst creates the single instance and keeps the Context from its
 * first call, and init stores the app id and name in static fields. doInit then passes these to
 * TTAdSdk.init through buildConfig. Inst must run before init, because doInit reads the stored
 * Context.
 */
package com.selvavex.hfjrzfjsbq.Class.Manager;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdSdkManager {
    private final static String TAG = "TTAdManagerHolder";



    public static final String APP_ID="YOUR_APP_ID";
    public static final String APP_NAME="备忘录记事便签_android";

    private static TTAdSdkManager _Instance=null;
    private  static  Context sContext;
    private static boolean sInit;
    private static String appid,appName;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static  TTAdSdkManager Inst(Context cxt)
    {if(_Instance==null) {

        synchronized (TTAdSdkManager.class) {
            if (_Instance == null) {
                _Instance = new TTAdSdkManager();
                // Only the first caller's Context is kept; later Inst calls return the same
                // instance and ignore their argument.
                sContext = cxt;
            }
        }
    }
    return _Instance;
    }

    //AD_id是CSJ分配的，AD_name是app名称
    public  void init(String AD_id,String AD_name) {

        appid=AD_id;
        appName=AD_name;
        Log.d(TAG,"TTAdManagerHolderinit aid:"+AD_id+" aname:"+AD_name);
        doInit();
    }

    private void doInit() {
        TTAdSdk.init(sContext, buildConfig());
    }

    public void start(){
    }

    private TTAdConfig buildConfig() {
        // Reads appid and appName set by init, so it must not run before init has stored them.
        return new TTAdConfig.Builder()
                .appId(appid)   //改成自己的appid
                .appName(appName)
                .debug(true)
                .useMediation(true)
                .build();
    }
}
