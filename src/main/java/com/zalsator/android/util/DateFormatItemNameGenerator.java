package com.zalsator.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Suggests folder names from the current date and time.
 */
public class DateFormatItemNameGenerator {

    public static String generate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
