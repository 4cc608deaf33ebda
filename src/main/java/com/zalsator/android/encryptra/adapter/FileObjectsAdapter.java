/*
 * Binds each FileObject in the list to a reusable row showing its name, size, modified date, a
 * selection checkbox, a main icon and a secondary action icon. getView caches the row widgets in a
 * FileObjectViewHolder. It then starts an AsyncTask that classifies the file as folder, thumbnail,
 * ".encr" or unknown off the UI thread, and sets the icons when it finishes. The secondary icon's
 * click action follows the same classification: folders relaunch the hosting activity at that
 * path, ".encr" files open a decrypt/send popup menu, and other files go to a viewer chosen by
 * MIME type. Checkbox clicks write straight back to the FileObject's selected flag.
 */
package com.zalsator.android.encryptra.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.encryptronic.file.BrowseActivity;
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

public class FileObjectsAdapter extends ArrayAdapter<FileObject> {

	/**
	 * Layout id inflated for each new row.
	 */
	protected int resource;
	/**
	 * Host activity; its class is relaunched when a folder is opened, and it is finished after
	 * navigating away.
	 */
	protected Activity activity;
	protected View actionBtn;

	public FileObjectsAdapter(Activity activity, int resource, List<FileObject> objects, View actionBtn) {

		super(activity, resource, objects);
		this.actionBtn = actionBtn;
		this.resource = resource;
		this.activity = activity;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		final FileObject fileObject = getItem(pos);

		FileObjectViewHolder viewHolder;

		View v = convertView;

		// View reuse
		// --------------------------------------
		if (v == null) {

			// Child views are looked up only for a freshly inflated row; a recycled convertView
			// already carries its holder in its tag.
			String inflaterServ = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(inflaterServ);
			v = vi.inflate(resource, null);

			viewHolder = new FileObjectViewHolder();

			viewHolder.text = (TextView) v.findViewById(R.id.textViewItemText1);
			viewHolder.text2 = (TextView) v.findViewById(R.id.textViewItemText2);
			viewHolder.image = (ImageView) v.findViewById(R.id.imageViewItem);
			viewHolder.image2 = (ImageView) v.findViewById(R.id.imageViewItemNextLevel);
			viewHolder.checkBox = (CheckBox) v.findViewById(R.id.checkBoxItem); 
			 
			v.setTag(viewHolder);
		} else {

			viewHolder = (FileObjectViewHolder) v.getTag();
		}

		// The holder is rebound to the current item and position on every call, so a recycled
		// row's holder always describes the latest item; the icon task compares against this
		// position.
		viewHolder.fileObject = fileObject;

		viewHolder.position = pos;
		 
		// Hide the icon until the background task sets it, so a recycled row does not keep showing
		// the previous item's icon in the meantime.
		viewHolder.image.setVisibility(View.INVISIBLE);
		// load the item icon off the UI thread
		new AsyncTask<FileObjectViewHolder, Void, FileImageType>() {

			private FileObjectViewHolder v;

			@Override
			protected FileImageType doInBackground(FileObjectViewHolder... params) {

				// Kept in a field so onPostExecute can reach the same holder.
				v = params[0];
				FileImageType fileImageType = new FileImageType();
				if (v.fileObject.getFile().isDirectory()) {

					fileImageType.type = "folder";
				} else {

					// Asks the shared FileAndBitmapDataMap for a bitmap of this path; null falls
					// back to a type icon chosen from the name.
					Bitmap bitmap = FileAndBitmapDataMap.getInstance().getBitmap(v.fileObject.getFile().getAbsolutePath(), 90, 80);
					if (bitmap == null) {

						fileImageType.type = "unknown";
						// Only the exact lowercase suffix ".encr" marks the encrypted type, so
						// "a.ENCR" stays "unknown".
						if (v.fileObject.getFile().getName().endsWith(".encr")) {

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

				// skip if the row has been recycled for another item
				if (v.position == pos) {

					// If a row built for pos 3 was rebound to pos 12 while the task ran,
					// v.position is 12, not 3, so the stale result is dropped.
					v.checkBox.setVisibility(View.VISIBLE);
					v.image.setVisibility(View.VISIBLE);

					// A bitmap wins over any type. image2 gets the show action for thumbnails and
					// unknown files, the more action for folders, and the overflow action for
					// .encr files.
					if (result.bitmap != null) {

						v.image.setImageBitmap(result.bitmap);
						v.image2.setImageResource(R.drawable.ic_action_show_holo_light);
						v.image2.setVisibility(View.VISIBLE);
					} else if ("folder".equalsIgnoreCase(result.type)) {

						v.image.setImageResource(R.drawable.ic_action_folder_open_blue_light);
						v.image2.setImageResource(R.drawable.ic_action_more_holo_light);
						v.image2.setVisibility(View.VISIBLE);

					} else if ("unknown".equalsIgnoreCase(result.type)) {

						v.image.setImageResource(R.drawable.ic_action_document_blue_light);
						v.image2.setImageResource(R.drawable.ic_action_show_holo_light);
						v.image2.setVisibility(View.VISIBLE);
					} else if ("encr".equals(result.type)) {

						v.image.setImageResource(R.drawable.ic_action_lock_closed_blue_light);
						v.image2.setImageResource(R.drawable.ic_action_overflow_holo_light);
						v.image2.setVisibility(View.VISIBLE);
					}
				}
			}

		}.execute(viewHolder);

		 
		// Files get their size appended, as in "a.txt, " followed by the helper's size text;
		// folders show only the name.
		String s = fileObject.getFile().getName();
		if (fileObject.getFile().isFile()) {

			long size = fileObject.getFile().length();
			s += ", " + FileSizeDisplayHelper.displaySize(size);
		}
		viewHolder.text.setText(s);
		// modified date
		File temp = fileObject.getFile();
		Date date = new Date(temp.lastModified());
		String dateString = DateFormatter.formatDate(date);

		// The type line is added only for regular files; directories show just the date.
		if (temp.isFile()) {

			viewHolder.text2.setText("Modified Date : " + dateString + "\nType : " + fileObject.getFileExt());
		} else {

			viewHolder.text2.setText("Modified Date : " + dateString);
		}

		// check box
		final CheckBox checkBox = viewHolder.checkBox;
		checkBox.setChecked(fileObject.isSelected());
		// The listener is replaced on every bind, so it always updates the item currently shown,
		// not one the row held earlier.
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				fileObject.setSelected(checkBox.isChecked());

			}
		});

		// image 2
		final ImageView imageView = viewHolder.image2;
		// Hidden here synchronously; the task's onPostExecute runs later on the UI thread and
		// shows it again with the matching icon.
		imageView.setVisibility(View.INVISIBLE);
		// The click action branches on the same checks as the icon task: directory, then ".encr"
		// suffix, otherwise open with a viewer.
		if (fileObject.getFile().isDirectory()) {

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (fileObject.getFile() != null) {

						if (fileObject.getFile().isDirectory()) {

							// Reopens the hosting activity's own class with the folder in the
							// "PATH" extra, which ItemsCompFactory.preBuild reads; the current
							// activity is then finished.
							Intent intent = new Intent(getContext(), FileObjectsAdapter.this.activity.getClass());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("PATH", fileObject.getFile().getAbsolutePath());
							
							// Any host other than BrowseActivity is told to open its "dec"
							// fragment.
							if (!(activity instanceof BrowseActivity)) {

								intent.putExtra("fragment", "dec");
							}
							
							// The shared browse collection is reset before either navigation, here
							// and in the decrypt menu action.
							BrowseElementCollection.getInstance().reset();
							getContext().startActivity(intent);
							activity.finish();
						}
					}
				}
			});

		} else {

			if (fileObject.getFile().getName().endsWith(".encr")) {

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PopupMenu popup = new PopupMenu(getContext(), imageView);
						MenuInflater inflater = popup.getMenuInflater();
						inflater.inflate(R.menu.encrypt_item_menu, popup.getMenu());

						popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							public boolean onMenuItemClick(MenuItem item) {

								// Decrypt starts ListItemsActivity in a fresh task (NEW_TASK with
								// CLEAR_TASK), passing the file in "ENCR_FILE_PATH" and "fragment"
								// set to "dec", then finishes this activity.
								if (item.getItemId() == R.id.decryptEncItemMenuItem) {

									BrowseElementCollection.getInstance().reset();
									Intent viewDownloadIntent = new Intent(getContext(), ListItemsActivity.class);

									viewDownloadIntent.putExtra("fragment", "dec");
									viewDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									viewDownloadIntent.putExtra("ENCR_FILE_PATH", fileObject.getFile().getAbsolutePath());
									getContext().startActivity(viewDownloadIntent);
									activity.finish();
									
								} else if (R.id.trasferEncItemMenuItem == item.getItemId()) {

									DroidEmailUtil.sendAttachFile(activity, fileObject.getFile());
								} else {

									Toast.makeText(getContext(), "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
								}
								// Every menu item is reported as handled, including ones that only
								// show a toast.
								return true;
							}

						});

						popup.show();

					}
				});
			} else {

				// view file - unknown type
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						MimeTypeMap myMime = MimeTypeMap.getSingleton();
						Intent newIntent = new Intent(Intent.ACTION_VIEW);
						// The extension keeps its leading dot, for example ".pdf", so substring(1)
						// below yields "pdf" for the MIME lookup; a name with no dot gives null
						// and a toast.
						String ext = fileExt(fileObject.getFile().getName());
						if (ext == null) {

							Toast.makeText(getContext(), "Cannot open this file.", Toast.LENGTH_SHORT).show();
						} else {

							// If no app can handle the intent, ActivityNotFoundException is caught
							// and the same toast is shown.
							String mimeType = myMime.getMimeTypeFromExtension(ext.substring(1));
							newIntent.setDataAndType(Uri.fromFile(fileObject.getFile()), mimeType);
							newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							try {

								getContext().startActivity(newIntent);
							} catch (ActivityNotFoundException e) {

								Toast.makeText(getContext(), "Cannot open this file.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			}
		}
		 
		return v;
	}

	/**
	 * Row widgets plus the item and position they currently show; stored in the row's tag so
	 * recycled rows skip findViewById.
	 */
	private static class FileObjectViewHolder {

		private TextView text;
		private TextView text2;
		private ImageView image;
		private ImageView image2;
		private CheckBox checkBox;
		private int position;
		private FileObject fileObject;
	}

	/**
	 * Result of the icon task: either a bitmap, or a type of "folder", "unknown" or "encr".
	 */
	private static class FileImageType {

		private Bitmap bitmap;
		private String type;
	}

	/**
	 * Returns the lowercased suffix from the last dot, leading dot included, after cutting off any
	 * "?" part and anything from a "%" or "/" after that dot. For example, "Report.PDF?x=1"
	 * becomes "Report.PDF", then ".PDF", then ".pdf"; "notes" gives null.
	 */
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

}
