package com.selvavex.hfjrzfjsbq.bean;

/**
 * Reply type of network.api.IBwlBookService, which nothing calls.
 */
public class RegisterData {
}
