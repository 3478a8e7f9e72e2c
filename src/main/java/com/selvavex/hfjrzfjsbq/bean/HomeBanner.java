/*
 * Declares an empty class with no fields and no methods.
 */
package com.selvavex.hfjrzfjsbq.bean;

public class HomeBanner {
}
