/*
 * Stand-in for com.haibin.calendarview.CalendarView, which no registry here serves: a month grid
 * built in code (weeks from Sunday) that marks today and the selected day. A tap selects a day;
 * scrollToPre/scrollToNext show the month before or after and select its first day (today in
 * today's month). Each selection goes to the listener; a day outside 1900-2099 is refused
 * through onCalendarOutOfRange. Written from the app's calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;
    private static final int TODAY_COLOR = Color.parseColor("#F59503");
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final Calendar today;
    private final TextView[] cells = new TextView[42];
    private int year;
    private int month;
    private int selectedDay;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // The calendar's own XML attributes (colours, year range, week start and the like) have no
        // effect in this stub, unlike the library's CalendarView, which reads them; the range
        // stays 1900-2099 and weeks always start on Sunday.
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        year = today.getYear();
        month = today.getMonth();
        selectedDay = today.getDay();
        addView(row(-1));
        for (int week = 0; week < 6; week++) {
            addView(row(week));
        }
        showMonth();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    private void moveMonth(int step) {
        int index = year * 12 + month - 1 + step;
        int newYear = index / 12;
        int newMonth = index % 12 + 1;
        boolean thisMonth = newYear == today.getYear() && newMonth == today.getMonth();
        select(newYear, newMonth, thisMonth ? today.getDay() : 1, false);
    }

    private void select(int newYear, int newMonth, int day, boolean isClick) {
        Calendar calendar = new Calendar(newYear, newMonth, day);
        if (newYear < MIN_YEAR || newYear > MAX_YEAR) {
            if (listener != null) {
                listener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        year = newYear;
        month = newMonth;
        selectedDay = day;
        showMonth();
        if (listener != null) {
            listener.onCalendarSelect(calendar, isClick);
        }
    }

    /** Week -1 is the header of weekday names; weeks 0-5 hold the day cells. */
    private LinearLayout row(int week) {
        LinearLayout row = new LinearLayout(getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, week < 0 ? 28 : 40,
                getResources().getDisplayMetrics());
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            if (week < 0) {
                cell.setText(WEEK[i]);
                cell.setTextColor(Color.GRAY);
            } else {
                cells[week * 7 + i] = cell;
                cell.setOnClickListener(v -> {
                    Object day = v.getTag();
                    if (day != null) {
                        select(year, month, (Integer) day, true);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, height, 1));
        }
        return row;
    }

    private void showMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            cell.setTag(inMonth ? day : null);
            cell.setText(inMonth ? String.valueOf(day) : "");
            boolean isToday = inMonth && year == today.getYear() && month == today.getMonth() && day == today.getDay();
            boolean selected = inMonth && day == selectedDay;
            cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
            cell.setTextColor(selected ? Color.WHITE : isToday ? TODAY_COLOR : Color.BLACK);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(TODAY_COLOR);
                cell.setBackground(circle);
            } else {
                cell.setBackground(null);
            }
        }
    }
}
