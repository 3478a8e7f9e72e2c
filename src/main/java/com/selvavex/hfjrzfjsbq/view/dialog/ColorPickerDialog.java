/*
 * Shows a color picker in a new dialog on each showDialog call. The picker's listener keeps
 * storing the latest color it reports. On confirm, that color goes to the registered listener, if
 * one is set, and the dialog closes.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.selvavex.hfjrzfjsbq.R;

/**
 * 颜色选择器弹窗
 */
public class ColorPickerDialog {
    private Context mContext;
    private onColorSelectedListener mOnColorSelectedListener;
    /**
     * Kept in a field, so it carries over between showDialog calls; until the picker reports a
     * color it is black.
     */
    private int check_color = Color.BLACK;

    public ColorPickerDialog(Context context) {
        mContext = context;
    }

    /**
     * 显示拾色器弹窗
     */
    public void showDialog() {
        // A fresh dialog and view are built each time, so no picker state other than check_color
        // persists.
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = View.inflate(mContext, R.layout.dialog_color_picker, null);
        dialog.setContentView(view);
        ColorPickerView mColorPickerView = view.findViewById(R.id.color_picker);
        // The cast picks the ColorListener overload for the lambda; every reported color, whether
        // or not it came from the user, overwrites check_color.
        mColorPickerView.setColorListener((ColorListener) (color, fromUser) -> check_color = color);

        // Confirming without a listener still closes the dialog.
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (mOnColorSelectedListener != null) {
                mOnColorSelectedListener.onColorSelected(check_color);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Receives the chosen color as an ARGB int.
     */
    public interface onColorSelectedListener {
        void onColorSelected(int color);
    }

    public void setOnColorSelectedListener(onColorSelectedListener onColorSelectedListener) {
        mOnColorSelectedListener = onColorSelectedListener;
    }
}
