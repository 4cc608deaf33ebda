/*
 * Tests the category screen that a dashboard tile opens, using files written under the test
 * storage root: what it lists, how each item is drawn, and what its buttons do. Each test writes
 * files and stamps them through age with rising modification times, which fixes the newest-first
 * order it expects. It then opens the screen with openFromDashboard, which taps the named tile and
 * replays the intent the dashboard started. shown reads file names back out of the adapter. bind
 * builds one item view and then runs pending tasks, so the assertions see the item's loaded image
 * and text. Encrypting from this screen goes through EncryptTest's static helpers.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/** Native graphics decode image files for real, so a file that is no image gives no thumbnail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryListTest extends AppTestCase {

    /**
     * Starting modification time in milliseconds. JUnit builds a new instance for each test
     * method, so every test starts again from this value.
     */
    private long time = 1_000_000_000_000L;

    /**
     * Adds one minute (60,000 ms) before stamping: the first aged file gets 1,000,000,060,000 and
     * the second 1,000,000,120,000, so each later call looks newer. It returns the same file so it
     * can wrap write(...) inline.
     */
    private File age(File file) {
        file.setLastModified(time += 60_000);
        return file;
    }

    /** Opens the category screen the way the dashboard's tile does. */
    private ListSameTypeItemsActivity openFromDashboard(String tile) {
        EncryptraActivity dashboard = Robolectric.buildActivity(EncryptraActivity.class).setup().get();
        GridView tiles = dashboard.findViewById(R.id.dashboardGridView);
        // Taps every tile whose name matches, passing the adapter position as both position and
        // id.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (tile.equals(((com.zalsator.android.obj.DashboardObject) tiles.getAdapter().getItem(i)).getName())) {
                tiles.performItemClick(null, i, i);
            }
        }
        // The intent the dashboard started is captured and used to build a fresh activity, so the
        // extras the tile put in it reach the category screen unchanged.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        ListSameTypeItemsActivity activity = Robolectric.buildActivity(ListSameTypeItemsActivity.class, intent).setup().get();
        // Runs queued work so the initial folder scan has reached the list before the caller
        // inspects it.
        runTasks();
        return activity;
    }

    /**
     * Returns names in adapter order, which is the display order the assertions compare.
     */
    private List<String> shown(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((FileObject) view.getAdapter().getItem(i)).getFile().getName());
        }
        return names;
    }

    private View bind(AdapterView<?> view, int position) {
        // A null convertView makes the adapter inflate a fresh item instead of reusing one.
        View item = view.getAdapter().getView(position, null, view);
        runTasks();
        return item;
    }

    @Test
    public void picturesShowEveryImageBelowTheFolderAsThumbnailsNewestFirst() throws Exception {
        // A nested folder checks that pictures below subfolders of Pictures are found too.
        File pictures = new File(storage, "Pictures/trip");
        pictures.mkdirs();
        File photo = new File(pictures, "photo.png");
        // A real 200x150 PNG that native graphics can decode into a thumbnail.
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", photo);
        age(photo);
        // A dot-prefixed name is hidden, so it stays out of the list until the hidden-items
        // setting is on.
        age(write(new File(storage, "Pictures/.hidden.png"), "hidden"));
        age(write(new File(storage, "Pictures/readme.txt"), "not an image"));

        ListSameTypeItemsActivity activity = openFromDashboard("Pictures");
        assertEquals("Pictures", activity.getTitle().toString());
        GridView grid = activity.findViewById(R.id.categoryGridView);
        // readme.txt was aged last, so it comes first; .hidden.png is absent and the non-image
        // text file is still listed.
        assertEquals(Arrays.asList("readme.txt", "photo.png"), shown(grid));

        View thumb = bind(grid, 1);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) thumb.findViewById(R.id.categoryItemImageView)).getDrawable()).getBitmap();
        // The thumbnail is scaled to the item's dimension resources, not kept at the 200x150
        // source size.
        assertEquals((int) activity.getResources().getDimension(R.dimen.img_width), bitmap.getWidth());
        assertEquals((int) activity.getResources().getDimension(R.dimen.img_height), bitmap.getHeight());
        // The checkbox label carries the file's modification date as year-month-day.
        assertEquals(DateFormatter.formatOnlyYMD(new Date(photo.lastModified())),
                ((CheckBox) thumb.findViewById(R.id.categoryItemCheckBox)).getText().toString());

        View text = bind(grid, 0);
        // readme.txt cannot be decoded, so its item falls back to the picture icon resource.
        assertEquals(R.drawable.dashboard_ic_action_picture, shadowOf(
                ((ImageView) text.findViewById(R.id.categoryItemImageView)).getDrawable()).getCreatedFromResId());

        setting("hidden_itms.show_flag", "1");
        // Turning hidden items on and pressing the middle button triggers a reload.
        activity.findViewById(R.id.itmListImgBtnMid).performClick();
        reloadInBackground();
        // Before runTasks the list is unchanged, so the reload result only reaches the adapter in
        // a later UI step.
        assertEquals(Arrays.asList("readme.txt", "photo.png"), shown(grid));
        runTasks();
        // After the reload .hidden.png sits between the other two, because its timestamp lies
        // between theirs.
        assertEquals(Arrays.asList("readme.txt", ".hidden.png", "photo.png"), shown(grid));

        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(EncryptraActivity.class.getName(), home.getComponent().getClassName());
        // The flags are masked so that only CLEAR_TOP is checked, even if other flags are also
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void musicListsDetailsDeletesOnlyTheSelectedAndEncrypts() throws Exception {
        // old is aged first and pkg last, so the expected order is mix.encr, keep.mp3, old.mp3;
        // keep.mp3 sits in a subfolder.
        File old = age(write(new File(storage, "Music/old.mp3"), "old song"));
        File keep = age(write(new File(storage, "Music/albums/keep.mp3"), "kept"));
        File pkg = age(write(new File(storage, "Music/mix.encr"), "package"));

        ListSameTypeItemsActivity activity = openFromDashboard("Music");
        AdapterView<?> list = activity.findViewById(R.id.listViewItems);
        assertEquals(Arrays.asList("mix.encr", "keep.mp3", "old.mp3"), shown(list));

        View row = bind(list, 1);
        // "4 B" is the byte length of "kept".
        assertEquals("keep.mp3, 4 B", ((TextView) row.findViewById(R.id.textViewItemText1)).getText().toString());
        String details = ((TextView) row.findViewById(R.id.textViewItemText2)).getText().toString();
        assertTrue(details.startsWith("Modified Date : "));
        assertTrue(details.endsWith("\nType : mp3"));
        // The next-level arrow is hidden for a plain mp3 but shown for the .encr package at
        // position 0.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageViewItemNextLevel).getVisibility());
        assertEquals(View.VISIBLE, bind(list, 0).findViewById(R.id.imageViewItemNextLevel).getVisibility());

        // Selects only old.mp3 at position 2; the mid-left button asks before deleting, and the
        // positive button confirms.
        bind(list, 2).findViewById(R.id.checkBoxItem).performClick();
        activity.findViewById(R.id.itmListImgBtnMidLeft).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertFalse(old.exists());
        // The unselected files survive, so deletion is limited to the selection.
        assertTrue(keep.exists() && pkg.exists());
        assertEquals(Arrays.asList("mix.encr", "keep.mp3"), shown(list));

        // After the delete, position 1 is keep.mp3.
        bind(list, 1).findViewById(R.id.checkBoxItem).performClick();
        AlertDialog prompt = EncryptTest.tapEncrypt(this, activity);
        EncryptTest.confirm(this, activity, prompt, "songs", "s3cret");
        // The package is named after the entered folder. Its single entry is "keep.mp3", without
        // the albums/ prefix, so only the selected file was packed, under its bare name.
        try (ZipFile zip = new ZipFile(new File(new FileUtil().createOrRetrieveDefaultTransferFolderPath(), "songs.encr"))) {
            assertEquals(1, zip.size());
            assertEquals("keep.mp3", zip.entries().nextElement().getName());
        }
        // When encryption completes, the screen opens the encrypted list.
        Intent encList = shadowOf(activity).getNextStartedActivity();
        assertEquals("enc", encList.getStringExtra("fragment"));
        assertEquals("Encryption process completed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesReachTheListOnlyOnTheUiThread() throws Exception {
        // One item per page forces a second page for two files.
        setting("items.per_page", "1");
        age(write(new File(storage, "Music/a.mp3"), "a"));
        age(write(new File(storage, "Music/b.mp3"), "b"));
        ListSameTypeItemsActivity activity = openFromDashboard("Music");
        AdapterView<?> list = activity.findViewById(R.id.listViewItems);
        assertEquals(Arrays.asList("b.mp3"), shown(list));

        // The right button asks for the next page. Running the executor alone leaves the list
        // unchanged; only runTasks applies the page, which shows the result is handed over to the
        // UI thread.
        activity.findViewById(R.id.itmListImgBtnRight).performClick();
        executor.runAll();
        assertEquals(Arrays.asList("b.mp3"), shown(list));
        runTasks();
        assertEquals(Arrays.asList("a.mp3"), shown(list));
    }

    @Test
    public void anEmptyFolderSaysSo() {
        // The folder exists but holds nothing, which triggers the empty-folder toast.
        new File(storage, "Documents").mkdirs();
        ListSameTypeItemsActivity activity = openFromDashboard("Documents");
        assertEquals(activity.getString(R.string.message_empty_folder), ShadowToast.getTextOfLatestToast());
    }
}
