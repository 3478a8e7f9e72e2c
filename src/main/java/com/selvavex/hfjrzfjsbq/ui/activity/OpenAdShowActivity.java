/*
 * Shows one splash ad full-screen and closes when it is dismissed, when it fails to load, or when
 * the activity stops. loadAd requests the ad; loadSuccess stores it and shows it, or releases it
 * if the activity is already destroyed. onDestroy releases the stored ad's mediation manager.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.utils.TTAdUtil;

public class OpenAdShowActivity extends BaseActivity {

    private CSJSplashAd mCSJSplashAd;
    private FrameLayout viewShowAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ad_show);

        initView();
        // initView must run first because showAd draws into viewShowAd.
        loadAd();
    }

    private void initView() {
        viewShowAd = findViewById(R.id.view_show_ad);
    }

    private void loadAd() {
        TTAdUtil.getScreenOpenAd(this, getString(R.string.second_screen_open_ad_id), new TTAdUtil.OnAdLoadInfoListener<CSJSplashAd>() {
            @Override
            public void loadSuccess(CSJSplashAd ad) {
                mCSJSplashAd = ad;
                if (isDestroyed()) {
                    // Left before the ad came: release it as onDestroy would, and show nothing.
                    if (ad.getMediationManager() != null) {
                        ad.getMediationManager().destroy();
                    }
                    return;
                }
                showAd();
            }

            @Override
            public void loadFailed() {
                finish();
            }
        });
    }

    private void showAd() {
        TTAdUtil.showScreenOpenAd(mCSJSplashAd, viewShowAd, new TTAdUtil.OnAdOperateListener<CSJSplashAd>() {
            @Override
            public void onSplashAdClose(CSJSplashAd ad) {
                finish();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {

            }
        });

        // The container is made visible only after the ad has been handed to it.
        viewShowAd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends this screen, so it is not shown again on return.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the loaded ad; when loading failed or had not finished, mCSJSplashAd is still
        // null and this is skipped.
        if (mCSJSplashAd != null && mCSJSplashAd.getMediationManager() != null) {
            mCSJSplashAd.getMediationManager().destroy();
        }
    }
}
