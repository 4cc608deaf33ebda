/*
 * Lists the entries of one folder in the background and builds a FileObject list from them on the
 * UI thread. doInBackground empties the caller's list and the shared FileAndBitmapDataMap, then
 * publishes each accepted File one at a time. onProgressUpdate wraps each file, sets its extension
 * and adds it unless isValidFileObject rejects it. Subclasses react through onProgressUpdateHook
 * after every item and onPostExecuteHook at the end. The list given to the constructor is the
 * object filled here, so the caller sees entries as they arrive.
 */
package com.zalsator.android.encryptra.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.zalsator.android.encryptra.util.EncryptraDroidConstants;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.FileAndBitmapDataMap;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.PropProvider;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.List;

public abstract class FileObjectListLoadingTask extends AsyncTask<Void, File, Void> {

    /**
     * Caller's list, cleared in doInBackground and appended to in onProgressUpdate.
     */
    protected List<FileObject> list;
    protected String currentPath;
    protected FileUtil fileUtil;
    protected boolean allChildrenAreFolders;

    public FileObjectListLoadingTask(final List<FileObject> list, final String currentPath) {
        super();

        this.fileUtil = new FileUtil();
        this.allChildrenAreFolders = true;
        this.list = list;
        this.currentPath = currentPath;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        FileAndBitmapDataMap.getInstance().clear();
        this.list.clear();

        final File folder = new File(this.currentPath);
        try {
            //check [Encryptra Droid][Show Hidden Items]
            final PropProvider propProvider = SettingsPropProvider.getInstance();
            propProvider.reloadProp();
            final boolean doNotshowHidden = "0".equals(propProvider.getProp().getProperty(
                    "hidden_itms.show_flag", "0"));

            if (folder.exists()) {
                final File[] files = folder.listFiles();

                for (final File f : files) {
                    // With hidden items suppressed, an entry must be both visible and readable;
                    // otherwise readability alone decides.
                    if(doNotshowHidden){
                        if(!f.isHidden() && f.canRead()){
                            this.publishProgress(f);
                        }
                    }else{
                        if(f.canRead()){
                            this.publishProgress(f);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // [currently] do nothing
        }

        // An exception, such as from an unreadable or missing listing, is swallowed and leaves
        // whatever was already published.
        return null;
    }

    @Override
    protected void onProgressUpdate(final File... values) {
        super.onProgressUpdate(values);

        // publishProgress always passes a single File here, so only the first element is read.
        final File file = values[0];
        final FileObject fileObj = new FileObject(file);
        final String ext = this.fileUtil.retrieveFileExt(file);
        fileObj.setFileExt(ext);

        if(this.isValidFileObject(fileObj)){
            this.list.add(fileObj);
        }

        // The hook runs after every published file, whether or not it was added.
        onProgressUpdateHook(values);
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);

        onPostExecuteHook(result);
    }

    protected void onProgressUpdateHook(final File... values) {
        // implementing class to handle this as required
    }

    protected void onPostExecuteHook(final Void result) {
        // implementing class to handle this as required
    }

    protected boolean isValidFileObject(final FileObject fileObj){
        boolean valid = true;

        // contains relies on FileObject equality, so a duplicate is rejected before any path
        // checks.
        if(!this.list.contains(fileObj)){
            if (fileObj != null && fileObj.getFile() != null) {
                final File current = fileObj.getFile();
                if (current.isDirectory()){
                    // For a folder, the app's main folder directly under external storage and the
                    // default decryption folder are kept out. For example, with a storage root of
                    // /sdcard, the path /sdcard/encryptra is rejected.
                    final String mainFolderPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/"
                            + EncryptraDroidConstants.MAIN_FOLDER;
                    final String decFolderPath = fileUtil.createOrRetrieveDefaultDecFolderPath();

                    final String currentPath = fileObj.getFile().getAbsolutePath();
                    if(currentPath.equals(decFolderPath) || currentPath.equals(mainFolderPath)){
                        valid = false;
                    }
                }
            }
        }else{
            valid = false;
        }

        // A null FileObject, or one with no file, passes as valid.
        return valid;
    }

}
