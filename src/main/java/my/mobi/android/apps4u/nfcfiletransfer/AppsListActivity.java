/*
 * Shows the apps screen by hosting either a list or a grid fragment, picked from the shared
 * "view_mode" preference when the activity is first created. The two view options in the menu
 * write a new "view_mode" value, finish this instance and start it again with the same intent, so
 * the new instance's onCreate reads the updated value and builds the other fragment. The home
 * button only finishes the activity.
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

import my.mobi.android.apps4u.nfcfiletransfer.applist.AppGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.applist.AppListFragment;

/**
 * The Class AppsListActivity.
 */
public class AppsListActivity extends Activity
{
	
	/** The preferences. */
	private SharedPreferences preferences;
	
	/** The default view. */
	String defaultView = "list_view";
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apps);
		
		// Create Actionbar
		final ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.apps);
		actionBar.setTitle("Apps");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The bar background is taken from a color resource, so the bar is filled with that single
		// color.
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_apps));
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// A missing key yields "list_view"; any other stored value, compared ignoring case, leads
		// to the grid fragment.
		final String viewMode = preferences.getString("view_mode", defaultView);
		
		// Display apps activity based on key stored in preferences
		if (savedInstanceState == null)
		{
			// Only on a fresh start: on re-creation the fragment manager restores the fragment it
			// already holds, and adding another would stack a second copy in the container.
			Fragment contentListFragment;
			if (viewMode.equalsIgnoreCase("list_view"))
			{
				contentListFragment = new AppListFragment();
			}
			else
			{
				contentListFragment = new AppGridFragment();
			}
			
			getFragmentManager().beginTransaction().add(R.id.apps_container, contentListFragment)
					.commit();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.apps_option_menu, menu);
		return true;
	}
	
	/**
	 * On options item selected.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// The relaunch reuses the intent that started this activity, so the new instance sees the
		// same extras.
		final Intent callingIntent = this.getIntent();
		switch (item.getItemId())
		{
		case R.id.action_list_view:
			// finish() only marks this instance to close; commit() writes the preference before
			// startActivity, so the new instance reads it in onCreate. For example, choosing grid
			// stores "grid_view" and the relaunched screen builds AppGridFragment.
			finish();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("view_mode", "list_view");
			editor.commit();
			startActivity(callingIntent);
			break;
		case R.id.action_grid_view:
			finish();
			editor = preferences.edit();
			editor.putString("view_mode", "grid_view");
			editor.commit();
			startActivity(callingIntent);
			break;
		// Up closes the screen and returns to whatever activity is beneath it.
		case android.R.id.home:
			finish();
			break;
		
		default:
			// Unhandled ids go to the framework, whose result is returned as is.
			return super.onOptionsItemSelected(item);
		}
		
		// Returning true marks the three handled items as consumed.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		// The lifecycle overrides below only delegate to the superclass.
		super.onPause();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
