/*
 * Sells VIP plans, taking the user from plan choice through login and payment. initViews registers
 * with EventBus and WXEntryActivity, sets two SPUtils flags, shows the stored login and VIP state,
 * and requests the plan list, which vipEvent puts in the adapter. The pay button runs toPay: a
 * logged-out user first gets the login dialog, and loginResultEvent calls toPay again. The WeChat
 * or Alipay order reply is reposted as an event so the payment SDK starts on the main thread. A
 * successful payment goes through paySuccess, which refreshes VIP info and then opens
 * VipPaySuccessActivity; onDestroy undoes the setup.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.Class.Adapter.VipAdapter;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.event.VipSelectedEvent;
import com.selvavex.hfjrzfjsbq.event.WxPayResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.AliPayEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.ProxyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.event.WechatPayEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import com.selvavex.hfjrzfjsbq.leon.result.AliPayResult;
import com.selvavex.hfjrzfjsbq.leon.result.ProxyConfigResult;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.WxAliUtils;
import com.selvavex.hfjrzfjsbq.listener.OnVipLoginListener;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.PersonLoginBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;
import com.selvavex.hfjrzfjsbq.wxapi.WXEntryActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends com.selvavex.hfjrzfjsbq.leon.base.BaseActivity implements View.OnClickListener, OnVipLoginListener {
    private ImageView back_iv;
    private RecyclerView vip_recycler_view;
    private VipAdapter vipAdapter;
    private ImageView wx_select_iv, zfb_select_iv;
    /**
     * Payment method for the next order: 0 is WeChat and 1 is Alipay. It starts at 0, so WeChat is
     * used until the Alipay row is tapped.
     */
    private int pay_way = 0;
    private LinearLayout wx_layout, zfb_layout;
    private TextView pay_tv;
    private ShapeableImageView avatar_iv;
    private TextView name_tv;
    private TextView cha_jia_tv;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 30.0 formats as "30" and 12.5
     * as "12.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Set to the recommended plan's id when the list loads, then overwritten in toPay with the
     * adapter's selection just before ordering.
     */
    private long vip_id;
    private TextView pay_proxy_tv;
    private TextView vip_status_tv;
    /**
     * True only when the launching intent carries from_guide equal to 1. Leaving the screen then
     * opens MainActivity first.
     */
    private boolean from_guide;

    @Override
    protected int getViewId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initViews() {
        Log.d("proxy_event", "VipAcitivity onCreate");
        // The listener and the two SPUtils flags set here are reset in onDestroy, so this screen
        // must be destroyed for them to clear.
        WXEntryActivity.setOnVipLoginListener(this);
        SPUtils.getInstance(this).setPayBackground(true);
        SPUtils.getInstance(this).setShowAppLooperAd(false);
        setStatusBarFontColor(false);
        // Registration has to come before the vipList request at the end of this method, so the
        // plan list event is not missed.
        EventBus.getDefault().register(this);
        // A missing extra reads as the default 0, which gives false.
        from_guide = getIntent().getIntExtra("from_guide", 0) == 1;
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        pay_proxy_tv = findViewById(R.id.pay_proxy_tv);
        pay_proxy_tv.setOnClickListener(this);
        wx_layout = findViewById(R.id.wx_layout);
        wx_layout.setOnClickListener(this);
        zfb_layout = findViewById(R.id.zfb_layout);
        zfb_layout.setOnClickListener(this);
        pay_tv = findViewById(R.id.pay_tv);
        pay_tv.setOnClickListener(this);
        avatar_iv = findViewById(R.id.avatar_iv);
        name_tv = findViewById(R.id.name_tv);
        cha_jia_tv = findViewById(R.id.cha_jia_tv);
        vip_status_tv = findViewById(R.id.vip_status_tv);
        // A logged-out user gets the same "not a member" text as a logged-in non-member, and no
        // avatar or name.
        if (SPUtils.getInstance(this).getLoginSuccess()) {
            Glide.with(this).load(SPUtils.getInstance(this).getUserAvatar()).into(avatar_iv);
            name_tv.setText(SPUtils.getInstance(this).getUserName());
            if (SPUtils.getInstance(this).getVip()) {
                vip_status_tv.setText("会员到期: " + SPUtils.getInstance(this).getVipEndTime());
            } else {
                vip_status_tv.setText("尚未开通会员");
            }
        } else {
            vip_status_tv.setText("尚未开通会员");
        }

        vip_recycler_view = findViewById(R.id.vip_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Plans scroll sideways as cards.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vip_recycler_view.setLayoutManager(linearLayoutManager);
        vipAdapter = new VipAdapter(this);
        vip_recycler_view.setAdapter(vipAdapter);

        wx_select_iv = findViewById(R.id.wx_select_iv);
        zfb_select_iv = findViewById(R.id.zfb_select_iv);
        // No listener is passed. In this screen the plan list is handled only by vipEvent.
        HttpUtils.getInstance().vipList(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Coming from the guide, back opens MainActivity before finishing, so the user
                // lands on the main screen and not on whatever lies below.
                if (from_guide) {
                    startActivity(new Intent(this , MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.wx_layout:
                // Only pay_way and the two check icons change here. The choice takes effect the
                // next time toPay runs.
                pay_way = 0;
                wx_select_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vip_selected));
                zfb_select_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vip_unselect));
                break;
            case R.id.zfb_layout:
                pay_way = 1;
                wx_select_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vip_unselect));
                zfb_select_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vip_selected));
                break;
            case R.id.pay_tv:
                toPay();
                break;
            case R.id.pay_proxy_tv:
                // Fetches the agreement URL. The reply is parsed on the callback thread, then
                // posted to the main looper before any toast or activity start.
                AppUtils.getInstance().huiYuanFuWuXieYi(this, new OnHttpListener() {
                    @Override
                    public void onSuccess(String result) {
                        ProxyConfigResult proxyConfigResult = GsonUtil.stringToObject(result, ProxyConfigResult.class);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A null parse result or any code other than 0 gives a generic
                                // error toast. Code 0 means data holds the URL that is opened in
                                // WebActivity.
                                if (proxyConfigResult == null || proxyConfigResult.getCode() != 0) {
                                    ToastUtil.shortToast("服务器错误");
                                    return;
                                }
                                if (proxyConfigResult.getCode() == 0) {
                                    Log.e("proxy_event", "about us " + proxyConfigResult.getData());
                                    Intent intent = new Intent(VipActivity.this, WebActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "会员服务协议");
                                    bundle.putString("url", proxyConfigResult.getData());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.shortToast(proxyConfigResult.getMsg());
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable ex) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast("服务器错误");
                            }
                        });

                    }
                });
                break;
        }
    }

    @Override
    public void onVipLogin(String code) {
        HttpUtils.getInstance().wechatLogin(this, code, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipSelectedEvent(VipSelectedEvent vipSelectedEvent) {
        cha_jia_tv.setText(vipSelectedEvent.getChaJia());
    }

    /**
     * Builds the savings label, for example 30.5 becomes "立省30.5元".
     */
    public String chaJia(float chaJia) {
        return "立省" + decimalFormat.format(chaJia) + "元";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(LoginResultEvent event) {
        ToastUtil.shortToast(event.getMessage());
        if (event.isSuccess()) {
            HttpUtils.getInstance().adConfig(this);
            Glide.with(this).load(SPUtils.getInstance(this).getUserAvatar()).into(avatar_iv);
            name_tv.setText(SPUtils.getInstance(this).getUserName());
            HttpUtils.getInstance().vipInfo(this, new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The status is read from SPUtils, not from the result string. The
                            // text differs from initViews ("会员截止" and "非会员用户").
                            if (SPUtils.getInstance(VipActivity.this).getVip()) {
                                vip_status_tv.setText("会员截止: " + SPUtils.getInstance(VipActivity.this).getVipEndTime());
                            } else {
                                vip_status_tv.setText("非会员用户");
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
            // Runs right away, without waiting for vipInfo, so the order is placed while the
            // status text may still be loading.
            toPay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipEvent(VipEvent vipEvent) {
        Log.e("vip_list", "vipEvent vip size : " + (vipEvent.getList() == null ? 0 : vipEvent.getList().size()) + " , isSuccess " + vipEvent.isSuccess());
        // A successful null or empty list returns silently. A failure comes with no list and gets
        // the error dialog.
        if (vipEvent.isSuccess() && (vipEvent.getList() == null || vipEvent.getList().size() == 0)) {
            return;
        }
        // Any other failure falls through to the error dialog below.
        if (vipEvent.isSuccess()) {
            for (Vip vip : vipEvent.getList()) {
                // Savings equal original price minus the annual price: "198" and "168" give 30,
                // shown as "立省30元". A non-numeric price string makes parseFloat throw.
                vip.setChaJia(chaJia(Float.parseFloat(vip.getOriginalPrice()) - Float.parseFloat(vip.getAnnual())));
                // If several plans are marked "1", the last one sets vip_id and the savings text.
                // The equals call needs getIsRecommend to be non-null.
                if (vip.getIsRecommend().equals("1")) {
                    Log.d("vip_list", GsonUtil.objectToString(vip));
                    vip_id = vip.getId();
                    cha_jia_tv.setText(vip.getChaJia());
                }
            }
            // The adapter gets the list only after every plan has its savings text filled in.
            vipAdapter.setList(vipEvent.getList());
        } else {
            // The list could not load, so the screen cannot be used. Any choice in the dialog
            // finishes the activity.
            TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(this, "加载错误，请稍后重试");
            tipsAlertDialog.limitBack();
            tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                @Override
                public void onSelected(int selectId) {
                    finish();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent proxyEvent) {
        Log.e("proxy_event", "VipActivity proxyEvent " + proxyEvent.getTitle() + " , " + proxyEvent.getUrl());
        Intent intent = new Intent(VipActivity.this, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "会员服务协议");
        bundle.putString("url", proxyEvent.getUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * When logged out, this only shows the login dialog, and loginResultEvent calls toPay again
     * after success. When logged in, the adapter's selected plan is the one ordered.
     */
    private void toPay() {
        if (!SPUtils.getInstance(this).getLoginSuccess()) {
            PersonLoginBottomDialog personLoginBottomDialog = new PersonLoginBottomDialog();
            personLoginBottomDialog.show(getSupportFragmentManager(), "");
        } else {
            vip_id = vipAdapter.getSelectedVip();
            // Any pay_way value other than 0 or 1 places no order.
            switch (pay_way) {
                case 0:
                    wechatPay(vip_id);
                    break;
                case 1:
                    alipay(vip_id);
                    break;
            }
        }
    }

    // 微信支付
    private WxPayInfoEntity wxPayInfoEntity;

    /**
     * Orders the plan over WeChat. On code 200 the parsed reply is kept in wxPayInfoEntity, and a
     * WechatPayEvent is posted so wechatPayEvent hands that same object to the WeChat SDK on the
     * main thread. Other codes show the server message; an unparseable reply or a network error
     * shows a generic toast.
     */
    private void wechatPay(long id) {
        Log.d("wechat_pay", "vip_id " + id);
        HttpUtils.getInstance().wechatOrder(id, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("wechat_pay", result);
                // Stored in the field before the event is posted, because wechatPayEvent reads the
                // field and gets no payload from the event.
                wxPayInfoEntity = GsonUtil.stringToObject(result, WxPayInfoEntity.class);
                if (wxPayInfoEntity != null) {
                    if (200 == wxPayInfoEntity.getCode()) {
                        EventBus.getDefault().post(new WechatPayEvent());
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.shortToast(wxPayInfoEntity.getMsg());
                            }
                        });

                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast("服务器错误，请稍后再试");
                        }
                    });

                }
            }

            @Override
            public void onError(Throwable ex) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast("服务器错误，请稍后再试");
                    }
                });
                Log.e("wechat_pay", ex.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayEvent(WechatPayEvent wechatPayEvent) {
        // Passes the order stored by the last wechatPay reply.
        WxAliUtils.getInstance().wxPay(this, wxPayInfoEntity);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResultEvent(WxPayResultEvent wxPayResultEvent) {
        Log.d("wx_pay", "微信支付回调 " + wxPayResultEvent.isSuccess() + " , " + wxPayResultEvent.getMessage() + " , from_guide " + from_guide);
        // The result message is shown whether the payment succeeded or not.
        ToastUtil.shortToast(wxPayResultEvent.getMessage());
        // On success, reports the purchase, starts the VIP refresh that leads to the success
        // screen, and posts PaySuccessEvent for other subscribers.
        if (wxPayResultEvent.isSuccess()) {
            AppUtils.getInstance().vipPayEventAdSpark(this);
            paySuccess();
            EventBus.getDefault().post(new PaySuccessEvent());
        }
    }

    /**
     * Orders the plan over Alipay. Code 200 passes the order data on through AliPayEvent, a null
     * parse gives a generic toast, and codes other than 10020 and 10021 show the server message.
     * For 10020 and 10021 it only calls refreshToken; nothing is shown and the order is not
     * retried.
     */
    private void alipay(long id) {
        HttpUtils.getInstance().alipayOrder(id, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("alipay_pay", result);
                AliPayResult aliPayResult = GsonUtil.stringToObject(result, AliPayResult.class);
                if (aliPayResult != null && 200 == aliPayResult.getCode()) {
                    EventBus.getDefault().post(new AliPayEvent(aliPayResult.getData()));
                } else if (aliPayResult == null) {
                    // unparseable response
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast("服务器错误，请稍后再试");
                        }
                    });
                } else if (10020 != aliPayResult.getCode() && 10021 != aliPayResult.getCode()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VipActivity.this, aliPayResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    HttpUtils.getInstance().refreshToken(BaseApplication.getContext());
                }
            }

            @Override
            public void onError(Throwable ex) {
                Log.e("alipay_pay", ex.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The raw exception text is what the user sees.
                        Toast.makeText(VipActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aliPayEvent(AliPayEvent aliPayEvent) {
        WxAliUtils.getInstance().aliPay(this, aliPayEvent.getPayInfo(), new WxAliUtils.OnAlipayResultListener() {
            @Override
            public void onAlipaySuccess() {
                ToastUtil.shortToast("支付成功");
                AppUtils.getInstance().vipPayEventAdSpark(VipActivity.this);
                // Unlike the WeChat path, PaySuccessEvent is posted before paySuccess starts the
                // VIP refresh.
                EventBus.getDefault().post(new PaySuccessEvent());
                paySuccess();
            }

            @Override
            public void onAlipayError() {
                ToastUtil.shortToast("支付失败");
            }

            @Override
            public void onAlipaying() {

            }

            @Override
            public void onChongFuPay() {
                ToastUtil.shortToast("重复请求");
            }
        });
    }

    private void paySuccess() {
        // Refreshes VIP info first; only when that succeeds does it open VipPaySuccessActivity and
        // finish, and that screen reads the end time from SPUtils. If the refresh fails the user
        // sees a support message and stays here, even though the payment went through.
        HttpUtils.getInstance().vipInfo(this, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VipActivity.this, VipPaySuccessActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable ex) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast("获取会员信息出错，请跟客服联系");
                    }
                });

            }
        });
    }

    /**
     * This reverses the two SPUtils flags and the two registrations made in initViews, so a closed
     * screen no longer answers the login and pay events of the next one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the next VIP screen's login and pay events from reaching this
        // instance.
        EventBus.getDefault().unregister(this);
        WXEntryActivity.setOnVipLoginListener(null);
        SPUtils.getInstance(this).setShowAppLooperAd(true);
        SPUtils.getInstance(this).setPayBackground(false);
        Log.e("proxy_event", "VipActivity onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like back_iv and is consumed. Every other key returns false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(from_guide) {
                startActivity(new Intent(this , MainActivity.class));
            }
            finish();
            return true;
        }

        return false;
    }

}
