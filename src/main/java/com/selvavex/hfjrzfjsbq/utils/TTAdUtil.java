/*
 * Loads and displays three kinds of ads through the ad SDK: splash, rewarded video and full-screen
 * video. Each get method builds an AdSlot from the caller's code id, starts an asynchronous load
 * and answers through OnAdLoadInfoListener. It calls loadSuccess with an ad object ready to show,
 * and calls loadFailed when the load reports an error. The caller then passes that object to the
 * matching show method, which connects the SDK's interaction callbacks to OnAdOperateListener and
 * starts the ad. Clicks and closes from all three ad kinds arrive through onSplashAdClick and
 * onSplashAdClose.
 */
package com.selvavex.hfjrzfjsbq.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class TTAdUtil {

    /**
     * Receives the outcome of a get method. The object passed to loadSuccess is the one the
     * matching show method expects.
     */
    public interface OnAdLoadInfoListener<T> {
        void loadSuccess(T object);
        void loadFailed();
    }

    /**
     * Every show method uses this listener, not only the splash one, so video bar clicks and video
     * closes arrive through these same two methods.
     */
    public interface OnAdOperateListener<T> {
        void onSplashAdClick(T ad);
        void onSplashAdClose(T ad);
    }

    /**
     * The request asks for an image sized to the full screen in pixels. The load listener is
     * called without a null check, so it must not be null.
     */
    public static void getScreenOpenAd(Activity activity, String codeId, OnAdLoadInfoListener<CSJSplashAd> ttLoadInfoListener){
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(UIUtils.getScreenWidthInPx(activity), UIUtils.getScreenHeightInPx(activity))
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // This callback only logs, and the caller receives the ad only after rendering
                // succeeds.
                Log.i(LogUtil.TEMP, "splash load success");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // The SDK's code and message are logged here, and loadFailed passes no details on
                // to the caller.
                Log.i(LogUtil.TEMP, "splash load fail: errCode: " + csjAdError.getCode() + ", errMsg: " + csjAdError.getMsg());
                ttLoadInfoListener.loadFailed();
            }

            // As with the other ads, success is reported once the ad is ready to show.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                ttLoadInfoListener.loadSuccess(csjSplashAd);
            }
        });
    }

    /**
     * Returns early unless both an ad and a container are given. The operate listener is kept
     * inside the SDK callback and called later, so it must not be null when the user clicks or
     * closes the ad.
     */
    public static void showScreenOpenAd(CSJSplashAd csjSplashAd, ViewGroup viewShow, OnAdOperateListener<CSJSplashAd> onAdOperateListener){
        if(csjSplashAd == null || viewShow == null){
            return;
        }
        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            //广告展示时,会回调这个方法
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {

            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                onAdOperateListener.onSplashAdClick(csjSplashAd);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                // The SDK's int argument is dropped, so the caller only learns that the ad closed.
                onAdOperateListener.onSplashAdClose(csjSplashAd);
            }
        });

        // The splash view is first detached from any earlier parent, because Android allows a view
        // only one parent and addView would otherwise throw. The container is then cleared so that
        // the ad is its only child.
        View ad = csjSplashAd.getSplashView();
        UIUtils.removeFromParent(ad);
        viewShow.removeAllViews();
        viewShow.addView(ad);
    }

    /**
     * The orientation and the reward name and amount are fixed values in the request, not taken
     * from the caller.
     */
    public static void getRewardVideoAd(Activity activity, String codeId, OnAdLoadInfoListener<TTRewardVideoAd> onAdLoadInfoListener){
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setRewardName("rewardName")
                        .setRewardAmount(100)
                        .build())
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(LogUtil.TEMP, "reward load fail: errCode: "+ code + ", errMsg: " + message);
                onAdLoadInfoListener.loadFailed();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // This callback only logs, and the ad is handed to the caller only after its media
                // is cached.
                Log.i(LogUtil.TEMP, "reward load success");
            }

            @Override
            public void onRewardVideoCached() {
                // The no-argument cached callback only logs. Success is reported only from the
                // overload that receives the ad object.
                Log.i(LogUtil.TEMP, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(LogUtil.TEMP, "reward cached success");
                onAdLoadInfoListener.loadSuccess(ttRewardVideoAd);
            }
        });
    }

    /**
     * Returns early without an activity or an ad. Only bar clicks and closes reach the operate
     * listener.
     */
    public static void showRewardVideoAd(Activity activity, TTRewardVideoAd ttRewardVideoAd, OnAdOperateListener<TTRewardVideoAd> onAdOperateListener){
        if(activity == null || ttRewardVideoAd == null){
            return;
        }

        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {
                onAdOperateListener.onSplashAdClick(ttRewardVideoAd);
            }

            @Override
            public void onAdClose() {
                onAdOperateListener.onSplashAdClose(ttRewardVideoAd);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        ttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // Playback starts only after the listeners above are registered, so they are already set
        // when the ad begins.
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * The ad is requested muted at volume 0.7 with bid notification on. As with the rewarded load,
     * success waits for the cached callback that carries the ad.
     */
    public static void getNewlyFullInsertScreenAd(Activity activity, String codeId, OnAdLoadInfoListener<TTFullScreenVideoAd> onAdLoadInfoListener){
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build()).build();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(LogUtil.TEMP, "InterstitialFull onError code = " + code + " msg = " + message);
                // The SDK's code and message appear only in the log, because loadFailed carries no
                // details.
                onAdLoadInfoListener.loadFailed();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.i(LogUtil.TEMP, "InterstitialFull onFullScreenVideoLoaded");
            }

            @Override
            public void onFullScreenVideoCached() {
                // This callback only logs, and the overload below with the ad object is the one
                // that reports success.
                Log.i(LogUtil.TEMP, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.i(LogUtil.TEMP, "InterstitialFull onFullScreenVideoCached");
                onAdLoadInfoListener.loadSuccess(ttFullScreenVideoAd);
            }
        });
    }

    /**
     * Follows the rewarded pattern: a null activity or ad returns early, bar clicks and closes go
     * to the operate listener, and the listener is set before showFullScreenVideoAd starts
     * playback.
     */
    public static void showNewlyFullInsertScreenAd(Activity activity, TTFullScreenVideoAd ttFullScreenVideoAd, OnAdOperateListener<TTFullScreenVideoAd> onAdOperateListener){
        if(activity == null || ttFullScreenVideoAd == null){
            return;
        }

        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {
                onAdOperateListener.onSplashAdClick(ttFullScreenVideoAd);
            }

            @Override
            public void onAdClose() {
                onAdOperateListener.onSplashAdClose(ttFullScreenVideoAd);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        ttFullScreenVideoAd.showFullScreenVideoAd(activity);
    }
}
