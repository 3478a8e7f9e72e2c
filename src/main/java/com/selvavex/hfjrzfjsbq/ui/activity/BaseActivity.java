package com.selvavex.hfjrzfjsbq.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.view.dialog.LoadingDialog;

/**
 * Base of the screens that set their own layout after super.onCreate: unlike
 * leon.base.BaseActivity it sets no content view. It gives them a context, a loading dialog, start
 * helpers and the login token.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void showLoading() {
        showLoading(true);
    }

    /**
     * Shows one loading dialog at a time; cancelable lets Back close it.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(this, cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void jumpActivityFinish(Class<?> cls) {
        jumpActivity(cls);
        finish();
    }

    /**
     * The token that the WeChat login stored, or "" when nobody is logged in.
     */
    protected String getToken() {
        String token = SPUtils.getInstance(this).getUserToken();
        return token == null ? "" : token;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
