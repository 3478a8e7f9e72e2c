/*
 * Builds a dialog whose confirm button opens VipActivity and whose close button hands off to
 * showFullInsertScreenAdListener. Nothing appears until show is called.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.ui.activity.VipActivity;

public class RetentionPopUpDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private showFullInsertScreenAdListener showFullInsertScreenAdListener;

    public RetentionPopUpDialog(Context mContext, RetentionPopUpDialog.showFullInsertScreenAdListener showFullInsertScreenAdListener) {
        mDialog = new Dialog(mContext, R.style.dialog);
        this.mContext = mContext;
        this.showFullInsertScreenAdListener = showFullInsertScreenAdListener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_retention_pop_up, null);
        mDialog.setContentView(view);
        initView(view);
    }

    public void show() {

        // The isShowing check turns a second show call into a no-op while the dialog is already
        // open.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Confirm opens VipActivity and closes the dialog without calling showAd.
                mContext.startActivity(new Intent(mContext, VipActivity.class));
                mDialog.dismiss();
                break;
            case R.id.btn_close:
                // Close dismisses the dialog before calling showAd, so the callback runs with the
                // dialog already gone; if the listener is null, the dialog just closes.
                mDialog.dismiss();
                if (showFullInsertScreenAdListener != null) {
                    showFullInsertScreenAdListener.showAd();
                }
                break;
        }
    }

    public interface showFullInsertScreenAdListener {
        void showAd();
    }
}
