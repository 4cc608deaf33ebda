package com.zalsator.android.encryptra.util;

/**
 * Rules for the passwords the user types.
 */
public class PasswordValidator {

    /**
     * A password given for one encryption or decryption: at least 4 characters.
     */
    public static boolean validTempPassword(String password) {
        return password != null && password.length() >= 4;
    }

    /**
     * The default password kept in the settings: at least 6 characters.
     */
    public static boolean validDefaultPassword(String password) {
        return password != null && password.length() >= 6;
    }
}
