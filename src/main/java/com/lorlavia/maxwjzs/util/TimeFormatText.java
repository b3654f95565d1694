/*
 * Turns a millisecond timestamp into a label that depends on how long ago it was. Under a minute
 * gives "刚刚"; then whole minutes, whole hours and whole days below 30 days; anything older gives a
 * yyyy-MM-dd date.
 */
package com.lorlavia.maxwjzs.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A time (ms since 1970) as the lists show it: how long ago, or the date when it is older. */
public class TimeFormatText {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeFormatText(long time) {
        // A time in the future gives a negative diff, which is below MINUTE, so it also shows as
        // "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            // Integer division truncates: 90 minutes is 5,400,000 ms, and 5,400,000 / 3,600,000 =
            // 1, so the label is "1小时前".
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // At exactly 30 days the code falls through to here. The date uses the device's default
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
