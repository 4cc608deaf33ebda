package com.zalsator.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the installation record kept in the application's private files. Nothing in this
 * application writes it: a fresh install has none, which gives empty properties.
 */
public class DroidInstallationUtil {

    public static Properties retrieveProperties(Context context) {
        Properties prop = new Properties();
        File file = new File(context.getFilesDir(), "installation.properties");
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                DebugHelper.printOut(DroidInstallationUtil.class, ex);
            }
        }
        return prop;
    }
}
