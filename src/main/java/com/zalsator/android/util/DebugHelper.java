/*
 * Writes to the debug log only when BuildConfig.DEBUG is set, tagging each entry with the source
 * class's full name; release builds log nothing.
 */
package com.zalsator.android.util;

import android.util.Log;

import com.zalsator.android.encryptronic.file.BuildConfig;

/**
 * Logs while the build is a debug one.
 */
public class DebugHelper {

    public static void printOut(Class<?> source, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(source.getName(), message);
        }
    }

    public static void printOut(Class<?> source, Exception ex) {
        if (BuildConfig.DEBUG) {
            Log.d(source.getName(), "Error", ex);
        }
    }
}
