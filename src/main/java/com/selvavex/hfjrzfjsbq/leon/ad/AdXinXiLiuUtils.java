/*
 * Loads one native express ad for the given id through the ad SDK and puts its view into the
 * container in place of whatever was there. The request is sized from the screen width, and a
 * failed load is only logged, so the container stays as it was.
 */
package com.selvavex.hfjrzfjsbq.leon.ad;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.selvavex.hfjrzfjsbq.utils.LogUtil;
import com.selvavex.hfjrzfjsbq.utils.UIUtils;

import java.util.List;

/**
 * The feed ad (信息流) of the Mine tab, a full-width banner in the container. The caller checks
 * the placement's switch and hides the container for a VIP.
 */
public class AdXinXiLiuUtils {

    private static AdXinXiLiuUtils instance;

    public static AdXinXiLiuUtils getInstance() {
        if (instance == null) {
            synchronized (AdXinXiLiuUtils.class) {
                if (instance == null) {
                    instance = new AdXinXiLiuUtils();
                }
            }
        }
        return instance;
    }

    public void showAd(FragmentActivity activity, String adId, FrameLayout container) {
        int width = UIUtils.getScreenWidthInPx(activity);
        // For example, a 1080 px wide screen asks for 1080x270; the integer division drops any
        // remainder.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                // a 600x150 banner's shape
                .setImageAcceptedSize(width, width / 4)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(LogUtil.TEMP, "feed load fail: errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first ad in the list is used; an empty list leaves the container
                // unchanged.
                if (!ads.isEmpty()) {
                    View ad = ads.get(0).getExpressAdView();
                    // Detaching the view from any former parent comes first, because addView
                    // throws when a view already has a parent.
                    UIUtils.removeFromParent(ad);
                    // Clearing first keeps a single ad in the container across repeated calls.
                    container.removeAllViews();
                    container.addView(ad);
                }
            }
        });
    }
}
