/*
 * Shows the membership plan list, lets a logged-in user pick a plan and pays for it through WeChat
 * or Alipay. onCreate registers on EventBus and starts the list request. List replies, login
 * results and payment results come back as events handled on the main thread. HTTP callbacks hand
 * their work to the main thread through posted events or a main-looper Handler. Paying needs a
 * login: toPay opens a login dialog, and it is called again when a login result or a LoginManager
 * callback arrives. A confirmed payment refreshes ad config and VIP info and then finishes the
 * page; listeners on the singleton managers are added in onCreate and removed in onDestroy.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selvavex.hfjrzfjsbq.Class.Adapter.VipAdapter;
import com.selvavex.hfjrzfjsbq.Class.Manager.LoginManager;
import com.selvavex.hfjrzfjsbq.Class.Manager.RechargeManager;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.event.PaySuccessEvent;
import com.selvavex.hfjrzfjsbq.event.VipSelectedPriceEvent;
import com.selvavex.hfjrzfjsbq.event.WxPayResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.AliPayEvent;
import com.selvavex.hfjrzfjsbq.leon.event.LoginResultEvent;
import com.selvavex.hfjrzfjsbq.leon.event.ProxyEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.event.VipWechatLoginEvent;
import com.selvavex.hfjrzfjsbq.leon.event.WechatPayEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.listener.OnVipPayListener;
import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import com.selvavex.hfjrzfjsbq.leon.result.AliPayResult;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.WxAliUtils;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.utils.WeChatApiUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.PersonLoginBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.VipPayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onClick covers the back button and the agreement link, and onCheckedChanged maps the payment
 * radio buttons to pay_way.
 */
public class ActivateMembershipActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    //初始化成员变量
    private ImageButton ibtnBack;//返回按钮
    private TextView tvPayPrice;//充值价格文字显示
    private RecyclerView vip_recycler_view;//vip列表
    private VipAdapter vipAdapter;//vip列表适配器
    private TextView pay_tv;  //充值按钮
    private VipPayDialog vipPayDialog;//VIP充值对话框
    /**
     * Set to the recommended plan when the list arrives, then overwritten with the adapter's
     * selection in toPay; both order requests read it from the pay dialog callbacks.
     */
    private long vip_id;   //要充值vip id
    /**
     * Price text of the current plan, taken from the recommended plan or the latest
     * VipSelectedPriceEvent; toPay hands it to the pay dialog.
     */
    private String vipMoney;
    private IWXAPI mIWXAPI;//微信api
    /**
     * 0 means WeChat and 1 means Alipay, as set by onCheckedChanged.
     */
    private int pay_way = 0;//首选微信支付
    private TextView pay_proxy_tv;
    /**
     * Seeded from SharedPreferences in initView; the login listener flips it to true once, so only
     * the first login notice triggers toPay.
     */
    private boolean isLogin = false;

    //缓存监听器，用于销毁时解绑
    private LoginManager.onLoginListener mOnLoginListener;//登录监听器
    private RechargeManager.onRechargeListener mOnRechargeListener;//充值监听器
    private TextView average_money_tv;
    private LoginManager mLoginManager;
    private RechargeManager mRechargeManager;//充值管理器
    /**
     * Written by the order callback just before WechatPayEvent is posted, then read by
     * wechatPayEvent, so the event depends on this field having been set.
     */
    private WxPayInfoEntity wxPayInfoEntity;//微信支付请求信息
    /**
     * True only when the launching intent carried from_guide == 1; back presses and successful
     * payment then open MainActivity before finishing.
     */
    private boolean from_guide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        Window window = getWindow();
        // 布局占满屏幕
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //设置透明
        window.setStatusBarColor(Color.TRANSPARENT);
        //设置状态栏字体为深色，保留上面的布局标志
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_activate_membership);
        //设置卖量充值页面不能显示激励视频用
        SPUtils.getInstance(this).setShowAppLooperAd(false);
        //注册EventBUs
        EventBus.getDefault().register(this);

        mIWXAPI = WeChatApiUtil.getApi(context);//获取微信apiIWXAPI
        mRechargeManager = RechargeManager.getInstance();

        //为了点击返回正确跳转到MainActivity
        int from_guide_page_int = getIntent().getIntExtra("from_guide", 0);
        // Any value other than 1, including the default 0 when the extra is missing, leaves
        // from_guide false.
        if (from_guide_page_int == 1) {
            from_guide = true;
        } else {
            from_guide = false;
        }

        // initView must run after the EventBus registration, since it fires the VIP list request
        // whose VipEvent reply comes back to this activity; it also reads the login flag that
        // initLoginManager's listener depends on.
        initView(); //初始化控件
        initRechargeManager();//初始化充值管理器
        initLoginManager();//初始化登陆管理器
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initRechargeManager() {
        mRechargeManager = RechargeManager.getInstance();
        // A recharge notice from the shared RechargeManager closes this page.
        mOnRechargeListener = new RechargeManager.onRechargeListener() {
            @Override
            public void onRecharge() {
                finish();
            }
        };
        mRechargeManager.setOnRechargeListener(mOnRechargeListener);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //用户信息布局
        ibtnBack = findViewById(R.id.ibtn_back);
        ibtnBack.setOnClickListener(this);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        //获取SP中的登录标识，设置登陆状态
        SPUtils spUtils = SPUtils.getInstance(this);
        // Read here, before initLoginManager installs its listener, so the listener can tell
        // whether a login is new.
        isLogin = spUtils.getLoginSuccess();
        pay_proxy_tv = findViewById(R.id.pay_proxy_tv);
        pay_proxy_tv.setOnClickListener(this);

        //vip列表
        vip_recycler_view = findViewById(R.id.vip_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        vip_recycler_view.setLayoutManager(linearLayoutManager);
        vipAdapter = new VipAdapter(this);
        vip_recycler_view.setAdapter(vipAdapter);

        //显示要支付的价格
        pay_tv = findViewById(R.id.pay_tv);
        average_money_tv = findViewById(R.id.average_money_tv);

        //调起支付
        pay_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });

        //支付对话框监听器
        vipPayDialog = new VipPayDialog(this, new OnVipPayListener() {
            @Override
            public void onWxPay() {
                wechatPay(vip_id); // 通过vip_id 拉取到wxPayRequest对象之后 跳转到微信支付
            }

            @Override
            public void onAliPay() {
                alipay(vip_id);//通过vip_id 拉取到支付宝对象
            }
        });

        //网络请求vip列表
        HttpUtils.getInstance().vipList(this);
    }

    /**
     * Re-checks the stored login flag on every call, so it can be called again once a login
     * completes; a logged-in user gets the adapter's current plan id and the dialog with the
     * current price text.
     */
    private void toPay() {
        boolean loginSuccess = SPUtils.getInstance(this).getLoginSuccess();
        if (!loginSuccess) {
            new PersonLoginBottomDialog().show(getSupportFragmentManager(), "");
        } else {
            vip_id = vipAdapter.getSelectedVip();
            vipPayDialog.show();
            vipPayDialog.setPayMoney(vipMoney);
        }
    }

    //Eventbus监听VIP选中的更改
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipSelectedPriceEvent(VipSelectedPriceEvent event) {
        tvPayPrice.setText(event.getPrice());  //设置充值价格文字
        average_money_tv.setText(event.getAveragedailyPprice());
        vipMoney = event.getPrice();
    }

    // 从网络请求获取VIP列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipEvent(VipEvent vipEvent) {
        // A null list is logged as size 0, so the log line never dereferences null.
        Log.e("vip_list", "vipEvent vip size : " + ((vipEvent.getList() == null) ? 0 : vipEvent.getList().size()) + " , isSuccess " + vipEvent.isSuccess());
        // A failure comes with no list: it still gets the error dialog.
        if (!vipEvent.isSuccess() || (vipEvent.getList() != null && vipEvent.getList().size() != 0)) {
            // Only a successful, non-empty list reaches this branch; a success with a null or
            // empty list fails the outer test and leaves the page unchanged.
            if (vipEvent.isSuccess()) {
                Vip selectVip = null;
                // Every plan marked "1" overwrites the previous pick, so the last recommended plan
                // wins. For example, with plans A, B and C where A and C are recommended, C's id
                // and prices are shown. If no plan is recommended, vip_id and the price texts keep
                // their earlier values.
                for (Vip vip : vipEvent.getList()) {
                    //获取推荐的vip  getIsRecommend 推荐状态  评判是否为推荐vip
                    String isRecommend = vip.getIsRecommend();
                    if (isRecommend.equals("1")) {
                        selectVip = vip;
                        Log.d("vip_list", GsonUtil.objectToString(vip));
                        //获取vip的vip_id
                        vip_id = selectVip.getId();
                        //设置充值价格文字
                        tvPayPrice.setText(selectVip.getAnnual());
                        average_money_tv.setText(selectVip.getAveragedailyPprice());
                        vipMoney = selectVip.getAnnual();
                    }
                }
                // The whole list goes to the adapter after the recommended plan has been applied.
                vipAdapter.setList(vipEvent.getList());    //获取的vip列表传递进vipAdapter
            } else {    //网络请求失败弹窗
                TipsAlertDialog tipsAlertDialog = new TipsAlertDialog(this, "加载错误，请稍后重试");
                // The dialog can't be dismissed with back, and whichever button is chosen closes
                // the page.
                tipsAlertDialog.limitBack();
                tipsAlertDialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                    @Override
                    public void onSelected(int selectId) {
                        finish();
                    }
                });
            }
        }
    }

    //EventBus接收微信登录的code
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipWechatLoginEvent(VipWechatLoginEvent vipWechatLoginEvent) {
        Log.d("wechat_login", "VIP充值页面微信登录 WechatLoginEvent");
        //发起微信登录
        AppUtils.getInstance().wechatLogin(this, vipWechatLoginEvent.getCode(), null);
    }

    //EventBUs接收服务器返回的登录数据 获取登录的状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(LoginResultEvent loginResultEvent) {
        Log.e("wechat_login", "VIP充值页面微信登录 loginResultEvent " + loginResultEvent.isSuccess());
        ToastUtil.shortToast(loginResultEvent.getMessage());
        //判断登录是否成功
        if (loginResultEvent.isSuccess()) {
            // After a successful login, ad config and VIP info are refreshed and toPay is called
            // again to continue the payment that asked for the login.
            HttpUtils.getInstance().adConfig(this);
            HttpUtils.getInstance().vipInfo(this, null);
            toPay();
        }
    }

    private void wechatPay(long vip_id) {
        Log.d("wechat_pay", "vip_id " + vip_id);
        //网络请求要充值的vip_id
        HttpUtils.getInstance().wechatOrder(vip_id, new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                Log.d("wechat_pay", json);
                wxPayInfoEntity = GsonUtil.stringToObject(json, WxPayInfoEntity.class);
                //发起请求微信
                EventBus.getDefault().post(new WechatPayEvent());
            }

            @Override
            public void onError(Throwable ex) {
                Log.e("wechat_pay", ex.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast("服务器错误，请稍后再试");
                    }
                });
            }
        });
    }

    //微信支付EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayEvent(WechatPayEvent wechatPayEvent) {
        // A server code of 200 launches the WeChat payment with the stored order; any other code
        // shows the server's message instead.
        if (200 == wxPayInfoEntity.getCode()) {
            WxAliUtils.getInstance().wxPay(this, wxPayInfoEntity);
        } else {
            ToastUtil.shortToast(wxPayInfoEntity.getMsg());
        }
    }

    //微信支付结果EventBUs
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResultEvent(WxPayResultEvent wxPayResultEvent) {
        ToastUtil.shortToast(wxPayResultEvent.getMessage());
        if (wxPayResultEvent.isSuccess()) {
            AppUtils.getInstance().vipPayEventAdSpark(this);
            paySuccess();// 支付成功后刷新会员信息
        }
    }

    /**
     * Runs the same steps whether the VIP info refresh succeeds or fails, so a paid user always
     * leaves the page. Guide launches go to MainActivity, other launches post a PaySuccessEvent,
     * and both then finish.
     */
    private void paySuccess() {
        HttpUtils.getInstance().adConfig(this);
        HttpUtils.getInstance().vipInfo(this, new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                if (from_guide) {
                    startActivity(new Intent(ActivateMembershipActivity.this, MainActivity.class));
                } else {
                    EventBus.getDefault().post(new PaySuccessEvent());
                }
                finish();
            }

            @Override
            public void onError(Throwable ex) {
                if (from_guide) {
                    startActivity(new Intent(ActivateMembershipActivity.this, MainActivity.class));
                } else {
                    EventBus.getDefault().post(new PaySuccessEvent());
                }
                finish();
            }
        });
    }

    private void alipay(long vip_id) {
        // A null parse result or a code other than 200 stops here: the server message is toasted
        // on the main thread, or nothing is shown when parsing gave null. Only a 200 reply posts
        // AliPayEvent, whose handler starts Alipay on the main thread.
        HttpUtils.getInstance().alipayOrder(vip_id, new OnHttpListener() {
            @Override
            public void onSuccess(String json) {
                AliPayResult aliPayResult = GsonUtil.stringToObject(json, AliPayResult.class);
                if (aliPayResult == null || aliPayResult.getCode() != 200) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (aliPayResult != null) {
                                Toast.makeText(ActivateMembershipActivity.this, aliPayResult.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    EventBus.getDefault().post(new AliPayEvent(aliPayResult.getData()));
                }
            }

            @Override
            public void onError(Throwable ex) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivateMembershipActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aliPayEvent(AliPayEvent aliPayEvent) {
        // Success follows the same path as a WeChat payment and failure shows a toast, while
        // onAlipaying and onChongFuPay do nothing.
        WxAliUtils.getInstance().aliPay(this, aliPayEvent.getPayInfo(), new WxAliUtils.OnAlipayResultListener() {
            @Override
            public void onAlipaySuccess() {
                AppUtils.getInstance().vipPayEventAdSpark(ActivateMembershipActivity.this);
                paySuccess();
            }

            @Override
            public void onAlipayError() {
                Toast.makeText(ActivateMembershipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAlipaying() {

            }

            @Override
            public void onChongFuPay() {

            }
        });
    }

    //按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back: //返回
                // Works the same way as onKeyDown: a guide launch opens MainActivity before
                // finishing.
                if (from_guide) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            case R.id.pay_proxy_tv:
                AppUtils.getInstance().huiYuanFuWuXieYi(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent proxyEvent) {
        Log.e("proxy_event", "member ship " + proxyEvent.getTitle() + " , " + proxyEvent.getUrl());
        // Opens ToastPermissionActivity with a fixed agreement title and the URL from the event,
        // started through the base class's context.
        Intent openWebPage = new Intent(context, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "会员服务协议");
        bundle.putString("url", proxyEvent.getUrl());
        openWebPage.putExtras(bundle);
        context.startActivity(openWebPage);
    }

    //物理返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down action is consumed; any other key returns false without calling
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (from_guide) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
            return true;
        }
        return false;
    }

    //支付方式选择监听
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids other than the two radio buttons leave pay_way unchanged.
        if (i == R.id.rbtn_wechat_pay) {
            pay_way = 0;
        } else if (i == R.id.rbtn_alipay) {
            pay_way = 1;
        }
    }

    //跳转页面方法，success为返回的true或false（是否成功），message为返回的消息字符串
    private void jumpShowPayResultActivity(boolean success, String message) {
        // Passes the outcome and the text as the extras isSuccess and message.
        Intent intent = new Intent(this, ShowPayResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", success);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 初始化登陆页监听
     */
    private void initLoginManager() {
        mLoginManager = LoginManager.getInstance();

        mOnLoginListener = new LoginManager.onLoginListener() {
            @Override
            public void onLogin() {
                // The guard lets the listener resume payment only once, and later login notices
                // while isLogin is true are ignored.
                if (!isLogin) {
                    isLogin = true;
                    toPay();
                }
            }
        };
        mLoginManager.setOnLoginListener(mOnLoginListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //恢复能显示激励视频
        SPUtils.getInstance(this).setShowAppLooperAd(true);
        //eventBus反注册
        EventBus.getDefault().unregister(this);
        //监听器解绑
        mLoginManager.removeOnLoginListener(mOnLoginListener);
        // Removing both listeners stops the singleton managers from calling into this finished
        // activity.
        mRechargeManager.removeOnRechargeListener(mOnRechargeListener);
    }
}
