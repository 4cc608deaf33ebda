/*
 * Decrypts one encrypted package on the IntentService worker thread. It extracts the archive into
 * a random temp folder, decrypts every extracted file into a named folder under the default
 * decryption root, and broadcasts the outcome. The EncFileDecryptServiceState flags make a request
 * be skipped while another is running or stopping; decrypt sets running on entry and clears it
 * whether the work succeeded or failed. The result travels as a string, either a success message
 * or the literal "ERROR", from decryptFiles through decrypt to performAfterDecrypting, which turns
 * it into a FILE_DEC_ACTION broadcast.
 */
package com.zalsator.android.encryptra.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.ZipIOManager;
import com.zalsator.enc.io.FileDecrypterProtected;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Decryption service that extracts and decrypts the files
 *
 */
public class EncFileDecryptService extends IntentService {
	
	private FileUtil fileUtil = new FileUtil();

	public EncFileDecryptService() {
		super(EncryptraServiceConstants.FILE_DEC_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		EncFileDecryptServiceState state = EncFileDecryptServiceState.getInstance();
		
		// Requests that arrive while the shared state shows running or stopping are dropped
		// without any broadcast.
		if(!state.isRunning() && !state.isStopping()) {
			
			Bundle bundle = intent.getExtras();
			
			// A request without extras is also dropped silently.
			if(bundle != null) {
				
				String pass = bundle.getString("pass");
				String folder = bundle.getString("folder");
				String encrFilePath = bundle.getString("encrFilePath");
				
				decrypt(encrFilePath, pass, folder);
				
			}
		}
	}
	
	/**
	 * Core method for decryption
	 * @param encrFilePath
	 * @param pass
	 * @param folder
	 */
	protected void decrypt(String encrFilePath, String pass, String folder) {
		
		String assembly_result;
		EncFileDecryptServiceState.getInstance().setRunning(true);
		EncFileDecryptServiceState.getInstance().setStopping(false);
		String decFolderPath = "";
		File decTempFolderFile = null;
		
		try {
			
			FileUtil fileUtil = new FileUtil();
			
			
			/*
			 * Create a temp folder to perform initial decryption
			 */
			String decTempFolder = fileUtil.createOrRetrieveTempFolderPath();
			// Appends a random number from 0 to 99999, so each run extracts into its own subfolder
			// of the temp area.
			decTempFolder = decTempFolder + File.separator + "temp_" + (int)(Math.random()*100000);
			
			decTempFolderFile = new File(decTempFolder);
			
			//create if not exists
			if(!decTempFolderFile.exists()) {
				
				decTempFolderFile.mkdir();
			}
			
			//extract encrypted zip to temp folder
			ZipIOManager zipIoManager = new ZipIOManager();
			File encryptedZipFile = new File(encrFilePath);
			
			zipIoManager.extractZip(encryptedZipFile,
									new File(decTempFolderFile.getAbsolutePath())
			                        );
			
			
			//collect all encrypted files unmodified, hidden ones too: the display setting does not
			//choose what a package holds
			List<File> encrFiles = fileUtil.collectAllFilesInFolder(decTempFolderFile, false);
			
			
			String decRootFolderPath = fileUtil.createOrRetrieveDefaultDecFolderPath();
			decFolderPath = decRootFolderPath + File.separator + encryptedZipFile.getName().replace(".encr", "");
			
			// The target folder is the requested folder name, resolved under the default
			// decryption root.
			decFolderPath = decRootFolderPath + File.separator + folder;
			
			// Rejects names that resolve outside the root or onto the root itself, for example
			// "../x" or an empty name. The throw lands in the catch below, so the run ends as
			// ERROR and the temp folder is removed.
			if(!isBelowFolder(new File(decRootFolderPath), new File(decFolderPath))) {
				
				throw new IOException("Invalid decryption folder: " + folder);
			}
			
			assembly_result = decryptFiles(encrFiles, decTempFolderFile, pass, decFolderPath);
						
		    //delete temp decrypt folder
            fileUtil.deleteFileOrFolder(decTempFolderFile);
    	}
    	catch(Exception ex) {
    		
    		DebugHelper.printOut(EncFileDecryptService.class, ex);
    		assembly_result = "ERROR";		
    		
    		// Null when the failure came before the temp folder object was created; otherwise the
    		// partly extracted files are removed.
    		if(decTempFolderFile != null) {
    			
    			fileUtil.deleteFileOrFolder(decTempFolderFile);
    		}
    	}
    	
    	// Kept apart from the work above, so the flags are cleared and the result is broadcast
    	// even after a failure; an error while broadcasting is only logged.
    	try {
    		
    		EncFileDecryptServiceState.getInstance().setRunning(false);
    		EncFileDecryptServiceState.getInstance().setStopping(false);
    		
    		performAfterDecrypting(assembly_result, decFolderPath);
    	}
    	catch(Exception ex) {
    		
    		DebugHelper.printOut(EncFileDecryptService.class, ex);
    	}
	}
	
	/**
	 * Checks whether the target lies below the base folder
	 * @param base
	 * @param target
	 * @return
	 * @throws IOException
	 */
	private static boolean isBelowFolder(File base, File target) throws IOException {
		
		// Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
		// in the prefix stops sibling names from matching: with base /r/dec, /r/decx fails while
		// /r/dec/a passes, and the length check rejects /r/dec itself.
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		
		return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
	}
	
	protected String decryptFiles(List<File> encrFiles, File decTempFolderFile, String pass, String decFolderPath) {
		
		// Starts as the success message and becomes "ERROR" at the first file that fails.
		String assembly_result = getBaseContext().getString(R.string.message_package_decrypt_success);
		String decFolderPath_target = decFolderPath;
		
		FileDecrypterProtected fileDecryptermultiple = new FileDecrypterProtected();
	    
		//creates the target decryption folder or delete its contents
		File decFolderPath_targetFile = new File(decFolderPath);
		
		// An existing target folder is emptied first, so output from an earlier package with the
		// same name does not mix with this one. A failure while emptying, such as listFiles
		// returning null, is only logged.
		if(!decFolderPath_targetFile.exists()) {
			
			decFolderPath_targetFile.mkdirs();
		}
		else {
			
			try {
				
				for(File decFolderContentFile : decFolderPath_targetFile.listFiles()) {
					
					fileUtil.deleteFileOrFolder(decFolderContentFile);
				}
			}
			catch(Exception ex) {
				  
				Log.d(EncFileDecryptService.class.getName(), "Error", ex);
			}
		}
		
		for(File encrFile : encrFiles) {
		
			try {
				
				//retrieve source file, without modification
				String encFileDest = encrFile.getAbsolutePath();
				
				// Reset for each file, so a subfolder chosen for the previous file does not carry
				// over.
				decFolderPath = decFolderPath_target;
				
				//fetch parent
				String encFileParentPath = encrFile.getParentFile().getAbsolutePath();
				String tempParent = decTempFolderFile.getAbsolutePath();
				
				DebugHelper.printOut(EncFileDecryptService.class, "encFileParentPath:" + encFileParentPath);
				DebugHelper.printOut(EncFileDecryptService.class, "tempFolderFilePath:" + tempParent);
				
				// Files directly in the temp root go straight into the target, while nested files
				// keep their relative folders. For temp /t/temp_42 and file /t/temp_42/a/b/x.txt
				// the parent differs, the prefix /t/temp_42/ is cut, and the file is written to
				// target/a/b/x.txt.
				boolean isfullPath = !(encFileParentPath.equals(tempParent));
				
				if(isfullPath) {
					
					decFolderPath = decFolderPath_target + 
									File.separator + 
									encrFile.getParentFile()
									        .getAbsolutePath()
									        .replace(decTempFolderFile.getAbsolutePath() + "/", "");	
				    
				    File decFolderPathFile = new File(decFolderPath);
					
					if(!decFolderPathFile.exists()) {
						
						decFolderPathFile.mkdirs();
					}
				}
				
				//set the destination files
				String decFileDest = decFolderPath + 
				                     File.separator +
				                     encrFile.getName();
				
				DebugHelper.printOut(EncFileDecryptService.class, "decDest:" + decFileDest);
				
				//transfer encrypted file to decryptor
				fileDecryptermultiple.decryptFile(pass, 
						                       encFileDest, 
						                       decFileDest);
				
				
				//delete encrypted temporary
			    fileUtil.deleteFileOrFolder(encrFile);
			}
			catch(Exception ex) {
			    	
			    Log.d(EncFileDecryptService.class.getName(), "Error", ex);
			    
			    // The first failure stops the loop and removes the whole target folder, so no
			    // partial output is left behind.
			    assembly_result = "ERROR";
			    
			    //if the temp folder is not deleted, the 
			    //encrypted file will show up!
			    fileUtil.deleteFileOrFolder(decFolderPath_targetFile);
			    
			    break;
			}
		} 
		
		return assembly_result;
	}
	
	/**
	 * Broadcasts the result post decryption
	 * @param assembly_result
	 * @param decFolderPath
	 */
	protected void performAfterDecrypting(String assembly_result, String decFolderPath) {
		
		//reset
   		BrowseElementCollection.getInstance().reset();
   		
   		//notify of activity with the info
   		Intent broadCastIntent = new Intent();
   		broadCastIntent.putExtra("fragment", "dec");
   		broadCastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   		
   		// PATH is added only after a successful run, so listeners navigate only to a finished
   		// folder; a failed run sends just the failure text as INFO.
   		if(!"ERROR".equals(assembly_result)) {
   			
   			broadCastIntent.putExtra("INFO", assembly_result);
   			
   			if(decFolderPath != null) {
   				
   				broadCastIntent.putExtra("PATH", decFolderPath);
   			}
   		}   		
   		else {
   			
   			broadCastIntent.putExtra("INFO", getBaseContext().getString(R.string.package_decrypt_fail));
   		}
   		
   		broadCastIntent.setAction(EncryptraServiceConstants.FILE_DEC_ACTION);
   		
   		
   		//send and notify 
        getBaseContext().sendBroadcast(broadCastIntent);
	}
}
