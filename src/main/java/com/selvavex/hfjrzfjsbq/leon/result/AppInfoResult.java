/*
 * Carries one nested object whose only field is the registration code string; Gson leaves data
 * null if the reply omits it.
 */
package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of getAppInfo: the ICP registration number.
 */
public class AppInfoResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String registerCode;

        public String getRegisterCode() {
            return registerCode;
        }
    }
}
