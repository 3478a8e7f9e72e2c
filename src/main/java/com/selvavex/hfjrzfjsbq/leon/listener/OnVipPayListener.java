package com.selvavex.hfjrzfjsbq.leon.listener;

/**
 * The pay method chosen in VipPayDialog.
 */
public interface OnVipPayListener {
    void onWxPay();

    void onAliPay();
}
