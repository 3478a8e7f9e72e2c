/*
 * Account screen that shows the saved avatar, nickname and VIP status, and offers logout and
 * account deletion behind yes/no dialogs. Confirming a dialog calls HttpUtils and returns at once.
 * The outcome arrives later as an EventBus event, which is handled on the main thread by showing
 * its message and closing the screen. The activity registers with EventBus in initView and
 * unregisters in onDestroy, so results are delivered only while the activity exists.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.event.LogoffResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LogoutResultEvent;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.listener.OnYesNoListener;
import com.selvavex.hfjrzfjsbq.ui.dialog.YesNoDialog;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountNumberActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv, imgHeadImage;
    private TextView tvNickname, vip_status_tv;
    private CardView log_out_cv, log_off_cv;
    private YesNoDialog logOutDialog, logOffDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_number);

        initView();
        initDialog();
    }

    private void initView() {
        // EventBus throws if the same subscriber registers twice, so initView must run only once
        // per instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        imgHeadImage = findViewById(R.id.img_head_image);
        tvNickname = findViewById(R.id.tv_nickname);
        vip_status_tv = findViewById(R.id.vip_status_tv);
        log_out_cv = findViewById(R.id.log_out_cv);
        log_out_cv.setOnClickListener(this);
        log_off_cv = findViewById(R.id.log_off_cv);
        log_off_cv.setOnClickListener(this);

        // Glide shows the default avatar while the saved URL loads and also if it fails.
        Glide.with(this).load(SPUtils.getInstance(this).getUserAvatar())
                .placeholder(R.mipmap.person_avator_default)
                .error(R.mipmap.person_avator_default).into(imgHeadImage);
        tvNickname.setText(SPUtils.getInstance(this).getUserName());
        // The saved VIP flag chooses between the member and ordinary-user labels.
        if (SPUtils.getInstance(this).getVip()) {
            vip_status_tv.setText("会员用户");
        } else {
            vip_status_tv.setText("普通用户");
        }
    }

    private void initDialog() {
        // Both dialogs are built once and reused; onClick supplies their titles.
        logOutDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                logout();
            }
        });
        logOffDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                logoff();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When a tokenAndMessage bundle is present, its avatar and nickname overwrite what initView
     * showed; without one, the views are left unchanged.
     */
    private void initMessage() {
        Bundle bundle = getIntent().getBundleExtra("tokenAndMessage");
        if (bundle != null) {
            Glide.with(this).load(bundle.getString("headImage")).placeholder(R.mipmap.person_avator_default)
                    .error(R.mipmap.person_avator_default).into(imgHeadImage);
            tvNickname.setText(bundle.getString("nickName"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.log_out_cv) {
            // The title is set after show(), on the same dialog reused for every click.
            logOutDialog.show();
            logOutDialog.setTitle("确定退出登录吗？");
        } else if (id == R.id.log_off_cv) {
            logOffDialog.show();
            logOffDialog.setTitle("账户一经注销，信息将被清空且无法恢复，确定注销？");
        } else if (id == R.id.back_iv) {
            finish();
        }
    }

    private void logout() {
        // The result comes back as a LogoutResultEvent, not as a return value.
        HttpUtils.getInstance().logout(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logOutResultEvent(LogoutResultEvent event) {
        // Any logout result shows its message and closes the screen, whatever the message says.
        ToastUtil.shortToast(event.getMessage());
        finish();
    }

    private void logoff() {
        // The result comes back as a LogoffResultEvent, handled below like logout.
        HttpUtils.getInstance().logoff(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logOffResultEvent(LogoffResultEvent event) {
        ToastUtil.shortToast(event.getMessage());
        finish();
    }
}
