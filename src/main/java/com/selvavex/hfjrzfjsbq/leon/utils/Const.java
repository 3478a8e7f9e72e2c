package com.selvavex.hfjrzfjsbq.leon.utils;

/**
 * The app's server address: the one setting that HttpUtils, UploadUtils and NetworkManager build
 * their URLs from (scheme, host and port, no trailing slash). It points at this machine; a start
 * or a test sets it to the port that the replacement server listens on.
 */
public class Const {
    public static String BASE_URL = "http://127.0.0.1:8080";

    public static final String WECHAT_CONFIG = "/renren-api/api/getWeChatConfig";
}
