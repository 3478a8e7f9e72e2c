/*
 * Stores app settings, account data, ad slot ids and flags, and a search history in one private
 * SharedPreferences file, exposed as typed getter and setter pairs on a singleton. getInstance
 * creates the instance and runs init, which opens the file and one shared Editor held in static
 * fields. Every accessor reads through that store and writes through that Editor, so getInstance
 * must have been called once before any accessor is used. Each setter puts one key and commits at
 * once, and each getter falls back to a fixed default when its key is absent: null for strings,
 * false for all booleans but one, and 0 or 10 for the ints. List values are kept as strings that
 * GsonUtil writes and parses.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances hold no state of their own; all data lives in the static fields, so every instance
 * returned by getInstance reads and writes the same file.
 */
public class SPUtils {

    /**
     * The single instance handed out by getInstance, created on the first call and reused
     * afterwards.
     */
    private static SPUtils utils;
    /**
     * Backing store, opened by init on the first getInstance and never replaced, so the Context
     * passed on later calls is never used to reopen it.
     */
    private static SharedPreferences sp;
    /**
     * One Editor shared by every setter; each commit writes whatever puts are pending on it,
     * including puts made through any other instance or caller.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Returns the singleton and makes sure the static store is open. init runs on every call, but
     * after the first it only finds sp and editor already set, so repeated calls do no further
     * work.
     */
    public static SPUtils getInstance(Context context) {
        if (utils == null) {
            synchronized (SPUtils.class) {
                utils = new SPUtils();
            }
        }
        // Runs even when utils already exists, because the store fields are static and separate
        // from the instance; this keeps them set before any accessor dereferences them.
        init(context);
        return utils;
    }

    /**
     * Opens the preferences file named after the last segment of the package name, and creates the
     * shared Editor once.
     */
    private static void init(Context context) {
        if (sp == null) {
            String packageName = context.getPackageName();
            // lastIndexOf gives the position of the final dot and substring keeps that dot, so the
            // name starts with it: for a package "a.b.c" the dot is at index 3 and the name is
            // ".c". A package name with no dot would give -1 and substring would throw, so the
            // name must contain at least one dot.
            String spName = packageName.substring(packageName.lastIndexOf("."));
            Log.d("leon_log","spName " + spName);
            // MODE_PRIVATE keeps the file readable only by this application or apps sharing its
            // user ID.
            sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        // Checked separately from sp so the Editor comes from the store opened above; it is kept
        // and reused rather than calling edit() on every write.
        if (editor == null) {
            editor = sp.edit();
        }
    }

    /**
     * Puts the value and commits synchronously, so the caller waits until the file is written; the
     * boolean that commit returns is discarded. Every setter below has this same put-then-commit
     * shape.
     */
    public void setWechatAppId(String appId) {
        editor.putString("wechat_appid", appId);
        editor.commit();
    }

    /**
     * Returns null when the key has never been written or was written as null; the other String
     * getters use the same default.
     */
    public String getWechatAppId() {
        return sp.getString("wechat_appid", null);
    }

    public void setWechatSecret(String secret) {
        editor.putString("wechat_secret", secret);
        editor.commit();
    }

    public String getWechatSecret() {
        return sp.getString("wechat_secret", null);
    }

    public void setProductId(String productId) {
        editor.putString("product_id", productId);
        editor.commit();
    }

    public String getProductId() {
        return sp.getString("product_id", null);
    }

    /**
     * Stored under wx_app_id, a key separate from wechat_appid written by setWechatAppId, so the
     * two values change independently.
     */
    public void setWxAppId(String app_id) {
        editor.putString("wx_app_id", app_id);
        editor.commit();
    }

    public String getWxAppId() {
        return sp.getString("wx_app_id", null);
    }

    public void setWxAppSecret(String app_secret) {
        editor.putString("wx_app_secret", app_secret);
        editor.commit();
    }

    public String getWxAppSecret() {
        return sp.getString("wx_app_secret", null);
    }

    public void setUmengAppId(String app_id) {
        editor.putString("umeng_app_id", app_id);
        editor.commit();
    }

    public String getUmengAppId() {
        return sp.getString("umeng_app_id", null);
    }

    public void setAdsparkId(String adspark_id) {
        editor.putString("adspark_id", adspark_id);
        editor.commit();
    }

    public String getAdsparkId() {
        return sp.getString("adspark_id", null);
    }

    public void setGromoreAppId(String app_id) {
        editor.putString("gromore_app_id", app_id);
        editor.commit();
    }

    public String getGromoreAppId() {
        return sp.getString("gromore_app_id", null);
    }

    public void setVivoAppId(String app_id) {
        editor.putString("vivo_app_id", app_id);
        editor.commit();
    }

    public String getVivoAppId() {
        return sp.getString("vivo_app_id", null);
    }

    public void setRegisterCode(String register_code) {
        editor.putString("register_code", register_code);
        editor.commit();
    }

    public String getRegisterCode() {
        return sp.getString("register_code", null);
    }

    /**
     * Booleans default to false when absent, so a fresh install reads as not agreed until this is
     * set to true.
     */
    public void setUserAgree(boolean isAgree) {
        editor.putBoolean("user_agree", isAgree);
        editor.commit();
    }

    public boolean getUserAgree() {
        return sp.getBoolean("user_agree", false);
    }

    public void setLoginSuccess(boolean isSuccess) {
        editor.putBoolean("login_success", isSuccess);
        editor.commit();
    }

    public boolean getLoginSuccess() {
        return sp.getBoolean("login_success", false);
    }

    public void setUserId(String userId) {
        editor.putString("user_id", userId);
        editor.commit();
    }

    public String getUserId() {
        return sp.getString("user_id", null);
    }

    public void setUserName(String userName) {
        editor.putString("user_name", userName);
        editor.commit();
    }

    public String getUserName() {
        return sp.getString("user_name", null);
    }

    public void setUserAvatar(String userAvatar) {
        editor.putString("user_avatar", userAvatar);
        editor.commit();
    }

    public String getUserAvatar() {
        return sp.getString("user_avatar", null);
    }

    public void setUserRemark(String remark) {
        editor.putString("user_remark", remark);
        editor.commit();
    }

    public String getUserRemark() {
        return sp.getString("user_remark", null);
    }


    /**
     * The token and the refresh token live under separate keys; writing one leaves the other
     * unchanged.
     */
    public void setUserToken(String token) {
        editor.putString("user_token", token);
        editor.commit();
    }

    public String getUserToken() {
        return sp.getString("user_token", null);
    }

    public void setUserRefreshToken(String refreshToken) {
        editor.putString("user_refresh_token", refreshToken);
        editor.commit();
    }

    public String getUserRefreshToken() {
        return sp.getString("user_refresh_token", null);
    }

    /**
     * Like the other one-time flags here, this reads false until it is first written, so callers
     * can treat absent and false alike.
     */
    public void setGuideIsShow(boolean isShow) {
        editor.putBoolean("guide_is_show", isShow);
        editor.commit();
    }

    public boolean getGuideIsShow() {
        return sp.getBoolean("guide_is_show", false);
    }

    public void setCalendarShowLunar(boolean isShow) {
        editor.putBoolean("calendar_show_lunar", isShow);
        editor.commit();
    }

    public boolean getCalendarShowLunar() {
        return sp.getBoolean("calendar_show_lunar", false);
    }

    public void setOaid(String oaid) {
        editor.putString("oaid", oaid);
        editor.commit();
    }

    public String getOaid() {
        return sp.getString("oaid", null);
    }

    public void setSplashAdId(String ad_id) {
        editor.putString("splash_ad_id", ad_id);
        editor.commit();
    }

    public String getSplashAdId() {
        return sp.getString("splash_ad_id", null);
    }

    /**
     * Stores an ad id under background_ad; whether that ad is shown is a separate flag under
     * background_ad_show, and the many ad slots below follow this same id-plus-flag split, each
     * half set on its own.
     */
    public void setBackgroundAd(String ad_id) {
        editor.putString("background_ad", ad_id);
        editor.commit();
    }

    public String getBackgroundAd() {
        return sp.getString("background_ad", null);
    }

    public void setHomeFlashAdId(String ad_id) {
        editor.putString("home_flash_ad_id", ad_id);
        editor.commit();
    }

    public String getHomeFlashAdId() {
        return sp.getString("home_flash_ad_id", null);
    }

    public void setSplashAdShow(boolean isShow) {
        editor.putBoolean("splash_ad_show", isShow);
        editor.commit();
    }

    public boolean getSplashAdShow() {
        return sp.getBoolean("splash_ad_show", false);
    }

    public void setBackgroundAdShow(boolean isShow) {
        editor.putBoolean("background_ad_show", isShow);
        editor.commit();
    }

    public boolean getBackgroundAdShow() {
        return sp.getBoolean("background_ad_show", false);
    }

    public void setHomeFlashAdShow(boolean isShow) {
        editor.putBoolean("home_flash_ad_show", isShow);
        editor.commit();
    }

    public boolean getHomeFlashAdShow() {
        return sp.getBoolean("home_flash_ad_show", false);
    }

    /**
     * Read back with a default of 0, so callers get 0 until a time is written; getAppLooperAdTime
     * differs by defaulting to 10.
     */
    public void setBackgroundAdTime(int time) {
        editor.putInt("background_ad_time", time);
        editor.commit();
    }

    public int getBackgroundAdTime() {
        return sp.getInt("background_ad_time", 0);
    }

    public void setPayBackground(boolean isPayBackground) {
        editor.putBoolean("pay_background", isPayBackground);
        editor.commit();
    }

    public boolean getPayBackground() {
        return sp.getBoolean("pay_background", false);
    }

    public void setWelcomePageFinish(boolean isFinish) {
        editor.putBoolean("welcome_page_finish", isFinish);
        editor.commit();
    }

    public boolean getWelcomePageFinish() {
        return sp.getBoolean("welcome_page_finish", false);
    }

    public void setPermissionToBack(boolean isPermissionBack) {
        editor.putBoolean("permission_to_back", isPermissionBack);
        editor.commit();
    }

    public boolean getPermissionToBack() {
        return sp.getBoolean("permission_to_back", false);
    }

    public void setAddNote5AdId(String adId) {
        editor.putString("add_note_5_adid", adId);
        editor.commit();
    }

    public String getAddNote5AdId() {
        return sp.getString("add_note_5_adid", null);
    }

    public void setAddNote5AdShow(boolean isShow) {
        editor.putBoolean("add_note_5_ad_show", isShow);
        editor.commit();
    }

    public boolean getAddNote5AdShow() {
        return sp.getBoolean("add_note_5_ad_show", false);
    }

    public void setAddNoteFirstAdId(String adId) {
        editor.putString("add_note_first_adid", adId);
        editor.commit();
    }

    public String getAddNoteFirstAdId() {
        return sp.getString("add_note_first_adid", null);
    }

    public void setAddNoteFirstAdShow(boolean isShow) {
        editor.putBoolean("add_note_first_ad_show", isShow);
        editor.commit();
    }

    public boolean getAddNoteFirstAdShow() {
        return sp.getBoolean("add_note_first_ad_show", false);
    }

    public void setAllNoteCalendarAdId(String adId) {
        editor.putString("all_note_calendar_adid", adId);
        editor.commit();
    }

    public String getAllNoteCalendarAdId() {
        return sp.getString("all_note_calendar_adid", null);
    }

    public void setAllNoteCalendarAdShow(boolean isShow) {
        editor.putBoolean("all_note_calendar_ad_show", isShow);
        editor.commit();
    }

    public boolean getAllNoteCalendarAdShow() {
        return sp.getBoolean("all_note_calendar_ad_show", false);
    }

    public void setVip(boolean isVip) {
        editor.putBoolean("user_is_vip", isVip);
        editor.commit();
    }

    public boolean getVip() {
        return sp.getBoolean("user_is_vip", false);
    }

    /**
     * The end time is kept as the exact string given; nothing here parses or compares it, and
     * nothing here keeps it in step with the user_is_vip flag.
     */
    public void setVipEndTime(String vipEndTime) {
        editor.putString("vip_end_time", vipEndTime);
        editor.commit();
    }

    public String getVipEndTime() {
        return sp.getString("vip_end_time", null);
    }

    public void setBackgroundFlashAdId(String ad_id) {
        editor.putString("background_flash_ad_id", ad_id);
        editor.commit();
    }

    public String getBackgroundFlashAdId() {
        return sp.getString("background_flash_ad_id", null);
    }

    public void setBackgroundFlashAdShow(boolean isShow) {
        editor.putBoolean("background_flash_ad_show", isShow);
        editor.commit();
    }

    /**
     * Reads background_flash_ad_show, the key written by setBackgroundFlashAdShow, even though the
     * getter's name drops "Ad".
     */
    public boolean getBackgroundFlashShow() {
        return sp.getBoolean("background_flash_ad_show", false);
    }

    public void setJiLiAdShow(boolean isShow) {
        editor.putBoolean("ji_li_ad_show", isShow);
        editor.commit();
    }

    public boolean getJiLiAdShow() {
        return sp.getBoolean("ji_li_ad_show", false);
    }

    public void setJiLiAdId(String ad_id) {
        editor.putString("ji_li_ad_id", ad_id);
        editor.commit();
    }

    public String getJiLiAdId() {
        return sp.getString("ji_li_ad_id", null);
    }

    public void setEditPageAdId(String ad_id) {
        editor.putString("edit_page_ad_id", ad_id);
        editor.commit();
    }

    public String getEditPageAdId() {
        return sp.getString("edit_page_ad_id", null);
    }

    public void setEditPageAdShow(boolean isShow) {
        editor.putBoolean("edit_page_ad_show", isShow);
        editor.commit();
    }

    public boolean getEditPageAdShow() {
        return sp.getBoolean("edit_page_ad_show", false);
    }

    public void setEditPageSecondAdId(String ad_id) {
        editor.putString("edit_page_second_ad_id", ad_id);
        editor.commit();
    }

    public String getEditPageSecondAdId() {
        return sp.getString("edit_page_second_ad_id", null);
    }

    public void setEditPageSecondAdShow(boolean isShow) {
        editor.putBoolean("edit_page_second_ad_show", isShow);
        editor.commit();
    }

    public boolean getEditPageSecondAdShow() {
        return sp.getBoolean("edit_page_second_ad_show", false);
    }

    /**
     * Stored as an int under edit_page_second_ad_time; its getter returns 0 when nothing has been
     * written.
     */
    public void setEditPageSecondAdTime(int second) {
        editor.putInt("edit_page_second_ad_time", second);
        editor.commit();
    }

    public int getEditPageSecondAdTime() {
        return sp.getInt("edit_page_second_ad_time", 0);
    }

    public void setMineBannerAdId(String ad_id) {
        editor.putString("mine_banner_ad_id", ad_id);
        editor.commit();
    }

    public String getMineBannerAdId() {
        return sp.getString("mine_banner_ad_id", null);
    }

    public void setMineBannerAdShow(boolean isShow) {
        editor.putBoolean("mine_banner_ad_show", isShow);
        editor.commit();
    }

    public boolean getMineBannerAdShow() {
        return sp.getBoolean("mine_banner_ad_show", false);
    }

    public void setBeiAnHao(String beiAnHao) {
        editor.putString("bei_an_hao", beiAnHao);
        editor.commit();
    }

    public String getBeiAnHao() {
        return sp.getString("bei_an_hao", null);
    }

    public void setTabChangeAdId(String ad_id) {
        editor.putString("tab_change_ad_id", ad_id);
        editor.commit();
    }

    public String getTabChangeAdId() {
        return sp.getString("tab_change_ad_id", null);
    }

    public void setTabChangeAdShow(boolean isShow) {
        editor.putBoolean("tab_change_ad_show", isShow);
        editor.commit();
    }

    public boolean getTabChangeAdShow() {
        return sp.getBoolean("tab_change_ad_show", false);
    }

    public void setLocalPwd(String password) {
        editor.putString("local_pwd", password);
        editor.commit();
    }

    public String getLocalPwd() {
        return sp.getString("local_pwd", null);
    }

    public void setGuideVipShow(boolean isShow) {
        editor.putBoolean("guide_vip_is_show", isShow);
        editor.commit();
    }

    public boolean getGuideVipShow() {
        return sp.getBoolean("guide_vip_is_show", false);
    }

    public void setHomeDataInit(boolean isInit) {
        editor.putBoolean("home_data_init", isInit);
        editor.commit();
    }

    public boolean getHomeDataInit() {
        return sp.getBoolean("home_data_init", false);
    }

    public void setShuangDianHttp(boolean isHttp) {
        editor.putBoolean("shuang_dian_http", isHttp);
        editor.commit();
    }

    public boolean getShuangDianHttp() {
        return sp.getBoolean("shuang_dian_http", false);
    }

    public void setVpnHttp(boolean isHttp) {
        editor.putBoolean("vpn_http", isHttp);
        editor.commit();
    }

    public boolean getVpnHttp() {
        return sp.getBoolean("vpn_http", false);
    }

    /**
     * The two "_up" flags use their own keys, apart from shuang_dian_http and vpn_http, so each of
     * the four booleans changes alone.
     */
    public void setShuangDianHttpUp(boolean isUp) {
        editor.putBoolean("shuang_dian_http_up", isUp);
        editor.commit();
    }

    public boolean getShuangDianHttpUp() {
        return sp.getBoolean("shuang_dian_http_up", false);
    }

    public void setVpnHttpUp(boolean isUp) {
        editor.putBoolean("vpn_http_up", isUp);
        editor.commit();
    }

    public boolean getVpnHttpUp() {
        return sp.getBoolean("vpn_http_up", false);
    }

    public void setExitAppAdShow(boolean isShow) {
        editor.putBoolean("exit_app_ad_show", isShow);
        editor.commit();
    }

    public boolean getExitAppAdShow() {
        return sp.getBoolean("exit_app_ad_show", false);
    }

    public void setExitAppAdId(String ad_id) {
        editor.putString("exit_app_ad_id", ad_id);
        editor.commit();
    }

    public String getExitAppAdId() {
        return sp.getString("exit_app_ad_id", null);
    }

    public void setAppLooperAdShow(boolean isShow) {
        editor.putBoolean("app_looper_ad_show", isShow);
        editor.commit();
    }

    public boolean getAppLooperAdShow() {
        return sp.getBoolean("app_looper_ad_show", false);
    }

    public void setAppLooperAdId(String ad_id) {
        editor.putString("app_looper_ad_id", ad_id);
        editor.commit();
    }

    public String getAppLooperAdId() {
        return sp.getString("app_looper_ad_id", null);
    }

    public void setAppLooperAdTime(int time) {
        editor.putInt("app_looper_ad_time", time);
        editor.commit();
    }

    /**
     * Defaults to 10 rather than 0 when no time has been stored, so callers read 10 before any
     * value is set.
     */
    public int getAppLooperAdTime() {
        return sp.getInt("app_looper_ad_time", 10);
    }

    /**
     * show_app_looper_ad is a key apart from app_looper_ad_show written by setAppLooperAdShow;
     * setting one flag does not touch the other.
     */
    public void setShowAppLooperAd(boolean isShow) {
        editor.putBoolean("show_app_looper_ad", isShow);
        editor.commit();
    }

    public boolean getShowAppLooperAd() {
        return sp.getBoolean("show_app_looper_ad", false);
    }

    public void setAppLooperAdClose(boolean isClose) {
        editor.putBoolean("app_looper_ad_close", isClose);
        editor.commit();
    }

    public boolean getAppLooperAdClose() {
        return sp.getBoolean("app_looper_ad_close", false);
    }

    public void setSplashSecondAdShow(boolean isShow) {
        editor.putBoolean("splash_second_ad_show", isShow);
        editor.commit();
    }

    public boolean getSplashSecondAdShow() {
        return sp.getBoolean("splash_second_ad_show", false);
    }

    public void setSplashSecondAdId(String ad_id) {
        editor.putString("splash_second_ad_id", ad_id);
        editor.commit();
    }

    public String getSplashSecondAdId() {
        return sp.getString("splash_second_ad_id", null);
    }

    public void setAdSDKInit(boolean isInit) {
        editor.putBoolean("ad_sdk_init", isInit);
        editor.commit();
    }

    /**
     * The only boolean getter whose default is true: callers read true until setAdSDKInit(false)
     * is stored.
     */
    public boolean getAdSDKInit() {
        return sp.getBoolean("ad_sdk_init", true);
    }

    public void setSwitchOpen(boolean isOpen) {
        editor.putBoolean("switch_open", isOpen);
        editor.commit();
    }

    public boolean getSwitchOpen() {
        return sp.getBoolean("switch_open", false);
    }

    public void setFeedbackImagePermission(boolean isGranted) {
        editor.putBoolean("feedback_image_permission", isGranted);
        editor.commit();
    }

    public boolean getFeedbackImagePermission() {
        return sp.getBoolean("feedback_image_permission", false);
    }

    public void setBDDID(String bd_did) {
        editor.putString("bd_did", bd_did);
        editor.commit();
    }

    public String getBDDID() {
        return sp.getString("bd_did", null);
    }

    public void setTabClassifyInit(boolean isInit) {
        editor.putBoolean("tab_classify_init", isInit);
        editor.commit();
    }

    public boolean getTabClassifyInit() {
        return sp.getBoolean("tab_classify_init", false);
    }

    /**
     * Moves a term to, or appends it at, the end of the stored list, so the newest entry is last
     * on disk and first from getSearchHistoryList, and each term is kept once. Example: stored [a,
     * b, c] is read as [c, b, a] and reversed back to [a, b, c]; adding b removes it to give [a,
     * c], then appends it to store [a, c, b], which the getter returns as [b, c, a].
     */
    public void addSearchHistory(String searchHistory) {
        List<String> searchHistoryList = getSearchHistoryList();
        if (searchHistoryList != null) {
            // back to the stored order, oldest first, as getSearchHistoryList reversed it
            Collections.reverse(searchHistoryList);
            // The scan uses equals, the same test remove(Object) applies, so remove only runs for
            // a term already present and drops its first occurrence.
            boolean isContains = false;
            for (String searchHistoryItem: searchHistoryList) {
                if (searchHistoryItem.equals(searchHistory)) {
                    isContains = true;
                    break;
                }
            }
            if (isContains) {
                searchHistoryList.remove(searchHistory);
            }
        } else {
            // No stored history yet: start an empty list so the new term becomes its only entry.
            searchHistoryList = new ArrayList<>();
        }
        searchHistoryList.add(searchHistory);
        // The whole list is serialized again and replaces the previous string under
        // search_history; nothing here caps its length, so each new term adds one entry.
        editor.putString("search_history", GsonUtil.objectToString(searchHistoryList));
        editor.commit();
    }

    /**
     * Parses the stored string and reverses the parsed list in place so the most recently added
     * term comes first; the caller gets that same reversed list, and a null parse result is
     * returned as null.
     */
    public List<String> getSearchHistoryList() {
        List<String> searchHistoryList = GsonUtil.stringToListObject(sp.getString("search_history", null), String.class);
        if (searchHistoryList != null) {
            Collections.reverse(searchHistoryList);
        }
        return searchHistoryList;
    }

    /**
     * Putting null for a key acts as removing it, so search_history then reads back as its null
     * default.
     */
    public void clearSearchHistory() {
        editor.putString("search_history", null);
        editor.commit();
    }

    public void setAdSparkBdDid(String bd_did) {
        editor.putString("adspark_bd_did", bd_did);
        editor.commit();
    }

    public String getAdSparkBdDid() {
        return sp.getString("adspark_bd_did", null);
    }

    /**
     * Serializes the whole list through GsonUtil and replaces any earlier value under app_shield.
     */
    public void setAppShield(List<String> list) {
        editor.putString("app_shield", GsonUtil.objectToString(list));
        editor.commit();
    }

    public List<String> getAppShield() {
        String appString = sp.getString("app_shield", null);
        // Skips parsing when the key is absent or holds an empty string, returning null in both
        // cases; otherwise the result is whatever GsonUtil parses from the stored text.
        if (!TextUtils.isEmpty(appString)) {
            return GsonUtil.stringToListObject(appString, String.class);
        } else {
            return null;
        }
    }

    /**
     * Stores the email string as given; getEmail returns null until it has been set.
     */
    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getEmail() {
        return sp.getString("email", null);
    }
}
