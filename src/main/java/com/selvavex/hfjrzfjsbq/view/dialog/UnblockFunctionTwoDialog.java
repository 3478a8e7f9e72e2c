/*
 * Displays a two-button dialog once show is called. Both buttons route to the single onClick, and
 * the close button dismisses the dialog.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selvavex.hfjrzfjsbq.R;

public class UnblockFunctionTwoDialog implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;

    public UnblockFunctionTwoDialog(Context mContext) {
        mDialog = new Dialog(mContext, R.style.dialog);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock_function_two, null);
        mDialog.setContentView(mView);
        initView();
    }

    public void show() {
        // No isShowing check here, unlike RetentionPopUpDialog.
        mDialog.show();
    }

    private void initView() {
        mView.findViewById(R.id.btn_play).setOnClickListener(this);
        mView.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                break;
            case R.id.btn_close:
                // Close dismisses the dialog; Back and outside touches are left at the Dialog
                // defaults.
                mDialog.dismiss();
                break;
        }
    }
}
