/*
 * Tests encrypting a selection from the browse screen: the happy path, the empty-selection and
 * size refusals, and prompt validation. browse opens BrowseActivity over the test storage.
 * tapEncrypt, confirm and message are static and take the running test, so other test classes
 * drive the same prompt on their own screens. The main test opens the resulting zip and decrypts
 * each entry with FileDecrypterProtected, comparing the result with its source file. The refusal
 * test checks that no service is started and that the transfer folder stays empty.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsator.android.encryptra.service.FileEncryptionService;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SelectedFileCollection;
import com.zalsator.enc.io.FileDecrypterProtected;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EncryptTest extends AppTestCase {

    private BrowseActivity browse() {
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        runTasks();
        return activity;
    }

    /** Taps Encrypt and returns the dialog it shows, or null. */
    static AlertDialog tapEncrypt(AppTestCase test, Activity activity) {
        // Resetting first means a null return shows this tap produced no dialog, such as when a
        // toast is shown instead.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.itmListImgBtnMidRight).performClick();
        test.runTasks();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        // The dialogs use a custom layout, so the body is read from messageTextView.
        return ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
    }

    /** Fills the encrypt prompt, confirms it and runs the service it starts. */
    static void confirm(AppTestCase test, Activity activity, AlertDialog prompt, String folder, String pass) {
        ((EditText) prompt.findViewById(R.id.folderEditText)).setText(folder);
        ((EditText) prompt.findViewById(R.id.passwordEditText)).setText(pass);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        test.runTasks();
        // Unlike DecryptTest's confirm, this expects a started service; invalid input would leave
        // a null intent here.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FileEncryptionService.class, service).create().handleIntent();
        test.runTasks();
    }

    @Test
    public void encryptsTheSelectionIntoOnePackageAndOpensTheEncryptedList() throws Exception {
        write(new File(storage, "a.txt"), "alpha secret");
        write(new File(storage, "b.txt"), "bravo secret");
        write(new File(storage, "trip/photos/photo"), "photo secret");
        // The default password is stored Base64-encoded, and the prompt shows it decoded.
        setting("def_password", Base64Util.encode("defaultpw"));
        BrowseActivity activity = browse();
        // Select-all also covers the nested trip folder, so the package must include its files
        // recursively.
        activity.findViewById(R.id.checkBoxSelectAll).performClick();
        runTasks();

        AlertDialog prompt = tapEncrypt(this, activity);
        assertEquals("defaultpw", ((EditText) prompt.findViewById(R.id.passwordEditText)).getText().toString());
        assertFalse(((EditText) prompt.findViewById(R.id.folderEditText)).getText().toString().isEmpty());
        confirm(this, activity, prompt, "pkg", "s3cret");

        FileUtil fileUtil = new FileUtil();
        File pkg = new File(fileUtil.createOrRetrieveDefaultTransferFolderPath(), "pkg.encr");
        Set<String> entries = new TreeSet<>();
        try (ZipFile zip = new ZipFile(pkg)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                entries.add(entry.getName());
                byte[] sealed = zip.getInputStream(entry).readAllBytes();
                // ISO-8859-1 maps each byte to one char, so the raw sealed bytes can be searched
                // for the plaintext word.
                assertFalse(new String(sealed, "ISO-8859-1").contains("secret"));
                File sealedFile = File.createTempFile("sealed", null);
                File opened = File.createTempFile("opened", null);
                Files.write(sealedFile.toPath(), sealed);
                // Each entry is sealed on its own and opens with the password; its name is the
                // source's path relative to storage.
                new FileDecrypterProtected().decryptFile("s3cret", sealedFile.getPath(), opened.getPath());
                assertArrayEquals(Files.readAllBytes(new File(storage, entry.getName()).toPath()),
                        Files.readAllBytes(opened.toPath()));
            }
        }
        assertEquals(new TreeSet<>(Arrays.asList("a.txt", "b.txt", "trip/photos/photo")), entries);
        // The working encryption folder is left empty, and the selection is cleared.
        assertEquals(0, new File(fileUtil.createOrRetrieveDefaultEncFolderPath()).list().length);
        assertTrue(SelectedFileCollection.getInstance().isEmpty());

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListItemsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("enc", list.getStringExtra("fragment"));
        assertEquals("Encryption process completed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptySelectionTooMuchDataABadPasswordAndAnEmptyFolderName() throws Exception {
        write(new File(storage, "a.txt"), "alpha");
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "big.bin"), "rw")) {
            big.setLength(18_000_000L - 5);
        }
        BrowseActivity activity = browse();

        // With nothing selected there is no dialog, only a toast.
        assertNull(tapEncrypt(this, activity));
        assertEquals(activity.getString(R.string.message_select_item), ShadowToast.getTextOfLatestToast());

        // "a.txt" (5 bytes) and "big.bin" together are exactly 18,000,000 bytes: still accepted
        activity.findViewById(R.id.checkBoxSelectAll).performClick();
        runTasks();
        AlertDialog prompt = tapEncrypt(this, activity);
        assertNotNull(prompt.findViewById(R.id.passwordEditText));
        // Dismissing keeps this dialog from interfering with the next tap.
        prompt.dismiss();

        // "alpha!" is 6 bytes, so the total becomes 18,000,001, one over the cap. The selection is
        // unchanged, so the sizes are read again at the tap.
        write(new File(storage, "a.txt"), "alpha!");
        AlertDialog tooBig = tapEncrypt(this, activity);
        assertEquals(activity.getString(R.string.message_file_size_exceed_title, "18MB"),
                shadowOf(tooBig).getTitle().toString());
        tooBig.dismiss();

        // Removing the large file brings the size back under the cap. The loop then checks that a
        // three-character password and an empty folder name are each refused.
        new File(storage, "big.bin").delete();
        for (String[] entry : new String[][] {{"pkg", "abc"}, {"", "longenough"}}) {
            prompt = tapEncrypt(this, activity);
            ((EditText) prompt.findViewById(R.id.folderEditText)).setText(entry[0]);
            ((EditText) prompt.findViewById(R.id.passwordEditText)).setText(entry[1]);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            runTasks();
            AlertDialog invalid = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.message_invalid_pass_or_folder_desc), message(invalid));
            // Neither rejected entry starts the encryption service.
            assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        }
        // No package reached the transfer folder through any of the refusals.
        assertEquals(0, new File(new FileUtil().createOrRetrieveDefaultTransferFolderPath()).list().length);
    }
}
