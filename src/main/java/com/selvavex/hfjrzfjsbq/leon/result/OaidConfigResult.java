package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of getOaIdContent: the OAID config address.
 */
public class OaidConfigResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
