/*
 * Hosts the APK file list screen by configuring the action bar and adding an ApkFilesListFragment
 * into the files container. The storage paths and hidden-file flag from the launching intent are
 * copied into the fragment's arguments. The Home/Up item finishes the activity, and other menu
 * items fall through to the framework.
 */
package my.mobi.android.apps4u.nfcfiletransfer.apkfiles;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import my.mobi.android.apps4u.nfcfiletransfer.R;

public class ApkFilesActivity extends Activity {
	
	public ApkFilesActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apk_files);

		// Set the action bar icon and title
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle("Apk Files");
		actionBar.setIcon(R.drawable.apk);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// A color resource fetched through getDrawable yields a plain color drawable for the bar
		// background.
		actionBar.setBackgroundDrawable(getResources()
				.getDrawable(R.color.color_apps));

		// On recreation the fragment manager restores the fragment added earlier, so adding it
		// only when there is no saved state keeps one list fragment in the container.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			// The fragment loops over this list to build its search roots, so the launching intent
			// must carry STORAGE_PATHS.
			ArrayList<String> storagePath = getIntent().getStringArrayListExtra(
					"STORAGE_PATHS");
			arguments.putStringArrayList("STORAGE_PATHS", storagePath);
			// Defaults to false when the intent has no show_hidden extra.
			boolean showHidden = getIntent().getBooleanExtra("show_hidden", false);
			arguments.putBoolean("show_hidden", showHidden);
			Fragment apkFilesListFragment = new ApkFilesListFragment();
			apkFilesListFragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.add(R.id.files_container, apkFilesListFragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.apk_files_option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home/Up button closes this activity
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			// Items this activity does not handle return whatever the base class reports, letting
			// fragments' menu handlers see them.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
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
