/*
 * Holds no data; receiving an instance is itself the signal.
 */
package com.selvavex.hfjrzfjsbq.event;

public class PaySuccessEvent {
}
