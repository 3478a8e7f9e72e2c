/*
 * Reacts to each legacy connectivity broadcast by posting a task to the main looper. The first
 * time that task runs, it registers one default-network callback, and later runs do nothing. The
 * callback's capability handler first asks NetworkUtils whether the active network has internet,
 * which stores that network's capabilities in a static field. It then calls
 * NetworkUtils.networkType, which reads that field, so the two calls must stay in that order.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.BaseApplication;

/**
 * Listens for connectivity broadcasts and, on the first one, registers a callback on the default
 * network that only logs what it sees. The callback stays registered while the receiver lives.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Created once per receiver instance, so every registration attempt passes the same object,
     * and the flag below guards against registering it twice.
     */
    private ConnectivityManager.NetworkCallback networkCallBack = new ConnectivityManager.NetworkCallback() {
        private static final String TAG = "net_work_receiver";

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // netWorkState runs first because it refreshes the static capabilities that
            // networkType reads; networkType needs that field already set.
            boolean hasInternet = NetworkUtils.netWorkState(BaseApplication.getContext());
            if (hasInternet) {
                Log.i(TAG, "onCapabilitiesChanged ---> ====网络可正常上网===网络类型为： " +
                        NetworkUtils.networkType());
            }
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.i(TAG, "==网络连接成功，通知可以使用的时候调用====onAvailable===");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.i(TAG, "==当网络连接超时或网络请求达不到可用要求时调用====onUnavailable===");
        }

        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
            Log.i(TAG, "==当访问指定的网络被阻止或解除阻塞时调用===onBlockedStatusChanged==");
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Log.i(TAG, "==当网络正在断开连接时调用===onLosing===");
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.i(TAG, "==当网络已断开连接时调用===onLost===");
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            Log.i(TAG, "==当网络连接的属性被修改时调用===onLinkPropertiesChanged===");
        }
    };
    /**
     * Read and written only in RegisterCallbackTask.run, which runs on the main looper, so the
     * check and the set happen on one thread.
     */
    private boolean callbackRegistered;

    /**
     * Carries the manager obtained from the broadcast's context into the posted runnable.
     */
    class RegisterCallbackTask implements Runnable {
        ConnectivityManager connectivityManager;

        RegisterCallbackTask(ConnectivityManager connectivityManager) {
            this.connectivityManager = connectivityManager;
        }

        @Override
        public void run() {
            // The callback follows whichever network is the system default from then on, not the
            // network that raised the broadcast, so one registration is enough; a second one of
            // the same callback would throw.
            if (!callbackRegistered) {
                callbackRegistered = true;
                connectivityManager.registerDefaultNetworkCallback(networkCallBack); //注册监听
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only the legacy connectivity action is acted on; any other action reaching this receiver
        // is ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            //获取连接管理器对象
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service lookup returns null, nothing is posted and the callback stays
            // unregistered until a later broadcast.
            if (connectivityManager != null) {
                // Posting moves both the registration and the flag update onto the main looper's
                // thread, whatever thread delivered the broadcast.
                new Handler(Looper.getMainLooper()).post(new RegisterCallbackTask(connectivityManager));
            }
        }
    }
}
