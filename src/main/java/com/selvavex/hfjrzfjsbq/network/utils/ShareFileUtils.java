/*
 * Utility class with no members.
 */
package com.selvavex.hfjrzfjsbq.network.utils;

public class ShareFileUtils {
}
