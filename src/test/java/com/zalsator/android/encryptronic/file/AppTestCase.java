/*
 * Base class of the Robolectric tests. Before each test it routes AsyncTask work to a paused
 * executor, reloads the settings, empties the shared page and selection collections and clears
 * both services' flags. Tests then drive background work explicitly with runTasks, or with
 * reloadInBackground when they need to look at the UI before a result is posted. The write and
 * setting helpers create files and saved settings.
 */
package com.zalsator.android.encryptronic.file;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.zalsator.android.encryptra.service.EncFileDecryptServiceState;
import com.zalsator.android.encryptra.service.FileEncryptionServiceState;
import com.zalsator.android.service.DefaultServiceState;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.SameTypeElementCollection;
import com.zalsator.android.util.SelectedFileCollection;
import com.zalsator.android.util.SettingsPropProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Resets the app's singletons for each test (storage is new per test) and runs AsyncTasks on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected PausedExecutorService executor;
    protected File storage;

    @Before
    public void resetApp() {
        executor = new PausedExecutorService();
        // Background tasks queue here and run only when a test calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        storage = Environment.getExternalStorageDirectory();
        // Each shared instance is put back to a start state so nothing carries over from the
        // previous test's settings, pages, selection or busy flags.
        SettingsPropProvider.getInstance().reloadProp();
        BrowseElementCollection.getInstance().reset();
        SameTypeElementCollection.getInstance().reset();
        SelectedFileCollection.getInstance().clear();
        for (DefaultServiceState state : new DefaultServiceState[] {
                FileEncryptionServiceState.getInstance(), EncFileDecryptServiceState.getInstance()}) {
            state.setRunning(false);
            state.setStopping(false);
        }
    }

    /** Runs background tasks and main-looper work until nothing is left. */
    protected void runTasks() {
        // A task may post to the main looper and that work may start further tasks, so both are
        // run in turn until the executor has nothing left; the last idle delivers what the final
        // tasks posted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads and sorts a reload in the background, stopping before its page is handed to the UI thread. */
    protected void reloadInBackground() {
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
    }

    protected static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Saved to the settings file as well, so a later reloadProp still sees the value.
     */
    protected static void setting(String key, String value) {
        SettingsPropProvider.getInstance().getProp().put(key, value);
        SettingsPropProvider.getInstance().saveProp();
    }
}
