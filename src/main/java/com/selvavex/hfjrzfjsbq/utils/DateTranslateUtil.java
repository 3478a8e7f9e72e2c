package com.selvavex.hfjrzfjsbq.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTranslateUtil {

    /**
     * The day of a stored time: "2024-03-07 10:11:12" gives "2024.03.07", the key the calendar
     * compares with. Gives "" when the text holds no date.
     */
    public static String YMDHMSToYMD(String ymdhms) {
        if (ymdhms == null) {
            return "";
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(ymdhms, new ParsePosition(0));
        return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
    }
}
