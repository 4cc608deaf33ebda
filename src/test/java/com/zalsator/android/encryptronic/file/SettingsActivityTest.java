/*
 * Tests the settings screen. It shows defaults on first opening, keeps changed choices when the
 * user leaves, and shows them again after a restart. The browse list then obeys them. A default
 * password is saved only when valid and can be removed, and an unreadable settings file yields the
 * defaults. Settings are always opened through the dashboard's menu, so the intent carries the
 * return target a user's would.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsator.android.encryptra.util.EncryptraDroidConstants;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SettingsPropProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

public class SettingsActivityTest extends AppTestCase {

    /** Opens Settings from the dashboard's menu, as a user does. */
    private ActivityController<SettingsActivity> openFromDashboard() {
        EncryptraActivity dashboard = Robolectric.buildActivity(EncryptraActivity.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.settingsMenuItem);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Building from the dashboard's intent gives SettingsActivity return_activity "home",
        // which the back press below depends on.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private int checked(SettingsActivity activity, int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    private boolean ticked(SettingsActivity activity, int box) {
        return ((CheckBox) activity.findViewById(box)).isChecked();
    }

    /**
     * Defaults: every list sorted by modified date, 10 items per page, hidden items not shown,
     * decrypted items kept on exit.
     */
    private void assertDefaults(SettingsActivity activity) {
        assertEquals(R.id.encItemsSortByModifiedDateRadioButton, checked(activity, R.id.encItemsSortRadioGroup));
        assertEquals(R.id.decItemsSortByModifiedDateRadioButton, checked(activity, R.id.decItemsSortRadioGroup));
        assertEquals(R.id.otherItemsSortByModifiedDateRadioButton, checked(activity, R.id.otherItemsSortRadioGroup));
        assertEquals(R.id.items10PerPageRadioButton, checked(activity, R.id.itemsPerPageRadioGroup));
        assertFalse(ticked(activity, R.id.displayHiddenItemsShownCheckBox));
        assertFalse(ticked(activity, R.id.deleteDecItemsOnExitCheckBox));
    }

    @Test
    public void choicesAreSavedOnLeavingShownAgainAndObeyed() throws Exception {
        ActivityController<SettingsActivity> controller = openFromDashboard();
        SettingsActivity activity = controller.get();
        assertDefaults(activity);

        ((RadioButton) activity.findViewById(R.id.otherItemsSortByNameRadioButton)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.decItemsSortBySizeRadioButton)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.items25PerPageRadioButton)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.displayHiddenItemsShownCheckBox)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.deleteDecItemsOnExitCheckBox)).setChecked(true);
        // Leaving with back is what saves the choices; the screen then returns to the dashboard.
        activity.onBackPressed();
        assertEquals(EncryptraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen is run through the rest of its lifecycle so this instance leaves nothing
        // behind before the next one opens.
        controller.pause().stop().destroy();

        // the app starts anew: only the settings file on storage is left
        SettingsPropProvider.getInstance().getProp().clear();
        // With the in-memory properties emptied, these checks pass only if the choices were
        // written to storage and read back from there.
        SettingsActivity again = openFromDashboard().get();
        assertEquals(R.id.otherItemsSortByNameRadioButton, checked(again, R.id.otherItemsSortRadioGroup));
        assertEquals(R.id.decItemsSortBySizeRadioButton, checked(again, R.id.decItemsSortRadioGroup));
        // The encrypted-items sort was not touched, so it keeps its default.
        assertEquals(R.id.encItemsSortByModifiedDateRadioButton, checked(again, R.id.encItemsSortRadioGroup));
        assertEquals(R.id.items25PerPageRadioButton, checked(again, R.id.itemsPerPageRadioGroup));
        assertTrue(ticked(again, R.id.displayHiddenItemsShownCheckBox));
        assertTrue(ticked(again, R.id.deleteDecItemsOnExitCheckBox));

        for (String name : new String[] {"b.txt", "c.txt", ".a.txt"}) {
            // Each file holds its own name; the base time minus its first character times a minute
            // gives ".a.txt" minus 2,760,000 ms ('.' is 46), "b.txt" minus 5,880,000 ('b' is 98)
            // and "c.txt" minus 5,940,000 ('c' is 99).
            write(new File(storage, name), name).setLastModified(1_000_000_000_000L - name.charAt(0) * 60_000L);
        }
        // BrowseElementCollection is reached through getInstance(), so it is reset to keep a list
        // from an earlier build out of this check.
        BrowseElementCollection.getInstance().reset();
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        // Listing work is let run before reading what the browse screen shows.
        runTasks();
        // by name, not by date, and the hidden file too
        assertEquals(Arrays.asList(".a.txt", "b.txt", "c.txt"), BrowseActivityTest.shown(browse));
    }

    @Test
    public void defaultPasswordIsSavedOnlyWhenValidAndCanBeRemoved() {
        SettingsActivity activity = openFromDashboard().get();
        View remove = activity.findViewById(R.id.removeDefaultEncPasswordButton);
        EditText password = activity.findViewById(R.id.defaultEncPasswordEditText);
        // The remove button stays hidden while no default password is stored.
        assertEquals(View.GONE, remove.getVisibility());

        // "short" has 5 characters, one fewer than the default-password rule accepts; "longer-one"
        // below has 10.
        password.setText("short");
        activity.findViewById(R.id.saveDefaultEncPasswordButton).performClick();
        assertEquals(activity.getString(R.string.message_def_password_invalid),
                EncryptTest.message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
        // Reloading from storage shows a rejected password is never written.
        SettingsPropProvider.getInstance().reloadProp();
        assertNull(SettingsPropProvider.getInstance().getProp().getProperty("def_password"));

        password.setText("longer-one");
        activity.findViewById(R.id.saveDefaultEncPasswordButton).performClick();
        assertEquals(activity.getString(R.string.message_def_password_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, remove.getVisibility());
        SettingsPropProvider.getInstance().reloadProp();
        // The password is stored Base64-encoded under def_password, not as typed.
        assertEquals(Base64Util.encode("longer-one"), SettingsPropProvider.getInstance().getProp().getProperty("def_password"));

        remove.performClick();
        assertEquals(View.GONE, remove.getVisibility());
        // Removing also empties the field and hides the button again.
        assertEquals("", password.getText().toString());
        SettingsPropProvider.getInstance().reloadProp();
        assertNull(SettingsPropProvider.getInstance().getProp().getProperty("def_password"));
    }

    @Test
    public void aCorruptSettingsFileGivesTheDefaults() throws Exception {
        // The settings file is settings.properties in the app folder under the main folder.
        File file = new File(new File(new FileUtil().createOrRetrieveMainFolderPath(), EncryptraDroidConstants.APP_FOLDER),
                "settings.properties");
        write(file, "items.per_page=50\nbroken=\\uZZZZ\n");
        SettingsPropProvider.getInstance().reloadProp();
        Properties prop = SettingsPropProvider.getInstance().getProp();
        assertTrue(prop.isEmpty());
        // The screen then shows 10 per page, not the 50 from the broken file.
        assertDefaults(openFromDashboard().get());
    }
}
