package com.selvavex.hfjrzfjsbq.leon.event;

/**
 * Posted by AdKaiPingUtils when the splash ad is over, or could not be shown.
 */
public class SplashAdEvent {
}
