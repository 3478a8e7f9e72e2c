/*
 * Request body holding one login code, set only by the constructor.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

public class UserLoginBean {
    private String code;

    public UserLoginBean(String code) {
        this.code = code;
    }
}
