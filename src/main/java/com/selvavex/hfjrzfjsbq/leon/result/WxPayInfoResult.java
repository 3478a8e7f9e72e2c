package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of wx/pay/createOrderByConfig as the event variant reads it: the same as WxPayInfoEntity.
 */
public class WxPayInfoResult extends WxPayInfoEntity {
}
