/*
 * A paywall page: it loads VIP plans into a horizontal list, lets the user choose WeChat or
 * Alipay, runs the purchase, and then opens the main screen. Most steps are joined through the
 * default EventBus. The plan list arrives as a VipEvent, and a WeChat order reply is parsed and
 * posted again as a WechatPayEvent. An Alipay order reply becomes an AliPayEvent, and each
 * successful payment ends in a PaySuccessEvent that calls goMain. Paying needs a stored login;
 * without one a login dialog opens, and a later login calls toPay again.
 */
package com.selvavex.hfjrzfjsbq.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.selvavex.hfjrzfjsbq.leon.event.VipEvent;
import com.selvavex.hfjrzfjsbq.leon.event.WechatLoginEvent;
import com.selvavex.hfjrzfjsbq.leon.event.WechatPayEvent;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.model.Vip;
import com.selvavex.hfjrzfjsbq.leon.result.AliPayResult;
import com.selvavex.hfjrzfjsbq.leon.result.WxPayInfoEntity;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.WxAliUtils;
import com.selvavex.hfjrzfjsbq.network.bean.response.VipKindShowBean;
import com.selvavex.hfjrzfjsbq.ui.activity.MainActivity;
import com.selvavex.hfjrzfjsbq.ui.activity.ShowPayResultActivity;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.utils.WeChatApiUtil;
import com.selvavex.hfjrzfjsbq.view.dialog.PersonLoginBottomDialog;
import com.selvavex.hfjrzfjsbq.view.dialog.TipsAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideVipFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View view;
    private ImageButton ibtnBack;
    private TextView tvPayShowVipKind, tvPayPrice;
    private RadioGroup rgPay;
    private RadioButton rbtnWechatPay, rbtnAlipay;
    private Button btnToPay;
    private List<VipKindShowBean> mVipKindShowBeanList;
    private LoginManager mLoginManager;
    private RechargeManager mRechargeManager;
    private LoginManager.onLoginListener mOnLoginListener;
    private RechargeManager.onRechargeListener mOnRechargeListener;
    private long selectPriceKind = 0;
    private int pay_way = 0; // 0微信 1支付宝
    /**
     * Set by the WeChat order callback just before it posts WechatPayEvent, and read by
     * wechatPayEvent; it holds the most recent parsed order reply.
     */
    private WxPayInfoEntity wxPayInfoEntity;
    private IWXAPI mIWXAPI;
    /**
     * First set from the recommended plan when the list arrives, then overwritten with the
     * adapter's selection in toPay; the order request uses that later value.
     */
    private long vip_id;
    /**
     * A snapshot of the stored login flag taken in initView; only the LoginManager callback reads
     * it, and it keeps that callback from starting a payment twice.
     */
    private boolean isLogin = false;

    public GuideVipFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guide_vip, null);
        // Registration comes before initView, which starts the plan request, so the VipEvent reply
        // has a subscriber to reach.
        EventBus.getDefault().register(this);
        mIWXAPI = WeChatApiUtil.getApi(getContext());
        mRechargeManager = RechargeManager.getInstance();
        initView();
        initRechargeManager();
        initLoginManager();
        return view;
    }

    private void initRechargeManager() {
        mRechargeManager = RechargeManager.getInstance();
        mOnRechargeListener = new RechargeManager.onRechargeListener() {
            @Override
            public void onRecharge() {

            }
        };
        mRechargeManager.setOnRechargeListener(mOnRechargeListener);
    }

    private void initView() {
        ibtnBack = view.findViewById(R.id.ibtn_back);
        ibtnBack.setOnClickListener(this);
        tvPayShowVipKind = view.findViewById(R.id.tv_pay_show_vip_kind);

        rgPay = view.findViewById(R.id.rg_pay);
        rgPay.setOnCheckedChangeListener(this);
        rbtnWechatPay = view.findViewById(R.id.rbtn_wechat_pay);
        rbtnAlipay = view.findViewById(R.id.rbtn_alipay);

        btnToPay = view.findViewById(R.id.btn_to_pay);
        btnToPay.setOnClickListener(this);
        tvPayPrice = view.findViewById(R.id.tv_pay_price);

        // toPay reads the stored flag again on its own, so this copy only affects the LoginManager
        // callback.
        isLogin = SPUtils.getInstance(getContext()).getLoginSuccess();

        vip_recycler_view = (RecyclerView) view.findViewById(R.id.vip_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方式为横向布局
        vip_recycler_view.setLayoutManager(linearLayoutManager);

        // The adapter starts empty; the reply to vipList arrives later as a VipEvent and fills it
        // through setList.
        vipAdapter = new VipAdapter(getContext());
        vip_recycler_view.setAdapter(vipAdapter);

        HttpUtils.getInstance().vipList(getContext());
    }

    /**
     * Without a stored login this only opens the login dialog, and the purchase resumes from
     * loginResultEvent or the LoginManager callback. With a login it takes the adapter's selected
     * plan id and picks the path by pay_way; any value other than 0 or 1 starts no payment.
     */
    private void toPay() {
        if(!SPUtils.getInstance(getContext()).getLoginSuccess()){
            PersonLoginBottomDialog loginBottomDialog = new PersonLoginBottomDialog();
            loginBottomDialog.show(getChildFragmentManager(), "");
        }else {
            vip_id = vipAdapter.getSelectedVip();
            if(pay_way == 0){
                wechatPay(vip_id);
            }else if(pay_way == 1){
                alipay(vip_id);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipSelectedPriceEvent(VipSelectedPriceEvent event) {
        // The price text follows whichever plan the adapter reports as selected.
        tvPayPrice.setText(event.getPrice());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipEvent(VipEvent event) {
        // A null or empty list skips both branches, so the error dialog is reached only when a
        // non-empty list comes with a failure flag.
        if (event.getList() != null && event.getList().size() != 0) {
            if (event.isSuccess()) {
                // Every plan whose recommend flag equals the string "1" overwrites vip_id and the
                // price, so with flags 0,1,1 the third plan's id and annual price are what remain.
                for (Vip vip : event.getList()) {
                    if (vip.getIsRecommend().equals("1")) {
                        vip_id = vip.getId();
                        tvPayPrice.setText(vip.getAnnual());
                    }
                }
                vipAdapter.setList(event.getList());
            } else {
                TipsAlertDialog dialog = new TipsAlertDialog(getContext(), "加载错误，请稍后重试");
                dialog.limitBack();
                dialog.setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                    @Override
                    public void onSelected(int selectId) {
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLoginEvent(WechatLoginEvent event) {
        Log.d("wechat_login","我的界面 WechatLoginEvent "+ event.getCode());
        // Passes the code from a WeChat authorization to AppUtils to perform the login.
        AppUtils.getInstance().wechatLogin(getContext(), event.getCode(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResultEvent(LoginResultEvent event) {
        ToastUtil.shortToast(event.getMessage());
        // On success toPay runs again, now passes its login check, and starts payment with the
        // current plan and method.
        if (event.isSuccess()) {
            toPay();
        }
    }

    /**
     * The callback stores the parsed pay info and posts WechatPayEvent instead of calling the SDK
     * directly, so the SDK call happens in a main-thread subscriber.
     */
    private void wechatPay(long vip_id) {
        Log.d("wechat_pay", "vip_id " + vip_id);
        HttpUtils.getInstance().wechatOrder(vip_id, new OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                Log.d("wechat_pay", response);
                wxPayInfoEntity = GsonUtil.stringToObject(response, WxPayInfoEntity.class);
                EventBus.getDefault().post(new WechatPayEvent());
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("wechat_pay", throwable.toString());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayEvent(WechatPayEvent event){
        // Sends the entity saved by the most recent WeChat order reply.
        WxAliUtils.getInstance().wxPay(getContext(), wxPayInfoEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResultEvent(WxPayResultEvent event) {
        // The event's own message is always shown first; on success a second toast follows and
        // PaySuccessEvent leads to goMain.
        ToastUtil.shortToast(event.getMessage());
        if (event.isSuccess()) {
            ToastUtil.shortToast("支付成功");
            EventBus.getDefault().post(new PaySuccessEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event){
        // Both the WeChat and the Alipay success paths end here.
        goMain();
    }

    private void alipay(long id) {
        HttpUtils.getInstance().alipayOrder(id, new OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // The reply's data field is posted as the Alipay order info; a null parse result
                // posts nothing, so no payment starts.
                AliPayResult aliPayResult = GsonUtil.stringToObject(response, AliPayResult.class);
                if (aliPayResult != null) {
                    EventBus.getDefault().post(new AliPayEvent(aliPayResult.getData()));
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aliPayEvent(AliPayEvent event) {
        // The helper gets the host activity rather than a plain context. Success posts
        // PaySuccessEvent, which leads to goMain, and shows a toast; an error shows a toast; the
        // other two outcomes do nothing.
        WxAliUtils.getInstance().aliPay(getActivity(), event.getPayInfo(), new WxAliUtils.OnAlipayResultListener() {
            @Override
            public void onAlipaySuccess() {
                EventBus.getDefault().post(new PaySuccessEvent());
                Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAlipaying() {

            }

            @Override
            public void onAlipayError() {
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChongFuPay() {

            }
        });
    }

    private VipAdapter vipAdapter;
    private RecyclerView vip_recycler_view;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                // Back skips payment entirely and leaves through the same exit as a successful
                // payment.
                goMain();
                break;
            case R.id.btn_to_pay:
                toPay();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // An unknown id leaves pay_way unchanged, so it stays at the default 0 until the user
        // checks Alipay.
        switch (i) {
            case R.id.rbtn_wechat_pay:
                pay_way = 0;
                break;
            case R.id.rbtn_alipay:
                pay_way = 1;
                break;
        }
    }

    private void jumpShowPayResultActivity(boolean isSuccess, String message) {
        Intent intent = new Intent(getContext(), ShowPayResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void initLoginManager() {
        mLoginManager = LoginManager.getInstance();
        // isLogin is set before toPay runs, so repeated login notifications start at most one
        // payment. If the user was already logged in when the view was built, this callback never
        // pays.
        mOnLoginListener = new LoginManager.onLoginListener() {
            @Override
            public void onLogin() {
                if(!isLogin){
                    isLogin = true;
                    toPay();
                }
            }
        };
        mLoginManager.setOnLoginListener(mOnLoginListener);
    }

    private void goMain() {
        // NEW_TASK is set because the intent opens the main screen; finishing the host activity
        // afterwards means back does not return to this page.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
