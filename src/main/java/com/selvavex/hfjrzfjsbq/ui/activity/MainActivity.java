/*
 * Hosts the main screen: a ViewPager2 with a home page and a person page, driven by a custom
 * bottom menu, plus interstitial and exit ads tied to preference flags. onCreate clears the
 * first-start flag that GuideNewActivity reads, builds the pager, requests VIP status, and may
 * show a home interstitial. Menu taps, ad lifecycle signals and VIP results arrive as EventBus
 * events handled on the main thread. vipInfo posts a VipInfoEvent that this activity also
 * receives; for non-members it may show a retention dialog. Back never finishes the activity: it
 * may show an exit ad, then sends the user to the launcher.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationBarView;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Adapter.MainVPAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.InputBlockPasswordManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.bean.MainTopTabBean;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.event.MineVipClickEvent;
import com.selvavex.hfjrzfjsbq.leon.ad.AdAppLooperUtils;
import com.selvavex.hfjrzfjsbq.leon.ad.AdChaPingUtils;
import com.selvavex.hfjrzfjsbq.leon.ad.AdKaiPingExitAppUtils;
import com.selvavex.hfjrzfjsbq.leon.event.HomeBottomMenuEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundAdUnShowEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MediationForegroundCloseEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipInfoEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnAdKaiPingExitAppListener;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.VipInfoResult;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.widget.HomeBottomMenu;
import com.selvavex.hfjrzfjsbq.ui.fragment.HomePageFragment;
import com.selvavex.hfjrzfjsbq.ui.fragment.PersonFragment;
import com.selvavex.hfjrzfjsbq.view.dialog.RetentionPopUpDialog;

import java.util.List;
import java.util.Random;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, NavigationBarView.OnItemSelectedListener {

    private ImageButton btnMainTopSearch;
    private RelativeLayout viewMainTopAll;
    private TextView tvMainTopAll;
    private ImageButton btnMainTopClose;
    private ImageButton btnAdd;
    private ImageButton btnMainTopVip;
    private ByRecyclerView tabMain;
    private ImageButton btnMainTabAdd;
    private LinearLayout viewMainTab;
    private ViewPager2 vp2;
    private List<MainTopTabBean> data;
    private Integer[] top_tab_check = new Integer[2];
    private List<TabClassify> tabs;
    /**
     * Shared singleton obtained once when the field is initialized.
     */
    private InputBlockPasswordManager mInputBlockPasswordManager = InputBlockPasswordManager.getInstance();
    private HomePageFragment homePageFragment;
    /**
     * Set through setOnTabSelectedListener and called by tabChange; it stays null until someone
     * sets it.
     */
    private OnTabSelectedListener mOnTabSelectedListener;
    private HomeBottomMenu bottom_menu;

    /**
     * Container the exit ad is drawn into; backToDesktop empties it.
     */
    private FrameLayout ad_layout;

    private long start_time;

    TextView tvTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must precede the work below, since vipInfo can post a VipInfoEvent that this activity
        // handles; onDestroy unregisters.
        EventBus.getDefault().register(this);

        start_time = System.currentTimeMillis();

        // Runs first so the next guide launch is not treated as a first start.
        initSP();

        initView();

        initVP();

        vipInfo();

        // The home interstitial depends only on its flag. Unlike the background ad handlers, it
        // does not check VIP status here.
        if (SPUtils.getInstance(this).getHomeFlashAdShow()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getHomeFlashAdId());

        }

        AdAppLooperUtils.getInstance(this).appLooperAd();

    }

    /**
     * After a foreground splash ad closes, shows the background interstitial only when the app is
     * not in a payment background, the background flash flag is on, and the user is not a VIP.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediationForegroundCloseEvent(MediationForegroundCloseEvent mediationForegroundCloseEvent) {

        Log.d("main_aty", "mediationForegroundCloseEvent");

        if (!SPUtils.getInstance(this).getPayBackground() && SPUtils.getInstance(this).getBackgroundFlashShow()
                && !SPUtils.getInstance(this).getVip()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getBackgroundFlashAdId());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediationForegroundAdUnShowEvent(MediationForegroundAdUnShowEvent mediationForegroundAdUnShowEvent) {

        Log.d("main_aty", "mediationForegroundAdUnShowEvent");

        // REORDER_TO_FRONT with this activity's own intent brings the running instance forward.
        // The ad follows only when the background flag is on and the user is not a VIP.
        if (!SPUtils.getInstance(this).getPayBackground() && !BaseApplication.application.getUnShowBackAd()) {

            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

            if (SPUtils.getInstance(this).getBackgroundFlashShow() && !SPUtils.getInstance(this).getVip()) {

                Log.d("back_ad", "HomeActivity 弹出后台开屏关闭广告");

                AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getBackgroundFlashAdId());
            }

        }

    }

    /**
     * A VIP click on the person page returns the pager to page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineVipClickEvent(MineVipClickEvent mineVipClickEvent) {

        vp2.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeBottomMenuEvent(HomeBottomMenuEvent homeBottomMenuEvent) {
        // Position 2 is the add-note action, not a page, so it calls into the home fragment. Other
        // positions switch pages only when they differ from the current one, so tapping the
        // current tab shows no ad.
        if (homeBottomMenuEvent.getPosition() == 2) {
            homePageFragment.addNote();
        }else if (vp2.getCurrentItem() != homeBottomMenuEvent.getPosition()) {
            vp2.setCurrentItem(homeBottomMenuEvent.getPosition());
            tabChangeAd();
        }

    }

    @Override
    protected void onResume() {
        // Each resume re-runs the VPN check, the VIP expiry check, a VIP info request without a
        // callback, and an ad config fetch.
        super.onResume();

        AppUtils.getInstance().shuangDianVpn(this);

        AppUtils.getInstance().vipOverTime(this);

        AppUtils.getInstance().vipInfo(this, null);

        AppUtils.getInstance().adConfig(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        bottom_menu = findViewById(R.id.bottom_menu);
        ad_layout = findViewById(R.id.ad_layout);
        vp2 = findViewById(R.id.vp2);

        HttpUtils.getInstance().appInfo(this);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Maps menu items to pages 0, 1 and 2, showing the tab-change ad on each. Returning true marks
     * the item handled; unknown ids return false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.item_homepage) {
            vp2.setCurrentItem(0);
            tabChangeAd();
            return true;
        }
        if (itemId == R.id.item_calendar) {
            vp2.setCurrentItem(1);
            tabChangeAd();
            return true;
        }
        if (itemId == R.id.item_me) {
            vp2.setCurrentItem(2);
            tabChangeAd();
            return true;
        }

        return false;
    }

    /**
     * Shows an interstitial on tab switches only when the tab-change flag is on.
     */
    private void tabChangeAd() {
        if (SPUtils.getInstance(this).getTabChangeAdShow()) {

            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getTabChangeAdId());
        }
    }

    /**
     * Page order is fixed by the addFragment calls: home is 0 and person is 1.
     */
    private void initVP() {
        MainVPAdapter adapter = new MainVPAdapter(this);

        homePageFragment = new HomePageFragment();

        homePageFragment.setOnShowExpandedListener(new HomePageFragment.onShowExpandedListener() {
            @Override
            public void onShowExpanded(boolean isShowExpanded) {}
        });

        adapter.addFragment(homePageFragment);
        PersonFragment personFragment = new PersonFragment();

        personFragment.setOnToVipExperienceListener(new PersonFragment.onToVipExperienceListener() {
            @Override
            public void onToVipExperience() {
                vp2.setCurrentItem(0);
            }
        });

        adapter.addFragment(personFragment);

        vp2.setAdapter(adapter);

        vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Keeps the bottom menu's highlight in step whenever the page changes, including
                // programmatic changes.
                bottom_menu.menuChange(position);

            }
        });

        // Swiping is off, so only the menu and the events above can change pages.
        vp2.setUserInputEnabled(false);


    }

    private void initSP() {
        new GuideSP(this).saveIsFirstStart(false);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mOnTabSelectedListener = onTabSelectedListener;
    }

    /**
     * Forwards to the listener if one is set; it does nothing when none has been set.
     */
    public void tabChange(int currentTab, int blockStatus) {
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(currentTab, blockStatus);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int currentTab, int blockStatus);
    }

    private void showTipOpenVipDialog() {
        Random random = new Random();
        // nextInt(9) yields 0 to 8. Only 6, 7 and 8 pass the check, so the dialog appears on 3 of
        // 9 draws.
        int result = random.nextInt(9);

        if (result > 5) {

            new RetentionPopUpDialog(context, new RetentionPopUpDialog.showFullInsertScreenAdListener() {
                @Override
                public void showAd() {

                }
            }).show();
        }
    }

    private void vipInfo() {
        // Without a stored user token no request is made and no VipInfoEvent is posted, so the
        // retention dialog cannot appear from this path.
        if (TextUtils.isEmpty(SPUtils.getInstance(this).getUserToken())) return;

        AppUtils.getInstance().vipInfo(MainActivity.this, new OnHttpListener() {
            @Override
            public void onSuccess(String s) {
                VipInfoResult vipInfoResult = GsonUtil.stringToObject(s, VipInfoResult.class);

                // Only code 0 counts as success; then member status and end time are saved. Any
                // other code, or an error, posts false, which vipInfoEvent turns into a chance of
                // the dialog.
                if (vipInfoResult != null && vipInfoResult.getCode() == 0) {

                    EventBus.getDefault().post(new VipInfoEvent(vipInfoResult.getData().isMember()));

                    SPUtils.getInstance(context).setVip(vipInfoResult.getData().isMember());

                    SPUtils.getInstance(context).setVipEndTime(vipInfoResult.getData().getTime());

                }else {
                    EventBus.getDefault().post(new VipInfoEvent(false));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                EventBus.getDefault().post(new VipInfoEvent(false));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipInfoEvent(VipInfoEvent vipInfoEvent) {
        if (!vipInfoEvent.isVip()) {
            showTipOpenVipDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key-down is consumed and starts the exit flow. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitAppAd();
            return true;
        }
        return false;
    }

    private void exitAppAd() {
        // With the exit-ad flag on, the ad draws into ad_layout and the user goes to the launcher
        // only when it closes; otherwise they go at once.
        if (SPUtils.getInstance(this).getExitAppAdShow()) {
            AdKaiPingExitAppUtils.getInstance(new OnAdKaiPingExitAppListener() {
                @Override
                public void onAdClose() {
                    backToDesktop();
                }
            }).showAd(this, SPUtils.getInstance(this).getExitAppAdId(), ad_layout);

        }else {
            backToDesktop();
        }
    }

    /**
     * Clears any exit ad, then starts the launcher's home intent. The activity is not finished, so
     * it stays alive in the background.
     */
    private void backToDesktop() {
        ad_layout.removeAllViews();

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
