/*
 * Runs the launch screen: it gates startup on privacy consent, then walks a chain of EventBus
 * events (app interface data, then the SDK identifier step, then VPN status, then ad config, then
 * ad SDK init) to decide whether to show one or two splash ads before leaving. Each event handler
 * triggers the next request, and boolean flags make each step run once even if its event arrives
 * again. A Timer animates the progress bar meanwhile. Every path ends in pageJump, which leads to
 * the new guide screen or to MainActivity, seeding a default tab classification on first run.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.ad.AdKaiPingSecondUtils;
import com.selvavex.hfjrzfjsbq.leon.ad.AdKaiPingUtils;
import com.selvavex.hfjrzfjsbq.leon.ad.AdSparkUtils;
import com.selvavex.hfjrzfjsbq.leon.base.BaseActivity;
import com.selvavex.hfjrzfjsbq.leon.event.AdConfigEvent;
import com.selvavex.hfjrzfjsbq.leon.event.GromoreInitEvent;
import com.selvavex.hfjrzfjsbq.leon.event.GuideEvent;
import com.selvavex.hfjrzfjsbq.leon.event.ProxyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAdEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashAppInterfaceEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashOaidEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashProgressEvent;
import com.selvavex.hfjrzfjsbq.leon.event.SplashVpnEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnAdKaiPingSecondListener;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;
import com.selvavex.hfjrzfjsbq.view.dialog.PrivacyPolicyDialog;

import io.reactivex.functions.Action;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    /**
     * Container handed to both the first and the second splash ad utilities for rendering.
     */
    FrameLayout ad_layout;

    // 进度条
    private ProgressBar progress_bar;
    private TimerTask task;
    private Timer timer;
    /**
     * Tick counter for the progress timer; it is never reset, so a restarted timer continues from
     * the previous count.
     */
    private int taskCount;
    /**
     * Single event instance reused and reposted on every tick rather than allocated per tick.
     */
    private SplashProgressEvent event;

    private GuideSP mSp;

    // 标记是否初始化了多点SDK
    private boolean isOaid;
    // 标记是否拿到了 VPN状态
    private boolean isVpn;
    // 标记是否拿到了 AppInterface数据
    private boolean isAppInterface;
    // 标记是否拿到了 AdConfig数据
    private boolean isAdConfig;

    @Override
    protected int getViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        ad_layout = findViewById(R.id.ad_layout);
        progress_bar = findViewById(R.id.progress_bar);

        // Registration must precede initEvent, because the chained requests answer through the
        // @Subscribe methods below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        BaseApplication.application.registerNetworkReceiver();

        mSp = new GuideSP(this);

        initEvent();
    }

    private void initEvent() {
        // Marks the welcome page as running; onDestroy flips it back to true.
        SPUtils.getInstance(this).setWelcomePageFinish(false);

        // Without stored consent nothing starts until the dialog answers; declining saves false
        // and closes the activity, so no request or timer is started.
        if (!mSp.isAgreePrivacy()) {
            new PrivacyPolicyDialog(this).setOnClickListener(new PrivacyPolicyDialog.onClickListener() {
                @Override
                public void onClick(boolean isConfirm) {
                    if (isConfirm) {
                        mSp.saveIsAgreePrivacy(true);
                        HttpUtils.getInstance().appInterface(SplashActivity.this);
                        startTimerTask();
                    } else {
                        mSp.saveIsAgreePrivacy(false);
                        finish();
                    }
                }
            });
        } else {
            HttpUtils.getInstance().appInterface(this);
            startTimerTask();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAppInterfaceEvent(SplashAppInterfaceEvent event) {
        // The flag makes repeated SplashAppInterfaceEvent deliveries harmless, since splashInit
        // runs at most once per activity instance; the three handlers below use the same guard.
        if (!isAppInterface) {
            isAppInterface = true;

            AppUtils.getInstance().splashInit(BaseApplication.application);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashOaidEvent(SplashOaidEvent event) {
        if (!isOaid) {
            isOaid = true;

            // Next link of the chain: its result is expected back as SplashVpnEvent.
            AppUtils.getInstance().shuangDianVpn(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashVpnEvent(SplashVpnEvent event) {
        if (!isVpn) {
            isVpn = true;

            // The ad config result returns as AdConfigEvent, the last guarded step.
            HttpUtils.getInstance().adConfig(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adConfigEvent(AdConfigEvent event) {
        if (!isAdConfig) {
            isAdConfig = true;

            Log.d("splash_aty", "渠道 " + Utils.getInstance().getChannelName(this) + " , 是否初始化 穿山甲SDK " + SPUtils.getInstance(this).getAdSDKInit());

            // 是否初始化SDK
            if (SPUtils.getInstance(this).getAdSDKInit()) {
                Log.e("splash_aty", "initGromore");
                BaseApplication.application.initGromore();
            } else {
                // 不初始化广告SDK，直接进入下一页面
                Log.e("splash_aty", "不初始化广告SDK，直接进入下已页面");
                pageJump();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gromoreInitEvent(GromoreInitEvent event) {
        Log.d("splash_aty", "gromoreInitEvent() " + (event.isInitSuccess() && SPUtils.getInstance(this).getSplashAdShow()));
        // 是否展示，开屏一广告
        if (event.isInitSuccess() && SPUtils.getInstance(this).getSplashAdShow()) {
            Log.e("splash_aty", "开屏广告");
            AdKaiPingUtils.getInstance().showAd(this, SPUtils.getInstance(this).getSplashAdId(), ad_layout);
        } else {
            // 直接进入下一个页面
            Log.d("splash_aty", "gromoreInitEvent() pageJump");
            // 展示二次广告
            if (SPUtils.getInstance(this).getSplashSecondAdShow()) {
                // The listener's onAdClose is the only route to pageJump on this branch, so
                // navigation waits for the second ad to close.
                AdKaiPingSecondUtils.getInstance(new OnAdKaiPingSecondListener() {
                    @Override
                    public void onAdClose() {
                        pageJump();
                    }
                }).showAd(this, SPUtils.getInstance(this).getSplashSecondAdId(), ad_layout);
            } else {
                pageJump();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void splashAdEvent(SplashAdEvent event) {
        Log.d("splash_aty", "splashAdEvent()");

        if (SPUtils.getInstance(this).getSplashSecondAdShow()) {
            AdKaiPingSecondUtils.getInstance(new OnAdKaiPingSecondListener() {
                @Override
                public void onAdClose() {
                    pageJump();
                }
            }).showAd(this, SPUtils.getInstance(this).getSplashSecondAdId(), ad_layout);
        } else {
            pageJump();
        }
    }

    // 跳转网页授权
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent event) {
        Intent intent = new Intent(SplashActivity.this, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", event.getTitle());
        bundle.putString("url", event.getUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shared exit point of every ad path; AdSpark is initialised here each time it is called. When
     * the guide has not been shown, navigation waits for GuideEvent instead of happening here.
     */
    private void pageJump() {
        // 初始化 AdSpark
        AdSparkUtils.getInstance().initAdSpark(this);

        Log.e("splash_aty", "pageJump() showGuide " + SPUtils.getInstance(this).getGuideIsShow());
        // 是否显示引导页
        if (!SPUtils.getInstance(this).getGuideIsShow()) {
            // 获取 新版引导页 配置
            HttpUtils.getInstance().guideConfig(this);
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    // 显示新版引导页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void guideEvent(GuideEvent event) {
        Log.d("splash_aty", "引导页" + event.isSuccess());
        // The guide flag is re-read because it may have changed since the request; a failed config
        // or an already shown guide falls through to initTabClassify.
        if (!SPUtils.getInstance(this).getGuideIsShow() && event.isSuccess()) {
            Intent intent = new Intent(SplashActivity.this, GuideNewActivity.class);
            // The guide list is passed as a JSON string under "guide_list" rather than as a
            // parcelable extra.
            intent.putExtra("guide_list", GsonUtil.objectToString(event.getList()));

            startActivity(intent);
            finish();
        } else {
            initTabClassify();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer here keeps ticks from posting progress events after this subscriber
        // is unregistered on the next line.
        stopTimerTask();
        EventBus.getDefault().unregister(this);
        SPUtils.getInstance(this).setWelcomePageFinish(true);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so stopTimerTask discards both objects and this
     * method rebuilds whichever is null.
     */
    private void startTimerTask() {
        // 结束任务
        stopTimerTask();
        // 创建事件
        if (event == null) {
            event = new SplashProgressEvent();
        }
        // 创建定时器
        if (timer == null) {
            timer = new Timer();
        }
        // 创建任务
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    taskCount += 1;
                    // The progress never reports below 17: the first tick gives max(1, 17) = 17,
                    // and from tick 17 on it equals the tick count.
                    event.setProgress(Math.max(taskCount, 15 + 2));
                    EventBus.getDefault().post(event);

                    Log.e("splash_task", "taskCount " + taskCount);
                }
            };
        }
        // First tick fires at once, then every 20 ms; reaching a count of 96 takes about 1.9
        // seconds.
        timer.schedule(task, 0, 20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressChange(SplashProgressEvent event) {
        // The bar is capped at 95; once the reported value passes 95 (tick 96) the timer is
        // stopped, leaving the bar at 95 until navigation.
        progress_bar.setProgress(Math.min(95, event.getProgress()));
        if (event.getProgress() > 95) {
            stopTimerTask();
        }
    }

    private void stopTimerTask() {
        if (task != null) {
            // Both task and timer are cancelled and nulled so the next startTimerTask builds fresh
            // ones.
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 初始化 默认全部分类，第一次安装app，就应该存在默认分类
    private void initTabClassify() {
        // Seeds one classification with id 1 only on the first run; otherwise MainActivity opens
        // at once.
        if (!SPUtils.getInstance(this).getTabClassifyInit()) {
            CustomDisposable.addDisposable(MyDatabase.getInstance(this).TabClassifyDao().insert(new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(), 0, null)),
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            // Clears the disposables tracked by CustomDisposable once the insert
                            // completes.
                            CustomDisposable.clear();

                            // Posting to the main looper keeps startActivity and finish on the
                            // main thread whatever thread the completion Action runs on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    finish();
                                }
                            });
                        }
                    });
            // Set right after the insert is subscribed, not inside the completion callback, so the
            // flag is stored before the insert finishes.
            SPUtils.getInstance(this).setTabClassifyInit(true);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
