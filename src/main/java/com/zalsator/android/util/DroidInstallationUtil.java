package com.zalsator.android.util;

import android.content.Context;

import java.io.File;
import java.util.Properties;

/**
 * Reads the installation record kept in the application's private files. Nothing in this
 * application writes it: a fresh install has none, which gives empty properties.
 */
public class DroidInstallationUtil {

    public static Properties retrieveProperties(Context context) {
        return SettingsPropProvider.load(new File(context.getFilesDir(), "installation.properties"));
    }
}
