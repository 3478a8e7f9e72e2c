/*
 * Request body for account logoff; it has no fields to serialize.
 */
package com.selvavex.hfjrzfjsbq.network.bean.request;

public class UserLogoffBean {
}
