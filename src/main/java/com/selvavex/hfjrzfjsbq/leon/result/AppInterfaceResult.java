/*
 * Maps the app-config reply: Data holds the platform ids and keys, the registration code, a
 * mailbox, and an AppShieldEntity with one package-name list per channel. Gson fills fields by
 * their exact names, so a JSON key spelled differently leaves its field null.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

import java.util.List;

/**
 * Reply of getAppInteface: the app config and the apps to shield per channel.
 */
public class AppInterfaceResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String productId;
        private String appId;
        private String adSparkId;
        private String umAppId;
        private String vivoAppId;
        private String wxAppID;
        private String wxAppSecret;
        private String registerCode;
        private String mailbox;
        /**
         * Null when the reply has no appShieldEntity object, in which case none of the per-channel
         * lists can be reached.
         */
        private AppShieldEntity appShieldEntity;

        public String getProductId() {
            return productId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdSparkId() {
            return adSparkId;
        }

        public String getUmAppId() {
            return umAppId;
        }

        public String getVivoAppId() {
            return vivoAppId;
        }

        public String getWxAppID() {
            return wxAppID;
        }

        public String getWxAppSecret() {
            return wxAppSecret;
        }

        public String getRegisterCode() {
            return registerCode;
        }

        public String getMailbox() {
            return mailbox;
        }

        public AppShieldEntity getAppShieldEntity() {
            return appShieldEntity;
        }
    }

    /**
     * One list of package names for each store channel key; a channel the reply omits gets a null
     * list rather than an empty one, so a reader must check before iterating.
     */
    public static class AppShieldEntity {
        private List<String> xiaomi;
        private List<String> oppo;
        private List<String> huawei;
        private List<String> vivo;
        private List<String> qq;
        private List<String> rongyao;

        public List<String> getXiaomi() {
            return xiaomi;
        }

        public List<String> getOppo() {
            return oppo;
        }

        public List<String> getHuawei() {
            return huawei;
        }

        public List<String> getVivo() {
            return vivo;
        }

        public List<String> getQq() {
            return qq;
        }

        public List<String> getRongyao() {
            return rongyao;
        }
    }
}
