package com.fenbetor.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** Start of the date's day in local time, in milliseconds. */
    private static long dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole calendar days from the first date's day to the second's. */
    private static int daysBetween(Date from, Date to) {
        // Rounding rather than truncating absorbs 23- and 25-hour days at daylight-saving changes.
        // For example, 82,800,000 / 86,400,000 = 0.96 gives 1.
        return (int) Math.round((dayStart(to) - dayStart(from)) / (double) DAY_MS);
    }

    /**
     * Days from the date to today: 0 today, 1 yesterday, 2 the day before; -1 if the text does not
     * parse.
     */
    public static int getDayDiff(String date, String pattern) {
        try {
            // A new format on each call, in the default locale. An invalid pattern throws
            // IllegalArgumentException; only ParseException maps to -1.
            return daysBetween(new SimpleDateFormat(pattern).parse(date), new Date());
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Weekday label ("星期一") of the date text; "" if it does not parse. */
    public static String getWeekDay(String date, String pattern) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(pattern).parse(date));
            // DAY_OF_WEEK is 1 (Sunday) to 7, which gives index 0 to 6.
            return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /** Weekday key of a weekly reminder: "1" Monday ... "7" Sunday. */
    public static String getWeekday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        // Sunday (1) gives 0, which becomes 7. Monday (2) gives 1.
        return String.valueOf(day == 0 ? 7 : day);
    }

    /** Whole days from the date to today. */
    public static int getDaysSince(Date date) {
        return daysBetween(date, new Date());
    }

    /** Age in full years on today's date. */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One less until this year's birthday. A 29 February birthday counts on 1 March in other
        // years.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return age;
    }

    /**
     * How long ago the first date was, seen from the second: "n天前", "n小时前", "n分钟前" or "刚刚".
     */
    public static String formatTimeDiff(Date date, Date now) {
        if (date == null || now == null) return "";
        long diff = now.getTime() - date.getTime();
        // Calendar days, so 23:50 yesterday seen at 00:10 today gives "1天前" after 20 minutes.
        int days = daysBetween(date, now);
        if (days > 0) return days + "天前";
        if (diff >= 60 * 60 * 1000) return diff / (60 * 60 * 1000) + "小时前";
        if (diff >= 60 * 1000) return diff / (60 * 1000) + "分钟前";
        // Also used when the first date is after the second.
        return "刚刚";
    }
}
