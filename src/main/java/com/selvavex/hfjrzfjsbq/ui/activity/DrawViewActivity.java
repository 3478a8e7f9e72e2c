/*
 * Runs a drawing screen with a canvas, a row of tool buttons (watercolor pen, marker, pencil,
 * eraser), a horizontal color list and one seek bar that edits the current tool's size. onCreate
 * finds the views, then builds the tool controller, then sets the ad listener, and creates the
 * unlock dialog last, before any tool tap can reach it. For users who are not VIP, picking marker
 * or pencil opens that dialog when the app allows reward ads. A payment event, a rewarded ad
 * closing with a valid reward, and ad click or close all call the shared RechargeManager, whose
 * listener unlocks the tool picked last. Finishing writes the canvas as a PNG to app-private
 * storage and returns its path to the caller.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.material.imageview.ShapeableImageView;
import com.redhoodhan.draw.DrawView;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Adapter.ColorCheckBRCAdapter;
import com.selvavex.hfjrzfjsbq.Class.Animation.AnimationDrawView;
import com.selvavex.hfjrzfjsbq.Class.Manager.RechargeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.leon.ad.IncentiveAdUtils;
import com.selvavex.hfjrzfjsbq.leon.listener.OnIncentiveAdListener;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.MarkDownUtil;
import com.selvavex.hfjrzfjsbq.utils.TTAdUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.DrawCurveView;
import com.selvavex.hfjrzfjsbq.view.dialog.ColorPickerDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.UnblockFunctionOneDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawViewActivity extends BaseActivity implements View.OnClickListener {
    private DrawView drawView;
    private DrawCurveView curveView;
    private ShapeableImageView eraserView;
    private ImageButton ibtnWaterColorPen, ibtnMarker, ibtnPencil, ibtnEraser;
    private ByRecyclerView colorRecycler;
    private AnimationDrawView mAnimationDrawView;
    /**
     * Resource ids of the tool buttons in the order watercolor, marker, pencil, eraser; views is
     * filled in the same order in initPaintKind, and both go to AnimationDrawView.
     */
    private int[] viewID = new int[4];
    private View[] views = new View[4];
    /**
     * Up/down state for each tool, in the same order as views; the watercolor pen starts UP and
     * the rest start DOWN.
     */
    private int[] mSave_states;
    /**
     * One brush width is shared by all three pens; the seek bar shows it as pen_size - 3, so 15
     * appears as progress 12.
     */
    private int pen_size = 15;
    /**
     * The seek bar shows the eraser width as eraser_size - 13, so 28 appears as progress 15.
     */
    private int eraser_size = 28;
    private UnblockFunctionOneDialog unblockFunctionOneDialog;//解锁功能dialog
    private LinearLayout viewPaintKind;
    private RechargeManager mRechargeManager;//解锁功能支付工具
    private RechargeManager.onRechargeListener mOnRechargeListener;//解锁功能激励广告回调
    private TTRewardVideoAd mTTRewardVideoAd;
    private boolean isVip = false;
    /**
     * The tool picked last; noVipToVip gets this value after an unlock, so the unlocked tool is
     * the one the user tapped.
     */
    private int lastSelectPosition = AnimationDrawView.WATERCOLORPEN;
    /**
     * Index in mColors of the highlighted swatch, kept so its highlight can be cleared when
     * another swatch is chosen.
     */
    private int lastCheckColorPosition = 0;
    private List<Integer> mColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_view);
        // Registration lets paySuccessEvent receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView must come first, because initPaintKind in initEvent reads the tool buttons that
        // initView looks up.
        initView();
        initEvent();
        initAd();

        unblockFunctionOneDialog = new UnblockFunctionOneDialog(context, new UnblockFunctionOneDialog.onReadAdListener() {
            @Override
            public void onReadAd() {
                // The pay-background flag is set before the reward ad starts; paySuccessEvent sets
                // it back to false.
                SPUtils.getInstance(DrawViewActivity.this).setPayBackground(true);
                IncentiveAdUtils.getInstance().incentiveAd(DrawViewActivity.this, SPUtils.getInstance(DrawViewActivity.this).getJiLiAdId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Runs on the main thread, so the dialog can be dismissed directly; successRecharge then
        // reaches the listener from initRechargeManager.
        Log.d("edit_aty", "支付成功回调 ");
        unblockFunctionOneDialog.dismiss();
        SPUtils.getInstance(this).setPayBackground(false);
        if (mRechargeManager != null) {
            mRechargeManager.successRecharge();
        }
    }

    private void initEvent() {
        // The recharge listener is registered before the tool controller exists, which is why
        // onRecharge null-checks mAnimationDrawView.
        initRechargeManager();//初始化 vip异步两种操作工具
        isVip = SPUtils.getInstance(this).getVip();
        initPaintKind();
    }

    private void initView() {
        ImageView ibtnBack = findViewById(R.id.ibtn_back);
        ibtnBack.setOnClickListener(this);
        ImageButton ibtnRevoke = findViewById(R.id.ibtn_revoke);
        ibtnRevoke.setOnClickListener(this);
        ImageButton ibtnRestore = findViewById(R.id.ibtn_restore);
        ibtnRestore.setOnClickListener(this);
        TextView tvFinish = findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);

        // 画布
        drawView = findViewById(R.id.draw_view);
        // 画笔
        viewID[0] = R.id.ibtn_water_color_pen;
        ibtnWaterColorPen = findViewById(R.id.ibtn_water_color_pen);
        viewID[1] = R.id.ibtn_marker;
        ibtnMarker = findViewById(R.id.ibtn_marker);
        viewID[2] = R.id.ibtn_pencil;
        ibtnPencil = findViewById(R.id.ibtn_pencil);
        // 橡皮擦
        viewID[3] = R.id.ibtn_eraser;
        ibtnEraser = findViewById(R.id.ibtn_eraser);
        // 颜色选择
        colorRecycler = findViewById(R.id.brc);
        initBRC();
        // curveView is still null at this point, but setProgress runs before any listener is
        // attached, so nothing reads curveView until the user drags the bar.
        initSKB(AnimationDrawView.WATERCOLORPEN);
        // 曲线显示
        curveView = findViewById(R.id.curve_view);
        curveView.setVisibility(View.VISIBLE);

        // 橡皮擦view
        eraserView = findViewById(R.id.eraser_view);
        viewPaintKind = findViewById(R.id.view_paint_kind);
    }

    @Override
    public void onClick(View view) {
        // Undo and redo hand off to DrawView's own stroke history.
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.ibtn_revoke) {
            drawView.undo();
        } else if (id == R.id.ibtn_restore) {
            drawView.redo();
        } else if (id == R.id.tv_finish) {
            saveDraw();
        }
    }

    /**
     * 保存图像
     */
    private void saveDraw() {
        // 保存到文件
        File dir = new File(context.getFilesDir(), "drawFiles");
        // The drawFiles folder sits under internal storage; a failed mkdirs is not logged, and the
        // save continues anyway.
        if (!dir.exists()) {
            Log.i("TAGG", dir.getPath() + "不存在");
            if (dir.mkdirs()) {
                Log.i("TAGG", dir.getPath() + "创建成功！");
            }
        }
        Log.i("TAGG", dir.getPath() + "存在");
        // The millisecond timestamp names the PNG and is returned as the "name" extra.
        long timeStamp = System.currentTimeMillis();
        Bitmap bitmap = drawView.saveAsBitmap();
        File file = new File(dir, timeStamp + ".png");
        try {
            OutputStream outputStream = null;
            // java.nio.file exists only from API 26 (O), so older devices use FileOutputStream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                outputStream = Files.newOutputStream(file.toPath());
            } else {
                outputStream = new FileOutputStream(file);
            }
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if (outputStream != null) {
                outputStream.close();
            }
            // 构造返回的数据
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("file", file.getPath());
            bundle.putString("name", timeStamp + "");
            intent.putExtra("save", bundle);
            // The result code is the literal 200 rather than RESULT_OK, so the caller has to
            // compare against 200 to read the "save" bundle.
            setResult(200, intent);
            finish();
        } catch (IOException e) {
            // If an IOException is thrown, it is rethrown unchecked, so setResult and finish are
            // never reached.
            throw new RuntimeException(e);
        }
    }


    /**
     * 初始颜色选择
     */
    private void initBRC() {
        mColors = MarkDownUtil.getDrawViewColorsData();
        ColorCheckBRCAdapter adapter = new ColorCheckBRCAdapter(R.layout.item_edit_typeface_brc_color, mColors, 1);
        // Stable ids let the payload updates below refresh single items instead of rebinding the
        // whole list.
        adapter.setHasStableIds(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(adapter);

        colorRecycler.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The last swatch opens the color picker, and the color chosen replaces that entry
                // in mColors, so the swatch then shows the custom color.
                if (position == mColors.size() - 1) {
                    ColorPickerDialog colorPickerDialog = new ColorPickerDialog(DrawViewActivity.this);
                    colorPickerDialog.showDialog();
                    colorPickerDialog.setOnColorSelectedListener(new ColorPickerDialog.onColorSelectedListener() {
                        @Override
                        public void onColorSelected(int colorInt) {
                            mColors.set(position, colorInt);
                            drawView.setBrushColor(colorInt);
                            curveView.changeColor(colorInt);
                            // Payload 2 is sent to the item being chosen and payload 3 to the one
                            // chosen before.
                            adapter.notifyItemChanged(position, 2);
                            // If the custom swatch was already highlighted, only that item is
                            // refreshed, with its new color.
                            if (lastCheckColorPosition != position) {
                                adapter.notifyItemChanged(lastCheckColorPosition, 3);
                                lastCheckColorPosition = position;
                            }
                        }
                    });
                } else if (position != lastCheckColorPosition) {
                    drawView.setBrushColor(mColors.get(position));
                    curveView.changeColor(mColors.get(position));
                    adapter.notifyItemChanged(lastCheckColorPosition, 3);
                    adapter.notifyItemChanged(position, 2);
                    lastCheckColorPosition = position;
                }
            }
        });
    }

    /**
     * 初始化笔的种类控制
     */
    private void initPaintKind() {
        // Filled in the same order as viewID, so index i always means the same tool in views,
        // viewID and mSave_states.
        views[0] = ibtnWaterColorPen;
        views[1] = ibtnMarker;
        views[2] = ibtnPencil;
        views[3] = ibtnEraser;
        // 保存状态
        mSave_states = new int[]{AnimationDrawView.UP, AnimationDrawView.DOWN, AnimationDrawView.DOWN, AnimationDrawView.DOWN};
        // 初始化参数
        boolean vip = SPUtils.getInstance(this).getVip();
        // The VIP flag is read once here for the controller; a later purchase reaches it through
        // noVipToVip instead.
        mAnimationDrawView = new AnimationDrawView(views, viewID, drawView, vip, mSave_states);
        mAnimationDrawView.setOnPaintSelectListener(new AnimationDrawView.OnPaintSelectListener() {
            @Override
            public void onPaintSelect(int select) {
                // The eraser hides the color list and curve preview, shows the round eraser
                // preview, and binds the seek bar to the eraser size.
                if (select == AnimationDrawView.ERASER) {
                    lastSelectPosition = AnimationDrawView.ERASER;
                    colorRecycler.setVisibility(View.INVISIBLE);
                    curveView.setVisibility(View.GONE);
                    eraserView.setVisibility(View.VISIBLE);
                    initSKB(AnimationDrawView.ERASER);
                } else if (select == AnimationDrawView.WATERCOLORPEN) {
                    lastSelectPosition = AnimationDrawView.WATERCOLORPEN;
                    colorRecycler.setVisibility(View.VISIBLE);
                    curveView.setVisibility(View.VISIBLE);
                    eraserView.setVisibility(View.GONE);
                    initSKB(AnimationDrawView.WATERCOLORPEN);
                } else {
                    /**
                     * 解锁功能
                     */
                    if (select == AnimationDrawView.PENCIL) {
                        lastSelectPosition = AnimationDrawView.PENCIL;
                    } else if (select == AnimationDrawView.MARKER) {
                        lastSelectPosition = AnimationDrawView.MARKER;
                    }
                    // VIP status is re-read from SPUtils rather than taken from the isVip field.
                    // In both branches, the statements after this if/else also show the color list
                    // and curve and bind the seek bar to the pen size, so the pen panel appears
                    // even while the unlock dialog is open.
                    if (!SPUtils.getInstance(DrawViewActivity.this).getVip() && BaseApplication.application.getShowJiLiAd()) {
                        unblockFunctionOneDialog.show();
                    }else {
                        colorRecycler.setVisibility(View.VISIBLE);
                        curveView.setVisibility(View.VISIBLE);
                        eraserView.setVisibility(View.GONE);
                        initSKB(AnimationDrawView.WATERCOLORPEN);
                    }
                    colorRecycler.setVisibility(View.VISIBLE);
                    curveView.setVisibility(View.VISIBLE);
                    eraserView.setVisibility(View.GONE);
                    initSKB(AnimationDrawView.WATERCOLORPEN);
                }
            }
        });
    }

    /**
     * 进度条显示
     */
    private void initSKB(int kind) {
        SeekBar skb = findViewById(R.id.skb_pen);
        // The previous tool's listener goes first, so the progress set here changes neither size.
        skb.setOnSeekBarChangeListener(null);
        if (kind == AnimationDrawView.ERASER) {
            // Maps the stored size back to progress, e.g. an eraser of 28 gives 15 and a pen of 15
            // gives 12.
            skb.setProgress(eraser_size - 13);
        } else {
            skb.setProgress(pen_size - 3);
        }
        // The listener captures kind, so each call to initSKB fixes which size the shared bar
        // edits until the next tool switch.
        skb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                initSKBControl(kind, seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 进度条调控
     */
    private void initSKBControl(int kind, SeekBar seekBar) {
        if (kind == AnimationDrawView.ERASER) {
            // This reverses initSKB's offsets, so progress 0 gives an eraser of 13 or a pen of 3.
            // The eraser preview is drawn 11 dp larger than the size, e.g. 28 gives a 39 dp
            // square.
            eraser_size = 13 + seekBar.getProgress();
            drawView.setEraserSize(eraser_size);
            // 更改 UI
            setEraserView(dip2px(eraser_size + 11));
        } else {
            pen_size = 3 + seekBar.getProgress();
            // The curve preview is kept in step with the brush width used by all three pens.
            drawView.setBrushSize(pen_size);
            curveView.changeSize(pen_size);
        }
    }

    /**
     * 调整橡皮擦 view
     */
    private void setEraserView(int size) {
        // The preview stays square: width and height both get the pixel size, and setLayoutParams
        // asks for a new layout.
        ViewGroup.LayoutParams layoutParams = eraserView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        eraserView.setLayoutParams(layoutParams);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Scales by screen density and truncates toward zero, e.g. 39 dp at density 3.0 gives 117
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * 初始化充值管理类和监听
     */
    private void initRechargeManager() {
        // RechargeManager is a shared instance, so the listener added here is removed in
        // onDestroy.
        mRechargeManager = RechargeManager.getInstance();
        mOnRechargeListener = new RechargeManager.onRechargeListener() {
            @Override
            public void onRecharge() {
                if (mAnimationDrawView != null) {
                    mAnimationDrawView.noVipToVip(lastSelectPosition);
                }
            }
        };
        //激励广告观看回调
        mRechargeManager.setOnRechargeListener(mOnRechargeListener);
    }

    /**
     * 请求激励广告
     */
    private void loadVideoAd() {
        // 显示加载提示
        showLoading(false);
        //加载激励广告
        TTAdUtil.getRewardVideoAd(this, getString(R.string.motivation_video_ad_id), new TTAdUtil.OnAdLoadInfoListener<TTRewardVideoAd>() {
            @Override
            public void loadSuccess(TTRewardVideoAd data) {
                // The ad is stored first because showVideoAd reads it from this field.
                mTTRewardVideoAd = data;
                // 隐藏加载提示
                dismissLoading();
                // 展示广告
                showVideoAd();
                data.getMediationManager().getAdLoadInfo();
            }

            @Override
            public void loadFailed() {
                // 隐藏加载提示
                dismissLoading();
                // 广告加载失败，进行提示
                ToastUtil.customTimeToast("广告加载失败，请稍后重试！", 1000L);
            }
        });
    }

    /**
     * 展示视频广告
     */
    private void showVideoAd() {
        //展示广告
        TTAdUtil.showRewardVideoAd(this, mTTRewardVideoAd, new TTAdUtil.OnAdOperateListener<TTRewardVideoAd>() {
            @Override
            public void onSplashAdClick(TTRewardVideoAd splashAd) {
                // An ad click counts as success, just like a close.
                if (mRechargeManager != null) {
                    mRechargeManager.successRecharge();
                }
            }

            @Override
            public void onSplashAdClose(TTRewardVideoAd splashAd) {
                if (mRechargeManager != null) {
                    // Closing the ad calls successRecharge too, and only the close path shows the
                    // success toast.
                    mRechargeManager.successRecharge();
                    //广告关闭回调
                    ToastUtil.customTimeToast("解锁成功", 1000L);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared RechargeManager would otherwise keep a listener that refers to this destroyed
        // activity.
        mRechargeManager.removeOnRechargeListener(mOnRechargeListener);
    }

    /**
     * 监听激励广告关闭
     */
    private void initAd() {
        // The listener is set on the IncentiveAdUtils shared instance, which is also where the
        // unlock dialog launches reward ads.
        IncentiveAdUtils.getInstance().setOnIncentiveAdListener(new OnIncentiveAdListener() {
            @Override
            public void onIncentiveAdClose(boolean isRewardValid) {
                Log.e("incentive_ad", "isRewardValid " + isRewardValid);
                // Only a reward reported as valid unlocks; closing the ad early unlocks nothing.
                if (isRewardValid) {
                    if (mRechargeManager != null) {
                        mRechargeManager.successRecharge();
                    }
                }
            }
        });
    }
}
