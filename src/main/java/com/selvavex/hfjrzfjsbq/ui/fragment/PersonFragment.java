/*
 * Shows the user's profile page: avatar, name, VIP state and rows that open other screens, with
 * all values read from the SPUtils preferences. initMessage is the one routine that switches the
 * views between the logged-out, logged-in and VIP layouts. It runs when the view is created, on
 * each resume, on a LoginManager login callback, on certain activity results and after a
 * successful login event. For WeChat login, WXEntryActivity hands a code to onMineFragmentLogin,
 * which passes it to AppUtils.wechatLogin. A LoginResultEvent then delivered through EventBus,
 * registered only between onResume and onPause, refreshes the page, the ad config and the VIP
 * info.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.selvavex.hfjrzfjsbq.Class.Manager.LoginManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.RechargeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.event.MineVipClickEvent;
import com.selvavex.hfjrzfjsbq.leon.ad.AdXinXiLiuUtils;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.MineLoginEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.listener.OnMineFragmentLoginListener;
import com.selvavex.hfjrzfjsbq.network.BaseObserver;
import com.selvavex.hfjrzfjsbq.network.NetworkManager;
import com.selvavex.hfjrzfjsbq.network.api.ActivateMembershipService;
import com.selvavex.hfjrzfjsbq.network.bean.response.GetAllVipKindResponseBean;
import com.selvavex.hfjrzfjsbq.network.bean.response.VipKindShowBean;
import com.selvavex.hfjrzfjsbq.ui.activity.AboutUsActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.AccountNumberActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.BlockActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.FeedbackActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.VipActivity;
import com.selvavex.hfjrzfjsbq.utils.ConstUtil;
import com.selvavex.hfjrzfjsbq.utils.LogUtil;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.PersonLoginBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;
import com.selvavex.hfjrzfjsbq.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every clickable view it wires up, and as the WeChat login
 * receiver through OnMineFragmentLoginListener.
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, OnMineFragmentLoginListener {
    private TextView tvNormalNickname;
    private TextView tvVipNickname;
    private ShapeableImageView imgHeadImage;
    private TextView tvVipOverTime;
    private GuideSP sp;
    private LinearLayout viewPersonVip;
    private LoginManager mLoginManager;
    private LoginManager.onLoginListener mOnLoginListener;
    private RechargeManager mRechargeManager;
    private RechargeManager.onRechargeListener mOnRechargeListener;

    private Map<String, String> tokenAndPersonMessage;
    private ImageView imgVipIcon;
    private LinearLayout unvip_layout, vip_layout;

    private TextView buy_vip_tv;

    private onToVipExperienceListener mOnToVipExperienceListener;
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Filled only by getAllVipKind when the server answers with code 200; until then it stays
     * null.
     */
    private List<VipKindShowBean> mVipKindShowBeanList;
    private ImageView switch_iv,setting_iv;
    private FrameLayout ad_layout;
    private TextView vip_end_date_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, null);
        // initView must run first, because initMessage and the later callbacks use the view fields
        // it assigns.
        initView(view);
        initMessage();
        initLoginManager();
        initRechargeManager();
        return view;
    }


    private void initView(View view) {
        sp = new GuideSP(requireContext());

        tvNormalNickname = view.findViewById(R.id.tv_normal_nickname);
        tvNormalNickname.setOnClickListener(this);
        imgHeadImage = view.findViewById(R.id.img_head_image);
        imgHeadImage.setOnClickListener(this);

        view.findViewById(R.id.view_block).setOnClickListener(this);

        view.findViewById(R.id.view_message).setOnClickListener(this);

        view.findViewById(R.id.view_about).setOnClickListener(this);

        view.findViewById(R.id.view_lock).setOnClickListener(this);

        tvVipNickname = view.findViewById(R.id.tv_vip_nickname);
        setting_iv = view.findViewById(R.id.setting_iv);
        setting_iv.setOnClickListener(this);
        imgVipIcon = view.findViewById(R.id.img_vip_icon);
        tvVipOverTime = view.findViewById(R.id.tv_vip_over_time);
        viewPersonVip = view.findViewById(R.id.view_person_vip);
        ad_layout = view.findViewById(R.id.ad_layout);

        unvip_layout = view.findViewById(R.id.unvip_layout);

        vip_layout = view.findViewById(R.id.vip_layout);

        buy_vip_tv = view.findViewById(R.id.buy_vip_tv);
        buy_vip_tv.setOnClickListener(this);

        vip_end_date_tv = view.findViewById(R.id.vip_end_date_tv);

        switch_iv = view.findViewById(R.id.switch_iv);

        // The icon mirrors the stored switch flag; the switch_iv branch of onClick toggles that
        // flag and redraws the icon the same way.
        switch_iv.setImageDrawable(getContext().getDrawable(SPUtils.getInstance(getContext()).getSwitchOpen()?R.mipmap.switch_open:R.mipmap.switch_close));
        switch_iv.setOnClickListener(this);

        // The banner ad is requested only when its preference flag is on, and only once per view
        // creation; onResume then hides the container for VIP users.
        if (SPUtils.getInstance(getContext()).getMineBannerAdShow()) {
            AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getMineBannerAdId(), ad_layout);
        }
    }

    /**
     * 初始化登录管理
     */
    private void initLoginManager() {
        mLoginManager = LoginManager.getInstance();
        // When LoginManager reports a login, the page redraws from the updated preferences.
        mOnLoginListener = new LoginManager.onLoginListener() {
            @Override
            public void onLogin() {
                initMessage();
            }
        };
        mLoginManager.setOnLoginListener(mOnLoginListener);
    }

    /**
     * 初始化充值管理
     */
    private void initRechargeManager() {
        //充值监听
        mRechargeManager = RechargeManager.getInstance();
        mOnRechargeListener = new RechargeManager.onRechargeListener() {
            @Override
            public void onRecharge() {
            }
        };
        mRechargeManager.setOnRechargeListener(mOnRechargeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated on every resume, so a VIP state gained on another screen hides the ad
        // container when the user returns.
        ad_layout.setVisibility(SPUtils.getInstance(getContext()).getVip()?View.GONE:View.VISIBLE);
        // The WeChat login listener stays set until onDestroy: WeChat's code arrives while this
        // fragment is paused under WXEntryActivity.
        WXEntryActivity.setOnMineFragmentLoginListener(this);
        // Redraws in case login or VIP preferences changed while another activity was in front.
        initMessage();
        // Paired with unregister in onPause; EventBus throws if the same subscriber is registered
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SetTextI18n")
    private void initMessage() {
        // 初始化信息
        if (SPUtils.getInstance(getContext()).getLoginSuccess()) {
            Glide.with(this).load(SPUtils.getInstance(getContext()).getUserAvatar())
                    .placeholder(R.mipmap.person_avator_default)
                    .error(R.mipmap.person_avator_default)
                    .into(imgHeadImage);
            setting_iv.setVisibility(View.VISIBLE);
            tvNormalNickname.setVisibility(View.GONE);
            viewPersonVip.setVisibility(View.VISIBLE);
            // An empty stored user name falls back to the fixed success text.
            tvVipNickname.setText(TextUtils.isEmpty(SPUtils.getInstance(getContext()).getUserName())?"登录成功": SPUtils.getInstance(getContext()).getUserName());
            if (SPUtils.getInstance(getContext()).getVip()){
                imgVipIcon.setVisibility(View.VISIBLE);
                vip_layout.setVisibility(View.VISIBLE);
                unvip_layout.setVisibility(View.GONE);
                // The same stored end time fills two views, one with a label prefix and one bare.
                tvVipOverTime.setText("会员到期:" + SPUtils.getInstance(getContext()).getVipEndTime());
                vip_end_date_tv.setText(SPUtils.getInstance(getContext()).getVipEndTime());
            }else {
                vip_layout.setVisibility(View.GONE);
                unvip_layout.setVisibility(View.VISIBLE);
                imgVipIcon.setVisibility(View.INVISIBLE);
            }

        } else {
            // Logged out: the VIP icon and settings icon are hidden, the login prompt is shown and
            // the avatar is reset to the default image.
            imgVipIcon.setVisibility(View.INVISIBLE);
            setting_iv.setVisibility(View.INVISIBLE);
            tvNormalNickname.setVisibility(View.VISIBLE);
            viewPersonVip.setVisibility(View.GONE);
            imgHeadImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.person_avator_default));

            vip_layout.setVisibility(View.GONE);
            unvip_layout.setVisibility(View.VISIBLE);

        }
    }
    /**
     * registerForActivityResult must be called before the fragment reaches the created state, so
     * this would have to run during construction or onCreate.
     */
    private void initLaunch() {
        // 注册启动器及结果回调
        mLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        // After initMessage runs, the logged-out views are forced on, so the page
                        // shows the login prompt even if the stored login flag still says logged
                        // in.
                        if (resultCode == ConstUtil.LOGOUT||resultCode == ConstUtil.LOGOFF){
                            initMessage();
                            tvNormalNickname.setText("立即登录");
                            tvNormalNickname.setVisibility(View.VISIBLE);
                            viewPersonVip.setVisibility(View.GONE);

                            vip_layout.setVisibility(View.GONE);
                            unvip_layout.setVisibility(View.VISIBLE);
                        }else if(resultCode == ConstUtil.OPEN_VIP){
                            initMessage();
                        }
                    }
                });
    }

    /**
     * 跳转到账号设置页面
     */
    private void jumpToAccountNumberActivity() {
        // Does nothing when logged out; the head-image click checks the same flag before calling
        // this.
        if (SPUtils.getInstance(getContext()).getLoginSuccess()) {
            startActivity(new Intent(requireContext(), AccountNumberActivity.class));
        }
    }

    /**
     * 跳转到拉黑页面
     */
    private void jumpToBlockActivity() {
        // Two gates: a logged-out user gets a one-second toast, and a logged-in non-VIP user gets
        // a dialog offering the VIP page. Only a VIP user reaches BlockActivity, with the stored
        // token passed under the "token" extra.
        if (SPUtils.getInstance(getContext()).getLoginSuccess()) {
            if (SPUtils.getInstance(getContext()).getVip()){
                Intent intent = new Intent(context, BlockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("token", SPUtils.getInstance(getContext()).getUserToken());
                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                new TipsAlertDialog(context, "会员才允许使用该功能，是否前往开通会员？")
                        .setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                            @Override
                            public void onSelected(int selectId) {
                                // Only choice 1 opens the VIP page; any other choice leaves the
                                // user here.
                                if (selectId == 1){
                                    jumpToActivateMembershipActivity();
                                }
                            }
                        });
            }
        } else {
            ToastUtil.customTimeToast("请先进行登录！", 1000L);
        }
    }

    /**
     * 跳转到意见反馈页面
     */
    private void jumpToFeedbackActivity() {
        startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * 跳转到开通会员界面
     */
    private void jumpToActivateMembershipActivity() {
        startActivity(new Intent(context, VipActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The view_block row opens FeedbackActivity, and the
        // view_lock row goes through the checks in jumpToBlockActivity.
        int id = view.getId();
        if (id == R.id.view_block) {
            // Started through the context with FLAG_ACTIVITY_NEW_TASK rather than through the
            // fragment's startActivity.
            Intent intent = new Intent(getContext(), FeedbackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (id == R.id.view_message) {
            Utils.getInstance().openAppInMarket(getContext());
        } else if (id == R.id.view_about) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (id == R.id.view_lock) {
            jumpToBlockActivity();
        }else if (id == R.id.buy_vip_tv){
            Log.e("join_vip","当前用户是否vip "+SPUtils.getInstance(getContext()).getVip());
            // A VIP user's click is broadcast as MineVipClickEvent for whichever subscriber
            // handles it; a non-VIP user goes straight to VipActivity.
            if (SPUtils.getInstance(getContext()).getVip()){
                EventBus.getDefault().post(new MineVipClickEvent());
            }else {
                jumpToActivateMembershipActivity();
            }
        }else if (id == R.id.tv_normal_nickname){
            // The login sheet opens only when logged out. getActivity() is checked because it is
            // null while the fragment is detached, and the sheet needs the activity's fragment
            // manager.
            if (!SPUtils.getInstance(getContext()).getLoginSuccess()){
                if (getActivity() != null){
                    new PersonLoginBottomDialog().show(getActivity().getSupportFragmentManager(),"");
                }
            }

        }
        else if (id == R.id.img_head_image) {
            if (SPUtils.getInstance(getContext()).getLoginSuccess()) {
                jumpToAccountNumberActivity();
            }
        }else if (id == R.id.switch_iv){
            // Flips the stored flag, then reads it back to pick the icon, so the icon matches the
            // saved value rather than a local copy.
            SPUtils.getInstance(getContext()).setSwitchOpen(!SPUtils.getInstance(getContext()).getSwitchOpen());
            switch_iv.setImageDrawable(getContext().getDrawable(SPUtils.getInstance(getContext()).getSwitchOpen()?R.mipmap.switch_open:R.mipmap.switch_close));
        }else if (id== R.id.setting_iv){
            // The settings icon is visible only when logged in (see initMessage) and opens the
            // account screen.
            Intent intent = new Intent(getContext(), AccountNumberActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }

    }

    /**
     * Builds the membership service through NetworkManager and subscribes with an observer wrapped
     * by applySchedulers. A null body or a code other than 200 leaves mVipKindShowBeanList
     * unchanged, and a failure is only logged.
     */
    private void getAllVipKind() {
        Log.i("TAGG","请求vip种类");
        NetworkManager.getInstance().initRetrofitRxJava()
                .create(ActivateMembershipService.class)
                .getAllKindVip()
                .compose(NetworkManager.applySchedulers(new BaseObserver<GetAllVipKindResponseBean>() {
                    @Override
                    public void onSuccess(GetAllVipKindResponseBean getAllVipKindResponseBean) {
                        if (getAllVipKindResponseBean != null && getAllVipKindResponseBean.getCode() == 200){
                            mVipKindShowBeanList = getAllVipKindResponseBean.getVipKindBeanList();
                            LogUtil.tempTag("请求种类成功"+getAllVipKindResponseBean);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        LogUtil.tempTag("PersonFragment请求vip种类失败");
                    }
                }));
    }

    /**
     * Stores the listener for the VIP experience action; passing null clears it.
     */
    public void setOnToVipExperienceListener(onToVipExperienceListener listener) {
        mOnToVipExperienceListener = listener;
    }

    public interface onToVipExperienceListener {
        void onToVipExperience();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in initLoginManager and initRechargeManager, and clears the
        // static WeChat listener so WXEntryActivity stops calling into this destroyed fragment.
        mLoginManager.removeOnLoginListener(mOnLoginListener);
        mRechargeManager.removeOnRechargeListener(mOnRechargeListener);
        WXEntryActivity.setOnMineFragmentLoginListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while another screen covers this one are not delivered here.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineLoginEvent(MineLoginEvent event) {
        // Only logs the code; the login itself is driven by onMineFragmentLogin.
        Log.d("wechat_login", "我的界面 MineLoginEvent " + event.getCode());
    }

    @Override
    public void onMineFragmentLogin(String code) {
        // Hands the WeChat authorization code to AppUtils, passing null as the third argument.
        AppUtils.getInstance().wechatLogin(getContext(), code,null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(LoginResultEvent event) {
        // 处理接收事件，更新 UI
        ToastUtil.shortToast(event.getMessage());
        // Every result shows its message as a toast, but only success reloads the avatar, redraws
        // the page, and requests the ad config and the VIP info.
        if (event.isSuccess()){
            Glide.with(getContext()).load(SPUtils.getInstance(getContext()).getUserAvatar()).into(imgHeadImage);
            initMessage();
            HttpUtils.getInstance().adConfig(getContext());
            HttpUtils.getInstance().vipInfo(getContext(), new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    // Posting to the main looper keeps the preference write and the view change on
                    // the UI thread, whatever thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SPUtils.getInstance(getContext()).setPayBackground(false);
                            // Read after the VIP request returns, so a user who turns out to be
                            // VIP has the ad container hidden.
                            ad_layout.setVisibility(SPUtils.getInstance(getContext()).getVip()?View.GONE:View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onError(Throwable ex) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure a different preference flag is cleared than on success,
                            // and ad visibility is still recomputed from the stored VIP flag.
                            SPUtils.getInstance(getContext()).setPermissionToBack(false);
                            ad_layout.setVisibility(SPUtils.getInstance(getContext()).getVip()?View.GONE:View.VISIBLE);
                        }
                    });
                }
            });
        }
    }
}
