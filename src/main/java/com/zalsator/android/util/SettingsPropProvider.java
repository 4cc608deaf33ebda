package com.zalsator.android.util;

import com.zalsator.android.encryptra.util.EncryptraDroidConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The application settings, kept in a properties file in the application folder.
 */
public class SettingsPropProvider implements PropProvider {

    private static final SettingsPropProvider instance = new SettingsPropProvider();

    private final Properties prop = new Properties();

    private SettingsPropProvider() {
        reloadProp();
    }

    public static SettingsPropProvider getInstance() {
        return instance;
    }

    @Override
    public Properties getProp() {
        return prop;
    }

    /**
     * Reads the file again. A missing or unreadable file leaves no settings, so the defaults apply.
     */
    @Override
    public synchronized void reloadProp() {
        prop.clear();
        prop.putAll(load(settingsFile()));
    }

    /**
     * @return the properties of the file, or none when it is missing or unreadable
     */
    static Properties load(File file) {
        Properties loaded = new Properties();
        if (file.exists()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    loaded.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                loaded.clear();
                DebugHelper.printOut(SettingsPropProvider.class, ex);
            }
        }
        return loaded;
    }

    public synchronized void saveProp() {
        try {
            OutputStream out = new FileOutputStream(settingsFile());
            try {
                prop.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            DebugHelper.printOut(SettingsPropProvider.class, ex);
        }
    }

    private File settingsFile() {
        File folder = new File(new FileUtil().createOrRetrieveMainFolderPath(), EncryptraDroidConstants.APP_FOLDER);
        folder.mkdirs();
        return new File(folder, "settings.properties");
    }
}
