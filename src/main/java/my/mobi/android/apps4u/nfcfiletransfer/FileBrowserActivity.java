/*
 * Runs the file browser screen: it hosts a list or grid fragment chosen from the "view_mode"
 * preference and implements FileListCallback, through which the current path is read from and
 * written to the backTextView label. The back image and the back key both cut the last segment
 * from that path with goOneStepBack and ask the fragment to reload at the shorter path; at the
 * root the back key closes the screen. The static positionStack is emptied on create and destroy,
 * and destroy also empties MainActivity's static copyPaths and movePaths.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileListCallback;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FilesListFragment;

/**
 * The Class FileBrowserActivity.
 */
public class FileBrowserActivity extends Activity implements FileListCallback
{
	/** The preferences. */
	private SharedPreferences preferences;
	
	/** The position stack. */
	public static LinkedList<Short> positionStack = new LinkedList<Short>();
	
	/** The default view. */
	String defaultView = "list_view";
	
	/** The root path. */
	public String rootPath = "/"; // this points the root path
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_files);
		// positionStack is static, so it outlives any single instance; clearing it here starts
		// each browsing session empty.
		positionStack.clear();
		
		// Create ActionBar with title and home button
		final ActionBar actionBar = getActionBar();
		actionBar.setIcon(R.drawable.directory_icon);
		actionBar.setTitle("Files");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_files));
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		final String viewMode = preferences.getString("view_mode", defaultView);
		
		// Create appropriate fragment for list view or grid view
		if (savedInstanceState == null)
		{
			final Bundle bundle = new Bundle();
			// Only the hidden-files flag is forwarded; absent means false.
			bundle.putBoolean("show_hidden", getIntent().getBooleanExtra(
					"show_hidden", false));
			Fragment contentListFragment;
			if (viewMode.equalsIgnoreCase("list_view"))
			{
				contentListFragment = new FilesListFragment();
			}
			else
			{
				contentListFragment = new FileGridFragment();
			}
			contentListFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.files_container, contentListFragment)
					.commit();
		}
		
		final ImageView backImage = (ImageView) findViewById(R.id.backImageView);
		final TextView filePathView = (TextView) findViewById(R.id.backTextView);
		// Clicking the back image goes up one level but, unlike the back key, never closes the
		// screen, even at the root.
		backImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Fragment fileListFragment = getFragmentManager()
						.findFragmentById(R.id.files_container);
				// The container holds whichever fragment onCreate added; when it is not the list
				// fragment it is taken to be the grid fragment.
				if (fileListFragment instanceof FilesListFragment)
				{
					final FilesListFragment listFrag = (FilesListFragment) fileListFragment;
					
					String title = filePathView.getText().toString();
					
					// goOneStepBack also writes the shorter path into the label before the
					// fragment reloads.
					title = goOneStepBack(title);
					
					listFrag.updateFileList(title);
					
				}
				else
				{
					final FileGridFragment gridFrag = (FileGridFragment) fileListFragment;
					
					String title = filePathView.getText().toString();
					
					title = goOneStepBack(title);
					
					gridFrag.updateFileList(title);
				}
				
			}
		});
		
	}
	
	/**
	 * Sets the curren path.
	 *
	 * @param path the new curren path
	 */
	@Override
	public void setCurrenPath(final String path)
	{
		// The label is the single place the current path is kept; both callback methods look it up
		// on every call.
		final TextView filePathView = (TextView) findViewById(R.id.backTextView);
		filePathView.setText(path);
	}
	
	/**
	 * Gets the current path.
	 *
	 * @return the current path
	 */
	@Override
	public String getCurrentPath()
	{
		final TextView filePathView = (TextView) findViewById(R.id.backTextView);
		return filePathView.getText().toString();
	}
	
	/**
	 * Go one step back.
	 *
	 * @param title the title
	 * @return the string
	 */
	public String goOneStepBack(String title)
	{
		// At the root, compared ignoring case, the title comes back unchanged and the label is not
		// touched.
		if (!title.equalsIgnoreCase(rootPath))
		{
			// Strip the last path segment; fall back to the root on failure
			try
			{
				// Expects a trailing slash. For "/mnt/sdcard/Music/" split gives "", "mnt",
				// "sdcard", "Music", so last is "Music/", found at index 12, leaving
				// "/mnt/sdcard/". "/mnt/" becomes "/".
				final String[] arr = title.split("/");
				final String last = arr[arr.length - 1] + "/";
				title = title.substring(0, title.lastIndexOf(last));
			}
			catch (final Exception e)
			{
				// Any exception resets to the root, e.g. "/mnt/sdcard/Music" has no "Music/", so
				// lastIndexOf returns -1 and substring throws.
				title = rootPath;
			}
			
			// Keeps the label in step with the path the fragment is about to load.
			setCurrenPath(title);
		}
		
		return title;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		final TextView filePathView = (TextView) findViewById(R.id.backTextView);
		String title = filePathView.getText().toString();
		if (title != null && title.equalsIgnoreCase(rootPath))
		{
			// Pressing back at the root leaves the screen; anywhere else it climbs one level
			// instead.
			finish();
		}
		else
		{
			final Fragment fileListFragment = getFragmentManager().findFragmentById(
					R.id.files_container);
			if (fileListFragment instanceof FilesListFragment)
			{
				final FilesListFragment listFrag = (FilesListFragment) fileListFragment;
				
				title = filePathView.getText().toString();
				// Same step as the back image: shorten the path, update the label, then reload the
				// fragment.
				title = goOneStepBack(title);
				
				listFrag.updateFileList(title);
			}
			else
			{
				final FileGridFragment gridFrag = (FileGridFragment) fileListFragment;
				
				title = filePathView.getText().toString();
				title = goOneStepBack(title);
				
				gridFrag.updateFileList(title);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.files_option_menu, menu);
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
		final Intent callingIntent = this.getIntent();
		switch (item.getItemId())
		{
		case R.id.action_list_view:
			// As in the other screens, the preference is committed before the relaunch so the new
			// instance builds the chosen fragment.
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
		
		case android.R.id.home:
			// Up closes the screen at once, whatever folder is shown.
			finish();
			break;
		
		default:
			// Other ids go to the framework.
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
		// These lifecycle methods only delegate to the superclass.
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
		// These collections belong to MainActivity and are static, so they are emptied here to
		// keep their contents from outliving this screen.
		MainActivity.copyPaths.clear();
		MainActivity.movePaths.clear();
		positionStack.clear();
	}
}
