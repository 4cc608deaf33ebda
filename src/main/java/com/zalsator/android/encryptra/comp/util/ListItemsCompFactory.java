/*
 * Builds the shared part of a file-list screen: it keeps the inflated root view, turns one button
 * into a delete control, and runs deletion of the listed items in the background. preBuild must
 * run before postBuild and before any findViewById lookup, since both read rootView. postBuild
 * wires the delete button and lets the subclass add components through additionals. It then loads
 * the list only when nothing is busy and no items are loaded yet. A confirmed delete resets the
 * shared BrowseElementCollection and runs deleteFiles, and the task's completion hook reloads the
 * list.
 */
package com.zalsator.android.encryptra.comp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.zalsator.android.comp.util.AbstractCompFactory;
import com.zalsator.android.comp.util.MessageDialogFactory;
import com.zalsator.android.encryptra.task.FileObjectDeletingTask;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.BrowseElementCollection;

public abstract class ListItemsCompFactory extends AbstractCompFactory {

	/**
	 * Main view
	 */
	protected View rootView;
	
	/**
	 * The delete button
	 */
	protected View deleteBtn;
	
	
	/**
	 * The file deleting Task
	 */
	protected FileObjectDeletingTask fileListDeletingTask;
	
	/**
	 * Constructor
	 * @param pActivity
	 * @param pSavedInstanceState
	 */
	public ListItemsCompFactory(Activity pActivity, Bundle pSavedInstanceState) {
		super(pActivity, pSavedInstanceState);
	}

	@Override
	public void preBuild(View rootView) {
		
		this.rootView = rootView;

	}
	
	@Override
	public void postBuild(View rootView) {
		
		// The layout must contain this id, because the click listener below is set on the result
		// without a null check; a missing view ends in a NullPointerException.
		deleteBtn = rootView.findViewById(R.id.itmListImgBtnMidRight);
		
		// ImageButton is not a Button subclass, so at most one of the two branches styles the
		// control: an image button only gets the trash icon, while a text button gets the icon
		// above its label plus the delete text.
		if(deleteBtn instanceof ImageButton) {
			((ImageButton)deleteBtn).setImageResource(R.drawable.ic_action_trash_holo_light);
		}
		
		if(deleteBtn instanceof Button) {
			
			Drawable img = activity.getResources().getDrawable(R.drawable.ic_action_trash_holo_light);
						
			((Button)deleteBtn).setCompoundDrawablesWithIntrinsicBounds(null , img, null, null);
			((Button)deleteBtn).setText(activity.getString(R.string.delete));
		}
		
		deleteBtn.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						String bodyMessage = activity.getString(R.string.message_delete_items);
						String title = activity.getString(R.string.message_delete_items_title);
						
						AlertDialog.Builder alertDialogBuilder = MessageDialogFactory.createDialogBuilder(activity,
								                                                                          R.layout.message_dialog_layout, 
                                                                                                          R.drawable.ic_action_info_blue_light, 
                                                                                                          title,
                                                                                                          R.id.messageTextView,
                                                                                                          bodyMessage);
						
						alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok),
					        
					        new DialogInterface.OnClickListener(){
					        	
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						        	
						        	// Resets the shared browse state before the deletion starts
						        	// and the list later reloads.
						        	BrowseElementCollection.getInstance().reset();
						        	deleteFiles();
						        	dialog.dismiss();
						        }
						    });
						
						/**
	                	 * Cancels the deletion dialog
	                     */
	                    alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    
                                	@Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                        );
						
						Dialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
		
		});
		
		// Runs after the delete button is wired, so subclasses can add or adjust components on the
		// same root view.
		additionals(rootView);
		
		// While a task is still busy the current list is left alone; otherwise files load only on
		// a first build, when the inherited fileObjectCol is empty, so a rebuild with items
		// already present keeps them.
		if(!checkBusy()) {
			
			//loads the list if nothing is loaded yet
			if(fileObjectCol.isEmpty()) {
		
				loadFiles();
			}	
		}
		
		   		
	}
	/* (non-Javadoc)
	 * @see com.zalsator.android.comp.util.AbstractCompFactory#findViewById(int)
	 */
	@Override
	protected View findViewById(int id) {
		
		// Valid only after preBuild has stored rootView; before that it would dereference null.
		return rootView.findViewById(id);
	}
	
	@Override
	public void perform() {
		
	}
	
	/**
	 * Back to parent/super folder
	 */
	public void back() {
		
		// Resets the shared browse state before the subclass moves up a folder in backImpl.
		BrowseElementCollection.getInstance().reset();
		backImpl();
	}
	
	/**
	 * To implemented by implementations that wants to provide additional components
	 */
	protected abstract void additionals(View rootView);
	
	/**
	 * To be implemented by implementations that wants to provide back logic implementation
	 */
	protected abstract void backImpl();
	
	/**
     * Deletes the displayed items and reloads the list afterwards
     */
    public void deleteFiles() {
    	
    	// A new task starts only when none exists or the previous one has FINISHED; a confirm
    	// while one is pending or running does nothing. An AsyncTask instance can execute only
    	// once, so each run creates a new one.
    	if(this.fileListDeletingTask == null || this.fileListDeletingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                	
            	// Disables the action components for the length of the delete; the reload in
            	// onPostExecuteHook runs once the task finishes.
            	disableActionComponents();	
		    	
            	fileListDeletingTask = new FileObjectDeletingTask() {
             		    		
                	/* (non-Javadoc)
                	 * @see com.zalsator.android.encryptra.task.FileObjectDeletingTask#onPostExecuteHook(java.lang.Boolean)
                	 */
                	@Override
                	protected void onPostExecuteHook(Boolean pResult) {
                		
                		loadFiles();
                	}
                
                	
                };
                		
                // Passes the current displayItems as a new array, so later changes to that list do
                // not alter what this run deletes.
                fileListDeletingTask.execute(displayItems.toArray(new FileObject[displayItems.size()]));
    		}
    	
    }	
}
