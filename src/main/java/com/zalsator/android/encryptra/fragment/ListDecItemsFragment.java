/*
 * Shows the list of decrypted items and reacts to the decryption service's completion broadcast.
 * onCreateView builds a ListDecItemsCompFactory on the inflated layout, and the fragment forwards
 * back navigation, reloads and busy checks to it. The receiver is registered in onResume and
 * unregistered in onPause, so results arrive only while the fragment is in the foreground. A
 * result carrying a PATH points the factory at the decrypted folder and restarts the list activity
 * on it, and each result reloads the list once a factory exists.
 */
package com.zalsator.android.encryptra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalsator.android.encryptra.comp.util.ListDecItemsCompFactory;
import com.zalsator.android.encryptra.comp.util.ListItemsCompFactory;
import com.zalsator.android.encryptra.receiver.AbstractBroadcastReceiver;
import com.zalsator.android.encryptra.service.EncryptraServiceConstants;
import com.zalsator.android.encryptra.util.MenuItemActionHelper;
import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DebugHelper;

public class ListDecItemsFragment extends Fragment {
	
	protected View rootView;
	
	/**
	 * Null until onCreateView has run; the receiver and the menu handler check for that.
	 */
	private ListItemsCompFactory componentFactory;
	
	/**
	 * Broadcast receiver to receive the decryption completion task
	 */
	private BroadcastReceiver decryptCompletionReceiver = new AbstractBroadcastReceiver() {
		
		@Override
		protected void onReceiveHook(Context context, Intent intent) {
			
			// Broadcasts that arrive before onCreateView are ignored, including their message.
			if(componentFactory != null) {
				
				Bundle extras = intent.getExtras();
		        
		        if(extras != null) {
		            
		        	// INFO carries the success or failure text from the decryption service and is
		        	// shown as a long toast.
		        	if(extras.get("INFO") != null) {
		        							                
		                Toast.makeText(getActivity(), extras.get("INFO").toString(), Toast.LENGTH_LONG).show();
		            }   
		        	
		        	// A PATH is sent only on success. The browse state is reset and the factory is
		        	// pointed at the new folder before the activity is replaced, so the reload
		        	// below uses that path.
		        	if(extras.get("PATH") != null) {
		        							                
		                BrowseElementCollection.getInstance().reset();
		                
		                componentFactory.setCurrentPath(extras.get("PATH").toString());
		                
		                try {                                                    
		                    launchNewActivity(extras.get("PATH").toString());
		                }
		                catch(Exception ex) {
		                	
		                	DebugHelper.printOut(ListDecItemsFragment.class, ex);
		                }
		            } 
		        	
		        }
		        
		        // Runs for every broadcast, with or without extras, to refresh the list after the
		        // service has finished.
		        componentFactory.loadFiles();
		        
			}
	        
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Without this the fragment would not receive the home and action menu items in
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.item_list_layout, container, false);
		
		
		componentFactory = new ListDecItemsCompFactory(getActivity(), savedInstanceState);
		componentFactory.build(rootView);
		
		return rootView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;
			
		// The home (up) item goes back one folder through the factory. Any other id is offered to
		// MenuItemActionHelper and falls to the default handling only when it launches nothing.
		switch (item.getItemId()) {
			
		case android.R.id.home:
			
			if(componentFactory != null) {
				componentFactory.back();
			}
			
			break;

		default:
			
			boolean actionLaunched = MenuItemActionHelper.launchAction(getActivity(), item.getItemId());
			
			if(!actionLaunched) {
				handled = super.onOptionsItemSelected(item);
			}
			
			break;
		}

		return handled;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * To reload the list on resume
	 */
	@Override
	public void onResume() {
		
		super.onResume();
		
		// register for the broadcast for decryption completion
        IntentFilter filter = new IntentFilter();
        filter.addAction(EncryptraServiceConstants.FILE_DEC_ACTION);
        // Paired with unregisterReceiver in onPause. Unregistering a receiver that was never
        // registered throws, so both calls must stay in matching lifecycle callbacks.
        getActivity().registerReceiver(decryptCompletionReceiver, filter);
        
        //if component present
        if(componentFactory != null) {
	        
	        //Just disable action component if still busy with
	        //deleting
	        if(componentFactory.checkBusy()) {
	            
	        	componentFactory.disableActionComponents();
	        }
	        //Otherwise all the required initializations and
	        //loading the list
	        else {
	        	
	    		// This call updates the data in the list
	        	componentFactory.loadDisplayItems();
	        }
        	
        }
        
	}
	

	@Override
	public void onPause() {
		
		getActivity().unregisterReceiver(decryptCompletionReceiver);
		
		super.onPause();
	}
	
	/**
     * @param path
     */
    private void launchNewActivity(String path) {
        
		BrowseElementCollection.getInstance().reset();
		
        // Restarts the list activity on the decrypted folder, passing the dec fragment marker and
        // PATH as extras. CLEAR_TOP removes activities above an existing instance, and finish
        // closes the current one.
        Intent intent = new Intent(getActivity(), ListItemsActivity.class);
        intent.putExtra("fragment", "dec");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PATH", path );
        
        getActivity().startActivity(intent);
        getActivity().finish();
    }
}
