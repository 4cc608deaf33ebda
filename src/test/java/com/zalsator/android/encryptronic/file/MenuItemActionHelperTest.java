/*
 * Checks that each menu item, clicked in the browse screen, starts the expected activity with the
 * expected "fragment" extra. A new browse activity is built for each check, so every clicked item
 * has its own activity and its own recorded intents.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuItemActionHelperTest extends AppTestCase {

    @Test
    public void eachMenuItemOpensItsScreen() {
        check(R.id.settingsMenuItem, SettingsActivity.class, null);
        check(R.id.homeMenuItem, EncryptraActivity.class, null);
        check(R.id.encryptFolderMenuItem, ListItemsActivity.class, "enc");
        check(R.id.decryptFolderMenuItem, ListItemsActivity.class, "dec");
        check(R.id.searchMenuItem, BrowseActivity.class, null);
    }

    private void check(int menuItem, Class<? extends Activity> screen, String fragment) {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        shadowOf(browse).clickMenuItem(menuItem);
        Intent next = shadowOf(browse).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A null expectation means the intent carries no "fragment" string, as with settings, home
        // and search.
        assertEquals(fragment, next.getStringExtra("fragment"));
    }
}
