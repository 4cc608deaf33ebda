package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

/**
 * The pages of the category lists (pictures, music, documents...).
 */
public class SameTypeElementCollection extends ElementCollection<FileObject> {

    private static final SameTypeElementCollection instance = new SameTypeElementCollection();

    private SameTypeElementCollection() {
    }

    public static SameTypeElementCollection getInstance() {
        return instance;
    }
}
