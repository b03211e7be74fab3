/*
 * Shows the documents screen by hosting a list or grid fragment, chosen from the shared
 * "view_mode" preference on first creation. The "STORAGE_PATHS" list and the "show_hidden" flag
 * from the launching intent are copied into the fragment's arguments. The menu switches views by
 * storing a new preference value, finishing and restarting with the same intent, so the extras
 * reach the new fragment again; home only finishes.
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

import java.util.ArrayList;

import my.mobi.android.apps4u.nfcfiletransfer.documents.DocsGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.documents.DocsListFragment;

/**
 * The Class DocumentsActivity.
 */
public class DocumentsActivity extends Activity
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
		setContentView(R.layout.activity_docs);
		
		// Create ActionBar with title and home button
		final ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.docu);
		actionBar.setTitle("Documents");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_docs));
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// An absent key defaults to "list_view"; any other value, compared ignoring case, selects
		// the grid fragment.
		final String viewMode = preferences.getString("view_mode", defaultView);
		
		// Create appropriate fragment for list view or grid view
		if (savedInstanceState == null)
		{
			
			// Skipped when re-created, because the fragment manager restores the existing fragment
			// together with its arguments.
			final Bundle args = new Bundle();
			// If the intent carries no "STORAGE_PATHS" extra this is null, and the null is stored
			// in the arguments unchanged.
			final ArrayList<String> paths = getIntent().getStringArrayListExtra("STORAGE_PATHS");
			args.putStringArrayList("STORAGE_PATHS", paths);
			// An absent flag counts as false, so hidden entries stay off unless the caller asks
			// for them.
			args.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
			Fragment contentListFragment;
			if (viewMode.equalsIgnoreCase("list_view"))
			{
				contentListFragment = new DocsListFragment();
			}
			else
			{
				contentListFragment = new DocsGridFragment();
			}
			// Arguments have to be set before the fragment is added, which is why this comes
			// before the transaction.
			contentListFragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.docs_container, contentListFragment)
					.commit();
			
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.docs_option_menu, menu);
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
		// Relaunching with this same intent keeps "STORAGE_PATHS" and "show_hidden", so the
		// rebuilt fragment gets the same arguments.
		final Intent callingIntent = this.getIntent();
		switch (item.getItemId())
		{
		case R.id.action_list_view:
			// The preference is committed before startActivity, so the new instance's onCreate
			// already sees the chosen view.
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
		
		// Up only closes this screen.
		case android.R.id.home:
			finish();
			break;
		
		default:
			// Other ids are handed to the framework.
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		// These lifecycle overrides only call the superclass.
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
