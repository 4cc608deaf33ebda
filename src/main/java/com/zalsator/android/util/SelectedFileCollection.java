package com.zalsator.android.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The files chosen for encryption. A key is the file's path relative to the selection, e.g.
 * "photo.jpg", or "/trip/day1/photo.jpg" for a file found in a selected folder "trip".
 */
public class SelectedFileCollection {

    private static final SelectedFileCollection instance = new SelectedFileCollection();

    private final Map<String, File> files = new LinkedHashMap<String, File>();

    private SelectedFileCollection() {
    }

    public static SelectedFileCollection getInstance() {
        return instance;
    }

    public synchronized void put(String key, File file) {
        files.put(key, file);
    }

    public synchronized File get(String key) {
        return files.get(key);
    }

    public synchronized Set<String> keys() {
        return new LinkedHashSet<String>(files.keySet());
    }

    public synchronized boolean isEmpty() {
        return files.isEmpty();
    }

    public synchronized void clear() {
        files.clear();
    }
}
