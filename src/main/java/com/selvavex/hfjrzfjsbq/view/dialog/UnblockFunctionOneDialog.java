/*
 * Offers three choices in a dialog that appears once show is called: watch an ad through
 * onReadAdListener, open VipActivity, or close. setOnclick binds each button id in the inflated
 * view to the same onClick, which then dispatches on the view id.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.ui.activity.VipActivity;

public class UnblockFunctionOneDialog implements View.OnClickListener {

    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private onReadAdListener mOnReadAdListener;

    public UnblockFunctionOneDialog(Context mContext, onReadAdListener mOnReadAdListener) {
        this.mContext = mContext;
        this.mOnReadAdListener = mOnReadAdListener;
        mDialog = new Dialog(mContext, R.style.dialog);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock_function_one, null);
        mDialog.setContentView(mView);
        initView();
    }

    public void show() {
        // Calls Dialog.show directly, with no isShowing check.
        mDialog.show();
    }

    private void initView() {
        setOnclick(R.id.btn_play);
        setOnclick(R.id.btn_vip);
        setOnclick(R.id.btn_close);
    }

    private void setOnclick(int viewId) {
        mView.findViewById(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The dialog is dismissed only when a listener exists, so without one this button
                // leaves it open.
                if (mOnReadAdListener != null) {
                    mOnReadAdListener.onReadAd();
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_vip:
                Intent intent = new Intent(mContext, VipActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                mDialog.dismiss();
                break;
            case R.id.btn_close:
                // Close dismisses the dialog without notifying anyone.
                mDialog.dismiss();
                break;
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface onReadAdListener {
        void onReadAd();
    }
}
