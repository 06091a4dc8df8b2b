package com.ixmevan.ins.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期
 */
public class JDate {
    /**
     * The current time as yyyyMMddHHmmssSSS, the time stamp in the names of saved images.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
