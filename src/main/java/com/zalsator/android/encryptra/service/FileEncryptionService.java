/*
 * Encrypts the files held in SelectedFileCollection into a timestamped temp folder, packs that
 * folder into a .encr archive named after the requested folder in the transfer folder, and
 * announces completion. onHandleIntent guards the work with the FileEncryptionServiceState flags,
 * so a request that arrives while one is in progress is skipped. After every run it performs,
 * successful or not, it sends a FILE_ENC_ACTION broadcast without extras. The selection is cleared
 * after the encryption loop, so the next run uses a new selection.
 */
package com.zalsator.android.encryptra.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalsator.android.service.DefaultServiceState;
import com.zalsator.android.util.DateFormatItemNameGenerator;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SelectedFileCollection;
import com.zalsator.android.util.ZipIOManager;
import com.zalsator.enc.io.FileEncrypterProtected;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Encryption Service that also creates the final archive
 *
 */
public class FileEncryptionService extends IntentService {
	
	public FileEncryptionService() {
		super(EncryptraServiceConstants.FILE_ENC_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		DefaultServiceState state = FileEncryptionServiceState.getInstance();
		
		if(!state.isRunning() && !state.isStopping()) {
			
			// The flags are set before the extras are read and reset before the broadcast, so
			// listeners see the service as idle when they are notified; a request without extras
			// still broadcasts.
			state.setRunning(true);
			state.setStopping(false);
			
			Bundle bundle = intent.getExtras();
			
			if(bundle != null) {
				
				String pass = bundle.getString("pass");
				String folder = bundle.getString("folder");
				
				encrypt(pass, folder);
				
			}
			
			state.setRunning(false);
			state.setStopping(false);
			
			//send and notify 
			Intent broadCastIntent = new Intent();
			broadCastIntent.setAction(EncryptraServiceConstants.FILE_ENC_ACTION);
	        getBaseContext().sendBroadcast(broadCastIntent);
		}
	}
	
	/**
	 * Encrypt files
	 * @param pass
	 * @param folder
	 */
	private void encrypt(String pass, String folder) {
		
		try {
			
			ZipIOManager zipIOManager = new ZipIOManager();
			String temp_timeStamp_format = DateFormatItemNameGenerator.generate();
			FileUtil fileUtil = new FileUtil();
			
			String encTempFolderPath = fileUtil.createOrRetrieveDefaultEncFolderPath();
			encTempFolderPath = encTempFolderPath + File.separator + temp_timeStamp_format;
			
			File encTempFolderFile = new File(encTempFolderPath);
		
			if(!encTempFolderFile.exists()) {
				
				encTempFolderFile.mkdirs();
			}
		    		
		    //initialize zip stuff
			String archName = folder + ".encr";
			File finalZip = new File(fileUtil.createOrRetrieveDefaultTransferFolderPath() 
							         + File.separator 
							         + archName);
			
			
			//initialize encryption
			FileEncrypterProtected fileEncrypterMultiple = new FileEncrypterProtected();
		    
			String keyPathOriginal;
			String valuePath;
		    
		    List<File> files = new ArrayList<File>();
		    
		    for(String key : SelectedFileCollection.getInstance().keys()) {
		    	
		    	try {
		    	
		    		File currentFile = SelectedFileCollection.getInstance().get(key);
		    		
		    		keyPathOriginal = currentFile.getAbsolutePath();
		    		// Cuts the file name off the end of the key to get its relative folder. Key
		    		// /docs/a.txt for file a.txt gives /docs/, which is recreated under the temp
		    		// folder; a key equal to the bare name gives an empty path, and the file lands
		    		// at the temp root.
		    		valuePath = key.substring(0, key.length() - currentFile.getName().length());
		    		
		    		if(!valuePath.isEmpty()) {
		    		
			    		File currEncTempFolderFile = new File(encTempFolderFile.getAbsolutePath() + valuePath);
			    		
			    		if(!currEncTempFolderFile.exists()) {
			    			
			    			currEncTempFolderFile.mkdirs();
			    			
			    		}
			    		
		    		}
		    		
		    		//set the destination files
		    		String encFileDest = encTempFolderFile.getAbsolutePath() + 
		    						   valuePath + 
					                   File.separator +
					                   currentFile.getName();
					
				
				    //transfer selected file object to encryptor (payload)
				    fileEncrypterMultiple.encryptFile(pass, 
						                              keyPathOriginal, 
						                              encFileDest);
				    
				    // Only files that encrypted without an exception are counted; a failing file
				    // is logged and skipped while the rest continue.
				    files.add(new File(encFileDest));
				    
		    	}
		    	catch(Exception ex) {
		    		
		    		Log.d(FileEncryptionService.class.getName(), "Error while encrypting file", ex);
		    	}
		    }
		    
		    // The selection is cleared even when some or all files failed.
		    SelectedFileCollection.getInstance().clear();
		    
			// The archive is written, and the temp folder removed, only when at least one file was
			// encrypted; with none, no archive is produced and the temp folder stays in place.
			if(!files.isEmpty()) {
				
					//create zip of encrypted files
					zipIOManager.writeZip(encTempFolderFile, finalZip);
				
					// delete encrypted temporary
					fileUtil.deleteFileOrFolder(encTempFolderFile);
				
			}     
		    
    	}
    	catch(Exception ex) {
    		Log.d(FileEncryptionService.class.getName(), "Error while encrypting file(s)", ex);
    	}
	}
}
