/*
 * Drives the encrypt action for selected local files. perform runs a background check of the
 * selection and its total size, then on the UI thread shows a toast, a size-limit dialog, or a
 * folder-and-password prompt. A valid prompt starts FileEncryptionService with the password and
 * folder name as intent extras and disables the action components. Helper methods build the
 * prompt: a non-cancelable dialog, a folder field prefilled with a generated name, and a password
 * prefilled from the stored "def_password" setting. Page size and sort type come from settings
 * with fixed defaults; sort order is always ascending.
 */
package com.zalsator.android.encryptra.comp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.comp.util.MessageDialogFactory;
import com.zalsator.android.encryptra.service.FileEncryptionService;
import com.zalsator.android.encryptra.util.PasswordValidator;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.DateFormatItemNameGenerator;
import com.zalsator.android.util.DebugHelper;
import com.zalsator.android.util.SelectedFileCollection;
import com.zalsator.android.util.SelectedFileCollectionHandler;
import com.zalsator.android.util.SettingsPropProvider;

import java.util.Properties;

public class BrowseItemsCompFactory extends ItemsCompFactory {

	public BrowseItemsCompFactory(Activity activity, Bundle savedInstanceState) {
		super(activity, savedInstanceState);
	}

	/**
	 * Last started check; kept so perform can ignore calls while one is still pending or running.
	 */
	private AsyncTask<Void, Void, String> performTask;

	@Override
	public void perform() {

		// A new task starts only when none exists or the last one has FINISHED; taps during a
		// check are dropped.
		if (performTask == null || performTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

			performTask = new AsyncTask<Void, Void, String>() {

				final int layoutId = R.layout.message_dialog_layout;
				final int bodyCompId = R.id.messageTextView;
				final int iconId = R.drawable.ic_action_info_blue_light;

				@Override
				protected String doInBackground(Void... params) {

					SelectedFileCollectionHandler sfch = new SelectedFileCollectionHandler();
					// Fills the handler from every loaded file object. Emptiness is then read from
					// the shared SelectedFileCollection, while the size total comes from sfch.
					sfch.populate(fileObjectCol.retrieveAll());

					String s;
					if (SelectedFileCollection.getInstance().isEmpty()) {

						s = "empty";
					} else {

						// Limit in bytes; the same value is repeated in onPostExecute to build the
						// dialog title, so both must change together.
						long MAX_FILE_SIZE = 18000000L; // in bytes. max limit
														// for encryption

						if (sfch.getTotalCapacity() > MAX_FILE_SIZE) {

							s = "size-exceed";
						} else {

							s = "ok";
						}
					}

					// Returns one of "empty", "size-exceed" or "ok"; onPostExecute treats any
					// other non-null value like "ok".
					return s;
				}

				@Override
				protected void onPostExecute(final String result) {

					String doBtnText = getBaseContext().getString(R.string.ok);

					if (result != null) {

						if ("empty".equals(result)) {

							Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.message_select_item), Toast.LENGTH_SHORT).show();
						} else if ("size-exceed".equals(result)) {

							long MAX_FILE_SIZE = 18000000L; // in bytes. max limit for encryption
							// Integer division gives whole megabytes: 18000000 / 1000000 = 18, so
							// the title argument is "18MB".
							String title = getBaseContext().getString(R.string.message_file_size_exceed_title, ((MAX_FILE_SIZE / 1000000L) + "MB"));
							String bodyMessage = activity.getString(R.string.message_file_size_exceed_body);
							Dialog dialog = MessageDialogFactory.createDialog(activity, layoutId, iconId, title, bodyCompId, bodyMessage, doBtnText);
							dialog.show();

						} else {

							// Reached for "ok": builds the prompt from ask_password_layout, with
							// both fields prefilled by the helpers below.
							LayoutInflater li = LayoutInflater.from(getBaseContext());
							View promptsView = li.inflate(R.layout.ask_password_layout, null);

							AlertDialog.Builder alertDialogBuilder = prepareAlertDialogBuilderForView(promptsView);

							TextView infoTextView = (TextView) promptsView.findViewById(R.id.passwordRequireTextView);
							infoTextView.setText(getBaseContext().getString(R.string.enc_password_require));

							final EditText keyText = preparePasswordTextForView(promptsView);
							final EditText folderText = prepareFolderTextForView(promptsView);

							alertDialogBuilder.setPositiveButton(getBaseContext().getString(R.string.encrypt), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									String doBtnText = getBaseContext().getString(R.string.ok);
									String pass = keyText.getText().toString();
									String folder = folderText.getText().toString();
									// Both checks must pass: validTempPassword on the password and
									// a non-empty folder name; a valid password with a blank
									// folder still fails.
									boolean isValid = PasswordValidator.validTempPassword(pass) && (!folder.isEmpty());

									if (isValid) {

										// The service receives the password and folder name as the
										// "pass" and "folder" extras.
										Intent intent = new Intent(getBaseContext(), FileEncryptionService.class);
										intent.putExtra("pass", pass);
										intent.putExtra("folder", folder);

										// Action components are disabled right after the service
										// starts; ItemsCompFactory.checkBusy disables them again
										// while the service reports running or stopping.
										getBaseContext().startService(intent);

										// disable button
										disableActionComponents();

										dialog.dismiss();
									} else {

										// Invalid input only shows a separate message dialog;
										// nothing is sent to the service.
										String bodyMessage = getString(R.string.message_invalid_pass_or_folder_desc);
										Dialog messageDialog = MessageDialogFactory.createDialog(activity, layoutId, iconId, activity.getString(R.string.message_invalid_pass_or_folder), bodyCompId, bodyMessage, doBtnText);
										messageDialog.show();

									}

								}

							});

							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}

					}
				}

			};

			performTask.execute();
		}
	}

	protected AlertDialog.Builder prepareAlertDialogBuilderForView(View promptsView) {

		// setCancelable(false) means back or an outside touch cannot close the dialog; Cancel
		// dismisses it explicitly.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(activity.getString(R.string.foldername_and_password)).setCancelable(false).setIcon(R.drawable.ic_action_info_blue_light).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
			}
		});
		 
		return alertDialogBuilder;
	}

	protected EditText prepareFolderTextForView(View promptsView) {
		
		EditText folderText = (EditText) promptsView.findViewById(R.id.folderEditText);
		// The folder field is prefilled with a generated name, so the user can accept it as is.
		String name = DateFormatItemNameGenerator.generate();
		folderText.setText(name);
		
		return folderText;
	}

	protected EditText preparePasswordTextForView(View promptsView) {
		
		EditText keyText = (EditText) promptsView.findViewById(R.id.passwordEditText);

		try {

			// The stored default password is Base64-encoded. If the key is missing, the field
			// stays as inflated, and any failure while reading or decoding is only logged.
			String encPass = SettingsPropProvider.getInstance().getProp().getProperty("def_password");
			if (encPass != null) {

				keyText.setText(Base64Util.decode(encPass));
			}
		} catch (Exception ex) {

			DebugHelper.printOut(getClass(), ex);
		}
		
		return keyText;
	}

	@Override
	protected int defineItemsPerPage() {

		// A parse failure keeps 5, because "abc" throws before the assignment; a missing key
		// parses the default "5".
		int itemCount = 5; // default
		try {

			itemCount = Integer.parseInt(SettingsPropProvider.getInstance().getProp().getProperty("items.per_page", "5"));
		} catch (Exception e) {

		}

		return itemCount;
	}

	@Override
	protected String defineLoadedItemsSortOrder() {

		// Order is fixed to ascending; only the sort type is configurable.
		return "ASC";
	}

	@Override
	protected int defineLoadedItemsSortType() {

		SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
		Properties prop = propProvider.getProp();

		// Same fallback as the page size: a non-numeric "local_file.sort_by" leaves 2, and an
		// absent key parses the default "2".
		int sortType = 2; // default
		try {

			sortType = Integer.parseInt(prop.getProperty("local_file.sort_by", "2"));
		} catch (Exception ex) {

		}

		
		DebugHelper.printOut(BrowseItemsCompFactory.class, "local items sort by:" + sortType);

		return sortType;
	}
}
