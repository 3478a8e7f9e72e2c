/*
 * About screen that shows the version and filing number and toggles personalized ads. Four
 * document rows each fetch a page URL through AppUtils, and proxyEvent parses the reply and opens
 * WebActivity with that URL. Other rows open the app market listing or the filing registry site.
 * The ad switch only changes a field: GuideSP reads it in onCreate and writes it back in onStop
 * and onDestroy, so every other method relies on onCreate having created mSp.
 */
package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.db.sp.GuideSP;
import com.selvavex.hfjrzfjsbq.leon.listener.OnHttpListener;
import com.selvavex.hfjrzfjsbq.leon.result.ProxyConfigResult;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.GsonUtil;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.Utils;
import com.selvavex.hfjrzfjsbq.utils.ToastUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView back_iv;
    private LinearLayout viewUserAgreement, viewPrivacyPolicy, viewGiveAPositiveReview, view_sdk_list, view_qing_dan;
    private TextView tvEmail, tvAppVersion, tvAppName, bah_tv, version_tv;
    private Switch switchAboutUs;
    /**
     * onClick sets this before each document request, and proxyEvent's posted runnable reads it,
     * so the page gets whatever title is current when the reply is handled.
     */
    private String title;
    // 设置：个性化广告推荐开关
    private Boolean isPersonalizedAdvertisingRecommendations = true;

    /**
     * Created in onCreate; the saves in onStop and onDestroy use it without a null check.
     */
    private GuideSP mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        mSp = new GuideSP(context);
        // The flag is loaded before initView, because initView sets the switch from this field.
        isPersonalizedAdvertisingRecommendations = mSp.isPersonalizedAdvertisingRecommendations();

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen; the method returns true for every item, including ones
        // it does not handle.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void initView() {
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAppName = findViewById(R.id.tv_app_name);
        tvAppVersion = findViewById(R.id.tv_app_version);
        tvAppVersion.setText(Utils.getInstance().getVersion(this));
        version_tv = findViewById(R.id.version_tv);
        // Both version views show the same string from Utils.
        version_tv.setText(Utils.getInstance().getVersion(this));
        viewUserAgreement = findViewById(R.id.view_user_agreement);
        viewUserAgreement.setOnClickListener(this);
        viewPrivacyPolicy = findViewById(R.id.view_privacy_policy);
        viewPrivacyPolicy.setOnClickListener(this);
        viewGiveAPositiveReview = findViewById(R.id.view_give_a_positive_review);
        viewGiveAPositiveReview.setOnClickListener(this);
        switchAboutUs = findViewById(R.id.switch_about_us);
        // The switch is checked before the listener is attached, so restoring the saved state does
        // not fire onCheckedChanged.
        switchAboutUs.setChecked(isPersonalizedAdvertisingRecommendations);
        switchAboutUs.setOnCheckedChangeListener(this);
        tvEmail = findViewById(R.id.tv_email);
        bah_tv = findViewById(R.id.bah_tv);
        // Shows the filing number from SPUtils; tapping it opens the registry site through
        // onClick.
        bah_tv.setText(SPUtils.getInstance(this).getBeiAnHao());
        bah_tv.setOnClickListener(this);
        view_sdk_list = findViewById(R.id.view_sdk_list);
        view_sdk_list.setOnClickListener(this);
        view_qing_dan = findViewById(R.id.view_qing_dan);
        view_qing_dan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_user_agreement) {
            // The title is set before the request starts, so that proxyEvent can label the page.
            title = "用户协议";
            // The error path posts its toast to the main looper, so this listener works whichever
            // thread calls it; the success path hands off to proxyEvent, which does the same.
            AppUtils.getInstance().yongHuXieYi(this, new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    proxyEvent(result);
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
        } else if (id == R.id.view_privacy_policy) {
            title = "隐私协议";
            AppUtils.getInstance().yinSiZhengCe(this, new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    proxyEvent(result);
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
        } else if (id == R.id.view_give_a_positive_review) {
            // Builds a market URI for this app's own package; the new-task flag starts the store
            // in its own task.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app store on the device.
                ToastUtil.shortToast("未找到应用市场");
            }
        } else if (id == R.id.bah_tv) {
            // Opens the fixed registry site in whatever app handles VIEW for that URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://beian.miit.gov.cn/"));
            startActivity(intent);
        } else if (id == R.id.view_sdk_list) {
            title = "第三方SDK";
            AppUtils.getInstance().sdkList(this, new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    proxyEvent(result);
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
        } else if (id == R.id.view_qing_dan) {
            title = "个人信息收集清单";
            AppUtils.getInstance().gongXiangQingDan(this, new OnHttpListener() {
                @Override
                public void onSuccess(String result) {
                    proxyEvent(result);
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
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.switch_about_us) {
            // Only the field changes here; nothing is saved until onStop.
            isPersonalizedAdvertisingRecommendations = b;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving when the screen stops covers leaving it, and onDestroy writes the same value
        // again.
        mSp.saveIsPersonalizedAdvertisingRecommendations(isPersonalizedAdvertisingRecommendations);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSp.saveIsPersonalizedAdvertisingRecommendations(isPersonalizedAdvertisingRecommendations);
    }

    private void proxyEvent(String result) {
        // The JSON is parsed on the calling thread, and only the UI work is posted to the main
        // looper.
        ProxyConfigResult proxyConfigResult = GsonUtil.stringToObject(result, ProxyConfigResult.class);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null parse result or any nonzero code ends with the generic server-error
                // toast.
                if (proxyConfigResult == null || proxyConfigResult.getCode() != 0) {
                    ToastUtil.shortToast("服务器错误");
                    return;
                }
                if (proxyConfigResult.getCode() == 0) {
                    Log.e("proxy_event", "about us " + proxyConfigResult.getData());

                    // The data string is treated as the page URL and passed with the title under
                    // the keys url and title.
                    Intent intent = new Intent(AboutUsActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("url", proxyConfigResult.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.shortToast(proxyConfigResult.getMsg());
                }
            }
        });
    }
}
