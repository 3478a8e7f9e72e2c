/*
 * Declares an empty generic class with no fields and no methods.
 */
package com.selvavex.hfjrzfjsbq.bean;

public class ResponseData<T> {
}
