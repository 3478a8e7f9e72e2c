/*
 * Has no data; what it signals rests on its type alone.
 */
package com.selvavex.hfjrzfjsbq.leon.event;

public class SplashVpnEvent {
}
