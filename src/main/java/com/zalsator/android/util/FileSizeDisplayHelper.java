/*
 * Below 1024 bytes the exact count is shown; otherwise the size is divided by 1024 until under
 * 1024, e.g. 1536 gives 1.5 KB, 2097152 gives 2.0 MB.
 */
package com.zalsator.android.util;

import java.util.Locale;

/**
 * File sizes as a short text, e.g. "512 B", "1.5 KB", "2.0 MB".
 */
public class FileSizeDisplayHelper {

    public static String displaySize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // The unit cap keeps sizes past TB in TB rather than indexing beyond the array.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
