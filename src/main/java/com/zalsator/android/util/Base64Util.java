/*
 * Converts text to and from Base64 through Android's Base64 class, using UTF-8 for the bytes on
 * both sides.
 */
package com.zalsator.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of texts, as the settings and key files keep them.
 */
public class Base64Util {

    public static String encode(String text) {
        // NO_WRAP keeps the result on a single line with no line breaks inside it.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    public static byte[] decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
