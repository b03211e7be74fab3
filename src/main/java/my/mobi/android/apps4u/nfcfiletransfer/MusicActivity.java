/*
 * Hosts the music category in its own screen, showing a list or grid fragment chosen from the
 * "view_mode" preference. The fragment receives the storage paths and hidden-file flag from the
 * launching intent. Changing the mode from the menu commits the new preference, then finishes and
 * restarts the activity with the same intent, so onCreate builds the other fragment type.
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

import my.mobi.android.apps4u.nfcfiletransfer.music.MusicGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.music.MusicListFragment;

public class MusicActivity extends Activity {	
	
	private SharedPreferences preferences;
	String defaultView = "list_view"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		
		ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.music);
		actionBar.setTitle("Music");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_music));

		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		String viewMode = preferences.getString("view_mode", defaultView); 
		
		// The fragment is added only on a fresh start; after recreation the FragmentManager
		// restores the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {				
			final Bundle arguments = new Bundle();
			// These extra keys and their values must match the ones MainActivity puts on the
			// intent; without an extra, the paths are null and the flag is false.
			ArrayList<String> mStoragePaths = getIntent().getStringArrayListExtra("STORAGE_PATHS");
			arguments.putStringArrayList("STORAGE_PATHS", mStoragePaths);			
			arguments.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
			
			Fragment fragment = null;
			
			if(viewMode.equalsIgnoreCase("list_view")){
				fragment = new MusicListFragment();
			}else{
				fragment = new MusicGridFragment();
			}
			
			fragment.setArguments(arguments);
			
			getFragmentManager().beginTransaction().add(R.id.music_container, fragment).commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.music_option_menu, menu);		
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent = getIntent();
		
		switch (item.getItemId()) {
		
		// The up arrow simply finishes, returning to the activity underneath.
		case android.R.id.home:								
			finish();
			return true;		
		case R.id.action_list_view: 
			// The original intent is reused, so the restarted screen keeps the same storage paths
			// and hidden-file flag. The preference must be committed before the new onCreate reads
			// it.
			finish();
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("view_mode", "list_view");
			editor.commit();
			
			startActivity(intent);
			return true;
			
		case R.id.action_grid_view: 
			finish();
			
			editor = preferences.edit();
			editor.putString("view_mode", "grid_view");
			editor.commit();
			
			startActivity(intent);
			return true;			
		default:
			return super.onOptionsItemSelected(item);
		}
	}	
	
	@Override
	public void onPause()
	{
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
