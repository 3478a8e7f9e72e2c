/*
 * Bottom sheet that starts a WeChat login and opens the privacy policy or terms of service pages.
 * Login goes ahead only when the agreement box is ticked and the WeChat client is installed; it
 * then sets a flag through SPUtils, sends the request via WxAliUtils and closes the sheet. Each
 * document button fetches a config through HttpUtils.proxyConfig and parses it with Gson. On a
 * zero code, it posts to the main thread to start ToastPermissionActivity with a title and the
 * returned data as the URL.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.ProxyConfigResult;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.HttpUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.WxAliUtils;
import com.selvavex.hfjrzfjsbq.ui.activity.ToastPermissionActivity;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;
import com.selvavex.hfjrzfjsbq.utils.WeChatApiUtil;

/**
 * Description: 个人中心登录dialog
 */
public class PersonLoginBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private ImageButton btnCancel;
    private ImageButton btnLogin;
    private CheckBox ckb;
    private Button btnPrivacyPolicy;
    private Button btnTermOfService;

    /**
     * Own sheet instance, returned from onCreateDialog; cancel and a sent login request dismiss
     * this same object.
     */
    private BottomSheetDialog mDialog;
    // 微信API
    private IWXAPI mIWXAPI;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mDialog = new BottomSheetDialog(requireContext(), R.style.myBottomSheetDialogFragment);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_person_login_bottom_sheet, null);
        mDialog.setContentView(view);

        mDialog.setCanceledOnTouchOutside(true);// 点击外部消失
        initView(view);
        return mDialog;
    }

    private void initView(View view) {
        // API handle fetched once here; toLogin uses it to check whether the client is installed.
        mIWXAPI = WeChatApiUtil.getApi(getContext());

        btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        ckb = view.findViewById(R.id.ckb);

        btnPrivacyPolicy = view.findViewById(R.id.btn_privacy_policy);
        btnPrivacyPolicy.setOnClickListener(this);
        btnTermOfService = view.findViewById(R.id.btn_term_of_service);
        btnTermOfService.setOnClickListener(this);
    }

    /**
     * 去登录
     */
    private void toLogin() {
        // The agreement box is checked first, so an unticked box shows its toast even when the
        // client is missing.
        if (ckb.isChecked()) {
            if (mIWXAPI.isWXAppInstalled()) {
                // The flag is stored before the request goes out and before the sheet closes.
                SPUtils.getInstance(getContext()).setPayBackground(true);
                WxAliUtils.getInstance().wxSendReq(getContext());
                mDialog.dismiss();
            } else {
                ToastUtil.customTimeToast("您还未安装微信客户端！", 1000);
            }
        } else {
            ToastUtil.customTimeToast("请阅读并同意隐私政策和服务条款！", 1000);
        }
    }

    /**
     * 展示隐私政策
     */
    private void showPrivacyPolicy() {
        // Context is captured before the request, so the callback never calls requireContext
        // later, when the fragment might no longer be attached.
        Context context = requireContext();
        HttpUtils.getInstance().proxyConfig(context, 2, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                ProxyConfigResult proxyConfigResult = GsonUtil.stringToObject(result, ProxyConfigResult.class);
                // Only a parsed result with code 0 opens a page; a failed parse, a non-zero code
                // or onError leaves the sheet as it is.
                if (proxyConfigResult != null && proxyConfigResult.getCode() == 0) {
                    // Posting to the main looper puts the activity launch on the UI thread,
                    // whatever thread onSuccess arrives on.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 跳转窗口
                            jumpPage(context, "隐私政策", proxyConfigResult.getData());

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 展示服务条款
     */
    private void showTermOfService() {
        Context context = requireContext();
        HttpUtils.getInstance().proxyConfig(context, 1, new OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                ProxyConfigResult proxyConfigResult = GsonUtil.stringToObject(result, ProxyConfigResult.class);
                // Same flow as the privacy policy, but with request type 1 and the user agreement
                // title.
                if (proxyConfigResult != null && proxyConfigResult.getCode() == 0) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 跳转窗口
                            jumpPage(context, "用户协议", proxyConfigResult.getData());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * 跳转到ToastPermission界面
     *
     * @param title 标题
     * @param url   网址
     */
    private void jumpPage(Context context, String title, String url) {
        // Title and URL are passed as Bundle extras under the keys title and url, and the activity
        // is started from the captured context.
        Intent intent = new Intent(context, ToastPermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the sheet; the two document buttons leave it open while their pages
        // load.
        if (v.getId() == R.id.btn_cancel) {
            mDialog.dismiss();
        } else if (v.getId() == R.id.btn_login) {
            toLogin();
        } else if (v.getId() == R.id.btn_privacy_policy) {
            showPrivacyPolicy();
        } else if (v.getId() == R.id.btn_term_of_service) {
            showTermOfService();
        }
    }

}
