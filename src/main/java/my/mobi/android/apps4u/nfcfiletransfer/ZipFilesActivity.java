/*
 * Hosts the zip file browser in one of two fragments, list or grid, picked from the "view_mode"
 * entry of the default shared preferences with list as the fallback. The storage paths and
 * show-hidden flag from the launching intent are copied into the fragment's arguments. Choosing
 * list or grid in the menu stores the new mode and relaunches the activity with the same intent;
 * because VideosActivity uses the same key, the mode carries over between the two screens.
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

import my.mobi.android.apps4u.nfcfiletransfer.zipfiles.ZipFilesGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.zipfiles.ZipFilesListFragment;

public class ZipFilesActivity extends Activity {
	private SharedPreferences preferences;

	String defaultView = "list_view";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zip_files);
		
		ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.zip);
        actionBar.setTitle("Zip Files");
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_zip_files));
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
 		String viewMode = preferences.getString("view_mode", defaultView);
 		
		// Skipped when restoring state, since the fragment manager brings back the fragment
		// already in the container and adding again would stack a second one.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			ArrayList<String> paths = getIntent().getStringArrayListExtra("STORAGE_PATHS");  
			bundle.putStringArrayList("STORAGE_PATHS", paths);
			boolean showHidden = getIntent().getBooleanExtra("show_hidden",
					false);
			bundle.putBoolean("show_hidden", showHidden);
			Fragment fragment = null;
			// A stored "grid_view", or any value not equal to "list_view" ignoring case, selects
			// the grid.
			if (viewMode.equalsIgnoreCase("list_view")) {
				fragment = new ZipFilesListFragment();
			} else {
				fragment = new ZipFilesGridFragment();
			}
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.zip_files_container, fragment).commit();
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zip_files_option_menu, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences.Editor editor;
		 Intent i = getIntent();
		switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
            
		case R.id.action_list_view:
			// Finishing first and committing synchronously means the restarted copy sees the new
			// mode when it reads the preference in onCreate.
			finish();
			editor = preferences.edit();
			editor.putString("view_mode", "list_view");
			editor.commit();
			startActivity(i);
			return true;
		case R.id.action_grid_view:
			finish();
			editor = preferences.edit();
			editor.putString("view_mode", "grid_view");
			editor.commit();
			startActivity(i);
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
