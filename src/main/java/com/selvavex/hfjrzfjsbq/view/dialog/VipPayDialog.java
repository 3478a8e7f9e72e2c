/*
 * Bottom dialog for paying for VIP: it shows an amount, lets the user pick WeChat Pay or Alipay,
 * and on the pay button calls the matching OnVipPayListener method before closing.
 * BaseBottomDialog takes the layout from getViewId and the view setup from init. payWayIndex
 * carries the choice from the selection taps to the pay tap.
 */
package com.selvavex.hfjrzfjsbq.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leon.core.base.BaseBottomDialog;
import com.selvavex.hfjrzfjsbq.R;
import com.selvavex.hfjrzfjsbq.leon.listener.OnVipPayListener;

public class VipPayDialog extends BaseBottomDialog implements View.OnClickListener {

    private TextView money_tv, pay_tv;
    private ImageView close_iv, wx_select_iv, ali_select_iv;
    private LinearLayout wx_layout, ali_layout;

    /**
     * 0 is WeChat Pay and 1 is Alipay. It starts at 0, so paying without tapping either option
     * calls onWxPay.
     */
    private int payWayIndex;
    private OnVipPayListener onVipPayListener;

    public VipPayDialog(Context c, OnVipPayListener onVipPayListener) {
        super(c);
        this.onVipPayListener = onVipPayListener;
    }

    public void setPayMoney(String payMoneyStr) {
        // money_tv is assigned only in init, so this needs init to have run first.
        money_tv.setText(payMoneyStr);
    }

    @Override
    protected int getViewId() {
        return R.layout.dialog_vip_pay;
    }

    @Override
    protected void init() {
        money_tv = findViewById(R.id.money_tv);
        close_iv = findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);

        wx_layout = findViewById(R.id.wx_layout);
        wx_layout.setOnClickListener(this);
        wx_select_iv = findViewById(R.id.wx_select_iv);

        ali_layout = findViewById(R.id.ali_layout);
        ali_layout.setOnClickListener(this);
        ali_select_iv = findViewById(R.id.ali_select_iv);

        pay_tv = findViewById(R.id.pay_tv);
        pay_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.wx_layout:
                changePayWay(0);
                break;
            case R.id.ali_layout:
                changePayWay(1);
                break;
            case R.id.pay_tv:
                // Any index other than 0 or 1 calls neither listener method, but the dialog is
                // still dismissed.
                switch (payWayIndex) {
                    case 0:// 微信支付
                        if (onVipPayListener != null) {
                            onVipPayListener.onWxPay();
                        }
                        break;
                    case 1:// 支付宝支付
                        if (onVipPayListener != null) {
                            onVipPayListener.onAliPay();
                        }
                        break;
                }
                dismiss();
                break;
        }
    }

    private void changePayWay(int index) {
        payWayIndex = index;

        // Both icons are reset first so that only the chosen one ends up selected; for example,
        // changePayWay(1) leaves the WeChat icon normal and the Alipay icon selected.
        wx_select_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.rbtn_activate_membership_normal));
        ali_select_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.rbtn_activate_membership_normal));

        // An index outside 0 and 1 is still stored, but both icons stay in the normal state.
        switch (index) {
            case 0:
                wx_select_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.rbtn_activate_membership_selected));
                break;
            case 1:
                ali_select_iv.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.rbtn_activate_membership_selected));
                break;
        }
    }
}
