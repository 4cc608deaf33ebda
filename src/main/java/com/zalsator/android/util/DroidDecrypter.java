package com.zalsator.android.util;

import android.content.Context;

/**
 * Opens values of the installation record. This build holds no key for them, so a value is given
 * back as it is read, and a missing one stays null.
 */
public class DroidDecrypter {

    public static String decryptString(Context context, String value) {
        return value;
    }
}
