/*
 * Base for activities that jump to OpenAdShowActivity when ActivityShowAdManager signals that an
 * ad should be shown, while load requests are ignored. One listener is created lazily and reused;
 * it is added in onStart and removed in onStop, so only a started activity reacts.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.selvavex.hfjrzfjsbq.Class.Manager.ActivityShowAdManager;

public class BaseShouldLoadAdActivity extends BaseActivity{
    private ActivityShowAdManager.onActivityShowAdListener mOnActivityShowAdListener;
    /**
     * Protected so that subclasses can reach the shared manager directly.
     */
    protected ActivityShowAdManager mActivityShowAdManager = ActivityShowAdManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens while started: onStop removes the listener, so each start adds it again.
        notifyAdShouldDos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips removal if no listener has been created yet.
        if(mOnActivityShowAdListener != null){
            mActivityShowAdManager.deleteOnActivityShowAdListener(mOnActivityShowAdListener);
        }
    }

    private void notifyAdShouldDos() {
        // Reusing the same instance lets onStop remove exactly the object that onStart added.
        if (mOnActivityShowAdListener == null){
            mOnActivityShowAdListener = new ActivityShowAdManager.onActivityShowAdListener() {
                @Override
                public void onActivityShouldShowAd() {
                    Log.i("TAGG","应该跳转到广告加载页面");
                    jumpActivity(OpenAdShowActivity.class);
                }

                @Override
                public void onActivityShouldLoadAd() {

                }


            };

        }
        mActivityShowAdManager.setOnActivityShowAdListener(mOnActivityShowAdListener);
    }
}
