package com.selvavex.hfjrzfjsbq.ui.activity;

/**
 * The document page that the splash, the login sheet and the VIP screens open with a "title" and
 * a "url": the same page as WebActivity.
 */
public class ToastPermissionActivity extends WebActivity {
}
