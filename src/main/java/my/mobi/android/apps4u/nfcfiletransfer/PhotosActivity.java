/*
 * Shows photos in either a list or a grid fragment, chosen from the stored "view_mode" preference
 * when the activity is first created. The storage paths and hidden-file flag from the launching
 * intent are copied into the fragment's arguments. Choosing list or grid from the options menu
 * saves the new mode and relaunches the activity with its own intent, so the new onCreate builds
 * the other fragment.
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

import my.mobi.android.apps4u.nfcfiletransfer.photo.PhotoGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.photo.PhotoListFragment;

public class PhotosActivity extends Activity
{
	private SharedPreferences preferences;
	String defaultView="list_view";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{				
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photos);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Photos");
		actionBar.setIcon(R.drawable.pictures);
		actionBar.setDisplayShowTitleEnabled(true); 
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_photos));
						
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());	
		// Any stored value other than "list_view", compared case-insensitively, selects the grid;
		// with nothing stored the list is used.
		String mode = preferences.getString("view_mode", defaultView);
		
		// After a configuration change the fragment manager restores the existing fragment, so
		// adding one again here would stack a second copy in the container.
		if (savedInstanceState == null)
		{
			Bundle arguments = new Bundle();

			ArrayList<String> storagePaths = getIntent().getStringArrayListExtra("STORAGE_PATHS");
            arguments.putStringArrayList("STORAGE_PATHS",storagePaths);
            arguments.putBoolean("show_hidden", getIntent().getBooleanExtra("show_hidden", false));
            
            Fragment fragment;    		
            if(mode.equalsIgnoreCase("list_view"))
            {
            	fragment = new PhotoListFragment();  
                
            }
            else
            {
            	fragment = new PhotoGridFragment();
                
            }    
            fragment.setArguments(arguments);
			getFragmentManager().beginTransaction().add(R.id.photos_container, fragment).commit();
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photos_option_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean status = true;	
		Intent i = getIntent();	
		SharedPreferences.Editor editor;		
		switch ( item.getItemId() ) { 					
			case R.id.action_list_view:
				finish();	
				editor = preferences.edit();
				editor.putString("view_mode", "list_view");
				// commit() writes synchronously, so the preference is stored before the relaunched
				// activity reads it in onCreate.
				editor.commit();
				// Relaunching with the same intent keeps the STORAGE_PATHS and show_hidden extras
				// for the new instance.
				startActivity(i);				
				break;	
				
			case R.id.action_grid_view:
				finish();
				editor = preferences.edit();
				editor.putString("view_mode", "grid_view");
				editor.commit();
				startActivity(i);				
				break;	
				
			case android.R.id.home:
				finish();
				break;	
				
			default:
				status = super.onOptionsItemSelected(item);
				break;	
				
		} 	
		return ( status );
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
