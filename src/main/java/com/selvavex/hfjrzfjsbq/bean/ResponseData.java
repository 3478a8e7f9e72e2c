package com.selvavex.hfjrzfjsbq.bean;

/**
 * Reply wrapper of network.api.IBwlBookService, which nothing calls.
 */
public class ResponseData<T> {
}
