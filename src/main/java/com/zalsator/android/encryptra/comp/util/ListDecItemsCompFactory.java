/*
 * Runs the decrypted-items listing screen. It reads paging and sort settings from shared
 * properties and titles the screen after the current folder. On start it either disables actions
 * while the decrypt service is busy, or it acts on the launching intent. That intent can carry a
 * local path extra, a file URI or a content URI; each is size-checked, and then a
 * password-and-folder dialog leads to decrypt, which hands the file to EncFileDecryptService.
 * Content URIs are first copied into the transfer folder by a background task.
 * performAfterDecrypting and backImpl relaunch ListItemsActivity with INFO and PATH extras, which
 * additionals and handleInternalRequest read back.
 */
package com.zalsator.android.encryptra.comp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalsator.android.comp.util.MessageDialogFactory;
import com.zalsator.android.encryptra.service.EncFileDecryptService;
import com.zalsator.android.encryptra.service.EncFileDecryptServiceState;
import com.zalsator.android.encryptra.util.PasswordValidator;
import com.zalsator.android.encryptronic.file.EncryptraActivity;
import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DateFormatItemNameGenerator;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SettingsPropProvider;
import com.zalsator.enc.io.FileDecrypterProtected;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Handles Decrypted Files Item listing
 */
public class ListDecItemsCompFactory extends ListItemsCompFactory {

    /**
     * Background copy of a content URI, kept so that download can refuse a second copy while this
     * one is still pending or running.
     */
    private AsyncTask<String, Void, String> downloadTask;
    private AsyncTask<String, Void, String> decryptTask;

    public ListDecItemsCompFactory(final Activity activity, Bundle savedInstanceState) {
        super(activity,savedInstanceState);
    }

    @Override
    protected int defineItemsPerPage() {
        int itemCount;
        try {
            // A missing items.per_page key yields "5". A non-numeric value such as "ten" throws
            // NumberFormatException and also ends at 5.
            itemCount = Integer.parseInt(SettingsPropProvider.getInstance().getProp().getProperty("items.per_page", "5"));
        }catch(Exception e){
            itemCount =5;
        }
        return itemCount;
    }

    @Override
    protected String defineLoadedItemsSortOrder() {
        // Decrypted items are always loaded in descending order.
        return "DESC";
    }

    @Override
    protected int defineLoadedItemsSortType() {
        final SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
        Properties prop = propProvider.getProp();
        int sortType = 2;
        try{
            // dec_items.sort_by chooses the sort type and falls back to 2 when the key is absent
            // or cannot be parsed.
            sortType = Integer.parseInt(prop.getProperty("dec_items.sort_by","2"));
        }catch(Exception e){
            sortType = 2;
        }
        DebugHelper.printOut(ListDecItemsCompFactory.class,"dec items sort by:"+sortType);
        return sortType;
    }


    @Override
    public void defineTitle(){
        File currentFolder = new File(currentPath);
        // Only folders other than the default decrypted folder get the decrypt_folder title
        // followed by " - " and the folder name, plus an up arrow. For ".../photos" that is the
        // title text plus " - photos"; at the root the plain title from additionals stays.
        if (!(currentPath.equals(fileUtil.createOrRetrieveDefaultDecFolderPath()))) {
            activity.setTitle(activity.getString(R.string.decrypt_folder) + " - " + currentFolder.getName());
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void additionals(final View rootView){
        // Starts at the default decrypted folder and switches to a PATH extra when one is passed,
        // as performAfterDecrypting and backImpl do.
        currentPath = fileUtil.createOrRetrieveDefaultDecFolderPath();
        activity.setTitle(activity.getString(R.string.decrypt_folder));

        final Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null && b.get("PATH") != null) {
            currentPath = b.get("PATH").toString();
            defineTitle();
        }

        // While the decrypt service is running or stopping, no request from the intent is handled
        // and actions stay disabled, so no new decryption is started from this screen.
        if(checkBusy()){
            disableActionComponents();
        }else{
            // Both handlers read the same intent: URI data first, then extras. Each may open its
            // own dialog.
            handleExternalRequest(intent);
            handleInternalRequest(intent);
        }
    }


    /**
     * Handles extras sent by this app. INFO, which performAfterDecrypting fills with its result,
     * appears as a long toast, and ENCR_FILE_PATH opens the password prompt for that local file.
     */
    protected void handleInternalRequest(Intent intent) {
        Bundle b = intent.getExtras();
        if(b != null && b.get("INFO") != null){
            Toast.makeText(activity, b.get("INFO").toString(), Toast.LENGTH_LONG).show();
        }

        if(b != null && b.get("ENCR_FILE_PATH") != null) {
            final String doBtnText = activity.getString(R.string.ok);
            final String encrFilePath = b.get("ENCR_FILE_PATH").toString();
            //Check if file larger than 18MB
            final boolean valid = checkValidFileSize(encrFilePath);
            if(!valid){
                // 18000000 bytes is the limit; the title shows 18000000/1000000 = 18 with "MB"
                // appended.
                long MAX_FILE_SIZE = 18000000L;
                String title = activity.getString(R.string.message_file_size_exceed_title,(MAX_FILE_SIZE/1000000)+"MB");
                String bodyMessage = activity.getString(R.string.message_file_size_exceed_body);
                final Dialog dialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,title,R.id.messageTextView, bodyMessage,doBtnText);
                dialog.show();
            }else {

                LayoutInflater li = LayoutInflater.from(activity);
                final View promptsView = li.inflate(R.layout.ask_password_layout, null);

                AlertDialog.Builder alertDialogBuilder = prepareAlertDialogBuilderForView(promptsView);
                alertDialogBuilder.setView(promptsView);

                final EditText keyText = this.preparePasswordTextForView(promptsView);
                // The folder field is prefilled from the file name without ".encr", so
                // "notes.encr" becomes "notes".
                final EditText folderText = this.prepareFolderTextForView(promptsView, new File(encrFilePath).getName());

                alertDialogBuilder
                        .setPositiveButton(activity.getString(R.string.decrypt), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String pass = keyText.getText().toString();
                                String folder = folderText.getText().toString();
                                // The dialog proceeds only when the password passes
                                // validTempPassword and the folder field is not empty; otherwise a
                                // message dialog explains the problem.
                                boolean valid = PasswordValidator.validTempPassword(pass) && !folder.isEmpty();
                                if (valid) {
                                    decrypt(encrFilePath, activity, pass, folder);
                                    dialog.dismiss();
                                }else{
                                    String bodyMessage = ListDecItemsCompFactory.this.getString(R.string.message_invalid_pass_or_folder_desc);
                                    Dialog messageDialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light, activity.getString(R.string.message_invalid_pass_or_folder), R.id.messageTextView, bodyMessage,doBtnText);
                                    messageDialog.show();
                                }

                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }



    /**
     * Acts only on "content" and "file" URIs. A null intent, a null URI, a missing scheme or any
     * other scheme does nothing.
     */
    protected void handleExternalRequest(Intent intent) {
        if(intent != null) {
            Uri uri = intent.getData();
            if (uri != null && uri.getScheme() != null) {
                final String doBtnText = activity.getString(R.string.ok);
                LayoutInflater li = LayoutInflater.from(activity);
                final View promptsView = li.inflate(R.layout.ask_password_layout, null);

                // One builder is shared by both branches, and each branch adds its own positive
                // button.
                final AlertDialog.Builder alertDialogBuilder = this.prepareAlertDialogBuilderForView(promptsView);

                if (TextUtils.equals(uri.getScheme(), "content")) {
                    final EditText keyText = this.preparePasswordTextForView(promptsView);
                    String name = DateFormatItemNameGenerator.generate();
                    // Content URIs get a generated "download-<name>" folder instead of a name
                    // taken from the provider.
                    final EditText folderText = this.prepareFolderTextForView(promptsView,"download-"+name);
                    disableActionComponents();

                    Cursor returnCursor = null;
                    String filename = null;
                    boolean proceedDownload = true;

                    try {
                        // Reads the provider's display name and size. If the query returns null or
                        // a column is missing, the exception skips the check and proceedDownload
                        // stays true.
                        returnCursor = activity.getContentResolver().query(uri, null, null, null, null);
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        filename = returnCursor.getString(nameIndex);
                        long filesize = returnCursor.getLong(sizeIndex);
                        long MAX_FILE_SIZE = 18000000L;
                        // Only a reported size above 18000000 bytes blocks the download; exactly
                        // 18000000 passes.
                        if(MAX_FILE_SIZE < filesize){
                            proceedDownload = false;

                            String title = activity.getString(R.string.message_file_size_exceed_title,(MAX_FILE_SIZE/1000000)+"MB");
                            String bodyMessage = activity.getString(R.string.message_external_file_size_exceed_body);
                            final Dialog dialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,title,R.id.messageTextView, bodyMessage,doBtnText);
                            dialog.show();
                        }
                    } catch (Exception e) {
                        // size check is skipped when the file info cannot be read
                    } finally {
                        // The cursor is closed on every path, including failure.
                        if (returnCursor != null) {
                            returnCursor.close();
                        }
                    }

                    if(proceedDownload) {
                        if (filename == null) {
                            filename = DateFormatItemNameGenerator.generate();
                        } else {
                            filename = filename.replace(".encr", "");
                        }
                        alertDialogBuilder
                                .setPositiveButton(activity.getString(R.string.decrypt), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String pass = keyText.getText().toString();
                                        String folder = folderText.getText().toString();
                                        boolean valid = PasswordValidator.validTempPassword(pass) && !folder.isEmpty();
                                        if (valid) {
                                            // The URI is not a file path, so download copies its
                                            // bytes into a local file before decrypting.
                                            download(uri, activity, pass, folder);
                                            dialog.dismiss();
                                        }else{
                                            String bodyMessage = ListDecItemsCompFactory.this.getString(R.string.message_invalid_pass_or_folder_desc);
                                            Dialog messageDialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,activity.getString(R.string.message_invalid_pass_or_folder),R.id.messageTextView, bodyMessage,doBtnText);
                                            messageDialog.show();
                                        }
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }
                } else if (TextUtils.equals(uri.getScheme(), "file")) {
                    // The file URI's path is used directly as a local path; a null path is
                    // ignored.
                    final String path = uri.getPath();
                    DebugHelper.printOut(ListDecItemsCompFactory.class,"Detected file:" + path);
                    if (path != null) {

                        //Check if file larger than 18MB
                        final boolean valid = checkValidFileSize(path);
                        // checkValidFileSize also returns false for a path that does not exist, so
                        // a missing file shows the same size-exceeded dialog.
                        if(!valid){
                            long MAX_FILE_SIZE = 18000000L;
                            String title = activity.getString(R.string.message_file_size_exceed_title,(MAX_FILE_SIZE/1000000)+"MB");
                            String bodyMessage = activity.getString(R.string.message_external_file_size_exceed_body);
                            final Dialog dialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,title,R.id.messageTextView, bodyMessage,doBtnText);
                            dialog.show();
                        }else {

                            final EditText keyText = this.preparePasswordTextForView(promptsView);
                            final EditText folderText = this.prepareFolderTextForView(promptsView, new File(path).getName());

                            alertDialogBuilder
                                    .setPositiveButton(activity.getString(R.string.decrypt), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            String pass = keyText.getText().toString();
                                            String folder = folderText.getText().toString();
                                            boolean valid = PasswordValidator.validTempPassword(pass) && !folder.isEmpty();
                                            if (valid) {
                                                decrypt(path, activity, pass, folder);
                                                dialog.dismiss();
                                            }else{
                                                String bodyMessage = ListDecItemsCompFactory.this.getString(R.string.message_invalid_pass_or_folder_desc);
                                                Dialog messageDialog = MessageDialogFactory.createDialog(activity, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,activity.getString(R.string.message_invalid_pass_or_folder),R.id.messageTextView, bodyMessage,doBtnText);
                                                messageDialog.show();
                                            }
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }
            }
        }
    }

    private void download(Uri uri, final Context context, String pass, String folder) {
        // A new copy starts only when no task exists or the previous one has FINISHED; otherwise
        // the call does nothing.
        if (downloadTask == null || downloadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // Actions are disabled before copying and re-enabled only by the error branch of
            // onPostExecute.
            disableActionComponents();
            downloadTask = new AsyncTask<String, Void, String>() {

                String targetFolder;

                @Override
                protected String doInBackground(String... params) {
                    String result = getBaseContext().getString(R.string.message_package_decrypt_success);
                    try {
                        String pass = params[0];
                        String folder = params[1];
                        final FileUtil fileUtil = new FileUtil();
                        String clientFolderPath = fileUtil.createOrRetrieveDefaultTransferFolderPath();
                        // The copy goes to <transfer folder>/<folder>.encr, so folder "download-x"
                        // becomes ".../download-x.encr". FileOutputStream overwrites any existing
                        // file with that name.
                        String temp = clientFolderPath + File.separator + folder;

                        InputStream in = activity.getContentResolver().openInputStream(uri);
                        String zip = temp + ".encr";
                        FileOutputStream fos = new FileOutputStream(zip);
                        // Copies in 10240-byte chunks. read returns -1 at the end of the stream,
                        // and passing len writes the last partial chunk exactly.
                        int BUFFER_SIZE = 10240;
                        byte[] data = new byte[BUFFER_SIZE];
                        int len = 0;
                        try {
                            while ((len = in.read(data)) != -1) {
                                fos.write(data, 0, len);
                            }
                        } finally {
                            // Both streams are closed in finally, so they are released even if
                            // copying fails midway.
                            fos.close();
                            in.close();
                        }

                        File zipFile = new File(zip);

                        targetFolder = fileUtil.createOrRetrieveDefaultDecFolderPath() + File.separator + folder;
                        // The local copy, not the URI, is passed to the decrypt service.
                        decrypt(zipFile.getAbsolutePath(), activity, pass, folder);
                        // "success" means the service was started, not that decryption finished.
                        result = "success";
                    } catch (Exception ex) {
                        // Any failure, such as an unreadable URI, a null stream or a write error,
                        // turns into "ERROR".
                        result = "ERROR";
                        Log.d(ListDecItemsCompFactory.class.getName(), "Error", ex);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // Only "ERROR" is handled here, with a toast and re-enabled actions; after
                    // success the actions stay disabled, as decrypt left them.
                    if ("ERROR".equals(result)) {
                        Toast.makeText(activity, getBaseContext().getString(R.string.package_decrypt_fail), Toast.LENGTH_SHORT).show();
                        enableActionComponents();
                    }
                }
            };
            downloadTask.execute(pass, folder);
        }
    }


    private boolean checkValidFileSize(String encrFilePath) {
        // Returns true only for an existing directory or an existing regular file of at most
        // 18000000 bytes. For example, 17999999 bytes gives true, 18000001 gives false, and a
        // missing path gives false.
        boolean valid = false;
        File file = new File(encrFilePath);
        if (!file.exists()) {
        } else {
            if (file.isFile()) {
                long MAX_FILE_SIZE = 18000000L;
                if (file.length() > MAX_FILE_SIZE) {
                    //consider large file
                } else {
                    valid = true;
                }
            } else {
                // Existing entries that are not regular files, such as directories, pass without a
                // size check.
                valid = true;
            }
        }
        return valid;
    }


    private void decrypt(String encrFilePath, Context context, String pass, String folder) {
        // The password, folder name and path travel as the "pass", "folder" and "encrFilePath"
        // extras to EncFileDecryptService, started on the base context.
        Intent intent = new Intent(getBaseContext(),EncFileDecryptService.class);
        intent.putExtra("pass",pass);
        intent.putExtra("folder",folder);
        intent.putExtra("encrFilePath",encrFilePath);

        getBaseContext().startService(intent);
        // Once the service is started, checkBusy keeps actions disabled on later screen starts
        // while its state reports running or stopping.
        disableActionComponents();
    }

    /**
     * Decrypts each file from the temporary extraction folder into targetFolder, mirroring its
     * subfolders and deleting each source after it succeeds. Returns the success message or
     * "ERROR".
     */
    protected String decryptFiles(List<File> encFiles,File tempExtractFolder,String pass, String targetFolder) {
        String result = getBaseContext().getString(R.string.message_package_decrypt_success);
        FileDecrypterProtected decrypter = new FileDecrypterProtected();
        File target = new File(targetFolder);
        // An existing target is emptied first so leftovers from an earlier run do not mix in.
        // Delete failures are logged and ignored.
        if (!target.exists()) {
            target.mkdirs();
        } else {
            try {
                for (File child : target.listFiles()) {
                    fileUtil.deleteFileOrFolder(child);
                }
            } catch (Exception ex) {
                Log.d(ListDecItemsCompFactory.class.getName(), "Error", ex);
            }
        }

        for (File encFile : encFiles) {
            try {
                String encDest = encFile.getAbsolutePath();
                String decDest = targetFolder;

                String decFolderPath = targetFolder;
                String encFileParentPath = encFile.getParentFile().getAbsolutePath();
                String tempFolderFilePath = tempExtractFolder.getAbsolutePath();

                DebugHelper.printOut(ListDecItemsCompFactory.class,"encFileParentPath:"+encFileParentPath);
                DebugHelper.printOut(ListDecItemsCompFactory.class,"tempFolderFilePath:"+tempFolderFilePath);

                // A file directly inside tempExtractFolder lands in targetFolder; deeper files
                // keep their relative subfolder. With temp "/t" and file "/t/a/b/x", the parent
                // "/t/a/b" differs, so the destination becomes targetFolder + "/a/b/x".
                boolean isfullPath = !(encFileParentPath.equals(tempFolderFilePath));
                if(isfullPath){
                    decFolderPath = targetFolder + File.separator+encFile.getParentFile().getAbsolutePath().replace(tempExtractFolder.getAbsolutePath()+"/","");
                    File decFolder = new File(decFolderPath);
                    if(!decFolder.exists()){
                        decFolder.mkdirs();
                    }
                }

                // The decrypted file keeps the encrypted file's name.
                decDest = decFolderPath + File.separator +encFile.getName();

                DebugHelper.printOut(ListDecItemsCompFactory.class,"decDest:"+decDest);

                decrypter.decryptFile(pass,encDest, decDest);
                // The source is deleted only after decryptFile returns without throwing.
                fileUtil.deleteFileOrFolder(encFile);
            } catch (Exception ex) {
                Log.d(ListDecItemsCompFactory.class.getName(), "Error", ex);
                // On the first failure the whole target folder is deleted and the loop stops,
                // leaving the remaining encrypted files in place.
                result = "ERROR";
                fileUtil.deleteFileOrFolder(target);
                break;
            }
        }
        return result;
    }



    /**
     * Relaunches the decrypted listing with CLEAR_TOP and fragment "dec". INFO carries the failure
     * text or the result, and PATH carries the new folder, which additionals and
     * handleInternalRequest then consume.
     */
    protected void performAfterDecrypting(String result,final String targetFolder) {
        // Resets the shared BrowseElementCollection before navigating away.
        BrowseElementCollection.getInstance().reset();
        final Intent viewDownloadIntent = new Intent(activity, ListItemsActivity.class);

        viewDownloadIntent.putExtra("fragment", "dec");
        viewDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if("ERROR".equals(result)){
            viewDownloadIntent.putExtra("INFO",getBaseContext().getString(R.string.package_decrypt_fail));
        }else {
            viewDownloadIntent.putExtra("INFO", result);
            if(targetFolder != null){
                viewDownloadIntent.putExtra("PATH", targetFolder);
            }
        }
        activity.startActivity(viewDownloadIntent);
    }

    @Override
    public boolean checkBusy(){
        // Busy means the decryption service state reports either running or stopping.
        return (EncFileDecryptServiceState.getInstance().isRunning() || EncFileDecryptServiceState.getInstance().isStopping());
    }

    @Override
    public void backImpl(){

        BrowseElementCollection.getInstance().reset();
        File currentFolder = new File(currentPath);
        if (currentFolder != null && currentFolder.exists()) {
            File parentFolder = currentFolder.getParentFile();
            boolean b = currentFolder.getAbsolutePath().equalsIgnoreCase(fileUtil.createOrRetrieveDefaultDecFolderPath());
            if (parentFolder != null && parentFolder.exists()  && !b) {
                Intent intent = new Intent(activity, ListItemsActivity.class);
                intent.putExtra("fragment", "dec");
                intent.putExtra("PATH", parentFolder.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, EncryptraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }




    protected AlertDialog.Builder prepareAlertDialogBuilderForView(View promptsView) {
        // The dialog cannot be cancelled, so the back key and outside taps do not close it; only
        // the Cancel or Decrypt buttons do.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle(activity.getString(R.string.foldername_and_password))
                .setCancelable(false)
                .setIcon(R.drawable.ic_action_info_blue_light)
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return alertDialogBuilder;
    }

    /**
     * Null or blank names get a generated name. Otherwise String.replace removes every ".encr", so
     * "a.encr" becomes "a".
     */
    protected EditText prepareFolderTextForView(final View promptsView, final String foldername ) {
        final EditText folderText = (EditText) promptsView.findViewById(R.id.folderEditText);
        if(foldername == null || foldername.trim().isEmpty()) {
            String name = DateFormatItemNameGenerator.generate();
            folderText.setText(name);
        }else{
            folderText.setText(foldername.replace(".encr",""));
        }
        return folderText;
    }

    protected EditText preparePasswordTextForView(View promptsView) {
        // Returns the password field as found; it adds no prefill or validation.
        final EditText keyText = (EditText) promptsView.findViewById(R.id.passwordEditText);
        return keyText;
    }

}
