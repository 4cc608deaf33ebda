package com.zalsator.android.encryptra.service;

/**
 * Defines the service constants for the Encryptra
 *
 */
public class EncryptraServiceConstants {
	
	/**
	 * File download service name
	 */
	public static final String FILE_DOWNLOAD_WIFI_SERVICE = "RslvEncryptraFileDownloadWifiService";
	
	/**
	 * File download intent action name
	 */
	public static final String FILE_DOWNLOAD_WIFI_ACTION = "RslvEncryptraFileDownloadWifiAction";
	
	/**
	 * File encryption service name
	 */
	public static final String FILE_ENC_SERVICE = "RslvEncryptraFileEncService";
	
	/**
	 * File encryption intent action name
	 */
	public static final String FILE_ENC_ACTION = "RslvEncryptraFileEncAction";
	
	/**
	 * File decryption service name
	 */
	public static final String FILE_DEC_SERVICE = "RslvEncryptraFileDecService";
	
	/**
	 * File decryption intent action name
	 */
	public static final String FILE_DEC_ACTION = "RslvEncryptraFileDecAction";
	
	/**
	 * File share service name
	 */
	public static final String FILE_SHARE_SERVICE = "RslvEncryptraFileShareService";
	
	/**
	 * File share intent action name
	 */
	public static final String FILE_SHARE_ACTION = "RslvEncryptraFileShareAction";

}
