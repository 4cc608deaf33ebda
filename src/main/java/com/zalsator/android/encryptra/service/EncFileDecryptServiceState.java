/*
 * Holds the process-wide running and stopping flags for the decryption service as one lazily
 * created instance, shared by the service and by callers that check whether decryption is busy.
 */
package com.zalsator.android.encryptra.service;

import com.zalsator.android.service.DefaultServiceState;

/**
 * Singleton class for decryption service state
 *
 */
public class EncFileDecryptServiceState extends DefaultServiceState {
	
private static volatile EncFileDecryptServiceState instance;
	
	/**
	 * Hidden constructor
	 */
	private EncFileDecryptServiceState() {
	}

	/**
	 * Singleton instance method
	 * @return
	 */
	public static EncFileDecryptServiceState getInstance() {
        
		// Double-checked locking on the volatile field creates exactly one instance even when
		// several threads ask at once.
		if(instance == null) {
	        
	    	synchronized(EncFileDecryptServiceState.class) {
	            
	    		if(instance == null) {
	                instance = new EncFileDecryptServiceState();
	    		}
	        }
	    }
	   
		return instance;
	}
}
