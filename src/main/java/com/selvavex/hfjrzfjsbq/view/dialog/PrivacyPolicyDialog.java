/*
 * Shows a modal privacy-consent dialog as soon as it is constructed. It turns the two bracketed
 * titles in its text into tappable orange links and reports the agree or disagree choice through
 * onClickListener. The constructor runs its steps in a fixed order: limitBack blocks Back, then
 * initView finds the views and sizes and shows the window, then initEvent rewrites the text of tv,
 * which initView must already have assigned. Both links share proxyClickCount, so taps on either
 * one count toward the same threshold, which sets a stored flag through SPUtils.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.utils.AppUtils;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;
import com.selvavex.hfjrzfjsbq.utils.SizeUtils;

public class PrivacyPolicyDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tv;
    private onClickListener mOnClickListener;
    /**
     * Counts taps on both links together for this instance. The SPUtils flag is set only on the
     * tap that makes the count exactly 2, so later taps do not set it again.
     */
    private int proxyClickCount = 0;

    public PrivacyPolicyDialog(Context mContext) {
        this.mContext = mContext;
        mDialog = new Dialog(mContext, R.style.dialog);
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_policy, null);
        mDialog.setContentView(mView);
        // Outside touches are ignored here and limitBack swallows Back, so the dialog closes only
        // through one of its two buttons.
        mDialog.setCanceledOnTouchOutside(false);
        limitBack();
        initView();
        initEvent();
    }

    /**
     * 限制返回键
     */
    public void limitBack() {
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, since Dialog cancels itself on that event.
                // Other keys, and the key-down of Back, return false and get normal handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //按了返回键，但已被禁用，do nothing.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initView() {
        tv = mView.findViewById(R.id.tv);
        mView.findViewById(R.id.btn_agree).setOnClickListener(this);
        mView.findViewById(R.id.btn_disagree).setOnClickListener(this);
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.START | Gravity.END);
                // Width is MATCH_PARENT, and the decor view gets 20dp of padding on each side,
                // which leaves a 20dp gap to each screen edge.
                window.getDecorView().setPadding(SizeUtils.dp2px(mContext, 20.0F), 0, SizeUtils.dp2px(mContext, 20.0F), 0);
                // Showing here means that constructing the object already makes the dialog
                // visible.
                mDialog.show();
            }
        }
    }

    private void initEvent() {
        String s = tv.getText().toString();
        // The layout text must contain both markers: indexOf returns -1 for a missing one, and
        // setSpan would then get a negative start.
        int index_user_agreement = s.indexOf("《用户协议》");
        int index_private_policy = s.indexOf("《隐私政策》");
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Example: tapping the user agreement link and then the privacy policy link brings
                // the count to 2 and sets the flag; a third tap changes nothing.
                proxyClickCount++;
                if (proxyClickCount == 2) {
                    SPUtils.getInstance(mContext).setShuangDianHttp(true);
                }
                AppUtils.getInstance().yongHuXieYi(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F59503"));
                ds.setUnderlineText(false);
            }
        }, index_user_agreement, index_user_agreement + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                proxyClickCount++;
                if (proxyClickCount == 2) {
                    SPUtils.getInstance(mContext).setShuangDianHttp(true);
                }
                AppUtils.getInstance().yinSiZhengCe(mContext);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F59503"));
                ds.setUnderlineText(false);
            }
        }, index_private_policy, index_private_policy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // Each button dismisses the dialog first and then reports the choice; with no
                // listener set, the dialog still closes.
                mDialog.dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(true);
                }
                break;
            case R.id.btn_disagree:
                mDialog.dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(false);
                }
        }
    }

    public void setOnClickListener(onClickListener listener) {
        this.mOnClickListener = listener;
    }

    public interface onClickListener {

        /**
         * 点击
         *
         * @param isAgree 是否同意
         */
        void onClick(boolean isAgree);

    }
}
