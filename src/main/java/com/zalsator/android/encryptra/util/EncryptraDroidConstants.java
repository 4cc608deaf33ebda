/*
 * Holds folder names for the app; MAIN_FOLDER is resolved under the external storage root.
 */
package com.zalsator.android.encryptra.util;

public class EncryptraDroidConstants {

	public final static String MAIN_FOLDER = "encryptra";
	public final static String APP_FOLDER = "encryptra-app";

}
