/*
 * Holds the server host and port, ending in a slash, as one constant.
 */
package com.selvavex.hfjrzfjsbq.network.utils;

public class Constants {

    /**
     * 服务端接口的host
     */
    public static final String BASE_URL = "203.0.113.10:8080/";

}
