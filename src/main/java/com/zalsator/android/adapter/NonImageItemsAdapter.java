/*
 * Renders file-browser rows for FileObject entries. Each row shows the name (with size for files),
 * the modified date and type, a selection checkbox and an icon chosen off the main thread; .encr
 * files also get an overflow image that opens a popup to decrypt or email the file. View lookups
 * are cached in a FileObjectViewHolder on the row's tag. An AsyncTask classifies each entry as
 * folder, decodable image, encrypted or unknown, and updates the icons only if the holder still
 * shows the same position. Selection state is kept on each FileObject.
 */
package com.zalsator.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.encryptronic.file.ListItemsActivity;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.BrowseElementCollection;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.DroidEmailUtil;
import com.zalsator.android.util.FileAndBitmapDataMap;
import com.zalsator.android.util.FileSizeDisplayHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

public class NonImageItemsAdapter extends ArrayAdapter<FileObject> {

	/**
	 * Visible to subclasses. The activity is also what gets finished after the decrypt launch and
	 * what is handed to the email helper.
	 */
	protected int resource;
	protected Activity activity;

	public NonImageItemsAdapter(Activity context, int resource,
			List<FileObject> items) {
		super(context, resource, items);
		this.resource = resource;
		this.activity = context;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		FileObject fileObject = getItem(pos);
		View thisView = convertView;

		if (thisView == null) {
			LayoutInflater inflater;
			String inflaterServ = Context.LAYOUT_INFLATER_SERVICE;
			inflater = (LayoutInflater) getContext().getSystemService(
					inflaterServ);
			thisView = inflater.inflate(resource, null);
			FileObjectViewHolder viewHolder = new FileObjectViewHolder();
			viewHolder.text = (TextView) thisView
					.findViewById(R.id.textViewItemText1);
			viewHolder.text2 = (TextView) thisView
					.findViewById(R.id.textViewItemText2);
			viewHolder.image = (ImageView) thisView
					.findViewById(R.id.imageViewItem);
			viewHolder.image2 = (ImageView) thisView
					.findViewById(R.id.imageViewItemNextLevel);
			viewHolder.checkBox = (CheckBox) thisView
					.findViewById(R.id.checkBoxItem);
			thisView.setTag(viewHolder);
		}
		
		final FileObjectViewHolder viewHolder = (FileObjectViewHolder) thisView.getTag();
		final FileObject fileObj = fileObject;
		viewHolder.fileObject = fileObject;
		viewHolder.position = pos;
		
		// Hidden until the background task delivers, so a recycled row does not show the previous
		// file's icon in the meantime.
		viewHolder.image.setVisibility(View.INVISIBLE);
		
		AsyncTask<FileObjectViewHolder, Void, FileImageType> task = new AsyncTask<FileObjectViewHolder, Void, FileImageType>() {
			private FileObjectViewHolder v;
			
			@Override
			protected FileImageType doInBackground(FileObjectViewHolder... params) {
				// Held in a field for onPostExecute, since the holder may be rebound to another
				// position before that runs.
				v = params[0];
				FileImageType fileImageType = new FileImageType();
				// Directories are classified without any bitmap lookup. For files, getBitmap is
				// called with 90 and 80, and only when it returns null does the name decide
				// between encr (.encr suffix) and unknown.
				if(v.fileObject.getFile().isDirectory()){
					fileImageType.type = "folder";
				} else {
					Bitmap bitmap = FileAndBitmapDataMap.getInstance().getBitmap(v.fileObject.getFile().getAbsolutePath(),90, 80);
					if(bitmap == null) {
						fileImageType.type = "unknown";
						if(v.fileObject.getFile().getName().endsWith(".encr")) {
							fileImageType.type = "encr";
						}
					} else {
						fileImageType.bitmap = bitmap;
					}
				}
				return fileImageType;
			}
			
			@Override
			protected void onPostExecute(FileImageType result) {
				// Skipped when the holder now shows another position, for example rebound from 4
				// to 20 during loading. The overflow image is hidden first and only the encr
				// branch shows it again.
				if(v.position == pos) {
					v.checkBox.setVisibility(View.VISIBLE);
					v.image.setVisibility(View.VISIBLE);
					v.image2.setVisibility(View.INVISIBLE);
					// A bitmap wins over every type. type stays null in that case, because encr or
					// unknown is only assigned when no bitmap came back.
					if(result.bitmap != null) {
						v.image.setImageBitmap(result.bitmap);
					} else if("folder".equalsIgnoreCase(result.type)) {
						v.image.setImageResource(R.drawable.ic_action_folder_open_blue_light);
					} else if("unknown".equalsIgnoreCase(result.type)) {
						v.image.setImageResource(R.drawable.ic_action_document_blue_light);
					} else if ("encr".equals(result.type)) {
						v.image.setImageResource(R.drawable.ic_action_lock_closed_blue_light);
						v.image2.setImageResource(R.drawable.ic_action_overflow_holo_light);
						v.image2.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		task.execute(viewHolder);
		
		// Files append a formatted size, e.g. "notes.txt, " followed by the helper's text for the
		// length; directories show the bare name.
		String name = fileObject.getFile().getName();

		if (fileObject.getFile().isFile()) {
			long length = fileObject.getFile().length();
			name += ", " + FileSizeDisplayHelper.displaySize(length);
		}
		viewHolder.text.setText(name);

		File temp = fileObject.getFile();
		Date date = new Date(temp.lastModified());
		String dateString = DateFormatter.formatDate(date);
		// Only files get the Type line, taken from the FileObject's own extension.
		if (temp.isFile()) {
			viewHolder.text2.setText("Modified Date : " + dateString
					+ "\nType : " + fileObject.getFileExt());
		} else {
			viewHolder.text2.setText("Modified Date : " + dateString);
		}


		CheckBox checkBox = viewHolder.checkBox;
		// State is restored before the listener is set; setChecked does not trigger an
		// OnClickListener, so the restore does not write back.
		checkBox.setChecked(fileObj.isSelected());
		checkBox.setOnClickListener(new View.OnClickListener() {  
		  public void onClick(View v) {  
			  fileObj.setSelected(checkBox.isChecked());
		  }  
		}); 
		
		// The overflow image is hidden at bind time and shown only by the async task for encrypted
		// entries. Its click listener is attached only for regular files whose name ends in .encr.
		final ImageView imageView = viewHolder.image2;
		imageView.setVisibility(View.INVISIBLE);
		
		if(fileObject.getFile().isFile() && fileObject.getFile().getName().endsWith(".encr")) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					PopupMenu popup = new PopupMenu(NonImageItemsAdapter.this.getContext(), imageView); 
			        popup.getMenuInflater()// Inflating the Popup using xml file 
			        .inflate(R.menu.encrypt_item_menu, popup.getMenu()); 
			   
			        //registering popup with OnMenuItemClickListener 
			        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { 
			         public boolean onMenuItemClick(MenuItem item) { 
			        	// BrowseElementCollection is reset before switching screens. The new
			        	// activity gets the mode "dec" and the absolute path under ENCR_FILE_PATH,
			        	// and the flags start it in a cleared task.
			        	if(item.getItemId() == R.id.decryptEncItemMenuItem) { // decrypt
				        	 BrowseElementCollection.getInstance().reset();
			        		 Intent viewDownloadIntent = new Intent(NonImageItemsAdapter.this.getContext(),ListItemsActivity.class);
			    			 viewDownloadIntent.putExtra("fragment", "dec");
			    			 viewDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    			 viewDownloadIntent.putExtra("ENCR_FILE_PATH", fileObject.getFile().getAbsolutePath());
			    			 getContext().startActivity(viewDownloadIntent);
			    			 
			    			 //close the current activity after this.
			    			 NonImageItemsAdapter.this.activity.finish();
			        	 } else if(R.id.trasferEncItemMenuItem == item.getItemId()) {
			        		 // send the encrypted file
			        		 DroidEmailUtil.sendAttachFile(NonImageItemsAdapter.this.activity, fileObject.getFile());
			        	 } else {
			        		// Any other menu entry only echoes its title in a short toast.
			        		Toast.makeText(NonImageItemsAdapter.this.getContext(), "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show(); 
			        	 }
			        	 
			        	 // Returning true marks every click as handled, the toast case included.
			        	 return true; 
			         } 
			       }); 
			   
			       
			      popup.show(); //showing popup menu        
				}
			});
		}
		
		return thisView;
	}

	private String fileExt(String url) {
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return null;
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			return ext.toLowerCase();

		}
	}
	
	/**
	 * Per-row cache of child views plus the item and position last bound. The async task compares
	 * position to drop results meant for an earlier binding.
	 */
	private static class FileObjectViewHolder {
		private ImageView image;
		private ImageView image2;
		private TextView text;
		private TextView text2;
		private CheckBox checkBox;
		private FileObject fileObject;
		private int position;
	}

	/**
	 * Result of the background classification. type is folder, unknown or encr, and stays null
	 * when bitmap is set.
	 */
	private static class FileImageType {
		private String type;
		private Bitmap bitmap;
	}
}
