package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of alipay/appAilPay: the order string for the Alipay SDK.
 */
public class AliPayResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
