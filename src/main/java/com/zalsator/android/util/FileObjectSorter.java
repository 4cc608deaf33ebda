/*
 * Sorts a list in place with one comparator chosen by the type code, reversed for "DESC"; any
 * other order string sorts ascending.
 */
package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts items by name (1), modified date (2) or size (6), "ASC" or "DESC", as the settings code them.
 */
public class FileObjectSorter {

    public static void sort(List<FileObject> items, final int type, String order) {
        Comparator<FileObject> comparator = new Comparator<FileObject>() {
            @Override
            public int compare(FileObject a, FileObject b) {
                // An unknown type compares every pair as equal, and since Collections.sort is
                // stable, the list keeps its order.
                switch (type) {
                    case 1:
                        return a.getFile().getName().compareToIgnoreCase(b.getFile().getName());
                    case 2:
                        // lastModified and length are read from the file system on each
                        // comparison.
                        return Long.compare(a.getFile().lastModified(), b.getFile().lastModified());
                    case 6:
                        return Long.compare(a.getFile().length(), b.getFile().length());
                    default:
                        return 0;
                }
            }
        };
        Collections.sort(items, "DESC".equals(order) ? Collections.reverseOrder(comparator) : comparator);
    }
}
