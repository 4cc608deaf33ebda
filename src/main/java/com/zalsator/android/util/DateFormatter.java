/*
 * Formats dates with fixed US-locale patterns, making a new SimpleDateFormat on each call, so no
 * formatter is shared between threads.
 */
package com.zalsator.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them.
 */
public class DateFormatter {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String formatOnlyYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
