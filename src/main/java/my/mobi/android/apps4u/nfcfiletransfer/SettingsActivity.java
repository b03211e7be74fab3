/*
 * Shows the app's preference screen with a +1 button. A change to the "view_mode" list preference
 * sets a flag. Leaving by the home button or the back key, or pausing, then sets
 * MainActivity.REQUIRE_RESTART as the result for the caller. With no change, no result is set.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.google.android.gms.plus.PlusOneButton;

public class SettingsActivity extends PreferenceActivity
{
	// The request code must be 0 or greater.
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	public static final String PLAY_URL = "https://market.android.com/details?id=my.mobi.android.apps4u.nfcfiletransfer";	
	/**
	 * Once set it is never cleared while this activity lives, so changing the mode and then
	 * changing it back still requests a restart.
	 */
	private boolean RESTART_REQUIRED=false;
	
	/**
	 * The +1 button.
	 */
	private PlusOneButton mPlusOneButton;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.prefs_layout);
		
		mPlusOneButton = (PlusOneButton)findViewById(R.id.plus_one_button);
		
		// Register an onPreferenceChangeListener
		ListPreference configIdPreference = (ListPreference)findPreference("view_mode");
		
		configIdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{				
				RESTART_REQUIRED=true;
				// Returning true lets the new value be saved; false would discard the change.
				return true;
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == android.R.id.home)
		{
			if(RESTART_REQUIRED)
				setResult(MainActivity.REQUIRE_RESTART);
			finish();
			return true;
		}
		
		return super.onOptionsItemSelected(item);		
	}
	
	@Override
    public void onBackPressed()
    {
		if(RESTART_REQUIRED)
			setResult(MainActivity.REQUIRE_RESTART);
		
		super.onBackPressed();
    }
	
	public void onPause()
	{
		super.onPause();
		if(RESTART_REQUIRED)
			setResult(MainActivity.REQUIRE_RESTART);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Set the URL for the +1 button each time the activity receives focus.
        if (mPlusOneButton != null) {
            mPlusOneButton.initialize(PLAY_URL, PLUS_ONE_REQUEST_CODE);
        }
    }
}
