/*
 * Tests that the default key and a per-folder key are created on first request and returned
 * unchanged on later requests. It also checks that a key can be read back from its file and that
 * its file is deleted on removal. Both tests begin by asserting that no key file exists, so
 * storage must start without one.
 */
package com.zalsator.android.encryptronic.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalsator.android.encryptra.util.EncrytraKeyUtil;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.FileUtil;

import org.junit.Test;

import java.io.File;
import java.util.UUID;

public class EncrytraKeyUtilTest extends AppTestCase {

    @Test
    public void defaultKeyIsCreatedOnceReadBackAndRemoved() {
        assertNull(EncrytraKeyUtil.retrieveDefaultEncKeyFile());
        String key = EncrytraKeyUtil.createOrRetrieveDefaultEncKey();
        // UUID.fromString throws on text that is not in UUID form, which fails the test, so the
        // default key must be a UUID string.
        UUID.fromString(key);
        assertEquals(key, EncrytraKeyUtil.createOrRetrieveDefaultEncKey());

        File file = EncrytraKeyUtil.retrieveDefaultEncKeyFile();
        // The default key lives in a file named ".key" inside the default encrypted folder.
        assertEquals(new File(new FileUtil().createOrRetrieveDefaultEncFolderPath(), ".key"), file);
        assertEquals(key, EncrytraKeyUtil.readEncKey(file.getAbsolutePath()));
        // readEncKeyInBytes yields the Base64 form of the key, while readEncKey yields the plain
        // key.
        assertEquals(Base64Util.encode(key), new String(EncrytraKeyUtil.readEncKeyInBytes(file.getAbsolutePath())));

        EncrytraKeyUtil.removeDefaultEncKey();
        assertNull(EncrytraKeyUtil.retrieveDefaultEncKeyFile());
        // Reading a key file that no longer exists gives null rather than throwing.
        assertNull(EncrytraKeyUtil.readEncKey(file.getAbsolutePath()));
    }

    @Test
    public void aFolderKeyIsCreatedOnceReadBackAndRemoved() {
        File folder = new File(storage, "vault");
        folder.mkdirs();
        assertNull(EncrytraKeyUtil.retrieveEncKeyFileInFolder(folder));
        String key = EncrytraKeyUtil.createOrRetrieveEncKeyInFolder(folder);
        // Only presence is checked here; unlike the default key, the folder key is not tested for
        // UUID form.
        assertNotNull(key);
        assertEquals(key, EncrytraKeyUtil.createOrRetrieveEncKeyInFolder(folder));
        assertEquals(key, EncrytraKeyUtil.readEncKey(EncrytraKeyUtil.retrieveEncKeyFileInFolder(folder).getAbsolutePath()));

        EncrytraKeyUtil.removeEncKeyInFolder(folder);
        assertNull(EncrytraKeyUtil.retrieveEncKeyFileInFolder(folder));
    }
}
