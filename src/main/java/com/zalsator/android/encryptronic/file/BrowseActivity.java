/*
 * Shows a device folder as a page built by a BrowseItemsCompFactory and lets the user walk back up
 * toward the external storage root. onCreate creates the factory. onResume registers for the
 * file-encryption broadcast, then either disables action components while the factory reports busy
 * or loads the folder items; onPause unregisters. Hardware back and a finished encryption both
 * reset the shared BrowseElementCollection and leave this page, while the action bar home button
 * steps to the parent folder through back().
 */
package com.zalsator.android.encryptronic.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalsator.android.encryptra.comp.util.BrowseItemsCompFactory;
import com.zalsator.android.encryptra.comp.util.ItemsCompFactory;
import com.zalsator.android.encryptra.receiver.AbstractBroadcastReceiver;
import com.zalsator.android.encryptra.service.EncryptraServiceConstants;
import com.zalsator.android.encryptra.util.MenuItemActionHelper;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DebugHelper;

import java.io.File;

public class BrowseActivity extends Activity {

    /**
     * Factory for browse index page elements.
     */
    private ItemsCompFactory componentFactory = null;

    /**
     * Runs on FILE_ENC_ACTION while the activity is resumed: it clears the collected browse
     * elements, opens the encrypted-items list and finishes this page.
     */
    private BroadcastReceiver encBroadcastReceiver = new AbstractBroadcastReceiver() {
        @Override
        protected void onReceiveHook(Context context, Intent intent) {

            // Reset browse element collection
            BrowseElementCollection.getInstance().reset();

            // Launch encrypted items list
            Intent listEncItemsIntent = new Intent(context,
                    ListItemsActivity.class);
            listEncItemsIntent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ListItemsActivity reads this extra to pick ListEncItemsFragment; without it, that
            // activity defaults to the decrypted list.
            listEncItemsIntent.putExtra("fragment",
                    "enc");

            startActivity(listEncItemsIntent);

            // Send toast message
            final Toast toast = Toast.makeText(BrowseActivity.this,
                    "Encryption process completed!", Toast.LENGTH_SHORT);
            toast.show();
            BrowseActivity.this.finish();

        }
    };


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Init component factory
        componentFactory = new BrowseItemsCompFactory(this,
                savedInstanceState);

        // Create page components
        componentFactory.build(null);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.local_items_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        // The home (up) button goes one folder up via back(). Every other item is first offered to
        // MenuItemActionHelper, and the base class handles it only if that launches nothing.
        switch (item.getItemId()){

            case android.R.id.home:
                back();
                break;

            default:

                final int itemId = item.getItemId();

                // Launch activity based on menu item if possible
                boolean actionResult = MenuItemActionHelper.launchAction(this, itemId);

                // Delegate option selection
                if (!actionResult){
                    ret = super.onOptionsItemSelected(item);
                }
        }

        return ret;

    }

    /**
     * Hardware back skips parent folders entirely and returns to the dashboard, unlike the home
     * button, which uses back().
     */
    @Override
    public void onBackPressed(){
        // Reset on going element collection
        BrowseElementCollection.getInstance().reset();

        Intent browseIntent = new Intent(this, EncryptraActivity.class);
        browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(browseIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Add broadcast listener
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction(EncryptraServiceConstants.FILE_ENC_ACTION);
        // Registered here and unregistered in onPause, so broadcasts only reach this page while it
        // is in the foreground.
        registerReceiver(encBroadcastReceiver, intentFilter);

        // A busy factory keeps its current items and only has its action components disabled.
        // Otherwise the items are reloaded on every resume, including on return from another page.
        boolean isBusy = componentFactory.checkBusy();
        if (isBusy){
            componentFactory.disableActionComponents();

        }else {
            componentFactory.loadDisplayItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove broadcast listener
        getBaseContext().unregisterReceiver(encBroadcastReceiver);

    }

    /**
     * Back operation for the current page.
     * Parent user interface is created under two circumstances,
     * parent folder is accessible and not root folder. Otherwise
     * main page is opened.
     */
    private void back() {

        // Remove any available element in collection
        BrowseElementCollection.getInstance().reset();

        File currentFolder = null;
        if (componentFactory != null) {
            // getCurrentPath supplies the folder being shown; the factory is null only if onCreate
            // has not yet assigned it.
            currentFolder = new File(componentFactory.getCurrentPath());
        }

        if (currentFolder != null && currentFolder.exists()) {

            File parentFolder = currentFolder.getParentFile();

            DebugHelper.printOut(BrowseActivity.class, "current : " + currentFolder.getAbsolutePath());
            DebugHelper.printOut(BrowseActivity.class, "env : " + Environment.getExternalStorageDirectory().getAbsolutePath());
            // The case-insensitive comparison against the external storage root stops upward
            // navigation there: at the root itself this is true even though its parent exists.
            boolean isOnRootFolder = currentFolder.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath());

            // Example: when showing <root>/Music/Live, the parent <root>/Music exists and the
            // current folder is not the root, so a new page opens on the parent; when showing
            // <root>, control goes to the dashboard instead.
            if (parentFolder == null || !parentFolder.exists() || isOnRootFolder) {

                //send to main
                Intent browseIntent = new Intent(this, EncryptraActivity.class);
                browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(browseIntent);
                finish();

            }else {
                final Intent intent = new Intent(this.getBaseContext(), BrowseActivity.class);
                intent.putExtra("PATH", parentFolder.getAbsolutePath());

                // The parent path goes in the PATH extra, and CLEAR_TOP clears any activities
                // above an existing BrowseActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } else {
            // Otherwise fall back to the default back behaviour
            super.onBackPressed();
        }

    }
}
