/*
 * Static helpers that query ConnectivityManager about the active network. netWorkState decides
 * whether that network offers internet and, as a side effect, stores its capabilities in a
 * package-visible static field. networkType then reads that stored value to describe the
 * transport, and for a VPN it also records a flag through SPUtils. hasVPN does its own lookup and
 * touches no shared state.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.BaseApplication;

public class NetworkUtils {
    /**
     * Overwritten by netWorkState whenever an active network exists, with null if that network
     * reports no capabilities, and left unchanged when there is no active network.
     */
    static NetworkCapabilities capabilities;

    /**
     * 判断网络是否可用
     */
    public static boolean netWorkState(Context context) {
        // Starts true, so a null context, which skips every lookup, reports the network as usable.
        boolean isNet = true;
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = connectivityManager.getActiveNetwork();
                if (network != null) {
                    capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        isNet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    } else {
                        isNet = false;
                    }
                } else {
                    isNet = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the lookup is also reported as usable, and capabilities keeps
            // whatever value it held before the failing step.
            isNet = true;
        }
        return isNet;
    }

    // 返回网络类型
    public static String networkType() {
        // Reads the stored capabilities, so it depends on an earlier netWorkState call having
        // found some. VPN is tested first because a VPN network's capabilities can also list the
        // transport it runs over, for example VPN over mobile data.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // Saves the VPN finding as a side effect each time this branch is taken; nothing in
            // this class clears it.
            SPUtils.getInstance(BaseApplication.getContext()).setVpnHttp(true);
            Log.e("app_vpn", "=================> 当前使用VPN上网 ");
            return "当前使用VPN上网";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "当前在使用Mobile流量上网";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return "当前使用蓝牙上网";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "当前使用以太网上网";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            SPUtils.getInstance(BaseApplication.getContext()).setVpnHttp(true);
            return "当前使用VPN上网";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            return "表示此网络使用Wi-Fi感知传输";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
            return "表示此网络使用LoWPAN传输";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
            return "表示此网络使用USB传输";
        } else {
            return "未知";
        }
    }

    /**
     * 判断设备是否有有效的vpn
     *
     * @param context 上下文
     * @return Boolean类型
     */
    public static boolean hasVPN(Context context) {
        final ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks up capabilities afresh instead of using the stored field, so the answer does not
        // depend on an earlier netWorkState call.
        final NetworkCapabilities nc = service.getNetworkCapabilities(service.getActiveNetwork());
        // No active network, or one that reports no capabilities, is no VPN.
        return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
