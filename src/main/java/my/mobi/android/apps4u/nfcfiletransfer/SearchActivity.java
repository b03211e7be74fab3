/*
 * Hosts the search results as a list or a grid, picked from the "view_mode" preference with
 * "list_view" as the default. The fragment is added only on first creation, since the fragment
 * manager restores it on recreation. The two view items in the options menu store the new mode and
 * relaunch this activity with its own intent, so the new instance builds the other fragment from
 * the same search input.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchGridFragment;

/**
 * Hosts the list or the grid of search results, chosen by the stored "view_mode" preference. The
 * fragments read "queryString" and "STORAGE_PATHS" from this activity's intent.
 */
public class SearchActivity extends Activity
{
	private SharedPreferences preferences;
	/**
	 * Any stored value other than "list_view" (case ignored) selects the grid.
	 */
	String defaultView = "list_view";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Search");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String mode = preferences.getString("view_mode", defaultView);

		// On recreation the restored fragment is already in the container; adding another would
		// stack a second one.
		if (savedInstanceState == null)
		{
			Fragment fragment;
			if (mode.equalsIgnoreCase("list_view"))
			{
				fragment = new SearchFragment();
			}
			else
			{
				fragment = new SearchGridFragment();
			}
			getFragmentManager().beginTransaction().add(R.id.search_container, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.search_option_menu, menu);
		return true;
	}

	/**
	 * Switching view finishes this activity and restarts it with the same intent.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent i = getIntent();
		switch (item.getItemId())
		{
			case R.id.action_list_view:
			case R.id.action_grid_view:
				// commit() writes the preference synchronously, so the relaunched instance reads
				// the new mode in its onCreate.
				finish();
				preferences.edit().putString("view_mode",
						item.getItemId() == R.id.action_list_view ? "list_view" : "grid_view").commit();
				startActivity(i);
				return true;

			// The action bar's up arrow just closes the search screen.
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
