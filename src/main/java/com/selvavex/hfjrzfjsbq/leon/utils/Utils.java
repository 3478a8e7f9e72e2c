/*
 * Singleton with package-manager lookups, a store intent and date helpers. getWeek, getDD and
 * getYYmm all go through parse, which reads a "yyyy.MM.dd" string into a Calendar; each returns ""
 * when the string is null or does not parse.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * App facts (version, channel), the store page, and the parts of a "yyyy.MM.dd" date that the
 * note rows show.
 */
public class Utils {
    private static Utils instance;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static Utils getInstance() {
        if (instance == null) {
            synchronized (Utils.class) {
                if (instance == null) {
                    instance = new Utils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null rather than an empty string when the package lookup fails, so callers must
     * handle null.
     */
    public String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The store channel of this build: the manifest's meta-data "CHANNEL", "official" without one.
     * Never null, since the server config is switched on it.
     */
    public String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("CHANNEL") != null) {
                return metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    public void openAppInMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public String getWeek(String date) {
        Calendar calendar = parse(date);
        // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one indexes
        // WEEK from 0.
        return calendar == null ? "" : WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public String getDD(String date) {
        return format(date, "dd");
    }

    public String getYYmm(String date) {
        return format(date, "yyyy.MM");
    }

    private String format(String date, String pattern) {
        Calendar calendar = parse(date);
        // Pattern "dd" gives the two-digit day and "yyyy.MM" the year and month; a fresh
        // SimpleDateFormat per call means no instance of that non-thread-safe class is shared.
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    private Calendar parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // (month 13 becomes January of the next year) and text after the date is ignored; only
            // input that does not start in the pattern's shape raises ParseException.
            Date d = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
