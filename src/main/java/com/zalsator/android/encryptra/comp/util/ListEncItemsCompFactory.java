/*
 * Runs the encrypted-items listing screen. Paging and sort settings come from shared properties,
 * the start folder is the default transfer folder unless a PATH extra overrides it, and busy state
 * follows the encryption service. Back moves up toward the transfer folder root and then to
 * BrowseActivity.
 */
package com.zalsator.android.encryptra.comp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsator.android.encryptra.service.FileEncryptionServiceState;
import com.zalsator.android.encryptronic.file.BrowseActivity;
import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.Properties;

/**
 * Handles Encrypted Files Item listing
 */
public class ListEncItemsCompFactory extends ListItemsCompFactory {


    public ListEncItemsCompFactory(final Activity activity, Bundle savedInstanceState) {
        super(activity,savedInstanceState);
    }

    @Override
    public void defineTitle(){
        activity.setTitle(activity.getString(R.string.encrypt_folder));
    }


    @Override
    protected int defineItemsPerPage() {
        int itemCount;
        try {
            // A missing key gives "5", and an unparsable value also falls back to 5.
            itemCount = Integer.parseInt(SettingsPropProvider.getInstance().getProp().getProperty("items.per_page", "5"));
        }catch(Exception e){
            itemCount =5;
        }
        return itemCount;
    }

    @Override
    protected String defineLoadedItemsSortOrder() {
        return "DESC";
    }

    @Override
    protected int defineLoadedItemsSortType() {
        final SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
        Properties prop = propProvider.getProp();
        int sortType = 2;
        try{
            // enc_items.sort_by chooses the sort type, defaulting to 2 when absent or invalid.
            sortType = Integer.parseInt(prop.getProperty("enc_items.sort_by","2"));
        }catch(Exception e){
            sortType = 2;
        }
        DebugHelper.printOut(ListEncItemsCompFactory.class,"enc items sort by:"+sortType);
        return sortType;
    }


    @Override
    protected void additionals(final View rootView){
        // Starts at the default transfer folder; a PATH extra, such as the one backImpl passes,
        // replaces it.
        currentPath = fileUtil.createOrRetrieveDefaultTransferFolderPath();
        final Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null && b.get("PATH") != null) {
            currentPath = b.get("PATH").toString();
        }

    }



    @Override
    public boolean checkBusy(){
        // Busy means the encryption service state reports either running or stopping.
        return (FileEncryptionServiceState.getInstance().isRunning() || FileEncryptionServiceState.getInstance().isStopping());
    }

    @Override
    public void backImpl(){

        BrowseElementCollection.getInstance().reset();
        File currentFolder = new File(currentPath);
        if (currentFolder != null && currentFolder.exists()) {
            File parentFolder = currentFolder.getParentFile();
            boolean b = currentFolder.getAbsolutePath().equalsIgnoreCase(fileUtil.createOrRetrieveDefaultTransferFolderPath());
            if (parentFolder != null && parentFolder.exists()  && !b) {
                Intent intent = new Intent(activity, ListItemsActivity.class);
                intent.putExtra("fragment", "enc");
                intent.putExtra("PATH", parentFolder.getAbsolutePath());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                BrowseElementCollection.getInstance().reset();
                Intent intent = new Intent(activity, BrowseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
    }

}
