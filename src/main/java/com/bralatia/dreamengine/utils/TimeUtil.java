/*
 * Formats epoch-millisecond timestamps as text in the JVM's default time zone, creating a new
 * SimpleDateFormat on every call.
 */
package com.bralatia.dreamengine.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 时间戳转时间
     *
     * @param timeStamp 时间戳
     * @return 格式化后的时间
     */
    public static String timeStampToDateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        // Made per call rather than shared; e.g. 0 gives "1970-01-01 00:00:00" when the default
        // zone is UTC.
        DateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateTimeFormatter.format(date);
    }

    /** 时间戳转日期（yyyy-MM-dd） */
    public static String timeStampToDate(long timeStamp) {
        Date date = new Date(timeStamp);
        DateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateTimeFormatter.format(date);
    }
}
