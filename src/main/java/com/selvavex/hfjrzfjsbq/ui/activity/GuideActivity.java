/*
 * Shows three guide pages as backgrounds, advanced by a button or a left swipe, and prepares the
 * classify table before moving on to MainActivity. On first start it inserts the "全部" classify row
 * with id 1 and only then reveals the page and the continue button. If the GuideSP sync flag is
 * unset it reads row 1 to close the loading view; otherwise it jumps straight to MainActivity.
 * Database subscriptions are held in CustomDisposable, which is cleared in their callbacks and in
 * onDestroy.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.room.Entity.TabClassify;
import com.selvavex.hfjrzfjsbq.db.room.Manager.CustomDisposable;
import com.selvavex.hfjrzfjsbq.db.room.database.MyDatabase;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.EasyDate;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

// 启动引导页
public class GuideActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton btnContinue;
    private Button btnGo;
    private MyDatabase mMyDatabase;
    private RelativeLayout view;
    /**
     * Current page from 1 to 3; reaching 3 swaps the continue button for the go button. Later
     * swipes keep raising step, but the page stays on the third image.
     */
    private int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The guide is marked as shown as soon as this screen is created, not when the user
        // reaches the last page.
        SPUtils.getInstance(GuideActivity.this).setGuideIsShow(true);
        // initView has to run first, because initEvent and the touch listener use the views it
        // looks up.
        initView();
        initEvent();
        notifyGestureChange();
    }

    private void initView() {
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        btnGo = findViewById(R.id.btn_go);
        btnGo.setOnClickListener(this);
        view = findViewById(R.id.view);
    }

    private void initEvent() {
        // 先显示加载框
        showLoading(false);
        GuideSP gdSp = new GuideSP(context);
        mMyDatabase = MyDatabase.getInstance(this);
        if (isFirstStart()) {
            // 首次启动时在数据库中插入初始的“全部”分类
            TabClassify tabClassify = new TabClassify(1, "全部", 0, 0, EasyDate.getDateTime(), 0, null);
            // The page and the continue button appear only once the insert completes, and clear()
            // then drops the held subscriptions.
            CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().insert(tabClassify), new Action() {
                @Override
                public void run() throws Exception {
                    view.setVisibility(View.VISIBLE);
                    btnContinue.setVisibility(View.VISIBLE);
                    dismissLoading();
                    CustomDisposable.clear();
                }
            });
        } else if (!gdSp.isSyncAllClassify()) {
            // The row read here is not used; its arrival only closes the loading view.
            CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().getClassifyById(1), new Consumer<TabClassify>() {
                @Override
                public void accept(TabClassify tabClassify) throws Exception {
                    dismissLoading();
                    CustomDisposable.clear();
                }
            });
        } else {
            dismissLoading();
            jumpActivityFinish(MainActivity.class);
        }
    }

    private void updateClassifySaveId(TabClassify entity) {
        // Opens MainActivity only after the update completes.
        CustomDisposable.addDisposable(mMyDatabase.TabClassifyDao().update(entity), new Action() {
            @Override
            public void run() throws Exception {
                jumpActivityFinish(MainActivity.class);
            }
        });
    }


    private boolean isFirstStart() {
        return new GuideSP(this).isFirstStart();
    }

    private void setCorrectBG() {
        if (step == 1) {
            view.setBackgroundResource(R.mipmap.guide_page_1);
        } else if (step == 2) {
            view.setBackgroundResource(R.mipmap.guide_page_2);
        } else if (step == 3) {
            view.setBackgroundResource(R.mipmap.guide_page_3);
            btnContinue.setVisibility(View.INVISIBLE);
            btnGo.setVisibility(View.VISIBLE);
        }
    }

    private float mPosX;
    private float mCurX;

    /**
     * 通知手势变化<br/>
     * 如果当前手势向左滑动：<br/>
     * 并且滑动距离大于25像素，切换到下一张引导图
     */
    private void notifyGestureChange() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        // A tap with no move is no swipe, whatever the last swipe left here.
                        mCurX = mPosX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A left swipe lowers x. For example, a press at 300 released at 260 gives
                        // -40, which is below zero and over 25 in size, so the page advances; a
                        // release at 280 gives only 20 and is ignored.
                        if (mCurX - mPosX < 0 && Math.abs(mCurX - mPosX) > 25) {
                            step++;
                            setCorrectBG();
                        }
                        break;
                }
                // Returning true keeps this view receiving the MOVE and UP events that follow the
                // DOWN.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_continue) {
            // The continue button advances the page in the same way as a swipe.
            step++;
            setCorrectBG();
        } else if (viewId == R.id.btn_go) {
            jumpActivityFinish(MainActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops subscriptions still pending when the screen closes.
        CustomDisposable.clear();
    }
}
