package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;

/**
 * A message with 取消 and 确定. It shows itself when constructed; either button reports its choice
 * (0 cancel, 1 confirm) to the listener and closes the dialog.
 */
public class TipsAlertDialog implements View.OnClickListener {

    private Dialog mDialog;
    private onSelectedListener mOnSelectedListener;

    public TipsAlertDialog(Context mContext, String message) {
        mDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_tips_alert, null);
        mDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.message_tv)).setText(message);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        mDialog.show();
    }

    /**
     * Back and taps outside no longer close the dialog: only its buttons do.
     */
    public void limitBack() {
        mDialog.setCancelable(false);
    }

    public void setOnSelectedListener(onSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(v.getId() == R.id.confirm_tv ? 1 : 0);
        }
    }

    public interface onSelectedListener {
        /**
         * @param selectId 0 for 取消, 1 for 确定
         */
        void onSelected(int selectId);
    }
}
