/*
 * Declares an empty class; it has no fields or methods.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

public class WeChatPayBean {
}
