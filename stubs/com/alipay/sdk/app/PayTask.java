/*
 * Billing stand-in for Alipay's com.alipay.sdk.app.PayTask (the served SDK calls Alipay's
 * servers): no network, and every payment answers unpaid, resultStatus 6001 (the user
 * cancelled). Only a test may answer otherwise, from code among the tests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
