/*
 * Hosts either the decrypted-items or the encrypted-items list fragment, chosen by the "fragment"
 * extra of the launching intent, and returns to the dashboard on back. A missing intent, missing
 * extras or missing key all select "dec".
 */
package com.zalsator.android.encryptronic.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import com.zalsator.android.encryptra.fragment.ListDecItemsFragment;
import com.zalsator.android.encryptra.fragment.ListEncItemsFragment;
import com.zalsator.android.util.BrowseElementCollection;

/**
 * Activity for listing encrypted or decrypted items.
 */
public class ListItemsActivity extends FragmentActivity {

    /**
     * Fragment instance related to this activity.
     */
    private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_downloadfile_layout);

		// Default is dec fragment
        String fragmentIndentifier = "dec";
        if (this.getIntent() != null){
            final Bundle intentExtras = this.getIntent().getExtras();
            if (intentExtras != null){
                // getString returns null when the extras lack the key, which the null check below
                // turns into "dec".
                fragmentIndentifier = intentExtras.getString("fragment");
            }
        }

        // Create fragment
        if (fragmentIndentifier == null){
            this.createFragment("dec", savedInstanceState);
        }else {
            this.createFragment(fragmentIndentifier, savedInstanceState);
        }

	}

    /**
     * Create fragment based on the name.
     */
    protected void createFragment(final String fragmentName, final Bundle bundle){
        // Only "dec" and "enc" are recognised; any other name adds no fragment.
        if ("dec".equals(fragmentName)) {

            this.fragment = new ListDecItemsFragment();
            // The saved instance state, null on a first launch, is handed to the fragment as its
            // arguments.
            this.fragment.setArguments(bundle);

            // replace swaps out whatever fragment the container holds, so a recreated activity
            // does not keep two lists.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, fragment).commit();

        } else if ("enc".equals(fragmentName)) {

            this.fragment = new ListEncItemsFragment();
            this.fragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.local_items_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed(){
        // Reset the browsed element collection
        BrowseElementCollection.getInstance().reset();
        // Back resets the shared browse collection and returns to the dashboard rather than to the
        // previous page.
        Intent browseIntent = new Intent(this,
                EncryptraActivity.class);
        browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(browseIntent);
        finish();
    }
}
