package com.selvavex.hfjrzfjsbq.leon.result;

import com.selvavex.hfjrzfjsbq.leon.model.WxPay;

/**
 * Reply of wx/pay/createOrderByConfig as the pay screens read it.
 */
public class WxPayInfoEntity extends BaseResult {
    private WxPay data;

    public WxPay getData() {
        return data;
    }
}
