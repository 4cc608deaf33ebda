/*
 * Shows one folder's files a page at a time, in a list or a grid, and lets the user select items,
 * delete them, or encrypt them with a password and a target folder. Background AsyncTasks load the
 * folder's files, sort them and split them into pages in the shared paged collection. Each page is
 * then copied into displayItems, the list the adapter draws, but only on the UI thread and just
 * before notifyDataSetChanged. Each task field is rebuilt only after its previous run has
 * finished, so clicks made while a task runs are ignored. While the encryption service is running
 * or stopping, the progress bar stays shown, and a receiver that is registered between onResume
 * and onPause switches to ListItemsActivity when the encryption broadcast arrives.
 */
package com.zalsator.android.encryptronic.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.adapter.ImageItemsAdapter;
import com.zalsator.android.adapter.NonImageItemsAdapter;
import com.zalsator.android.comp.util.MessageDialogFactory;
import com.zalsator.android.encryptra.receiver.AbstractBroadcastReceiver;
import com.zalsator.android.encryptra.service.EncryptraServiceConstants;
import com.zalsator.android.encryptra.service.FileEncryptionService;
import com.zalsator.android.encryptra.service.FileEncryptionServiceState;
import com.zalsator.android.encryptra.task.FileObjectDeletingTask;
import com.zalsator.android.encryptra.task.FileObjectDetailListLoadingTask;
import com.zalsator.android.encryptra.task.FileObjectListLoadingTask;
import com.zalsator.android.encryptra.task.ItemsSelectionTask;
import com.zalsator.android.encryptra.util.MenuItemActionHelper;
import com.zalsator.android.encryptra.util.PasswordValidator;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DateFormatItemNameGenerator;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.ElementCollection;
import com.zalsator.android.util.FileObjectSorter;
import com.zalsator.android.util.SameTypeElementCollection;
import com.zalsator.android.util.SelectedFileCollection;
import com.zalsator.android.util.SelectedFileCollectionHandler;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class for list same types of FileObject instances activity, it handles basic
 * features such as:
 * <ol>
 * <li>display the list components</li>
 * <li>running file encryption background service</li>
 * <li>collecting user selected items</li>
 * <li>invoke deleting task to delete selected item(s)</li>
 * </ol>
 */
public class ListSameTypeItemsActivity extends Activity {

    /**
     * contain a list of all file items
     */
    private final List<FileObject> files = new ArrayList<FileObject>();
    /**
     * contain a list of display items, note that this will be used by the List component for displaying
     * list of items.
     */
    private final List<FileObject> displayItems = new ArrayList<FileObject>();
    /**
     * The element file collection hard-coded to {@link com.zalsator.android.util.SameTypeElementCollection}.
     */
    private ElementCollection<FileObject> fileObjectCol = SameTypeElementCollection.getInstance();
    /**
     * List items (files) loading task
     */
    protected FileObjectListLoadingTask fileListLoadingTask;
    /**
     * List items (files) deleting task
     */
    protected FileObjectDeletingTask fileListDeletingTask;
    /**
     * file select /deselect task
     */
    protected ItemsSelectionTask fileSelectionTask;
    /**
     * Current directory
     */
    protected String currentPath;
    /**
     * Progress bar layout
     */
    protected View progBar;
    /**
     * Info view
     */
    protected View infoView;
    /**
     * next button view component
     */
    protected View nextBtn;
    /**
     * previous button view component
     */
    protected View prevBtn;
    /**
     * refresh button view component
     */
    protected View refreshBtn;
    /**
     * Encrypt item button
     */
    protected View performBtn;
    /**
     * Delete item button
     */
    protected View deleteBtn;
    /**
     * Select all Check box component
     */
    protected CheckBox selectAllCheckBox;
    protected TextView progressTextView;
    /**
     * The adapter to handle list/grid components
     */
    private ArrayAdapter<FileObject> adapter;
    /**
     * Display item task
     */
    private DisplayItemsTask displayItemsTask;
    /**
     * Holds the check that runs before the password prompt; perform() creates a new one only when
     * none exists or the last one has finished.
     */
    private AsyncTask<Void, Void, String> performTask;
    /**
     * Handles the broadcast only while registered, between onResume and onPause. It clears the
     * browse collection and opens ListItemsActivity on its "enc" fragment with
     * FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing instance are removed. It then shows
     * a toast and finishes this activity so that it is not returned to.
     */
    private BroadcastReceiver encBroadcastReceiver = new AbstractBroadcastReceiver() {
        @Override
        protected void onReceiveHook(Context context, Intent intent) {
            BrowseElementCollection.getInstance().reset();
            Intent listEncItemsIntent = new Intent(context, ListItemsActivity.class);
            listEncItemsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            listEncItemsIntent.putExtra("fragment", "enc");
            startActivity(listEncItemsIntent);
            Toast.makeText(ListSameTypeItemsActivity.this, "Encryption process completed!",
                    Toast.LENGTH_SHORT).show();
            ListSameTypeItemsActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize all the layout resources, both list and grid views
        Bundle b = getIntent().getExtras();
        // The external storage root is the default folder; a "PATH" extra replaces it and sets the
        // title to the folder's last name, e.g. "/sdcard/Pictures" gives "Pictures".
        currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String type = null;
        if (b != null) {
            if (b.get("PATH") != null) {
                currentPath = b.get("PATH").toString();
                File file = new File(currentPath);
                setTitle(file.getName());
            }
            if (b.get("view_type") != null) {
                type = b.get("view_type").toString();
            }

        }
        // Only the exact value "gridView" picks the grid layout with the image adapter; null or
        // any other value falls back to the list. Both adapters are built over displayItems, so
        // every later page change goes through that list.
        if ("gridView".equals(type)) {
            setContentView(R.layout.category_list_layout);
            GridView gridView = (GridView) findViewById(R.id.categoryGridView);
            adapter = new ImageItemsAdapter(this, R.layout.category_item_layout, displayItems);
            gridView.setAdapter(adapter);
        } else {
            setContentView(R.layout.item_list_layout);
            ListView listView = (ListView) findViewById(R.id.listViewItems);
            adapter = new NonImageItemsAdapter(this, R.layout.item_layout, displayItems);
            listView.setAdapter(adapter);
        }
        // progress bar
        progBar = findViewById(R.id.layoutProgressBar);
        progBar.setVisibility(View.GONE);
        // The chosen layout may not contain the info view, so it is hidden only when found; the
        // progress bar starts hidden.
        infoView = findViewById(R.id.layoutInfoText);
        //  for Encryption page, we don't show information text
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
        }

        initDisplayItemsNavigation();

        performBtn = findViewById(R.id.itmListImgBtnMidRight);
        deleteBtn = findViewById(R.id.itmListImgBtnMidLeft);
        refreshBtn = findViewById(R.id.itmListImgBtnMid);
        refreshBtn.setVisibility(View.VISIBLE);
        performBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        // The layout may supply either an ImageButton or a Button for these slots. ImageButton is
        // not a Button subclass, so at most one branch of each pair applies, setting either just
        // an icon or an icon with text.
        if (deleteBtn instanceof ImageButton) {
            ((ImageButton) deleteBtn).setImageResource(R.drawable.ic_action_trash_holo_light);
        }

        if (deleteBtn instanceof Button) {
            Drawable dwb = getResources().getDrawable(
                    R.drawable.ic_action_trash_holo_light);

            ((Button) deleteBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) deleteBtn).setText(getString(R.string.delete));
        }

        if (performBtn instanceof ImageButton) {
            ((ImageButton) performBtn).setImageResource(R.drawable.ic_action_lock_closed_holo_light);
        }
        if (performBtn instanceof Button) {
            Drawable dwb = getResources().getDrawable(
                    R.drawable.ic_action_lock_closed_holo_light);

            ((Button) performBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) performBtn).setText(getString(R.string.encrypt));
        }

        if (refreshBtn instanceof ImageButton) {
            ((ImageButton) refreshBtn).setImageResource(R.drawable.ic_action_reload_holo_light);
        }

        if (refreshBtn instanceof Button) {
            Drawable dwb = getResources().getDrawable(
                    R.drawable.ic_action_reload_holo_light);

            ((Button) refreshBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) refreshBtn).setText(getString(R.string.reload));
        }
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxSelectAll);
        // Stays hidden until enableActionComponents finds more than one item on the page.
        selectAllCheckBox.setVisibility(View.GONE);

        performBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform();
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFiles();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            // Deletion starts only from the dialog's OK button, which first resets the browse
            // collection; cancel just closes the dialog.
            @Override
            public void onClick(View v) {
                // open a dialog and ask
                String bodyMessage = getString(R.string.message_delete_items);
                String title = getString(R.string.message_delete_items_title);

                AlertDialog.Builder builder = MessageDialogFactory.createDialogBuilder(
                        ListSameTypeItemsActivity.this,
                        R.layout.message_dialog_layout,
                        R.drawable.ic_action_info_blue_light,
                        title,
                        R.id.messageTextView,
                        bodyMessage);


                // set positive button: Yes message
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                BrowseElementCollection.getInstance().reset();
                                deleteFiles();
                                dialog.dismiss();
                            }
                        });

                // set negative button: No message
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                Dialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // run the selection task
                selectOrDeselectFiles();
            }
        });

        // When encryption is running or stopping, nothing is loaded, and checkBusy has already
        // shown the progress bar. Otherwise an empty collection triggers a full load, while a
        // filled one only redisplays its current page.
        if (!checkBusy()) {
            if (fileObjectCol.isEmpty()) {
                loadFiles();
            } else {
                current();
            }
        }
    }

    /**
     * Binds next and prev to page stepping; both start visible, and enableActionComponents later
     * hides whichever direction has no page.
     */
    protected void initDisplayItemsNavigation() {
        // next button
        nextBtn = findViewById(R.id.itmListImgBtnRight);
        // previous button
        prevBtn = findViewById(R.id.itmListImgBtnLeft);
        nextBtn.setVisibility(View.VISIBLE);
        prevBtn.setVisibility(View.VISIBLE);
        if (nextBtn instanceof Button) {
            ((Button) nextBtn).setText(getString(R.string.next));
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        if (prevBtn instanceof Button) {
            ((Button) prevBtn).setText(getString(R.string.previous));
        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prev();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_items_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home is consumed with no action and returns true. Other ids go to MenuItemActionHelper
        // first, and only ids it does not handle reach the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                break;
            default:
                boolean b = MenuItemActionHelper.launchAction(this, item.getItemId());
                if (!b) {
                    result = super.onOptionsItemSelected(item);
                }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // register system broadcast event to capture when encryption ends
        IntentFilter filter = new IntentFilter();
        filter.addAction(EncryptraServiceConstants.FILE_ENC_ACTION);
        // Pairs with unregisterReceiver in onPause, so the broadcast is handled only while this
        // activity is in the foreground and the receiver is never registered twice.
        registerReceiver(encBroadcastReceiver, filter);
        // If the service is busy, the page stays behind the progress bar. Otherwise the current
        // page is shown again, unless a display task is still running, e.g. the one onCreate just
        // started, whose status is RUNNING rather than FINISHED.
        if (checkBusy()) {
            disableActionComponents();
        } else if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(encBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back always returns to EncryptraActivity with FLAG_ACTIVITY_CLEAR_TOP instead of popping
        // the stack, then finishes this activity.
        Intent browseIntent = new Intent(this, EncryptraActivity.class);
        browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(browseIntent);
        finish();
    }

    /**
     * Check is Encryption service is running or stopping.
     *
     * @return true / false
     */
    public boolean checkBusy() {
        // A busy result also calls disableActionComponents, so every caller gets the progress bar
        // without doing it itself.
        boolean result = false;
        if (FileEncryptionServiceState.getInstance().isRunning() || FileEncryptionServiceState.getInstance().isStopping()) {
            result = true;
            disableActionComponents();
        }
        return result;
    }

    /**
     * The selection task gets the adapter and the check box state and runs over an array copy of
     * the current page, so later changes to displayItems do not reach it; its four hooks do
     * nothing.
     */
    public void selectOrDeselectFiles() {
        if (fileSelectionTask == null || fileSelectionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            fileSelectionTask = new ItemsSelectionTask(adapter, selectAllCheckBox.isChecked()) {
                @Override
                protected void doWhenSelectedOnPostExecute() {
                }

                @Override
                protected void doWhenSelectedOnProgressUpdate() {
                }

                @Override
                protected void doWhenNotSelectedOnPostExecute() {
                }

                @Override
                protected void doWhenNotSelectedOnProgressUpdate() {
                }
            };
            fileSelectionTask.execute(displayItems.toArray(new FileObject[displayItems.size()]));
        }
    }

    public void loadFiles() {
        // Skipped while a loading task is still running, or when the adapter or path is not set
        // yet.
        if ((fileListLoadingTask == null || fileListLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED)) &&
                adapter != null && files != null && currentPath != null) {
            disableActionComponents();
            // The loading task is given files and currentPath. Its hook starts a second task that
            // sorts and pages them, so a page is built only after loading has ended.
            fileListLoadingTask = new FileObjectDetailListLoadingTask(files, currentPath) {
                @Override
                protected void onPostExecuteHook(Void result) {
                    AsyncTask<Void, Void, Boolean> sortTask = new AsyncTask<Void, Void, Boolean>() {
                        private final List<FileObject> pageItems = new ArrayList<FileObject>();

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // sort descending
                            FileObjectSorter.sort(ListSameTypeItemsActivity.this.files, 2, "DESC");
                            // Page size comes from items.per_page; a missing key yields "5", and a
                            // value that fails to parse, e.g. "ten", throws and is caught, leaving
                            // itemCount at 5.
                            int itemCount = 5; // defaults to 5
                            try {
                                itemCount = Integer.parseInt(SettingsPropProvider.getInstance()
                                        .getProp().getProperty("items.per_page", "5"));
                            } catch (Exception exception) {
                                //do nothing use defaults instead
                            }
                            // Rebuilds the shared collection's pages from the sorted list.
                            // current() is then read for the page to show; when it returns null,
                            // the page stays empty.
                            fileObjectCol.createPages(ListSameTypeItemsActivity.this.files, itemCount);
                            // The page is kept apart from the list the adapter holds, which is
                            // changed and told only in onPostExecute, on the UI thread.
                            if (fileObjectCol.current() != null) {
                                pageItems.addAll(fileObjectCol.current());
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            // The adapter's list is replaced here rather than in doInBackground,
                            // so it changes only on the UI thread and right before
                            // notifyDataSetChanged.
                            displayItems.clear();
                            displayItems.addAll(pageItems);
                            adapter.notifyDataSetChanged();
                            // A freshly loaded page starts with select-all unchecked; an empty
                            // result also brings up the empty-folder toast below.
                            selectAllCheckBox.setChecked(false);
                            enableActionComponents();
                            // check display items
                            if (displayItems.isEmpty()) {
                                // display a message that folder has no items to display
                                Toast.makeText(ListSameTypeItemsActivity.this, getString(R.string.message_empty_folder),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    sortTask.execute();
                }
            };
            fileListLoadingTask.execute((Void) null);
        }
    }

    public void enableActionComponents() {
        progBar.setVisibility(View.GONE);
        selectAllCheckBox.setEnabled(true);
        // Select-all shows only with two or more items; with one or zero it stays gone.
        if (displayItems.size() > 1) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
        }
        if (fileObjectCol != null) {
            // INVISIBLE rather than GONE keeps each button's space, so the other buttons do not
            // shift when a direction has no page.
            if (!fileObjectCol.hasNextPage()) {
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                nextBtn.setVisibility(View.VISIBLE);
            }
            if (!fileObjectCol.hasPrevPage()) {
                prevBtn.setVisibility(View.INVISIBLE);
            } else {
                prevBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unchecks and hides select-all and shows the progress bar; the next, prev and action buttons
     * are left untouched, so the task guards are what stop repeated runs.
     */
    public void disableActionComponents() {
        selectAllCheckBox.setChecked(false);
        progBar.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
    }

    public void perform() {
        // While the check task is running, further encrypt clicks are ignored.
        if (performTask == null || performTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            performTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // The handler is filled from every page of the collection, not only the
                    // visible one. SelectedFileCollection is then read to tell "empty" apart from
                    // the size check.
                    SelectedFileCollectionHandler handler = new SelectedFileCollectionHandler();
                    handler.populate(fileObjectCol.retrieveAll());
                    String s;
                    if (SelectedFileCollection.getInstance().isEmpty()) {
                        s = "empty";
                    } else {
                        // The strict > means a total exactly equal to 18000000 still passes as
                        // "ok"; one more gives "size-exceed".
                        long MAX_FILE_SIZE = 18000000L; // default 18 MB
                        s = (handler.getTotalCapacity() > MAX_FILE_SIZE) ? "size-exceed" : "ok";
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String result) {
                    // The background result picks one of three outcomes: a toast for "empty", a
                    // size dialog for "size-exceed", and the password prompt for anything else.
                    String doBtnText = getBaseContext().getString(R.string.ok);
                    if (result != null) {
                        if ("empty".equals(result)) {
                            Toast.makeText(getBaseContext(),
                                    getBaseContext().getString(R.string.message_select_item),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            long MAX_FILE_SIZE = 18000000L; // default 18 MB
                            if ("size-exceed".equals(result)) {
                                // The title shows the limit in whole megabytes: 18000000 / 1000000
                                // is 18, formatted as "18MB".
                                String title = getBaseContext().getString(R.string.message_file_size_exceed_title,
                                        (MAX_FILE_SIZE / 1000000L) + "MB");
                                String bodyMessage = getString(R.string.message_file_size_exceed_body);
                                Dialog dialog = MessageDialogFactory.createDialog(
                                        ListSameTypeItemsActivity.this,
                                        R.layout.message_dialog_layout,
                                        R.drawable.ic_action_info_blue_light,
                                        title,
                                        R.id.messageTextView,
                                        bodyMessage,
                                        doBtnText);
                                dialog.show();
                            } else {
                                LayoutInflater li = LayoutInflater.from(getBaseContext());
                                View promptsView = li.inflate(R.layout.ask_password_layout, null);
                                // prepare alert dialog builder
                                AlertDialog.Builder alertDialogBuilder = prepareAlertDialogBuilderForView(promptsView);
                                TextView infoTextView = (TextView) promptsView.findViewById(R.id.passwordRequireTextView);
                                infoTextView.setText(getBaseContext().getString(R.string.enc_password_require));
                                EditText keyText = preparePasswordTextForView(promptsView);
                                EditText folderText = prepareFolderTextForView(promptsView);
                                // set dialog message
                                alertDialogBuilder.setPositiveButton(getBaseContext().getString(R.string.encrypt),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                String doBtnText = getBaseContext().getString(R.string.ok);
                                                String pass = keyText.getText().toString();
                                                String folder = folderText.getText().toString();
                                                boolean isValid = true;
                                                // Encryption starts only when the password passes
                                                // validTempPassword and the folder name is not
                                                // empty; otherwise an error dialog is shown.
                                                if (!PasswordValidator.validTempPassword(pass) || folder.isEmpty()) {
                                                    // invalid entries
                                                    isValid = false;
                                                }
                                                if (isValid) {
                                                    // The service receives the password and folder as
                                                    // the "pass" and "folder" extras, and the progress
                                                    // bar is shown at once; it goes away on a later
                                                    // redisplay or when the completion broadcast closes
                                                    // this screen.
                                                    Intent intent = new Intent(getBaseContext(), FileEncryptionService.class);
                                                    intent.putExtra("pass", pass);
                                                    intent.putExtra("folder", folder);
                                                    getBaseContext().startService(intent);
                                                    disableActionComponents();
                                                    dialog.dismiss();
                                                } else {
                                                    String bodyMessage = getString(R.string.message_invalid_pass_or_folder_desc);
                                                    Dialog messageDialog = MessageDialogFactory.createDialog(
                                                            ListSameTypeItemsActivity.this,
                                                            R.layout.message_dialog_layout,
                                                            R.drawable.ic_action_info_blue_light,
                                                            getString(R.string.message_invalid_pass_or_folder),
                                                            R.id.messageTextView,
                                                            bodyMessage,
                                                            doBtnText
                                                    );
                                                    messageDialog.show();
                                                }
                                            }
                                        });
                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    }
                }
            };
            performTask.execute();
        }
    }

    /**
     * Prepare alert dialog builder: using the given ask password section view component, include an
     * additional buttons when giving a response for the passed in object.
     *
     * @param promptsView source view to ask password
     * @return alert dialog builder
     */
    protected AlertDialog.Builder prepareAlertDialogBuilderForView(View promptsView) {
        // The dialog is not cancelable, so back or an outside touch does not close it; only its
        // buttons do, and the cancel button added here just dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle(getString(R.string.foldername_and_password))
                .setCancelable(false)
                .setIcon(R.drawable.ic_action_info_blue_light)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        return alertDialogBuilder;
    }

    /**
     * Prepare folder text for view component: using default suggested folder
     *
     * @param promptsView container of the folder edit text
     * @return folder text edit box view component
     */
    protected EditText prepareFolderTextForView(View promptsView) {
        EditText folderText = (EditText) promptsView.findViewById(R.id.folderEditText);
        // The suggested folder name comes from DateFormatItemNameGenerator and can be edited
        // before confirming.
        String name = DateFormatItemNameGenerator.generate();
        folderText.setText(name);
        return folderText;
    }

    /**
     * Prepare password text for view component: using default password from application
     * setting.
     *
     * @param promptsView container of the password edit text
     * @return password text edit box view component
     */
    protected EditText preparePasswordTextForView(View promptsView) {
        EditText keyText = (EditText) promptsView.findViewById(R.id.passwordEditText);
        try {
            // A "def_password" setting is Base64-decoded into the field. When it is absent, the
            // field stays empty; any failure while reading or decoding is logged and also leaves
            // the field as it is.
            String encPass = SettingsPropProvider.getInstance().getProp().getProperty(
                    "def_password");
            if (encPass != null) {
                keyText.setText(Base64Util.decode(encPass));
            }
        } catch (Exception ex) {
            // just print out the exception
            DebugHelper.printOut(this.getClass(), ex);
        }
        return keyText;
    }

    protected void next() {
        // The same guard applies in next, prev and current: a step requested while a display task
        // runs is dropped, not queued.
        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("next");
        }
    }

    protected void prev() {
        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("prev");
        }
    }

    protected void current() {
        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("current");
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Invoke deletion task: to handle deletion of the selected items on the list
     */
    public void deleteFiles() {
        // While a deletion runs, another request is ignored. The whole current page is passed to
        // the task, and when it finishes, loadFiles reloads and re-pages the folder; that reload
        // is skipped if a loading task is still running.
        if (fileListDeletingTask == null || fileListDeletingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            disableActionComponents();
            fileListDeletingTask = new FileObjectDeletingTask() {
                @Override
                protected void onPostExecuteHook(Boolean result) {
                    loadFiles();
                }
            };
            fileListDeletingTask.execute(displayItems.toArray(new FileObject[displayItems.size()]));
        }
    }

    /**
     * This class is basically used for iterating over the FileObject collection, example, passing next and prev
     * string values will fill the display items with the next or previous page of the collection.
     */
    private class DisplayItemsTask extends AsyncTask<String, FileObject, Boolean> {

        // the page is gathered here; onPostExecute hands it to the displayed list on the UI thread
        private final List<FileObject> pageItems = new ArrayList<FileObject>();

        @Override
        protected Boolean doInBackground(String... params) {
            // Calling with no arguments, as onResume does, or with an unknown command reads the
            // current page. "next" and "prev" move only when that page exists; otherwise pageItems
            // stays empty and the shown list is cleared.
            if (params.length == 0) {
                if (fileObjectCol.current() != null) {
                    pageItems.addAll(fileObjectCol.current());
                }
            } else {
                String command = params[0];
                if ("next".equals(command)) {
                    if (fileObjectCol.hasNextPage()) {
                        pageItems.addAll(fileObjectCol.next());
                    }
                } else if ("prev".equals(command)) {
                    if (fileObjectCol.hasPrevPage()) {
                        pageItems.addAll(fileObjectCol.prev());
                    }
                } else {
                    // defaults to current
                    if (fileObjectCol.current() != null) {
                        pageItems.addAll(fileObjectCol.current());
                    }

                }
            }
            // find first out if there are unselected items!
            for (FileObject fileObj : pageItems) {
                // The result says whether every item on the page is selected: a page of 3 with 2
                // selected returns false at the first unselected item, and an empty page returns
                // true because the loop never runs.
                if (!fileObj.isSelected()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(FileObject... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The new page replaces displayItems on the UI thread, and select-all mirrors whether
            // all of it is selected. enableActionComponents then hides the progress bar and
            // updates next and prev for the new position.
            displayItems.clear();
            displayItems.addAll(pageItems);
            if (result != null) {
                selectAllCheckBox.setChecked(result);
            }
            adapter.notifyDataSetChanged();
            enableActionComponents();
        }
    }
}
