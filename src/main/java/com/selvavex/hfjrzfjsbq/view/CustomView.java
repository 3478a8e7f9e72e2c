/*
 * Declares an empty public class that has no fields or methods.
 */
package com.selvavex.hfjrzfjsbq.view;

public class CustomView {
}
