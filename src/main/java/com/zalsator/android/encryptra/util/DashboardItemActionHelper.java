/*
 * Maps a dashboard tile type to the screen it opens. Search, encrypt and decrypt go straight to
 * BrowseActivity or ListItemsActivity after resetting the shared BrowseElementCollection; encrypt
 * and decrypt also pass a "fragment" extra. Media types name a standard public folder.
 * launchListCategoryItemsActivity resolves that folder and opens ListSameTypeItemsActivity with
 * its path and a grid or list view type. A null or unknown type does nothing.
 */
package com.zalsator.android.encryptra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.zalsator.android.encryptronic.file.BrowseActivity;
import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.ListSameTypeItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.DashboardObject;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.SameTypeElementCollection;

import java.io.File;

public class DashboardItemActionHelper {

    /**
     * Opens BrowseActivity at a folder given as a path or as a name under external storage, or
     * shows a short toast when neither exists.
     */
    private static void launchBrowseFolderActivity(final Context baseContext, final String folder){
        File file = new File(folder);
        // A name that does not exist as given is retried under the external storage root; for
        // example, "Music" becomes the storage root plus "/Music".
        if(!file.exists()){
            file = new File(Environment.getExternalStorageDirectory() + "/" + folder);
        }

        if(file.exists()){
            // The shared collection is reset only when navigation actually happens.
            BrowseElementCollection.getInstance().reset();

            final Intent intent = new Intent(baseContext, BrowseActivity.class);
            // With CLEAR_TOP, an existing BrowseActivity in the task is brought forward and the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The resolved absolute path is sent, not the short name passed in.
            intent.putExtra("PATH", file.getAbsolutePath());
            baseContext.startActivity(intent);
        }else{
            final String message = baseContext.getString(R.string.message_cannot_open_folder);
            Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static void launchListCategoryItemsActivity(final Context baseContext,
            final String folder, final String view){
        File file = new File(folder);
        if(!file.exists()){
            file = new File(Environment.getExternalStorageDirectory() + "/" + folder);
        }

        if(file.exists()){
            // Resets the same-type collection rather than the browse collection.
            SameTypeElementCollection.getInstance().reset();

            final Intent intent = new Intent(baseContext, ListSameTypeItemsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PATH", file.getAbsolutePath());
            // The view_type extra is "gridView" or "listView", as chosen in launchRelatedActivity.
            intent.putExtra("view_type", view);
            baseContext.startActivity(intent);
        }else{
            final String message = baseContext.getString(R.string.message_cannot_open_folder);
            Toast.makeText(baseContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a screen by comparing type against each DashboardObject constant in turn; a null type
     * is ignored.
     */
    public static void launchRelatedActivity(final Context baseContext,
            final String type) {
        if(type != null){
            if(DashboardObject.TYPE_SEARCH.equals(type)){
                BrowseElementCollection.getInstance().reset();

                // Search opens BrowseActivity with no PATH extra.
                final Intent intent = new Intent(baseContext, BrowseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                baseContext.startActivity(intent);
            } else if(DashboardObject.TYPE_DEC.equals(type)){
                BrowseElementCollection.getInstance().reset();

                final Intent intent = new Intent(baseContext, ListItemsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The "fragment" extra tells ListItemsActivity which folder list to show: "dec"
                // here, "enc" below.
                intent.putExtra("fragment", "dec");
                baseContext.startActivity(intent);
            } else if(DashboardObject.TYPE_ENC.equals(type)){
                BrowseElementCollection.getInstance().reset();

                final Intent intent = new Intent(baseContext, ListItemsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("fragment", "enc");
                baseContext.startActivity(intent);
            } else if(DashboardObject.TYPE_IMG.equals(type)){
                // Pictures and DCIM open as a grid; music, downloads, movies and documents open as
                // a list.
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_PICTURES, "gridView");
            } else if(DashboardObject.TYPE_MUSIC.equals(type)){
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_MUSIC, "listView");
            } else if(DashboardObject.TYPE_DOWNLOAD.equals(type)){
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_DOWNLOADS, "listView");
            } else if(DashboardObject.TYPE_CAMERA.equals(type)){
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_DCIM, "gridView");
            } else if(DashboardObject.TYPE_VIDEO.equals(type)){
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_MOVIES, "listView");
            } else if(DashboardObject.TYPE_DOCS.equals(type)){
                launchListCategoryItemsActivity(baseContext, Environment.DIRECTORY_DOCUMENTS, "listView");
            }

        }

    }

}
