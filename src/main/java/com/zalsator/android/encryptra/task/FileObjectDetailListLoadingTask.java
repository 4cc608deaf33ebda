/*
 * Variant of the folder-listing task that gathers entries through FileUtil.collectAllFilesInFolder
 * instead of one listFiles call. Each readable entry that passes the hidden-item setting goes
 * through publishProgress to the inherited onProgressUpdate, which wraps it in a FileObject and
 * adds it to the caller's list.
 */
package com.zalsator.android.encryptra.task;

import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.FileAndBitmapDataMap;
import com.zalsator.android.util.PropProvider;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.List;

public class FileObjectDetailListLoadingTask extends FileObjectListLoadingTask {

    public FileObjectDetailListLoadingTask(final List<FileObject> list, final String currentPath) {
        super(list, currentPath);
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // Both the shared data map and the caller's list are emptied before loading, so stale
        // entries from an earlier folder never mix in.
        FileAndBitmapDataMap.getInstance().clear();
        this.list.clear();

        final File folder = new File(this.currentPath);
        try {
            //check [Encryptra Droid][Show Hidden Items]
            final PropProvider propProvider = SettingsPropProvider.getInstance();
            propProvider.reloadProp();
            // Hidden items are suppressed unless hidden_itms.show_flag holds something other than
            // "0"; a missing key defaults to "0", so they are suppressed by default.
            final boolean doNotshowHidden = "0".equals(propProvider.getProp().getProperty(
                    "hidden_itms.show_flag", "0"));

            if (folder.exists()) {
                final List<File> collection =
                        this.fileUtil.collectAllFilesInFolder(folder, doNotshowHidden);
                for (final File f : collection) {
                    // The hidden filter is applied again on each returned file, and unreadable
                    // files are skipped either way.
                    if((!doNotshowHidden || !f.isHidden()) && f.canRead()){
                        DebugHelper.printOut(FileObjectDetailListLoadingTask.class, f.getAbsolutePath());
                        this.publishProgress(f);
                    }
                }
            }
        } catch (final Exception e) {
            // [currently] do nothing
        }

        // An exception ends the listing quietly; files already published stay in the list.
        return null;
    }
}
