/*
 * Serves as the home dashboard and confirms leaving the app. onCreate sets the layout and, only on
 * a fresh start, adds PlaceholderFragment. That fragment fills a grid with fixed entries for
 * encrypted packages, decrypted folders and device browsing, plus one entry per standard media
 * folder found, and maps each grid position to an item type for DashboardItemActionHelper.
 * onBackPressed reloads the settings and, unless the decryption service is running or stopping,
 * asks for confirmation. If the settings flag is set, it then deletes the default decrypted folder
 * in the background before finishing through the default back behaviour.
 */
package com.zalsator.android.encryptronic.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalsator.android.adapter.DashboardObjectsAdapter;
import com.zalsator.android.encryptra.service.EncFileDecryptServiceState;
import com.zalsator.android.encryptra.util.DashboardItemActionHelper;
import com.zalsator.android.encryptra.util.MenuItemActionHelper;
import com.zalsator.android.obj.DashboardObject;
import com.zalsator.android.util.DroidDecrypter;
import com.zalsator.android.util.DroidInstallationUtil;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.PropProvider;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EncryptraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.encryptra_main_layout);
        setTitle(getString(R.string.home_title));
		// A restored instance already has its fragment re-attached by the FragmentManager, so
		// adding another here would stack a second dashboard.
		if (savedInstanceState == null) {

			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.encryptra, menu);

		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionResult = MenuItemActionHelper.launchAction(this, item.getItemId());
        // Falls back to the base handler only when MenuItemActionHelper launched nothing for this
        // id.
        return !actionResult ? super.onOptionsItemSelected(item) : true;
	}

    @Override
    public void onBackPressed(){

        PropProvider propProvider = SettingsPropProvider.getInstance();
        // Reloading first makes the delete-on-exit flag below reflect settings saved since the
        // last read.
        propProvider.reloadProp();

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.message_dialog_layout, null);
        final TextView infoText = (TextView) promptsView.findViewById(R.id.messageTextView);
        // The exit question ends with a line break so that the optional cleanup message is
        // appended on its own line.
        String text = getString(R.string.message_exit_ask) + "\n";

        AlertDialog.Builder alertDialogBuilder = this.prepareAlertDialogBuilderForView(promptsView);

        // Only the value "1" enables deleting decrypted items; a missing key reads as "0".
        final String delFlag = propProvider.getProp().getProperty("dec_itms.del.on_exit_flag", "0");
        final EncFileDecryptServiceState serviceState = EncFileDecryptServiceState.getInstance();
        // True while the decryption service state reports running or stopping; in that case no
        // dialog is shown and the default back behaviour runs at once.
        boolean isEnc = (serviceState.isRunning() || serviceState.isStopping());
        if (!isEnc){

            // Add cleaning message
            if ("1".equals(delFlag)){
                text += getString(R.string.message_clear_dec_itms_on_exit);
            }

            infoText.setText(text);

            // set confirm button
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {

                    // Deleting a folder tree is file I/O, so it runs off the main thread; the
                    // activity only leaves once onPostExecute runs back on the main thread, after
                    // the deletion has finished.
                    AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void,Void,Void>() {

                        @Override
                        protected Void doInBackground(Void... arg0) {

                            // decrypted items delete operation
                            if ("1".equals(delFlag)){

                                FileUtil fileUtil = new FileUtil();
                                // retrieve path
                                final String path = fileUtil.createOrRetrieveDefaultDecFolderPath();

                                // delete path
                                final File file = new File(path);
                                // Removes the whole default decrypted-items folder, as returned or
                                // created by FileUtil.
                                fileUtil.deleteFileOrFolder(file);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {

                            // Qualified with the outer class because inside the anonymous task a
                            // bare super would refer to AsyncTask. This calls Activity's default
                            // back behaviour, not the overriding method, so the dialog is not
                            // shown again.
                            EncryptraActivity.super.onBackPressed();

                        }

                    }.execute();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }else {
            super.onBackPressed();
        }
    }

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

        /**
         * Adapter for dashboard objects.
         */
        protected DashboardObjectsAdapter adapter;

        /**
         * Dashboard object items.
         */
        protected final List<DashboardObject> dashboardItems = new ArrayList<>();

		public PlaceholderFragment() {
		}

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);

            // Lets this fragment contribute to the options menu.
            setHasOptionsMenu(true);
        }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.encryptra_main_fragment, container, false);

            // Reads the installation properties; the date and id values pass through
            // DroidDecrypter before being appended to the text builder, while path is read as
            // stored.
            Properties prop = DroidInstallationUtil.retrieveProperties(getActivity());
            String date = prop
                    .getProperty("org.zalsator.filenc.date");

            date = DroidDecrypter.decryptString(getActivity(), date);

            String id = prop
                    .getProperty("org.zalsator.filenc.id");

            id = DroidDecrypter.decryptString(getActivity(), id);

            String path = prop
                    .getProperty("org.zalsator.filenc.path");

            StringBuilder sb = new StringBuilder();
            sb.append("date : ").append(date).append("\n");
            sb.append("id : ").append(id).append("\n");

            // Initialize dashboard view
            final GridView gridView = (GridView) rootView.findViewById(R.id.dashboardGridView);

            // Maps grid position to item type. The counter i advances only when an entry is added,
            // so positions stay contiguous and match the order of dashboardItems.
            final Map<Integer, String> dashboardItemsMap = new HashMap<>();

            // Create adapter
            this.adapter = new DashboardObjectsAdapter(getActivity(),
                    R.layout.dashboard_item_layout, this.dashboardItems);
            // The adapter holds the same list that is filled below, so each notifyDataSetChanged
            // makes the grid show the items added so far.
            gridView.setAdapter(this.adapter);

            int i=0;

            // Encrypted items
             DashboardObject dhbEnc = new DashboardObject();
             dhbEnc.setName("Encrypted Packages");
             dhbEnc.setDescription("Encrypted packages of application.");
             dhbEnc.setType(DashboardObject.TYPE_ENC);
            this.dashboardItems.add(dhbEnc);
            dashboardItemsMap.put(i++, DashboardObject.TYPE_ENC);

             // Decrypted items objects
             DashboardObject dhbDec = new DashboardObject();
             dhbDec.setName("Decrypted Folders");
             dhbDec.setDescription("Decrypted folders of application.");
             dhbDec.setType(DashboardObject.TYPE_DEC);
            this.dashboardItems.add(dhbDec);
            dashboardItemsMap.put(i++, DashboardObject.TYPE_DEC);

            // Search in device
             DashboardObject searchDwd = new DashboardObject();
             searchDwd.setName("Browse");
             searchDwd.setDescription("Search in device.");
             searchDwd.setType(DashboardObject.TYPE_SEARCH);
            this.dashboardItems.add(searchDwd);
            dashboardItemsMap.put(i++, DashboardObject.TYPE_SEARCH);

            // Download Browse
            if (this.checkFolder(Environment.DIRECTORY_DOWNLOADS)){
                 // The first three entries always exist; this and each folder entry below are
                 // added only if checkFolder finds that folder. Example: with no download folder
                 // but a pictures folder, Pictures takes position 3 and the map holds 0 ENC, 1
                 // DEC, 2 SEARCH, 3 IMG.
                 DashboardObject dhbDwd = new DashboardObject();
                 dhbDwd.setName("Download");
                 dhbDwd.setDescription("Download folder.");
                 dhbDwd.setType(DashboardObject.TYPE_DOWNLOAD);
                this.dashboardItems.add(dhbDwd);
                dashboardItemsMap.put(i++, DashboardObject.TYPE_DOWNLOAD);
            }

            // Picture Browse
            if (this.checkFolder(Environment.DIRECTORY_PICTURES)){
                 DashboardObject dhbImg = new DashboardObject();
                 dhbImg.setName("Pictures");
                 dhbImg.setDescription("Image files.");
                 dhbImg.setType(DashboardObject.TYPE_IMG);
                 this.dashboardItems.add(dhbImg);
                 dashboardItemsMap.put(i++, DashboardObject.TYPE_IMG);
            }

            // Document Browse
            if (this.checkFolder(Environment.DIRECTORY_DOCUMENTS)){

                 DashboardObject dhbDoc = new DashboardObject();
                 dhbDoc.setName("Documents");
                 dhbDoc.setDescription("Document files");
                 dhbDoc.setType(DashboardObject.TYPE_DOCS);
                this.dashboardItems.add(dhbDoc);
                dashboardItemsMap.put(i++, DashboardObject.TYPE_DOCS);
            }

            // Camera media objects
            if (this.checkFolder(Environment.DIRECTORY_DCIM)){

                 DashboardObject dhbCam = new DashboardObject();
                 dhbCam.setName("Camera");
                 dhbCam.setDescription("Records from camera.");
                 dhbCam.setType(DashboardObject.TYPE_CAMERA);
                 this.dashboardItems.add(dhbCam);
                this.adapter.notifyDataSetChanged();
                dashboardItemsMap.put(i++, DashboardObject.TYPE_CAMERA);
            }

            // Music media objects
            if (this.checkFolder(Environment.DIRECTORY_MUSIC)){

                 DashboardObject dhbMusic = new DashboardObject();
                 dhbMusic.setName("Music");
                 dhbMusic.setDescription("Music files.");
                 dhbMusic.setType(DashboardObject.TYPE_MUSIC);
                this.dashboardItems.add(dhbMusic);
                dashboardItemsMap.put(i++, DashboardObject.TYPE_MUSIC);
            }

            // Video media objects
            if (this.checkFolder(Environment.DIRECTORY_MOVIES)){

                 DashboardObject dhbMovie = new DashboardObject();
                 dhbMovie.setName("Movies/Videos");
                 dhbMovie.setDescription("Video files.");
                 dhbMovie.setType(DashboardObject.TYPE_VIDEO);
                 this.dashboardItems.add(dhbMovie);
                dashboardItemsMap.put(i++, DashboardObject.TYPE_VIDEO);
            }

            this.adapter.notifyDataSetChanged();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {

                    // Positions come from the map, so a click resolves to the type of the entry
                    // shown in that grid cell.
                    final String type = dashboardItemsMap.get(position);

                    // Launch related activity
                    DashboardItemActionHelper.launchRelatedActivity(getActivity(), type);

                }
            });

			return rootView;
		}


        /**
         * Tries the name as a path first and, if nothing exists there, the same name under the
         * external storage root; returns whether either exists. With a standard folder name such
         * as an Environment directory constant, the second form resolves to that folder directly
         * under storage.
         */
        private boolean checkFolder(final String folder) {

            File folderObj = new File(folder);

            if (!folderObj.exists()){
                folderObj = new File(Environment.getExternalStorageDirectory() + "/"+folder);
            }

            return folderObj.exists();
        }
	}

    /**
     * Builds the common part of the exit dialog: the given view, title, help icon, no dismissal by
     * back or outside touch, and a Cancel button that only dismisses it. Callers add the positive
     * button.
     */
    protected AlertDialog.Builder prepareAlertDialogBuilderForView(View promptsView){
                // create alert dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setView(promptsView);

                alertDialogBuilder.setTitle(getString(R.string.message_exit_title))
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_action_help_blue_light)
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
        return alertDialogBuilder;
    }
}
