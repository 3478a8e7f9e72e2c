/*
 * WeChat Pay parameters: both constructors read appid from SPUtils, fix packageValue to Sign=WXPay
 * and stamp the current time, and the four-argument one also takes the order values.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

import com.selvavex.hfjrzfjsbq.BaseApplication;
import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

public class WXPayBean {
    private String appid;  // 应用ID
    private String partnerid;  // 商户号
    private String prepayid;  // 预支付交易会话ID
    private String packageValue;  // 扩展字符串
    private String noncestr;  // 随机字符串
    private String timestamp;    // 时间戳
    private String sign;  // 签名

    /**
     * The no-argument form leaves partnerid, prepayid, noncestr and sign null.
     */
    public WXPayBean() {
        appid = SPUtils.getInstance(BaseApplication.getContext()).getWechatAppId();
        packageValue = "Sign=WXPay";
        // The timestamp is in whole seconds: integer division drops the milliseconds, so
        // 1700000000123 ms becomes "1700000000".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
    }

    public WXPayBean(String partnerid, String prepayid, String noncestr, String sign) {
        appid = SPUtils.getInstance(BaseApplication.getContext()).getWechatAppId();
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.packageValue = "Sign=WXPay";
        this.noncestr = noncestr;
        this.sign = sign;
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
    }
}
