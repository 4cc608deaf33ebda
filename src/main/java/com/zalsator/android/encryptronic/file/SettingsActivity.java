/*
 * Shows and saves the app's settings screen: sort order for three item lists, items per page, two
 * on/off flags and an optional default encryption password, all kept as string properties in the
 * shared SettingsPropProvider. onCreate builds the lookup maps and finds the widgets. onResume
 * reloads the properties and checks the matching radio buttons and check boxes, and onPause writes
 * the current choices back and saves them. The password is saved or removed right away by its own
 * buttons, not on pause. Radio-button IDs become stored codes through compAndCodeMap, and codes
 * become IDs again through the per-group maps.
 */
package com.zalsator.android.encryptronic.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalsator.android.comp.util.MessageDialogFactory;
import com.zalsator.android.encryptra.util.PasswordValidator;
import com.zalsator.android.util.Base64Util;
import com.zalsator.android.util.SettingsPropProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("deprecation")
public class SettingsActivity extends Activity {

	/**
	 * Maps a stored page size (10, 25 or 50) to the radio button that shows it; it is read only
	 * when reloading.
	 */
	private Map<Integer, Integer> itemsPerPageMap;

	/**
	 * Shared property store that every method here reads and writes; reloadProp is called before
	 * reading so that values saved elsewhere show up.
	 */
	private SettingsPropProvider propProvider = SettingsPropProvider.getInstance();

	private RadioGroup sortEncryptedItemsGroup;

	private Map<Integer, Integer> sortEncryptedItemsMap;

	/**
	 * Reverse of the four code-to-button maps: any radio button ID on the screen maps to the code
	 * saved for it, e.g. encItemsSortBySizeRadioButton to 6 and items25PerPageRadioButton to 25.
	 * One map can serve all groups because each button ID is distinct.
	 */
	private Map<Integer, Integer> compAndCodeMap;

	private RadioGroup sortDecryptedItemsGroup;

	private Map<Integer, Integer> sortDecryptedItemsMap;

	private RadioGroup sortBrowsingItemsGroup;

	private Map<Integer, Integer> sortBrowsingItemsMap;

	private RadioGroup itemsPerPageGroup;

	private CheckBox displayHiddenItemsCheckBox;

	private CheckBox deleteDecryptedItemsOnExitCheckBox;

	private EditText passwordEditText;

	private Button savePasswordBtn;

	private Button removePasswordBtn;

	/**
	 * Where the up and back actions lead; it is set from the "return_activity" extra and stays
	 * null when the activity starts without extras.
	 */
	private String returnActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		// Setup bundles
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			this.returnActivity = bundle.getString("return_activity");
		}

		this.setTitle(getString(R.string.settings));

		// Both calls only fill maps and look up widgets; the buttons are checked later, in
		// onResume, which runs after onCreate.
		this.initSettings();
		this.initActions();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home icon behaves like the back key: "home" returns to EncryptraActivity,
				// null pops this screen, and any other non-null value does nothing here.
				if (this.returnActivity != null) {
					if (this.returnActivity.equals("home")) {
						Intent homeIntent = new Intent(this, EncryptraActivity.class);
						// CLEAR_TOP closes the activities above an existing EncryptraActivity in
						// the task, so the home screen is not stacked a second time.
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(homeIntent);
						finish();
					}
				} else {
					super.onBackPressed();
				}
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		if (this.returnActivity != null) {
			if (this.returnActivity.equals("home")) {
				Intent homeIntent = new Intent(this, EncryptraActivity.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// Saving on every pause stores the choices whenever the screen is left or covered. It
		// relies on onResume having checked one button in each group, since an unchecked group
		// returns ID -1, which has no entry in compAndCodeMap.
		this.saveSortSettings();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading after super.onResume restores the saved state each time the screen returns,
		// replacing whatever the widgets held.
		this.reloadSortSettings();
	}

	private void initSettings() {
		this.propProvider.reloadProp();
		// manual items per page
		itemsPerPageMap = new HashMap<Integer, Integer>();
		itemsPerPageMap.put(50, R.id.items50PerPageRadioButton);
		itemsPerPageMap.put(25, R.id.items25PerPageRadioButton);
		itemsPerPageMap.put(10, R.id.items10PerPageRadioButton);

		// Codes 1, 2 and 6 are the values saved for name, modified date and size, the same in all
		// three lists; page-size buttons store the size itself.
		this.compAndCodeMap = new HashMap<>();

		// enc settings
		this.compAndCodeMap.put(R.id.encItemsSortByNameRadioButton, 1);
		this.compAndCodeMap.put(R.id.encItemsSortByModifiedDateRadioButton, 2);
		this.compAndCodeMap.put(R.id.encItemsSortBySizeRadioButton, 6);

		// dec settings
		this.compAndCodeMap.put(R.id.decItemsSortByNameRadioButton, 1);
		this.compAndCodeMap.put(R.id.decItemsSortByModifiedDateRadioButton, 2);
		this.compAndCodeMap.put(R.id.decItemsSortBySizeRadioButton, 6);

		// browsing settings
		this.compAndCodeMap.put(R.id.otherItemsSortByNameRadioButton, 1);
		this.compAndCodeMap.put(R.id.otherItemsSortByModifiedDateRadioButton, 2);
		this.compAndCodeMap.put(R.id.otherItemsSortBySizeRadioButton, 6);

		// items per page
		this.compAndCodeMap.put(R.id.items10PerPageRadioButton, 10);
		this.compAndCodeMap.put(R.id.items25PerPageRadioButton, 25);
		this.compAndCodeMap.put(R.id.items50PerPageRadioButton, 50);

		// manual sort preference
		// enc settings
		this.sortEncryptedItemsMap = new TreeMap<>();
		// sort by name
		this.sortEncryptedItemsMap.put(1, R.id.encItemsSortByNameRadioButton);
		// sort by modified date
		this.sortEncryptedItemsMap.put(2, R.id.encItemsSortByModifiedDateRadioButton);
		// sort by size
		this.sortEncryptedItemsMap.put(6, R.id.encItemsSortBySizeRadioButton);

		// dec settings
		this.sortDecryptedItemsMap = new TreeMap<>();

		// sort by name
		this.sortDecryptedItemsMap.put(1, R.id.decItemsSortByNameRadioButton);
		// sort by modified date
		this.sortDecryptedItemsMap.put(2, R.id.decItemsSortByModifiedDateRadioButton);
		// sort by size
		this.sortDecryptedItemsMap.put(6, R.id.decItemsSortBySizeRadioButton);

		// browsing settings
		this.sortBrowsingItemsMap = new TreeMap<>();
		// sort by name
		this.sortBrowsingItemsMap.put(1, R.id.otherItemsSortByNameRadioButton);
		// sort by modified date
		this.sortBrowsingItemsMap.put(2, R.id.otherItemsSortByModifiedDateRadioButton);
		// sort by size
		this.sortBrowsingItemsMap.put(6, R.id.otherItemsSortBySizeRadioButton);

		sortEncryptedItemsGroup = (RadioGroup) findViewById(R.id.encItemsSortRadioGroup);
		// Groups start with nothing checked; reloadSortSettings picks the button in onResume.
		sortEncryptedItemsGroup.clearCheck();
		sortDecryptedItemsGroup = (RadioGroup) findViewById(R.id.decItemsSortRadioGroup);
		sortDecryptedItemsGroup.clearCheck();
		sortBrowsingItemsGroup = (RadioGroup) findViewById(R.id.otherItemsSortRadioGroup);
		sortBrowsingItemsGroup.clearCheck();
		itemsPerPageGroup = (RadioGroup) findViewById(R.id.itemsPerPageRadioGroup);
		itemsPerPageGroup.clearCheck();

		displayHiddenItemsCheckBox = (CheckBox) findViewById(R.id.displayHiddenItemsShownCheckBox);
		deleteDecryptedItemsOnExitCheckBox = (CheckBox) findViewById(R.id.deleteDecItemsOnExitCheckBox);
	}

	private void initActions() {
		this.removePasswordBtn = (Button) this.findViewById(R.id.removeDefaultEncPasswordButton);
		this.removePasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing here, like saving below, is written out at once through saveProp, apart
				// from the pause-time save.
				propProvider.getProp().remove("def_password");
				propProvider.saveProp();

				passwordEditText.setText("");
				Toast.makeText(getBaseContext(), getString(R.string.message_def_password_clear), Toast.LENGTH_SHORT).show();
				// The remove button is hidden because no password is stored any more.
				removePasswordBtn.setVisibility(View.GONE);
			}
		});

		this.savePasswordBtn = (Button) this.findViewById(R.id.saveDefaultEncPasswordButton);
		this.passwordEditText = (EditText) this.findViewById(R.id.defaultEncPasswordEditText);
		String defPassword = this.propProvider.getProp().getProperty("def_password");
		if (defPassword != null) {
			// The password is kept Base64-encoded under "def_password" and decoded for display;
			// the remove button is shown only while one is stored.
			this.passwordEditText.setText(Base64Util.decode(defPassword));
			this.removePasswordBtn.setVisibility(View.VISIBLE);
		} else {
			this.removePasswordBtn.setVisibility(View.GONE);
		}
		this.savePasswordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace at either end is dropped before validation, so the value that gets
				// saved is the trimmed text.
				String password = passwordEditText.getText().toString().trim();
				if (password != null && PasswordValidator.validDefaultPassword(password)) {
					String encPassword = Base64Util.encode(password);
					propProvider.getProp().put("def_password", encPassword);
					propProvider.saveProp();

					removePasswordBtn.setVisibility(View.VISIBLE);
					Toast.makeText(getBaseContext(), getString(R.string.message_def_password_saved), Toast.LENGTH_SHORT).show();
				} else {
					String bodyMessage = getString(R.string.message_def_password_invalid);
					String doBtnText = getBaseContext().getString(R.string.ok);
					// Rejected input leaves the stored password unchanged and shows the reason in
					// a one-button message dialog.
					Dialog dialog = MessageDialogFactory.createDialog(SettingsActivity.this, R.layout.message_dialog_layout, R.drawable.ic_action_info_blue_light,
							getString(R.string.message_def_password_invalid_title), R.id.messageTextView, bodyMessage, doBtnText);
					dialog.show();
				}
			}
		});
	}

	private void reloadSortSettings() {
		this.propProvider.reloadProp();
		// sort enc
		int selectedId;
		RadioButton rdBtn;
		// Each block falls back to a default on any exception. A missing property makes
		// Integer.parseInt(null) throw NumberFormatException, and a code not in the map returns
		// null, which throws NullPointerException when unboxed to int. For example, a stored "3"
		// has no entry, so the modified-date button is checked.
		try {
			String sortBy = this.propProvider.getProp().getProperty("enc_items.sort_by");
			selectedId = this.sortEncryptedItemsMap.get(Integer.parseInt(sortBy));
			rdBtn = (RadioButton) findViewById(selectedId);
			// Checking a button inside a RadioGroup unchecks the others, so only one stays
			// selected per group.
			rdBtn.setChecked(true);
		} catch (Exception e) {
			selectedId = R.id.encItemsSortByModifiedDateRadioButton;
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		}

		// sort dec
		try {
			String sortBy = this.propProvider.getProp().getProperty("dec_items.sort_by");
			selectedId = this.sortDecryptedItemsMap.get(Integer.parseInt(sortBy));
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		} catch (Exception e) {
			selectedId = R.id.decItemsSortByModifiedDateRadioButton;
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		}

		// sort browsing
		try {
			String sortBy = this.propProvider.getProp().getProperty("local_file.sort_by");
			selectedId = this.sortBrowsingItemsMap.get(Integer.parseInt(sortBy));
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		} catch (Exception e) {
			selectedId = R.id.otherItemsSortByModifiedDateRadioButton;
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		}

		// items per page
		try {
			String itemPerPage = this.propProvider.getProp().getProperty("items.per_page");
			selectedId = this.itemsPerPageMap.get(Integer.parseInt(itemPerPage));
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		} catch (Exception e) {
			// Ten per page is the default when the stored size is missing or is not 10, 25 or 50.
			selectedId = R.id.items10PerPageRadioButton;
			rdBtn = (RadioButton) findViewById(selectedId);
			rdBtn.setChecked(true);
		}

		// Flags are stored as "1" or "0"; an absent key reads as "0", so the box starts unchecked.
		String deleteDecItmsFlag = this.propProvider.getProp().getProperty("dec_itms.del.on_exit_flag", "0");
		this.deleteDecryptedItemsOnExitCheckBox.setChecked("1".equals(deleteDecItmsFlag));

		String displayHiddenItmFlag = this.propProvider.getProp().getProperty("hidden_itms.show_flag", "0");
		this.displayHiddenItemsCheckBox.setChecked("1".equals(displayHiddenItmFlag));
	}

	private void saveSortSettings() {
		int sortEncCompId = this.sortEncryptedItemsGroup.getCheckedRadioButtonId();
		// Looks up the checked button in compAndCodeMap; e.g. the modified-date button yields 2,
		// which is stored as the string "2".
		int encSortBy = this.compAndCodeMap.get(sortEncCompId);
		this.propProvider.getProp().put("enc_items.sort_by", String.valueOf(encSortBy));

		int sortDecCompId = this.sortDecryptedItemsGroup.getCheckedRadioButtonId();
		int decSortBy = this.compAndCodeMap.get(sortDecCompId);
		this.propProvider.getProp().put("dec_items.sort_by", String.valueOf(decSortBy));

		int sortbrowsingCompId = this.sortBrowsingItemsGroup.getCheckedRadioButtonId();
		int browsingSortBy = this.compAndCodeMap.get(sortbrowsingCompId);
		this.propProvider.getProp().put("local_file.sort_by", String.valueOf(browsingSortBy));

		int itemsPerPageId = this.itemsPerPageGroup.getCheckedRadioButtonId();
		int itemsPerPage = this.compAndCodeMap.get(itemsPerPageId);
		this.propProvider.getProp().put("items.per_page", String.valueOf(itemsPerPage));

		// A checked box maps to "1" and an unchecked one to "0", the values reloadSortSettings
		// compares against.
		if (this.displayHiddenItemsCheckBox.isChecked()) {
			this.propProvider.getProp().put("hidden_itms.show_flag", "1");
		} else {
			this.propProvider.getProp().put("hidden_itms.show_flag", "0");
		}

		if (this.deleteDecryptedItemsOnExitCheckBox.isChecked()) {
			this.propProvider.getProp().put("dec_itms.del.on_exit_flag", "1");
		} else {
			this.propProvider.getProp().put("dec_itms.del.on_exit_flag", "0");
		}

		// One saveProp call writes out all six values put above.
		this.propProvider.saveProp();
	}
}
