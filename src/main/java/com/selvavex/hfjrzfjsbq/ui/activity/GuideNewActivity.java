/*
 * Shows a paged guide built from a JSON list of Guide items passed in the "guide_list" extra, one
 * GuideFragment per item ordered by sort value, then leaves for the VIP screen or the main screen.
 * initViews sets up full-screen portrait UI and registers for GuideClickEvent, so each click
 * advances the pager one page. It also runs initEvent, which does first-launch database work and
 * may leave at once. pageJump is the only exit: Back calls it, and initEvent calls it when this is
 * not a first start and the classify sync flag is set. The EventBus registration made here is
 * released in onDestroy.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.event.GuideClickEvent;
import com.selvavex.hfjrzfjsbq.leon.adapter.ViewPagerAdapter;
import com.selvavex.hfjrzfjsbq.leon.model.Guide;
import com.selvavex.hfjrzfjsbq.leon.utils.AndroidWorkaround;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.ui.fragment.GuideFragment;
import com.selvavex.hfjrzfjsbq.ui.fragment.GuideVipFragment;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideNewActivity extends com.selvavex.hfjrzfjsbq.leon.base.BaseActivity {

    /**
     * Assigned in initEvent from MyDatabase.getInstance, before any DAO call is made.
     */
    private MyDatabase mMyDatabase;
    /**
     * Filled once in initViews; it stays empty when the extra is missing or parses to nothing,
     * giving a pager with zero pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    ViewPager view_pager;
    private ViewPagerAdapter adapter;
    private GuideVipFragment guideVipFragment;

    @Override
    protected int getViewId() {
        return R.layout.activity_guide_new;
    }
    @Override
    protected void initViews() {

        initSysUI();

        //初始化沉浸式状态栏
        immerse();

        // Must come before any GuideClickEvent can arrive; onDestroy unregisters so the bus drops
        // this instance.
        EventBus.getDefault().register(this);

        SPUtils.getInstance(this).setGuideIsShow(true);

        // initEvent runs before the pager is found. If it calls pageJump, finish() only marks the
        // activity to close, so the rest of initViews still runs.
        initEvent();

        view_pager = findViewById(R.id.view_pager);

        // The null and size check below covers a missing or unparseable extra.
        List<Guide> list = GsonUtil.stringToListObject(getIntent().getStringExtra("guide_list"), Guide.class);

        Log.d("guide_new", "list size " + (list == null ? 0 : list.size()));

        if (list != null && list.size() > 0) {

            // Ascending by getSort: sort values 3, 1, 2 become 1, 2, 3, which sets the page order.
            Collections.sort(list, new Comparator<Guide>() {
                @Override
                public int compare(Guide o1, Guide o2) {
                    return (o1.getSort() - o2.getSort());
                }
            });

            for (int i = 0; i < list.size(); i++) {

                GuideFragment guideFragment = new GuideFragment();

                boolean is_jump = false;
                // Only the last page gets is_jump true. With three items only i == 2 does; with
                // one item that single page is also the jump page.
                if (i == list.size() - 1) {
                    is_jump = true;
                }
                Bundle bundle = new Bundle();
                // GuideFragment reads these arguments under the keys "url" and "is_jump".
                bundle.putString("url", list.get(i).getBootPageLink());
                bundle.putBoolean("is_jump", is_jump);
                guideFragment.setArguments(bundle);
                fragmentList.add(guideFragment);

                Log.e("guide_vip", "url " + list.get(i).getBootPageLink());

            }

        }

        // The adapter is built even when fragmentList is empty.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);

        Log.e("guide_vip", "fragmentList " + (fragmentList == null ? 0 : fragmentList.size()) + " , view_pager is null " + (view_pager == null));

        view_pager.setAdapter(adapter);

    }

    /**
     * Runs on the main thread because it touches the pager. Each event moves forward one page from
     * the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void guideClickEvent(GuideClickEvent guideClickEvent) {

        view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);

    }

    /**
     * Forces portrait, hides the bars, and re-hides them whenever the fullscreen flag is cleared,
     * for example after the user swipes the bars into view.
     */
    private void initSysUI() {
        hideSysUI();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideSysUI();
                }
            }
        });
    }

    /**
     * 隐藏上面状态栏等
     */
    private void hideSysUI() {
        // IMMERSIVE without STICKY lets a swipe bring the bars back and clear FULLSCREEN, which
        // the listener in initSysUI reacts to.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // getActionBar is the framework action bar; it is null when the theme has none, hence the
        // check.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    /**
     * Focus returns after a dialog or task switch, and the bars may be visible again by then, so
     * they are hidden once more.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSysUI();
        }
    }
    /**
     * Sets a translucent status bar. On devices with a navigation bar, AndroidWorkaround also
     * adjusts the content view.
     */
    private void immerse() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back skips the rest of the guide instead of going to a previous page, once per press:
        // on its key-down, not again on its key-up. super is not called, so the key never reaches
        // the views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                pageJump();
            }
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * On a first start, inserts tab classify row id 1 named "全部" and only clears the disposables
     * when done. Otherwise, if GuideSP reports the full classify sync as done, it leaves at once;
     * if not, it reads row 1 and clears the disposables on the result.
     */
    private void initEvent()  {

        GuideSP guideSP = new GuideSP(this);

        //获得数据库对象
        mMyDatabase = MyDatabase.getInstance(this);

        //如果是第一次启动应用，同步标签表
        if (isFirstStart()) {
            // The completion Action clears CustomDisposable, releasing the subscription once the
            // insert finishes.
            CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao()
                            .insert(new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(),0, null)),
                    new Action() {
                        @Override
                        public void run() throws Exception {
                            CustomDisposable.clear();
                        }


                    });

        }else {
            if (guideSP.isSyncAllClassify()) {
                pageJump();
            }else {
                CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getClassifyById(1), new Consumer<TabClassify>() {
                    @Override
                    public void accept(TabClassify tabClassify) throws Exception {
                        CustomDisposable.clear();
                    }
                });
            }

        }
    }

    /**
     * Opens VipActivity with from_guide = 1 when the guide VIP flag is set, otherwise
     * MainActivity. Both branches finish, so Back from the next screen does not return to the
     * guide.
     */
    private void pageJump() {

        Log.d("guide_new", "guide_vip_show " + SPUtils.getInstance(this).getGuideVipShow());

        if (SPUtils.getInstance(this).getGuideVipShow()) {
            Intent intent = new Intent(this, VipActivity.class);
            intent.putExtra("from_guide", 1);
            startActivityIntent(intent);
        }else {
            startActivity(MainActivity.class);
        }

        finish();
    }

    /**
     * 判断是否是第一次启动应用
     */
    private boolean isFirstStart() {
        // MainActivity.initSP writes this flag as false, so after the main screen has opened once,
        // later guide runs skip the insert branch.
        return new GuideSP(this).isFirstStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
