/*
 * A yes/no dialog with a settable title: cancel only dismisses, while confirm calls the listener's
 * onConfirm and then dismisses.
 */
package com.selvavex.hfjrzfjsbq.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.base.BaseCenterDialog;
import com.selvavex.hfjrzfjsbq.listener.OnYesNoListener;

public class YesNoDialog extends BaseCenterDialog implements View.OnClickListener {

    private TextView title_tv, cancel_tv, confirm_tv;

    private OnYesNoListener onYesNoListener;

    public YesNoDialog(Context context, OnYesNoListener onYesNoListener) {
        super(context);
        this.onYesNoListener = onYesNoListener;
    }

    @Override
    protected void init() {
        title_tv = findViewById(R.id.title_tv);
        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(this);
        confirm_tv = findViewById(R.id.confirm_tv);
        confirm_tv.setOnClickListener(this);
    }

    /**
     * Does nothing until init has found title_tv, so a title set before the views exist is
     * dropped.
     */
    public void setTitle(String title) {
        if (title_tv != null) {
            title_tv.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            dismiss();
        } else if (id == R.id.confirm_tv) {
            // The listener runs before dismiss, while the dialog is still showing.
            if (onYesNoListener != null) {
                onYesNoListener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_yes_no;
    }
}
