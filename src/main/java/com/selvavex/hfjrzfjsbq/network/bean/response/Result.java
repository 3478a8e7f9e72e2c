package com.selvavex.hfjrzfjsbq.network.bean.response;

/**
 * The Retrofit calls' reply envelope: code 200 is success, message tells why.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
