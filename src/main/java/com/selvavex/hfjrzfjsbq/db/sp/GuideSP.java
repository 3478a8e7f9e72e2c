/*
 * Reads and writes the guide's flags in a private SharedPreferences file named guide_sp, with one
 * key per setting, and also reads the login token from SPUtils. Each save uses commit, so the
 * write reaches storage before the method returns, on the calling thread.
 */
package com.selvavex.hfjrzfjsbq.db.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvavex.hfjrzfjsbq.leon.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The guide's own settings file: first start, privacy consent, classify sync, block password,
 * personalised ads.
 */
public class GuideSP {
    private final SharedPreferences sp;
    private final Context context;

    public GuideSP(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("guide_sp", Context.MODE_PRIVATE);
    }

    public boolean isFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until
        // saveIsFirstStart(false) runs.
        return sp.getBoolean("is_first_start", true);
    }

    public void saveIsFirstStart(boolean isFirstStart) {
        sp.edit().putBoolean("is_first_start", isFirstStart).commit();
    }

    public boolean isAgreePrivacy() {
        // Defaults to false, so no consent is assumed before one is saved.
        return sp.getBoolean("is_agree_privacy", false);
    }

    public void saveIsAgreePrivacy(boolean isAgreePrivacy) {
        sp.edit().putBoolean("is_agree_privacy", isAgreePrivacy).commit();
    }

    public boolean isSyncAllClassify() {
        // Defaults to false, and no method of this class writes this key.
        return sp.getBoolean("is_sync_all_classify", false);
    }

    public String getBlockPassword() {
        return sp.getString("block_password", "");
    }

    public void saveBlockPassword(String password) {
        sp.edit().putString("block_password", password).commit();
    }

    public boolean isPersonalizedAdvertisingRecommendations() {
        // Defaults to true, so personalised ads stay on until they are turned off.
        return sp.getBoolean("is_personalized_advertising_recommendations", true);
    }

    public void saveIsPersonalizedAdvertisingRecommendations(boolean isPersonalized) {
        sp.edit().putBoolean("is_personalized_advertising_recommendations", isPersonalized).commit();
    }

    /**
     * The login's token, which the login keeps in SPUtils (user_token); "" when logged out.
     */
    public Map<String, String> getTokenAndPersonMessage() {
        Map<String, String> map = new HashMap<>();
        String token = SPUtils.getInstance(context).getUserToken();
        // A null token from SPUtils becomes "", so the map's token value is never null.
        map.put("token", token == null ? "" : token);
        return map;
    }
}
