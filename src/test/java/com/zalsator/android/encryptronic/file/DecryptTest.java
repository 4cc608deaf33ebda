/*
 * Tests the encrypted-package list, the decrypt prompt, the decrypted-folder browser and opening a
 * package that another app shares. makePackage builds real packages by marking files selected and
 * running FileEncryptionService directly, which leaves name.encr in the transfer folder.
 * Decryption starts from a ListItemsActivity launched in "dec" mode, either with an ENCR_FILE_PATH
 * extra or an ACTION_VIEW uri. confirm then fills the prompt and, if a service start was recorded,
 * runs EncFileDecryptService on that intent by hand, because Robolectric only records started
 * services. PackageProvider's static fields, set inside a test, decide which file it serves and
 * what size it reports.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.zalsator.android.encryptra.service.EncFileDecryptService;
import com.zalsator.android.encryptra.service.FileEncryptionService;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SelectedFileCollectionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DecryptTest extends AppTestCase {

    /**
     * Resolves the app's transfer, decrypt, temp and main folders that the assertions inspect.
     */
    private final FileUtil fileUtil = new FileUtil();

    /** Encrypts the files with job 5's own code: the selection handler and the service. */
    private File makePackage(String name, String pass, File... sources) {
        List<FileObject> items = new ArrayList<>();
        // Each source is marked selected before the list is handed to populate.
        for (File source : sources) {
            FileObject item = new FileObject(source);
            item.setSelected(true);
            items.add(item);
        }
        new SelectedFileCollectionHandler().populate(items);
        // The "folder" extra becomes the package name, which is why the returned file is name +
        // ".encr".
        Intent intent = new Intent().putExtra("pass", pass).putExtra("folder", name);
        // handleIntent runs synchronously, so the package exists by the time this returns.
        Robolectric.buildIntentService(FileEncryptionService.class, intent).create().handleIntent();
        return new File(fileUtil.createOrRetrieveDefaultTransferFolderPath(), name + ".encr");
    }

    private File makeTrip() throws Exception {
        // A nested subfolder checks that decryption rebuilds the directory layout, not just the
        // file contents.
        write(new File(storage, "trip/notes.txt"), "notes");
        write(new File(storage, "trip/day1/photo.jpg"), "photo");
        return makePackage("trip", "s3cret", new File(storage, "trip"));
    }

    private ListItemsActivity list(Intent intent) {
        ListItemsActivity activity = Robolectric.buildActivity(ListItemsActivity.class, intent).setup().get();
        // Runs queued work so the initial listing, or the decrypt prompt, is in place before the
        // test looks.
        runTasks();
        return activity;
    }

    private ListItemsActivity list(String fragment, String path) {
        Intent intent = new Intent().putExtra("fragment", fragment);
        // Without PATH the screen lists the root folder of the given fragment.
        if (path != null) {
            intent.putExtra("PATH", path);
        }
        return list(intent);
    }

    private ListItemsActivity decryptPrompt(File pkg) {
        // Clears earlier dialogs and toasts so getLatestAlertDialog and showedToast only see what
        // this launch produces within the same test.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        return list(new Intent().putExtra("fragment", "dec").putExtra("ENCR_FILE_PATH", pkg.getAbsolutePath()));
    }

    /** Fills the decrypt prompt and confirms it; runs the service when one was started. */
    private void confirm(ListItemsActivity activity, String folder, String pass) {
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A null folder keeps the name the prompt prefilled from the package.
        if (folder != null) {
            ((EditText) prompt.findViewById(R.id.folderEditText)).setText(folder);
        }
        ((EditText) prompt.findViewById(R.id.passwordEditText)).setText(pass);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        // Null when the prompt refused its input, so the service only runs when a start was
        // actually recorded.
        if (service != null) {
            Robolectric.buildIntentService(EncFileDecryptService.class, service).create().handleIntent();
            runTasks();
        }
    }

    private void assertTripDecryptedInto(File folder) throws Exception {
        // Compares bytes under the trip/ prefix, so both the contents and the relative layout must
        // match.
        assertArrayEquals("notes".getBytes(), Files.readAllBytes(new File(folder, "trip/notes.txt").toPath()));
        assertArrayEquals("photo".getBytes(), Files.readAllBytes(new File(folder, "trip/day1/photo.jpg").toPath()));
    }

    private File decFolder(String name) {
        // With an empty name this returns the decrypt root itself.
        return new File(fileUtil.createOrRetrieveDefaultDecFolderPath(), name);
    }

    /** Native graphics decode a package as no image, so its row takes the type icon. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void encryptedListSortsDeletesAndOffersDecryptAndTransfer() throws Exception {
        File older = makePackage("older", "s3cret", write(new File(storage, "a.txt"), "a"));
        File newer = makePackage("newer", "s3cret", write(new File(storage, "b.txt"), "b"));
        // Fixed times one minute apart make newer.encr sort first.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_000_000_060_000L);

        ListItemsActivity activity = list("enc", null);
        assertEquals(activity.getString(R.string.encrypt_folder), activity.getTitle().toString());
        assertEquals(Arrays.asList("newer.encr", "older.encr"), BrowseActivityTest.shown(activity));

        View row = BrowseActivityTest.row(activity, 0);
        // Lets the row's icon load before its resource is checked.
        runTasks();
        assertEquals(R.drawable.ic_action_lock_closed_blue_light,
                shadowOf(((ImageView) row.findViewById(R.id.imageViewItem)).getDrawable()).getCreatedFromResId());
        // The arrow on an encrypted row opens a popup. Its transfer item starts a chooser that
        // wraps ACTION_SEND, with the package's file uri as the stream.
        row.findViewById(R.id.imageViewItemNextLevel).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.trasferEncItemMenuItem));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The popup's decrypt item reopens the list in "dec" mode with the package path.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.decryptEncItemMenuItem));
        Intent decrypt = shadowOf(activity).getNextStartedActivity();
        assertEquals("dec", decrypt.getStringExtra("fragment"));
        assertEquals(newer.getAbsolutePath(), decrypt.getStringExtra("ENCR_FILE_PATH"));

        ((FileObject) ((android.widget.ListView) activity.findViewById(R.id.listViewItems)).getAdapter().getItem(1)).setSelected(true);
        // Selects older.encr at position 1 directly on its FileObject. In this list the mid-right
        // button asks to delete, while in the browse screen the same id starts encryption.
        activity.findViewById(R.id.itmListImgBtnMidRight).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_delete_items), EncryptTest.message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(Arrays.asList("newer.encr"), BrowseActivityTest.shown(activity));
    }

    @Test
    public void decryptsAPackageWithItsLayoutAndOpensTheFolder() throws Exception {
        File pkg = makeTrip();
        ListItemsActivity activity = decryptPrompt(pkg);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The prompt prefills the folder with the package name minus ".encr".
        assertEquals("trip", ((EditText) prompt.findViewById(R.id.folderEditText)).getText().toString());

        confirm(activity, null, "s3cret");
        assertTripDecryptedInto(decFolder("trip"));
        // The temp folder is left empty once decryption finishes.
        assertEquals(0, new File(fileUtil.createOrRetrieveTempFolderPath()).list().length);
        assertEquals(activity.getString(R.string.message_package_decrypt_success), ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // On success the decrypted folder is opened.
        assertEquals(decFolder("trip").getAbsolutePath(), opened.getStringExtra("PATH"));
    }

    @Test
    public void refusesAWrongPasswordAClimbingFolderABrokenPackageAndMistakes() throws Exception {
        File pkg = makeTrip();
        // With a wrong password there is a failure toast and no output folder is left behind.
        confirm(decryptPrompt(pkg), "wrong", "not-it");
        assertTrue(ShadowToast.showedToast(activityString(R.string.package_decrypt_fail)));
        assertFalse(decFolder("wrong").exists());

        // "../x" would climb out of the decrypt folder into the main folder; the assertion checks
        // that nothing was written there.
        confirm(decryptPrompt(pkg), "../x", "s3cret");
        assertTrue(ShadowToast.showedToast(activityString(R.string.package_decrypt_fail)));
        assertFalse(new File(fileUtil.createOrRetrieveMainFolderPath(), "x").exists());

        // A text file with an .encr name is not a valid zip.
        File broken = write(new File(storage, "broken.encr"), "no zip at all");
        confirm(decryptPrompt(broken), "broken", "s3cret");
        assertTrue(ShadowToast.showedToast(activityString(R.string.package_decrypt_fail)));

        ListItemsActivity activity = decryptPrompt(pkg);
        // An empty folder name is refused in the prompt itself, before any service is started.
        confirm(activity, "", "s3cret");
        assertEquals(activity.getString(R.string.message_invalid_pass_or_folder_desc),
                EncryptTest.message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        File big = new File(storage, "big.encr");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 18,000,001 bytes is one over the 18,000,000 that EncryptTest shows is accepted.
            // setLength makes the file without writing data.
            file.setLength(18_000_001L);
        }
        // Opening the prompt alone is enough to get the size warning.
        decryptPrompt(big);
        assertEquals(activityString(R.string.message_file_size_exceed_body),
                EncryptTest.message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
    }

    private String activityString(int id) {
        // Reads strings from the application because the activities used in the confirm calls are
        // not kept.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Serves one package to this app as another app would. */
    public static class PackageProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets this
         * before querying.
         */
        static File file;
        /**
         * Reported in the SIZE column independently of the file's real length, so a too-large size
         * can be claimed without creating a large file.
         */
        static long reportedSize;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single row with the display name and size, the OpenableColumns that a client reads
            // for a content uri.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), reportedSize});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void opensAPackageFromAnotherAppByFileOrContentUri() throws Exception {
        File pkg = makeTrip();
        // Copies the package outside the app's folders and under another name, as a download
        // would.
        File elsewhere = new File(storage, "Download/shared.encr");
        elsewhere.getParentFile().mkdirs();
        Files.copy(pkg.toPath(), elsewhere.toPath());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(elsewhere));
        // The manifest routes ACTION_VIEW of an .encr file uri to ListItemsActivity.
        assertEquals(ListItemsActivity.class.getName(), org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(view, 0).activityInfo.name);

        ShadowAlertDialog.reset();
        // The folder stays null, so the prefilled "shared" taken from the file name is used.
        confirm(list(view), null, "s3cret");
        assertTripDecryptedInto(decFolder("shared"));

        // Registers the provider under the authority that the content uri below names.
        Robolectric.setupContentProvider(PackageProvider.class, "other.app");
        PackageProvider.file = elsewhere;
        PackageProvider.reportedSize = elsewhere.length();
        Uri content = Uri.parse("content://other.app/shared.encr");
        ShadowAlertDialog.reset();
        confirm(list(new Intent(Intent.ACTION_VIEW, content)), "fromapp", "s3cret");
        // A content-uri package is first copied into the transfer folder under the entered name,
        // then decrypted.
        assertTrue(new File(fileUtil.createOrRetrieveDefaultTransferFolderPath(), "fromapp.encr").exists());
        assertTripDecryptedInto(decFolder("fromapp"));

        // Only the reported size changes; the real file is still small, yet the external-size
        // warning appears, so the check reads the provider's SIZE column.
        PackageProvider.reportedSize = 18_000_001L;
        ShadowAlertDialog.reset();
        ListItemsActivity refused = list(new Intent(Intent.ACTION_VIEW, content));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(refused.getString(R.string.message_external_file_size_exceed_body), EncryptTest.message(dialog));
    }

    @Test
    public void decryptedListOpensFoldersGoesUpAndDeletes() throws Exception {
        // Fills the decrypt folder directly, with no package involved.
        write(new File(decFolder("trip"), "day1/photo.jpg"), "photo");
        write(new File(decFolder("trip"), "notes.txt"), "notes");
        write(new File(decFolder("other"), "x.txt"), "x");

        ListItemsActivity root = list("dec", null);
        assertEquals(root.getString(R.string.decrypt_folder), root.getTitle().toString());
        List<String> names = BrowseActivityTest.shown(root);
        assertEquals(2, names.size());
        // The test does not fix the order in this list, so rows are found by name.
        int trip = names.indexOf("trip");
        // The arrow on a folder row opens it in a new activity, with its PATH and the "dec"
        // fragment.
        BrowseActivityTest.row(root, trip).findViewById(R.id.imageViewItemNextLevel).performClick();
        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals(decFolder("trip").getAbsolutePath(), open.getStringExtra("PATH"));
        assertEquals("dec", open.getStringExtra("fragment"));

        ListItemsActivity inside = list(open);
        // Inside a subfolder the title gains " - " and the folder name.
        assertEquals(inside.getString(R.string.decrypt_folder) + " - trip", inside.getTitle().toString());
        names = BrowseActivityTest.shown(inside);
        assertTrue(names.containsAll(Arrays.asList("day1", "notes.txt")));
        BrowseActivityTest.row(inside, names.indexOf("notes.txt")).findViewById(R.id.imageViewItemNextLevel).performClick();
        // The arrow on a file row opens the file with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(inside).getNextStartedActivity().getAction());

        ((FileObject) ((android.widget.ListView) inside.findViewById(R.id.listViewItems)).getAdapter()
                .getItem(names.indexOf("notes.txt"))).setSelected(true);
        inside.findViewById(R.id.itmListImgBtnMidRight).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runTasks();
        assertFalse(new File(decFolder("trip"), "notes.txt").exists());
        assertEquals(Arrays.asList("day1"), BrowseActivityTest.shown(inside));

        // Up from a subfolder goes back to the decrypt root, compared without a trailing slash.
        shadowOf(inside).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(inside).getNextStartedActivity();
        assertEquals(decFolder("").getAbsolutePath().replaceAll("/$", ""), up.getStringExtra("PATH"));

        // Up from the decrypt root goes to the dashboard.
        shadowOf(root).clickMenuItem(android.R.id.home);
        assertEquals(EncryptraActivity.class.getName(),
                shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }
}
