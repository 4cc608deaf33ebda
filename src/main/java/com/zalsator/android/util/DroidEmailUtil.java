/*
 * Offers a file to another app through a system chooser, with the file name as subject and the
 * file as stream.
 */
package com.zalsator.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalsator.android.encryptronic.file.R;

import java.io.File;

/**
 * Sends a file to another application, such as a mail client.
 */
public class DroidEmailUtil {

    public static void sendAttachFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A generic binary type, so apps that accept arbitrary files can appear in the chooser.
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.transfer)));
    }
}
