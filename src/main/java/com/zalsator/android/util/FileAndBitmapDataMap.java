/*
 * Caches image thumbnails in one shared map keyed by path and size, decoding each file at most
 * once per size until clear() empties the map. A file that is not an image is stored as null too,
 * so later calls return null without reading the file again.
 */
package com.zalsator.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails of image files, kept until {@link #clear()}.
 */
public class FileAndBitmapDataMap {

    private static final FileAndBitmapDataMap instance = new FileAndBitmapDataMap();

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private FileAndBitmapDataMap() {
    }

    public static FileAndBitmapDataMap getInstance() {
        return instance;
    }

    /**
     * @return a thumbnail of the given size, or null for a file that is no image
     */
    public synchronized Bitmap getBitmap(String path, int width, int height) {
        // The size is part of the key, so one file asked for at two sizes gives two entries, e.g.
        // "/a.jpg:96x96".
        String key = path + ":" + width + "x" + height;
        if (!bitmaps.containsKey(key)) {
            Bitmap thumbnail = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This bounds-only pass reads the dimensions without decoding pixels; a file that is
            // no image leaves them not positive.
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.inJustDecodeBounds = false;
                // Example: a 1000x800 image for 100x100 gives min(10, 8) = 8; an image smaller
                // than the target gets 1.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            }
            bitmaps.put(key, thumbnail);
        }
        return bitmaps.get(key);
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
