/*
 * Holds only one private java.util.logging Handler field, with no methods.
 */
package com.selvavex.hfjrzfjsbq.utils;

import java.util.logging.Handler;

public class AliPayUtil {

    private  Handler mHandler;

}
