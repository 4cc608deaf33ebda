/*
 * Shows the encrypted packages by inflating a list layout and handing it to a
 * ListEncItemsCompFactory, which builds the components on it and later answers the home button and
 * the resume. The factory is created only in onCreateView, so onOptionsItemSelected and onResume
 * check it for null before use. On resume, a busy factory has its action components disabled
 * instead of reloading the items.
 */
package com.zalsator.android.encryptra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalsator.android.encryptra.comp.util.ListEncItemsCompFactory;
import com.zalsator.android.encryptra.comp.util.ListItemsCompFactory;
import com.zalsator.android.encryptra.util.MenuItemActionHelper;
import com.zalsator.android.encryptronic.file.R;

/**
 * Lists the encrypted packages.
 */
public class ListEncItemsFragment extends Fragment {

	protected View rootView;

	private ListItemsCompFactory componentFactory;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without this, onOptionsItemSelected below would not receive this fragment's menu clicks.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.item_list_layout, container, false);

		// A new factory is made on each view creation and gets the saved state passed to the
		// fragment.
		componentFactory = new ListEncItemsCompFactory(getActivity(), savedInstanceState);
		componentFactory.build(rootView);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {

		case android.R.id.home:

			if(componentFactory != null) {
				componentFactory.back();
			}

			break;

		default:

			// Any other item goes to MenuItemActionHelper; only when that launches nothing does
			// the superclass decide, so handled otherwise stays true.
			boolean actionLaunched = MenuItemActionHelper.launchAction(getActivity(), item.getItemId());

			if(!actionLaunched) {
				handled = super.onOptionsItemSelected(item);
			}

			break;
		}

		return handled;
	}

	/**
	 * To reload the list on resume
	 */
	@Override
	public void onResume() {

		super.onResume();

		if(componentFactory != null) {

			// While the factory reports busy, the list is not reloaded and its actions are only
			// disabled.
			if(componentFactory.checkBusy()) {

				componentFactory.disableActionComponents();
			}
			else {

				componentFactory.loadDisplayItems();
			}
		}
	}
}
