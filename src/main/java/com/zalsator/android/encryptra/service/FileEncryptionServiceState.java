/*
 * Keeps one shared set of running and stopping flags for the encryption service, so every
 * onHandleIntent call sees the same state.
 */
package com.zalsator.android.encryptra.service;

import com.zalsator.android.service.DefaultServiceState;

/**
 * Defines the state for encryption service
 *
 */
public class FileEncryptionServiceState extends DefaultServiceState {
	
	private static volatile FileEncryptionServiceState instance;
	
	/**
	 * Hidden constructor
	 */
	private FileEncryptionServiceState() {
	}

	/**
	 * Singleton instance method
	 * @return
	 */
	public static FileEncryptionServiceState getInstance() {
	    
		// The volatile field and double-checked locking give one instance across threads and skip
		// the lock once it exists.
		if(instance == null) {
	        
	    	synchronized(FileEncryptionServiceState.class) {
	            
	    		if(instance == null) {
	                instance = new FileEncryptionServiceState();
	    		}
	        }
	    }
	   
		return instance;
	}
}
