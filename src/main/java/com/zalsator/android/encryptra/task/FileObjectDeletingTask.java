/*
 * Deletes, in the background, each passed FileObject whose selected flag is set. The Boolean
 * result then goes to onPostExecuteHook so a subclass can react on the UI thread.
 */
package com.zalsator.android.encryptra.task;

import android.os.AsyncTask;

import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.FileUtil;

public abstract class FileObjectDeletingTask extends AsyncTask<FileObject, Void, Boolean> {

    @Override
    protected Boolean doInBackground(FileObject... params) {
        final FileUtil fileUtil = new FileUtil();

        if (params != null) {
            for (final FileObject file : params) {
                if(file.isSelected()){
                    fileUtil.deleteFileOrFolder(file.getFile());
                }
            }
        }
        // Reports true even when params was null or nothing was selected; the outcome of each
        // deleteFileOrFolder call does not change it.
        return true;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        onPostExecuteHook(result);
    }

    protected void onPostExecuteHook(final Boolean result) {
        // implementing class to handle this as required
    }

}
