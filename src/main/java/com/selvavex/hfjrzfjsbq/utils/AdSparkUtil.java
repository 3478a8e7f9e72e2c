/*
 * Defines fourteen event keys as public string constants that share one prefix followed by a
 * per-event suffix; the class has no methods or state and only supplies names for callers to pass
 * along.
 */
package com.selvavex.hfjrzfjsbq.utils;

/**
 * Each field is a static final String set from a literal, so it is a compile-time constant that
 * Java copies into each calling class; changing a value means recompiling those classes too.
 */
public class AdSparkUtil {//广告基础事件
    public static final String KEY_BEHAVIOR="grown_attribution_event_key_behavior";
    public static final String CUSTOM_ACTIVITION="grown_attribution_event_custom_activition";
    public static final String REGISTER="grown_attribution_event_register";
    public static final String RETENTION_2D="grown_attribution_event_retention_2d";
    public static final String AD_PURCHASE="grown_attribution_event_ad_purchase";
    public static final String APP_RE_ACTIVE_WAKE_UP="grown_attribution_event_app_re_active_wake_up";
    public static final String ADD_TO_CART="grown_attribution_event_add_to_cart";
    public static final String CUSTOM_REGISTER="grown_attribution_event_custom_register";
    public static final String AUTHORIZATION="grown_attribution_event_authorization";
    public static final String ORDER="grown_attribution_event_order";
    public static final String PURCHASE="grown_attribution_event_purchase";
    public static final String FORM_SUBMIT="grown_attribution_event_form_submit";
    public static final String DEEPLINK="grown_attribution_event_deelink";
    public static final String DOWNLOAD="grown_attribution_event_download";
}
