package com.zalsator.android.comp.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.encryptra.adapter.FileObjectsAdapter;
import com.zalsator.android.encryptra.task.FileObjectListLoadingTask;
import com.zalsator.android.encryptra.task.ItemsSelectionTask;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.ElementCollection;
import com.zalsator.android.util.FileObjectSorter;
import com.zalsator.android.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class, responsible for application component rendering, initializing and definitions.
 */
public abstract class AbstractCompFactory {

    protected CheckBox selectAllCheckBox;

    protected TextView progressTextView;
    protected View infoView;
    protected View progBar;
    protected ListView listView;
    protected View performBtn;
    protected View refreshBtn;
    protected View sortBtn;
    protected View nextBtn;
    protected View prevBtn;

    //file adapter. Both list views (ListView and GridView) can use function provided by this adapter
    protected FileObjectsAdapter adapter;

    //keeps records of the selected or not selected files
    //list is used by adapter and displayed items by the rendered views
    protected final List<FileObject> displayItems = new ArrayList<FileObject>();

    //current path used while loading files
    protected String currentPath;

    //ordering indicators (used on files sort)
    protected String sortOrder;

    //helper classes to properly access required elements
    protected ElementCollection<FileObject> fileObjectCol = BrowseElementCollection.getInstance();

    //list reflecting files in the selected directory
    //NOTE:
    //elements kept inside this list are used to page display items collection.
    //therefore if the loadedItems changed, fileCollection should get notification of that change.
    //this all is implemented in the onPostExecuteHook method.
    protected final List<FileObject> loadedItems = new ArrayList<FileObject>();

    protected FileUtil fileUtil = new FileUtil();

    protected ItemsSelectionTask fileSelectionTask;
    protected FileObjectListLoadingTask fileListLoadingTask;
    //internal tasks
    private DisplayItemsTask displayItemsTask;

    protected Activity activity;
    protected Bundle savedInstanceState;

    public AbstractCompFactory(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // savedInstanceState is only kept here for subclasses. Nothing in this class reads it.
        this.savedInstanceState = savedInstanceState;
    }

    //basic android library accessors
    protected Intent getIntent() {
        return activity.getIntent();
    }

    protected void setContentView(int id) {
        activity.setContentView(id);
    }

    protected View findViewById(int id) {
        return activity.findViewById(id);
    }

    protected String getString(int id) {
        return activity.getString(id);
    }

    protected Resources getResources() {
        return activity.getResources();
    }

    protected void setTitle(String title) {
        activity.setTitle(title);
    }

    protected ActionBar getActionBar() {
        return activity.getActionBar();
    }

    protected Context getBaseContext() {
        return activity.getBaseContext();
    }


    /**
     * Initialize base component
     */
    public void build(View rootView) {

        //call prebuild method (implemented by user)
        this.preBuild(rootView);

        // preBuild runs before any view is looked up. postBuild runs after all the listeners are
        // attached, so it can replace them. The title is set last.
        initBaseComponents();
        initDisplayItemsNavigation();

        //call postbuild method (implemented by user)
        this.postBuild(rootView);

        //just set the title
        defineTitle();
    }

    /**
     * Sorts currently displayed files
     */
    public void sortFiles() {
        // The click is ignored while checkBusy() is true or the page is empty.
        if (!checkBusy()) {
            if (!displayItems.isEmpty()) {

                // The first click starts from the subclass default and then flips it. For example,
                // a default of "ASC" makes the first click sort "DESC" and the second sort "ASC".
                // Any value other than "ASC", null included, is followed by "ASC".
                if (sortOrder == null) {
                    sortOrder = defineLoadedItemsSortOrder();
                }

                if ("ASC".equals(sortOrder)) {
                    sortOrder = "DESC";
                    // Only the current page is sorted. loadedItems and the other pages keep their
                    // order until the next load.
                    FileObjectSorter.sort(displayItems, this.defineLoadedItemsSortType(), "DESC");
                } else {
                    sortOrder = "ASC";
                    FileObjectSorter.sort(displayItems, this.defineLoadedItemsSortType(), "ASC");
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Select all or deselect all based on the input parameter (refferences <code>selectAllCheckBox</code> checkbox)
     */
    public void selectOrDeselectFiles() {
        // An AsyncTask instance can run only once, so each click creates a new task. A click made
        // while the previous task is still running is dropped.
        if (fileSelectionTask == null || fileSelectionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // The checkbox state is read once, when the task is created.
            fileSelectionTask = new ItemsSelectionTask(adapter, selectAllCheckBox.isChecked()) {
                @Override
                protected void doWhenSelectedOnProgressUpdate() {
                }

                @Override
                protected void doWhenSelectedOnPostExecute() {
                }

                @Override
                protected void doWhenNotSelectedOnProgressUpdate() {
                }

                @Override
                protected void doWhenNotSelectedOnPostExecute() {
                }
            };
            // The task gets an array copy, so clearing or refilling displayItems afterwards does
            // not change the items it walks.
            fileSelectionTask.execute(displayItems.toArray(new FileObject[displayItems.size()]));
        }
    }

    /**
     * Abstract method. This method will be called during initialization process and can be overridden.
     */
    public abstract void preBuild(View rootView);

    /**
     * Abstract method. This method will be called during initialization process and can be overridden.
     */
    public abstract void postBuild(View rootView);


    public abstract void defineTitle();

    /**
     * Abstract method. Simple check to see if user can now perform action
     */
    public abstract boolean checkBusy();

    /**
     * Main rendering action.
     */
    public abstract void perform();


    /**
     * Initialize base components
     */
    protected void initBaseComponents() {

        //define select all component
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxSelectAll);
        // Stays hidden until enableActionComponents finds more than one item on the page.
        selectAllCheckBox.setVisibility(View.GONE);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.selectOrDeselectFiles();
            }
        });
        //define info view container
        infoView = findViewById(R.id.layoutInfoText);

        // Only the info view may be absent from the layout. The other ids looked up here are used
        // directly and must exist.
        if (infoView != null) {
            infoView.setVisibility(View.GONE);
        }

        //define progress bar view container
        progBar = findViewById(R.id.layoutProgressBar);
        progBar.setVisibility(View.GONE);
        progressTextView = (TextView) findViewById(R.id.progressTextView);

        //define items rendering component and connect it to the adapter
        listView = (ListView) findViewById(R.id.listViewItems);

        //define perform button
        performBtn = findViewById(R.id.itmListImgBtnMidRight);

        //initialize adapters
        adapter = new FileObjectsAdapter(activity, R.layout.item_layout, displayItems, performBtn);

        //multi view defined adapter
        listView.setAdapter(adapter);

        refreshBtn = findViewById(R.id.itmListImgBtnMid);
        refreshBtn.setVisibility(View.VISIBLE);
        performBtn.setVisibility(View.VISIBLE);

        //define sort button
        sortBtn = findViewById(R.id.itmListImgBtnMidLeft);
        sortBtn.setVisibility(View.VISIBLE);

        // The same id may be an ImageButton, which gets the icon only, or a Button, which gets the
        // icon on top plus a label. Which one depends on the layout. ImageButton is not a Button
        // subclass, so at most one of each pair of branches applies.
        if (performBtn instanceof ImageButton) {
            ((ImageButton) performBtn).setImageResource(R.drawable.ic_action_lock_closed_holo_light);
        }

        if (performBtn instanceof Button) {
            Drawable dwb = activity.getResources().getDrawable(R.drawable.ic_action_lock_closed_holo_light);
            ((Button) performBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) performBtn).setText(activity.getString(R.string.encrypt));
        }

        if (refreshBtn instanceof ImageButton) {
            ((ImageButton) refreshBtn).setImageResource(R.drawable.ic_action_reload_holo_light);
        }

        if (refreshBtn instanceof Button) {
            Drawable dwb = activity.getResources().getDrawable(R.drawable.ic_action_reload_holo_light);
            ((Button) refreshBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) refreshBtn).setText(activity.getString(R.string.reload));
        }

        if (sortBtn instanceof ImageButton) {
            ((ImageButton) sortBtn).setImageResource(R.drawable.ic_action_sort_1_holo_light);
        }

        if (sortBtn instanceof Button) {
            Drawable dwb = activity.getResources().getDrawable(R.drawable.ic_action_sort_1_holo_light);
            ((Button) sortBtn).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) sortBtn).setText(activity.getString(R.string.sort));
        }

        performBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.perform();
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.loadFiles();
            }
        });

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.sortFiles();
            }
        });
    }

    protected void initDisplayItemsNavigation() {

        //define next and previous buttons for the browse view
        nextBtn = findViewById(R.id.itmListImgBtnRight);
        prevBtn = findViewById(R.id.itmListImgBtnLeft);
        nextBtn.setVisibility(View.VISIBLE);
        prevBtn.setVisibility(View.VISIBLE);

        if (nextBtn instanceof Button) {
            ((Button) nextBtn).setText(activity.getString(R.string.next));
        }

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.next();
            }
        });

        if (prevBtn instanceof Button) {
            ((Button) prevBtn).setText(activity.getString(R.string.previous));

        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractCompFactory.this.prev();
            }
        });
    }


    /**
     * Fills the displayed items with the next, previous or current page and reports whether all of them are selected
     */
    protected class DisplayItemsTask extends AsyncTask<String, FileObject, Boolean> {

        // The page is gathered here and handed to the displayed list in onPostExecute, on the UI
        // thread, so the list view never sees the adapter's list change under it.
        private final List<FileObject> pageItems = new ArrayList<FileObject>();

        @Override
        protected Boolean doInBackground(String... commands) {
            // "next" and "prev" add a page only if one exists in that direction. No command, or
            // any other word, reloads the current page.
            if (commands.length == 0) {
                if (fileObjectCol.current() != null) {
                    pageItems.addAll(fileObjectCol.current());
                }
            } else {
                String command = commands[0];
                if ("next".equals(command)) {
                    if (fileObjectCol.hasNextPage()) {
                        pageItems.addAll(fileObjectCol.next());
                    }
                } else if ("prev".equals(command)) {
                    if (fileObjectCol.hasPrevPage()) {
                        pageItems.addAll(fileObjectCol.prev());
                    }
                } else {
                    if (fileObjectCol.current() != null) {
                        pageItems.addAll(fileObjectCol.current());
                    }
                }
            }

            // The result is true only when every shown item is selected. An empty page yields true
            // because no unselected item is found.
            for (FileObject fileObj : pageItems) {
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

            displayItems.clear();
            displayItems.addAll(pageItems);

            // Select-all mirrors the new page, so moving to a page where every item is selected
            // shows it checked.
            if (result != null) {
                selectAllCheckBox.setChecked(result);
            }

            adapter.notifyDataSetChanged();
            enableActionComponents();
        }
    }

    protected void next() {
        // next, prev and current share one task field. Only one page change runs at a time, and
        // further clicks are dropped.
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

    /**
     * Load files from the path specified by the <code>currentPath</code>.
     * By default there is implementation that will load and sort files.
     * If there is a need to overwrite the logic, user can just override <code>loadFiles</code>.
     */
    public void loadFiles() {

        //current path is required when looking to load a file list
        if (fileListLoadingTask == null || fileListLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // Nothing happens before a path is set. The progress bar is shown only once a load
            // actually starts.
            if (adapter != null && loadedItems != null && currentPath != null) {
                disableActionComponents();

                fileListLoadingTask = new FileObjectListLoadingTask(loadedItems, currentPath) {
                    @Override
                    protected void onPostExecuteHook(Void result) {

                        // Sorting and paging run in a second background task, started after
                        // loading completes. Sorting comes before createPages so the pages follow
                        // the sort order. reset comes before createPages so pages from the
                        // previous load are dropped.
                        AsyncTask<Void, Void, Boolean> sortTask = new AsyncTask<Void, Void, Boolean>() {
                            private final List<FileObject> pageItems = new ArrayList<FileObject>();

                            @Override
                            protected Boolean doInBackground(Void... params) {

                                //call method to sort loaded items
                                FileObjectSorter.sort(loadedItems, defineLoadedItemsSortType(), defineLoadedItemsSortOrder());

                                //initialize page collection
                                fileObjectCol.reset();
                                fileObjectCol.createPages(loadedItems, defineItemsPerPage());

                                if (fileObjectCol.current() != null) {
                                    pageItems.addAll(fileObjectCol.current());
                                }

                                // The result is not used. onPostExecute hands the page to
                                // displayItems on the UI thread.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);

                                displayItems.clear();
                                displayItems.addAll(pageItems);
                                adapter.notifyDataSetChanged();
                                // Select-all always starts unchecked after a reload.
                                selectAllCheckBox.setChecked(false);
                                enableActionComponents();

                                if (displayItems.isEmpty()) {
                                    Toast.makeText(activity, activity.getString(R.string.message_empty_folder), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        sortTask.execute();
                    }
                };

                fileListLoadingTask.execute((Void) null);
            }
        }
    }

    public void loadDisplayItems() {
        current();
    }

    /**
     * Defines number of items allowed per page.
     *
     * @return updated number of items per page
     */
    protected abstract int defineItemsPerPage();

    /**
     * Defines the sort order used for the loaded items.
     *
     * @return sort order
     */
    protected abstract String defineLoadedItemsSortOrder();

    public void enableActionComponents() {
        selectAllCheckBox.setEnabled(true);
        progBar.setVisibility(View.GONE);
        // Select-all is shown only for two or more items. For zero or one item it is hidden.
        if (displayItems.size() > 1) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
        }

        if (fileObjectCol != null) {
            //disable or enable buttons for paging
            if (!fileObjectCol.hasNextPage()) {
                // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other
                // buttons do not shift when paging reaches either end.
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

        //call method for intializing the title
        if (currentPath != null) {
            // Here the title is refreshed only once a path is set. build() calls defineTitle()
            // regardless.
            defineTitle();
        }

    }

    public void disableActionComponents() {
        // Only unchecks and hides select-all and shows the progress bar. The paging and action
        // buttons stay usable.
        selectAllCheckBox.setChecked(false);
        progBar.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
    }

    /**
     * Redefine method
     *
     * @return updated sort type
     */
    protected abstract int defineLoadedItemsSortType();

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }
}
