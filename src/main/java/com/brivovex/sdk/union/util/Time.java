package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：上报用的格式化时间与秒级时间戳（订单 create_time 与其比较）。
 */
public class Time {

    /**
     * @param millis milliseconds since the epoch
     * @return local time as "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatSTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * @return seconds since the epoch, as a decimal string
     */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * @return seconds since the epoch of today's local midnight, as a decimal string
     */
    public static String getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }
}
