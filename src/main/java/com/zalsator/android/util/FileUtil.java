package com.zalsator.android.util;

import android.os.Environment;

import com.zalsator.android.encryptra.util.EncryptraDroidConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's folders on the external storage, and file helpers.
 */
public class FileUtil {

    public String createOrRetrieveMainFolderPath() {
        return createOrRetrieveFolderPath(new File(Environment.getExternalStorageDirectory(),
                EncryptraDroidConstants.MAIN_FOLDER));
    }

    /**
     * Working folder of the encryption, also holding the default key file.
     */
    public String createOrRetrieveDefaultEncFolderPath() {
        return createOrRetrieveFolderPath(new File(createOrRetrieveMainFolderPath(), "encrypted"));
    }

    /**
     * Folder the packages are decrypted into.
     */
    public String createOrRetrieveDefaultDecFolderPath() {
        return createOrRetrieveFolderPath(new File(createOrRetrieveMainFolderPath(), "decrypted"));
    }

    /**
     * Folder of the finished .encr packages.
     */
    public String createOrRetrieveDefaultTransferFolderPath() {
        return createOrRetrieveFolderPath(new File(createOrRetrieveMainFolderPath(), "transfer"));
    }

    public String createOrRetrieveTempFolderPath() {
        return createOrRetrieveFolderPath(new File(createOrRetrieveMainFolderPath(), "temp"));
    }

    private String createOrRetrieveFolderPath(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * @return every file below the folder, in its subfolders too
     */
    public List<File> collectAllFilesInFolder(File folder, boolean skipHidden) {
        List<File> result = new ArrayList<File>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (skipHidden && child.isHidden()) {
                    continue;
                }
                if (child.isDirectory()) {
                    result.addAll(collectAllFilesInFolder(child, skipHidden));
                } else {
                    result.add(child);
                }
            }
        }
        return result;
    }

    public void deleteFileOrFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolder(child);
            }
        }
        file.delete();
    }

    /**
     * @return the extension after the last dot in lower case, or an empty text for none
     */
    public String retrieveFileExt(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
