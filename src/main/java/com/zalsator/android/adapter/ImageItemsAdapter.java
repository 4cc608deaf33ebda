/*
 * Fills rows for FileObject entries with a thumbnail and a checkbox labelled with the file's
 * modification date. Each bind reuses or creates a CategoryItemViewHolder, then starts an
 * AsyncTask that asks the FileAndBitmapDataMap singleton for a bitmap off the main thread. On
 * return, the image is set only if the holder still shows the same position. Selection is stored
 * on the FileObject itself, so the checked state survives row recycling.
 */
package com.zalsator.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalsator.android.adapter.util.CategoryItemViewHolder;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.FileAndBitmapDataMap;

import java.util.Date;
import java.util.List;

public class ImageItemsAdapter extends ArrayAdapter<FileObject> {

	private int resource;
	private Activity activity;

	public ImageItemsAdapter(Activity context, int resource,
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
			CategoryItemViewHolder viewHolder = new CategoryItemViewHolder();
			viewHolder.setCheckBox((CheckBox) thisView
					.findViewById(R.id.categoryItemCheckBox));
			viewHolder.setImageView((ImageView) thisView
					.findViewById(R.id.categoryItemImageView));
			thisView.setTag(viewHolder);
		}
		
		// The holder is given the current item and position on every bind. The async task below
		// compares this position to notice that the view was rebound.
		final CategoryItemViewHolder viewHolder = (CategoryItemViewHolder) thisView.getTag();
		final FileObject fileObj = fileObject;
		viewHolder.setFileObject(fileObject);
		viewHolder.setPosition(pos);
		
		// getDimension returns pixels as a float and the cast truncates it, so 96.5 becomes 96.
		// Both values are passed to getBitmap as the requested size.
		final int width = (int) this.activity.getResources().getDimension(R.dimen.img_width);
		final int height = (int) this.activity.getResources().getDimension(R.dimen.img_height);
		
		
		AsyncTask<CategoryItemViewHolder, Void, FileImageType> task = new AsyncTask<CategoryItemViewHolder, Void, FileImageType>() {
			private CategoryItemViewHolder v;
			
			@Override
			protected FileImageType doInBackground(CategoryItemViewHolder... params) {
				// The holder is kept in a field so that onPostExecute, which runs on the UI
				// thread, can reach the same holder.
				v = params[0];
				FileImageType fileImageType = new FileImageType();
				if(v.getFileObject().getFile().isDirectory()){
					fileImageType.type = "folder";
				} else {
					Bitmap bitmap = FileAndBitmapDataMap.getInstance().getBitmap(v.getFileObject().getFile().getAbsolutePath(),width, height);
					if(bitmap == null) {
						fileImageType.type = "unknown";
						if(v.getFileObject().getFile().getName().endsWith(".encr")) {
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
				// Suppose the view was rebound meanwhile, say from position 3 to 12: getPosition()
				// returns 12 while pos is 3, so the stale image is dropped. Otherwise a null
				// bitmap falls back to the generic picture icon.
				if(v.getPosition() == pos) {
					v.getImageView().setVisibility(View.VISIBLE);
					if(result.bitmap != null) {
						v.getImageView().setImageBitmap(result.bitmap);
					} else {
						v.getImageView().setImageResource(R.drawable.dashboard_ic_action_picture);
					}
				}
			}
		};
		task.execute(viewHolder);

		
		// Directories get an empty label; files show only the year-month-day of lastModified.
		String displayString = "";
		if (fileObject.getFile().isFile()) {
			Date date = new Date(fileObject.getFile().lastModified());
			String dateString = DateFormatter.formatOnlyYMD(date);
			displayString = dateString;
		}

		viewHolder.getCheckBox().setText(displayString);
		CheckBox checkBox = viewHolder.getCheckBox();
		// State is restored from the FileObject before the listener is attached. setChecked does
		// not fire an OnClickListener, so restoring the state does not write back.
		checkBox.setChecked(fileObj.isSelected());
		// A new listener replaces the old one on each bind, so a recycled checkbox updates the
		// current item, not the one it showed before.
		checkBox.setOnClickListener(new View.OnClickListener() {  
		  public void onClick(View v) {  
			  fileObj.setSelected(checkBox.isChecked());
		  }  
		}); 
		
		return thisView;
	}
	
	/**
	 * Result of the background load; onPostExecute reads only bitmap, and null there selects the
	 * picture icon.
	 */
	private static class FileImageType {
		private String type;
		private Bitmap bitmap;
	}

}
