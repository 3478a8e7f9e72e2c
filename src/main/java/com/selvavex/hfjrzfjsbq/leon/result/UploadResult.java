package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of the upload: the public address of the stored file.
 */
public class UploadResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String src;

        public String getSrc() {
            return src;
        }
    }
}
