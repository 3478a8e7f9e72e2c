/*
 * Carries the WeChat app id, app secret and product id in a nested Data object, beside
 * BaseResult's code and msg; keys the reply lacks leave their fields null.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of the WeChat config call.
 */
public class WechatConfigResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appId;
        private String appSecret;
        private String productId;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getProductId() {
            return productId;
        }
    }
}
