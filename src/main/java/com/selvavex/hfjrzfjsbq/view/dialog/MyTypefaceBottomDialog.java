/*
 * Bottom sheet for stepping a font size within 1 to 7, seeded from the "font_size" argument, which
 * must be set before showing because onCreateDialog reads the bundle without a check. The minus
 * and plus buttons change the value and update the label and seek bar together. Nothing leaves the
 * sheet until Save passes the current value to the listener.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selvavex.hfjrzfjsbq.R;

public class MyTypefaceBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Working size shown in the label and the seek bar; changes stay local until Save is tapped.
     */
    private int font_size;// 字体大小
    private TextView tv_font_size;
    private SeekBar skb_font_size;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // 获取启动时传入的数据
        Bundle arguments = this.getArguments();
        // getInt returns 0 when the key is absent. With 0, plus does nothing because it needs a
        // value above 0, and minus does nothing because it needs a value above 1.
        font_size = arguments.getInt("font_size");

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_typeface_bottom_sheet, null);
        initView(view);
        dialog.setContentView(view);
        return dialog;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_bold).setOnClickListener(this);
        view.findViewById(R.id.btn_italic).setOnClickListener(this);
        view.findViewById(R.id.btn_underline).setOnClickListener(this);

        tv_font_size = view.findViewById(R.id.tv_font_size);
        view.findViewById(R.id.btn_font_size_reduce).setOnClickListener(this);
        skb_font_size = view.findViewById(R.id.skb_font_size);

        // 设定字号
        initSeekBar();

        view.findViewById(R.id.btn_font_size_add).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bold) {// 加粗

        } else if (v.getId() == R.id.btn_italic) {// 倾斜

        } else if (v.getId() == R.id.btn_underline) {// 下划线

        } else if (v.getId() == R.id.btn_font_size_reduce) {// 减小字号
            // Lower bound: from 2 a tap gives 1, and at 1 nothing changes.
            if (font_size > 1) {// 最低为1
                font_size--;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
            }
        } else if (v.getId() == R.id.btn_font_size_add) {// 加大字号
            // Upper bound: 6 steps to 7, and 7 stays. Label and bar are set together, so they
            // always show the same size.
            if (font_size > 0 && font_size < 7) {// 最大为7
                font_size++;
                tv_font_size.setText(String.valueOf(font_size));
                skb_font_size.setProgress(font_size);
            }
        } else if (v.getId() == R.id.btn_save) {// 保存
            // Save reports the size but does not close the sheet; with no listener set, the tap
            // has no effect.
            if (onFontSizeListener != null) {
                onFontSizeListener.onFontSizeChange(font_size);
            }
        }
    }

    /**
     * 设置SeekBar
     */
    private void initSeekBar() {
        // Label and bar start from the argument value before any button is pressed.
        tv_font_size.setText(String.valueOf(font_size));
        skb_font_size.setProgress(font_size);
        skb_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Callback for Save; it receives the size as currently shown.
     */
    public interface OnFontSizeListener {
        void onFontSizeChange(int font_size);
    }

    private OnFontSizeListener onFontSizeListener;

    public void setOnFontSizeListener(OnFontSizeListener onFontSizeListener) {
        this.onFontSizeListener = onFontSizeListener;
    }
}
