package com.zalsator.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes a folder into a zip file and extracts one back.
 */
public class ZipIOManager {

    /**
     * Zips the folder's files with entry names relative to it, e.g. "trip/day1/photo.jpg".
     */
    public void writeZip(File folder, File zip) throws IOException {
        FileUtil fileUtil = new FileUtil();
        String prefix = folder.getAbsolutePath() + File.separator;
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            for (File file : fileUtil.collectAllFilesInFolder(folder, false)) {
                out.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(prefix.length())));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    /**
     * Extracts the zip into the folder. An entry that would land outside the folder is refused, and
     * so is a file that holds no entry, as one that is no zip.
     */
    public void extractZip(File zip, File folder) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            boolean found = false;
            while ((entry = in.getNextEntry()) != null) {
                found = true;
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
            if (!found) {
                throw new IOException("No zip entry in " + zip);
            }
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
