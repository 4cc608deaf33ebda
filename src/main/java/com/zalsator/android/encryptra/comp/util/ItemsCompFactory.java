/*
 * Common setup for folder-listing screens. preBuild sets the layout and chooses the folder to
 * show, postBuild loads or redisplays its items and enables Up, and defineTitle names the screen
 * after the folder. currentPath is the shared state: preBuild assigns it from the "PATH" extra or
 * the external storage root, and the other methods read it. While the encryption service is
 * running or stopping, loading is skipped and action components are disabled.
 */
package com.zalsator.android.encryptra.comp.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.zalsator.android.comp.util.AbstractCompFactory;
import com.zalsator.android.encryptra.service.FileEncryptionServiceState;
import com.zalsator.android.encryptronic.file.R;

import java.io.File;

public abstract class ItemsCompFactory extends AbstractCompFactory {

	public ItemsCompFactory(Activity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);
	}


	@Override
	public void defineTitle() {
		File file = new File(currentPath);
		setTitle(file.getName());
		// The storage root shows the device_root string instead of its folder name.
		if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(currentPath)) {

			setTitle(getString(R.string.device_root));
		}
	}

	@Override
	public void preBuild(View rootView) {
		 
		setContentView(R.layout.item_list_layout);
		
		Bundle b = getIntent().getExtras();
		currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (b != null && b.get("PATH") != null) {

			currentPath = b.get("PATH").toString();
		}
		
	}

	@Override
	public void postBuild(View rootView) { 

		if (currentPath != null && (!currentPath.isEmpty())) {
			
			// When busy, both loading paths are skipped. An empty collection triggers loadFiles; a
			// filled one triggers loadDisplayItems.
			if (!checkBusy()) {

				if (fileObjectCol.isEmpty()) {

					loadFiles();
				} else {

					loadDisplayItems();
				}
			}

			File currentFolder = new File(currentPath);
			File parentFolder = currentFolder.getParentFile();
			// Up is offered only below the storage root and only when the parent folder exists; at
			// the root itself it stays off.
			boolean notShownBackButton = currentFolder.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath());
			if (parentFolder != null && parentFolder.exists() && (!notShownBackButton)) {
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		} 
		
		
	}

	@Override
	public boolean checkBusy() {

		if ((FileEncryptionServiceState.getInstance().isRunning()) || (FileEncryptionServiceState.getInstance().isStopping())) {

			disableActionComponents();
			return true;
		}

		return false;
	}


}
