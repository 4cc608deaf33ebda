package com.zalsator.android.encryptra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Abstract BroadcastReceiver
 *
 */
public abstract class AbstractBroadcastReceiver extends BroadcastReceiver {
	
		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			
			onReceiveHook(context, intent);
		}
		
		/**
		 * implement this method for your receiver
		 * @param context
		 * @param intent
		 */
		protected abstract void onReceiveHook(Context context, Intent intent);

}
