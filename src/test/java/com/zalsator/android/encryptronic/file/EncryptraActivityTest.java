/*
 * Robolectric tests of the dashboard. They check which tiles its grid shows, where a tile or the
 * settings menu item leads, and how the exit confirmation treats the decrypted folder depending on
 * a saved setting. Folders and settings are prepared before dashboard() is called, because the
 * expected tiles and exit behaviour depend on what exists when the activity is built. Each built
 * activity records the intents it starts, and they are read back one at a time.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.zalsator.android.obj.DashboardObject;
import com.zalsator.android.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EncryptraActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume, so its grid and menu exist when
     * this returns.
     */
    private EncryptraActivity dashboard() {
        return Robolectric.buildActivity(EncryptraActivity.class).setup().get();
    }

    @Test
    public void showsFixedTilesAndThoseOfExistingFoldersAndATileOpensItsScreen() {
        new File(storage, "Pictures").mkdirs();
        new File(storage, "Music").mkdirs();
        EncryptraActivity activity = dashboard();

        GridView grid = activity.findViewById(R.id.dashboardGridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((DashboardObject) grid.getAdapter().getItem(i)).getName());
        }
        // The three fixed tiles come first, then one tile per existing folder, here Pictures then
        // Music; no other folder tiles are expected because no other folders were created.
        assertEquals(Arrays.asList("Encrypted Packages", "Decrypted Folders", "Browse", "Pictures", "Music"), names);

        // Position 4 in the list above (0 Encrypted Packages … 4 Music) is the Music tile; the
        // view is null and the id equals the position.
        grid.performItemClick(null, 4, 4);
        // getNextStartedActivity removes the intent it returns, so the later call yields the one
        // started by the second click.
        Intent music = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListSameTypeItemsActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(new File(storage, "Music").getAbsolutePath(), music.getStringExtra("PATH"));
        assertEquals("listView", music.getStringExtra("view_type"));

        // The first fixed tile opens the package list with fragment "enc" rather than a folder
        // path.
        grid.performItemClick(null, 0, 0);
        Intent enc = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListItemsActivity.class.getName(), enc.getComponent().getClassName());
        assertEquals("enc", enc.getStringExtra("fragment"));
    }

    @Test
    public void menuOpensSettings() {
        EncryptraActivity activity = dashboard();
        shadowOf(activity).clickMenuItem(R.id.settingsMenuItem);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // "home" in return_activity is what the settings test relies on when its back press lands
        // on the dashboard.
        assertEquals("home", settings.getStringExtra("return_activity"));
    }

    @Test
    public void exitDeletesTheDecryptedFolderOnlyWhenTheSettingIsOn() throws Exception {
        // The file sits one folder down, so the later check that decFolder is gone passes only if
        // the whole tree is removed.
        File decFolder = new File(new FileUtil().createOrRetrieveDefaultDecFolderPath());
        write(new File(decFolder, "pkg/a.txt"), "a");

        // "0" turns deletion on exit off and "1" turns it on; each is set before its activity is
        // built.
        setting("dec_itms.del.on_exit_flag", "0");
        EncryptraActivity keep = dashboard();
        confirmExit(keep);
        assertTrue(keep.isFinishing());
        assertTrue(new File(decFolder, "pkg/a.txt").exists());

        setting("dec_itms.del.on_exit_flag", "1");
        EncryptraActivity delete = dashboard();
        confirmExit(delete);
        assertTrue(delete.isFinishing());
        assertFalse(decFolder.exists());
    }

    /**
     * A back press must open a confirmation instead of finishing; the positive button confirms,
     * and runTasks() lets posted work run before the caller checks the folder.
     */
    private void confirmExit(EncryptraActivity activity) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
    }
}
