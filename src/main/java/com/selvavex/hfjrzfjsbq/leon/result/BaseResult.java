package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * The server's reply envelope: code 0 is success (200 for the two order calls), 10020 and 10021
 * a token that is no longer valid; msg tells why.
 */
public class BaseResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
