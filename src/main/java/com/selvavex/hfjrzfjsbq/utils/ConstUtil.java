/*
 * Integer codes 5000–5002 and 10000–10002; they are non-final, so they can be reassigned at
 * runtime and are read at each use.
 */
package com.selvavex.hfjrzfjsbq.utils;

public class ConstUtil {
    public static int CLASSIFY_CHANGE=5000;//用于标识消息回传
    public static int EDIT_CHANGE=5001;
    public static int CALENDAR_CHANGE=5002;
    public static int LOGOUT=10000;
    public static int LOGOFF=10001;
    public static int OPEN_VIP=10002;
}
