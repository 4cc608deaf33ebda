/*
 * Turns an options-menu item id into navigation from the given activity and returns whether the id
 * was handled. When it returns false, the caller can fall back to its own handling.
 */
package com.zalsator.android.encryptra.util;

import android.app.Activity;
import android.content.Intent;

import com.zalsator.android.encryptronic.file.BrowseActivity;
import com.zalsator.android.encryptronic.file.EncryptraActivity;
import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.ListSameTypeItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.encryptronic.file.SettingsActivity;
import com.zalsator.android.util.BrowseElementCollection;

public class MenuItemActionHelper {

    public static boolean launchAction(final Activity activity, final int item) {
        boolean returned = true;
        final Intent intent;
        switch (item) {

        // Settings opens on top of the caller without finishing it; return_activity is set to
        // "home" only when the caller is EncryptraActivity or ListSameTypeItemsActivity.
        case R.id.settingsMenuItem:
            intent = new Intent(activity, SettingsActivity.class);

            if (activity instanceof EncryptraActivity) {
                intent.putExtra("return_activity", "home");
            }
            if (activity instanceof ListSameTypeItemsActivity) {
                intent.putExtra("return_activity", "home");
            }
            activity.startActivity(intent);
            break;

        case R.id.homeMenuItem:
            // Home, encrypt, decrypt and search each reset the shared BrowseElementCollection
            // before navigating.
            BrowseElementCollection.getInstance().reset();

            intent = new Intent(activity, EncryptraActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // Finishing the caller after the launch keeps Back from returning to it.
            activity.finish();
            break;

        case R.id.encryptFolderMenuItem:
            BrowseElementCollection.getInstance().reset();

            intent = new Intent(activity, ListItemsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses the same "fragment" values as the dashboard: "enc" here and "dec" for decrypt.
            intent.putExtra("fragment", "enc");
            activity.startActivity(intent);
            activity.finish();
            break;

        case R.id.decryptFolderMenuItem:

            BrowseElementCollection.getInstance().reset();

            intent = new Intent(activity, ListItemsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fragment", "dec");
            activity.startActivity(intent);
            activity.finish();
            break;

        case R.id.searchMenuItem:
            BrowseElementCollection.getInstance().reset();

            intent = new Intent(activity, BrowseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            break;

        default:
            // Any other id is left unhandled and produces no navigation.
            returned = false;
            break;
        }

        return returned;
    }

}
