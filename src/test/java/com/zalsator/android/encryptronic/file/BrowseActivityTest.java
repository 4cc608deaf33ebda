/*
 * Drives BrowseActivity under Robolectric over files made in the test storage: listing, paging,
 * sorting, select-all, opening files and folders, up and back navigation, the hidden-files setting
 * and the busy state while encryption runs. Helpers open the activity with an optional PATH extra
 * and read names and row views back from its ListView.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalsator.android.encryptra.service.FileEncryptionServiceState;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.BrowseElementCollection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseActivityTest extends AppTestCase {

    private BrowseActivity open(File folder) {
        Intent intent = new Intent();
        // With no folder, no PATH extra is given and the activity lists the storage root.
        if (folder != null) {
            intent.putExtra("PATH", folder.getAbsolutePath());
        }
        // setup() runs the lifecycle up to resume; runTasks then runs the background work started
        // meanwhile.
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
        runTasks();
        return activity;
    }

    static List<String> shown(android.app.Activity activity) {
        ListView list = activity.findViewById(R.id.listViewItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileObject) list.getAdapter().getItem(i)).getFile().getName());
        }
        return names;
    }

    static View row(android.app.Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listViewItems);
        // getView with no recycled view builds a fresh row for the position, whose child views the
        // tests click directly.
        return list.getAdapter().getView(position, null, list);
    }

    private void makeFiles(String... names) throws Exception {
        // Each name gets a modified time one minute after the one before, starting from a fixed
        // base, so sorting by date follows argument order.
        long time = 1_000_000_000_000L;
        for (String name : names) {
            // A name ending in '/' becomes a folder; any other becomes a file holding its own
            // name, and mkdirs on an existing file does nothing.
            File file = name.endsWith("/") ? new File(storage, name) : write(new File(storage, name), name);
            file.mkdirs();
            file.setLastModified(time += 60_000);
        }
    }

    @Test
    public void listsTheRootByDatePagedSortedAndOpensFoldersAndFiles() throws Exception {
        // Written first so the folder exists; makeFiles then gives the folder its place in the
        // date order.
        write(new File(storage, "dir/inner.txt"), "x");
        makeFiles("f1.txt", "dir/", "f3", "f4.txt", "f5.txt", "f6.txt");
        BrowseActivity activity = open(null);

        assertEquals("Device root", activity.getTitle().toString());
        // the app's own folder is not listed; five per page, oldest first
        assertEquals(Arrays.asList("f1.txt", "dir", "f3", "f4.txt", "f5.txt"), shown(activity));
        // On the first page there is nothing to go back to, and six items at five per page leave
        // one more page.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.itmListImgBtnLeft).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itmListImgBtnRight).getVisibility());

        activity.findViewById(R.id.itmListImgBtnRight).performClick();
        // Only background work runs here, the main looper is left idle.
        executor.runAll();
        // the new page reaches the list only on the UI thread, where the list view reads it
        assertEquals(Arrays.asList("f1.txt", "dir", "f3", "f4.txt", "f5.txt"), shown(activity));
        runTasks();
        assertEquals(Arrays.asList("f6.txt"), shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itmListImgBtnLeft).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.itmListImgBtnRight).getVisibility());
        activity.findViewById(R.id.itmListImgBtnLeft).performClick();
        runTasks();

        // The reversed order shows at once without running tasks, and f6.txt stays off the page,
        // so only the current page's items are reordered.
        activity.findViewById(R.id.itmListImgBtnMidLeft).performClick();
        assertEquals(Arrays.asList("f5.txt", "f4.txt", "f3", "dir", "f1.txt"), shown(activity));

        activity.findViewById(R.id.checkBoxSelectAll).performClick();
        runTasks();
        ListView list = activity.findViewById(R.id.listViewItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((FileObject) list.getAdapter().getItem(i)).isSelected());
        }

        // Row 2 is now f3, a file with no extension, which gives the toast instead of an intent.
        row(activity, 2).findViewById(R.id.imageViewItemNextLevel).performClick();
        assertEquals("Cannot open this file.", ShadowToast.getTextOfLatestToast());

        // Row 1 is f4.txt, opened with a view intent on its path.
        row(activity, 1).findViewById(R.id.imageViewItemNextLevel).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getData().getPath().endsWith("f4.txt"));

        // Row 3 is the folder, which opens a new BrowseActivity with its path in PATH.
        row(activity, 3).findViewById(R.id.imageViewItemNextLevel).performClick();
        Intent dir = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), dir.getComponent().getClassName());
        assertEquals(new File(storage, "dir").getAbsolutePath(), dir.getStringExtra("PATH"));

        // Started intents are only recorded, so the folder's activity is opened directly.
        BrowseActivity inner = open(new File(storage, "dir"));
        assertEquals("dir", inner.getTitle().toString());
        assertEquals(Arrays.asList("inner.txt"), shown(inner));
        // Home inside a folder goes up to its parent's path.
        inner.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(inner).getNextStartedActivity();
        assertEquals(storage.getAbsolutePath(), up.getStringExtra("PATH"));

        // Home at the root goes to EncryptraActivity with CLEAR_TOP, and back from inside a folder
        // also starts an activity with that flag.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(EncryptraActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        inner.onBackPressed();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                shadowOf(inner).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void hiddenItemsAppearOnlyWithTheSetting() throws Exception {
        makeFiles("seen.txt", ".hidden");
        BrowseActivity activity = open(null);
        assertEquals(Arrays.asList("seen.txt"), shown(activity));

        // Saved to the file so the reload started by the mid button reads it.
        setting("hidden_itms.show_flag", "1");
        activity.findViewById(R.id.itmListImgBtnMid).performClick();
        // The reload has run in the background but its page is not yet handed over, so the list
        // still shows the old items.
        reloadInBackground();
        assertEquals(Arrays.asList("seen.txt"), shown(activity));
        runTasks();
        assertEquals(Arrays.asList("seen.txt", ".hidden"), shown(activity));
        // With the shared pages emptied, a newly opened activity loads again and still shows the
        // hidden file, since the setting was saved.
        BrowseElementCollection.getInstance().reset();
        assertEquals(Arrays.asList("seen.txt", ".hidden"), shown(open(null)));
    }

    @Test
    public void whileTheEncryptionServiceRunsNothingIsLoaded() throws Exception {
        makeFiles("a.txt");
        // Marked running before the activity opens, so it shows the progress bar and lists
        // nothing.
        FileEncryptionServiceState.getInstance().setRunning(true);
        BrowseActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgressBar).getVisibility());
        assertTrue(shown(activity).isEmpty());
    }
}
