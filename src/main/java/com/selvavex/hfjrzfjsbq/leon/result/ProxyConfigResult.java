package com.selvavex.hfjrzfjsbq.leon.result;

/**
 * Reply of getAppProductBase: the address of the document page.
 */
public class ProxyConfigResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
