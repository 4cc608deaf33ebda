package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

/**
 * The pages of the browse, encrypted and decrypted lists.
 */
public class BrowseElementCollection extends ElementCollection<FileObject> {

    private static final BrowseElementCollection instance = new BrowseElementCollection();

    private BrowseElementCollection() {
    }

    public static BrowseElementCollection getInstance() {
        return instance;
    }
}
