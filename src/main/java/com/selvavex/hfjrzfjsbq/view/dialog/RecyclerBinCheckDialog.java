/*
 * Shows a cancellable dialog on construction, with delete and recover actions for a note, and
 * reports the chosen action to onOperateListener as DELETE or RECOVER. Delete first asks for
 * confirmation through a TipsAlertDialog, while recover reports at once.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selvavex.hfjrzfjsbq.R;

/**
 * 删除/恢复操作弹窗
 */
public class RecyclerBinCheckDialog implements View.OnClickListener {
    /**
     * Codes passed to onOperate to name the chosen action.
     */
    public static final int DELETE = 0;
    public static final int RECOVER = 1;
    private Context mContext;
    private Dialog mDialog;
    private View view_delete;
    private View view_recover;
    private onOperateListener mOnOperateListener;

    public RecyclerBinCheckDialog(Context mContext) {
        this.mContext = mContext;
        mDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recycler_bin_check, null);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        // Back and outside touches both close this dialog without calling onOperate.
        mDialog.setCanceledOnTouchOutside(true);
        initView(view);
    }

    private void initView(View view) {
        view_delete = view.findViewById(R.id.view_delete);
        view_delete.setOnClickListener(this);
        view_recover = view.findViewById(R.id.view_recover);
        view_recover.setOnClickListener(this);
        // Showing here means that constructing the object already displays the dialog.
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_delete:
                new TipsAlertDialog(mContext, "确认彻底删除该篇笔记？").setOnSelectedListener(new TipsAlertDialog.onSelectedListener() {
                    @Override
                    public void onSelected(int selected) {
                        // Only selection 1 from the confirmation counts. The dialog is dismissed
                        // only when a listener is set, so without one it stays open.
                        if (selected == 1 && mOnOperateListener != null) {
                            mOnOperateListener.onOperate(DELETE);
                            mDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.view_recover:
                // Same rule as delete: with no listener there is neither a report nor a dismiss.
                if (mOnOperateListener != null) {
                    mOnOperateListener.onOperate(RECOVER);
                    mDialog.dismiss();
                }
                break;
        }
    }

    public void setOnOperateListener(onOperateListener listener) {
        this.mOnOperateListener = listener;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface onOperateListener {
        /**
         * 操作
         *
         * @param operate {@link #DELETE}：删除；{@link #RECOVER}：恢复
         */
        void onOperate(int operate);
    }

}
