/*
 * Serves as the launcher screen: a shortcuts fragment in item_list picks a category, and
 * onItemSelected either swaps a list or grid fragment into the container pane when the two-pane
 * layout is present, or starts that category's own activity otherwise. The view mode and
 * hidden-file flag are read from default shared preferences on every selection. The view-mode menu
 * actions therefore commit the preference first and then call reloadFragment, which maps the shown
 * fragment back to its shortcut and reruns onItemSelected. In two-pane mode, a path label and a
 * back image drive folder navigation through goOneStepBack and the FileListCallback methods.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.tjeannin.apprate.AppRate;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.applist.AppGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.applist.AppListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.documents.DocsGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.documents.DocsListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileListCallback;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FilesListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.fragments.ShortCutsListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.model.ShortcutObject;
import my.mobi.android.apps4u.nfcfiletransfer.music.MusicGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.music.MusicListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.photo.PhotoGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.photo.PhotoListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchDialog;
import my.mobi.android.apps4u.nfcfiletransfer.su.RootMounter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.StorageHelper;
import my.mobi.android.apps4u.nfcfiletransfer.videos.VideoGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.videos.VideoListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.zipfiles.ZipFilesGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.zipfiles.ZipFilesListFragment;

import org.apache.commons.io.FileItem;

public class MainActivity extends Activity implements FileListCallback, ShortCutsListFragment.Callbacks{
	 /**
	  * Fallback for the "view_mode" preference; any stored value other than "list_view"
	  * (case-insensitive) selects the grid fragments.
	  */
	 String defaultView = "list_view"; 
	 /**
	  * Used both as the request code for the settings screen and as the result code that
	  * onActivityResult reacts to.
	  */
	 public static final int REQUIRE_RESTART = 6;
	 public static final String SHOW_HIDDEN ="show_hidden";
	 public static final String STORAGE_PATHS ="STORAGE_PATHS";
	 private SharedPreferences mPrefs;
	 /**
	  * Set once in onCreate from whether the layout contains twopaneLayout; it decides between
	  * swapping fragments and starting activities everywhere else.
	  */
	 private boolean mTwoPane;
	
	 /**
	  * Looked up only in the single-pane branch of onCreate, so it stays null in two-pane mode and
	  * onResume skips it.
	  */
	 private PlusOneButton mPlusOneButton;

	    private static final int PLUS_ONE_REQUEST_CODE = 0;

	    // The URL to +1.
	    public static final String PLAY_URL =
	            "https://market.android.com/details?id=my.mobi.android.apps4u.nfcfiletransfer";	
		
	 /**
	  * Top of the navigation; goOneStepBack stops here and also falls back to it when a parent
	  * path cannot be derived.
	  */
	 public String rootPath = "/";
	 public boolean rootEnabled = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The layout resource chosen for the current configuration decides the mode, so the check
		// must come after setContentView.
		if (findViewById(R.id.twopaneLayout) != null) {
			// If this view is present, then the activity is in two-pane mode.
			mTwoPane = true;			
			
		} else {
			mTwoPane = false;
			// Find the plus one button
			mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		}		
		
		rootEnabled = mPrefs.getBoolean("root_explorer", false);
		// Enabling the root explorer also forces the delete-confirmation preference on, and
		// remounts the system partition on a background thread so the UI thread is not blocked.
		if(rootEnabled)
		{
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("delete_confirmation", true);
			editor.commit();
			
				new Thread(new Runnable() {				    
			    public void run() {
			    	RootMounter.mountSystemRw();
			    }
			}).start();
		}
		
		
		// The shortcuts list is replaced on every onCreate, including recreation, so item_list
		// always holds a fresh instance.
		ShortCutsListFragment slf = new ShortCutsListFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.item_list, slf);
		ft.commit();	
		
		// Only the two-pane layout has a container, so the file browser is shown there at once,
		// with the same list/grid choice onItemSelected makes for "Files".
		if (mTwoPane) {
			Fragment fragment = null;
			final Bundle arguments = new Bundle();
			boolean showHidden = mPrefs.getBoolean("show_hidden", false);
			
			String viewMode = mPrefs.getString("view_mode", defaultView);			
			
			if(viewMode.equalsIgnoreCase("list_view")){
				fragment = new FilesListFragment();				
			}else{
				fragment = new FileGridFragment();
			}						
			
			arguments.putBoolean("show_hidden", showHidden);
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
			
			final TextView filePathView = (TextView) findViewById(R.id.backTextView);
			ImageView backImage = (ImageView) findViewById(R.id.backImageView);
			// The back image reads the current path from the label, computes its parent and asks
			// whichever file fragment is in the container to list it; any fragment that is not a
			// FilesListFragment is cast to FileGridFragment.
			backImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {		
					Fragment fragment = getFragmentManager().findFragmentById(R.id.container);			
					if(fragment instanceof FilesListFragment) { 
						FilesListFragment currentFragment = (FilesListFragment) fragment;    				
	    				String title = filePathView.getText().toString();
	    				String path = goOneStepBack(title);
	    				
	    				currentFragment.updateFileList(path); 
					}else{
						FileGridFragment currentFragment = (FileGridFragment) fragment;	    				
	    				String title = filePathView.getText().toString();
	    				String path = goOneStepBack(title);
	    				
	    				currentFragment.updateFileList(path);
					}
					
				}
			});			
		}		
		
		// App Rate
		new AppRate(this)
				.showDoYouLikeTheAppFlow("feedback@nfcapp.example")
				.setMinDaysUntilPrompt(1L)
				.setMinLaunchesUntilPrompt(10L)
				.setShowIfAppHasCrashed(false)
				.init();
	}	
	
	/**
	 * Derives the parent folder by cutting the last segment and its trailing slash from the end of
	 * the path. Example: "/storage/DCIM/" splits to ["", "storage", "DCIM"], d becomes "DCIM/",
	 * the last index of d is 9, and the result is "/storage/". The label is updated as a side
	 * effect.
	 */
	public String goOneStepBack(String title){		
		
		// At rootPath the title is returned unchanged and the label is left alone.
		if(!title.equalsIgnoreCase(rootPath)){
			try {
				String[] split = title.split("/");
				String d = split[split.length - 1] + "/";
				title = title.substring(0, title.lastIndexOf(d));				
				
			} catch (Exception e) {
				title = rootPath;
			}
			
			setCurrenPath(title);
		}
		
		return title;		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Switches on the result code rather than the request code, so any activity finishing with
		// REQUIRE_RESTART triggers a reload; in single-pane mode there is no pane to reload.
		switch (resultCode) {
			case REQUIRE_RESTART:
				if (mTwoPane) {
					reloadFragment();
				}
				break;	
		}
		
	}	
	
	/**
	 * Finds the shortcut matching the fragment now in the container and reselects it, so the
	 * replacement fragment picks up the current preferences. The indices 0 to 6 assume
	 * ShortcutObject.ITEMS is ordered Files, Photos, Videos, Music, Documents, Zip Files, Apps.
	 * When the container is empty or holds another type, nothing happens.
	 */
	private void reloadFragment(){
		ShortcutObject item = null;
		Fragment currentFragment = getFragmentManager().findFragmentById(R.id.container);
		
		if(currentFragment != null){			
						
			if ((currentFragment instanceof FilesListFragment)
					|| (currentFragment instanceof FileGridFragment)) {
				item = ShortcutObject.ITEMS.get(0);
			} 
			else if ((currentFragment instanceof PhotoListFragment)
					|| (currentFragment instanceof PhotoGridFragment)) {
				item = ShortcutObject.ITEMS.get(1);
			}
			else if ((currentFragment instanceof VideoGridFragment)
					|| (currentFragment instanceof VideoListFragment)) {
				item = ShortcutObject.ITEMS.get(2);
			} 
			else if ((currentFragment instanceof MusicGridFragment)
					|| (currentFragment instanceof MusicListFragment)) {
				item = ShortcutObject.ITEMS.get(3);
			} 
			else if ((currentFragment instanceof DocsGridFragment)
					|| (currentFragment instanceof DocsListFragment)) {
				item = ShortcutObject.ITEMS.get(4);
			} 
			else if ((currentFragment instanceof ZipFilesGridFragment)
					|| (currentFragment instanceof ZipFilesListFragment)) {
				item = ShortcutObject.ITEMS.get(5);
			} 
			else if ((currentFragment instanceof AppListFragment)
					 || (currentFragment instanceof AppGridFragment)) {
				item = ShortcutObject.ITEMS.get(6);
			}		
			
			if(item != null){
				onItemSelected(item);
			}	
			
		}		
	}
	
	@Override
	public void onItemSelected(ShortcutObject shortcutObject) {
		boolean hidden = false;
		
		NfcFileTransferApp app = (NfcFileTransferApp) getApplication(); 
		StorageHelper sh = app.getStorageHelper();
		ArrayList<String> mStoragePaths = new ArrayList<String>();
		mStoragePaths.add(sh.getExternalStorageDirectory());		

		boolean showHidden = mPrefs.getBoolean("show_hidden", hidden);
		String viewMode = mPrefs.getString("view_mode", defaultView);
		
		if(mTwoPane){	

			RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.backLayout);
			Fragment fragment = null;
			final Bundle arguments = new Bundle();
			
			// Only the Files pane shows the back bar; every other category hides it because it has
			// no folder path to walk up.
			if(shortcutObject.isClickable() && shortcutObject.isVisible()){				
				
				if (shortcutObject.getTitle().equalsIgnoreCase("Files")) {
					backLayout.setVisibility(View.VISIBLE);

					// The file browser receives only the hidden-file flag, not the storage path
					// list.
					arguments.putBoolean("show_hidden", showHidden);					
					
					if(viewMode.equalsIgnoreCase("list_view")){
						fragment = new FilesListFragment();
					}else{
						fragment = new FileGridFragment();
					}
					
					fragment.setArguments(arguments);

					getFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).commit();

				} else if (shortcutObject.getTitle().equalsIgnoreCase("Apps")) {
					backLayout.setVisibility(View.GONE);

					// App fragments get no arguments at all.
					if(viewMode.equalsIgnoreCase("list_view")){
						fragment = new AppListFragment();
					}else{
						fragment = new AppGridFragment();						
					}
					
					getFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).commit();			
				
				} else {
					backLayout.setVisibility(View.GONE);

					if(shortcutObject.getTitle().equalsIgnoreCase("Photos")){						
						if(viewMode.equalsIgnoreCase("list_view")){
							fragment = new PhotoListFragment();
						}else{
							fragment = new PhotoGridFragment();
						}
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Videos")){
						if(viewMode.equalsIgnoreCase("list_view")){
							fragment = new VideoListFragment();
						}else{
							fragment = new VideoGridFragment();
						}
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Music")){
						if(viewMode.equalsIgnoreCase("list_view")){
							fragment = new MusicListFragment();
						}else{
							fragment = new MusicGridFragment();
						}
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Documents")){
						if(viewMode.equalsIgnoreCase("list_view")){
							fragment = new DocsListFragment();
						}else{
							fragment = new DocsGridFragment();
						}
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Zip Files")){
						if(viewMode.equalsIgnoreCase("list_view")){
							fragment = new ZipFilesListFragment();
						}else{
							fragment = new ZipFilesGridFragment();
						}
					}
					
					// Storage paths are gathered here for the media categories only. For example,
					// with one SD card the list becomes [external directory, SD card path].
					if(sh.isSdCardsExist()){
						List<String> sdCards = sh.getSdCardPaths();
						for(String path : sdCards){
							mStoragePaths.add(path);
						}
					}
					
					arguments.putStringArrayList(STORAGE_PATHS, mStoragePaths);
					arguments.putBoolean("show_hidden", showHidden);
					
					fragment.setArguments(arguments);

					getFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).commit();
				}	
				
			}
			
		}else{

			// Single-pane mode starts a separate activity for each category and passes the same
			// extras the two-pane fragments receive as arguments.
			if(shortcutObject.isClickable() && shortcutObject.isVisible()){			
				
				if(shortcutObject.getTitle().equalsIgnoreCase("Files")){
					Intent intent = new Intent(this , FileBrowserActivity.class);
					intent.putExtra("show_hidden", showHidden);					
					
					startActivity(intent);		
				}else if(shortcutObject.getTitle().equalsIgnoreCase("Apps")){
					Intent intent = new Intent(this , AppsListActivity.class);				
					
					startActivity(intent);		
				}else{
					Intent intent = null;
					
					if(shortcutObject.getTitle().equalsIgnoreCase("Photos")){
						intent = new Intent(this , PhotosActivity.class);
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Videos")){
						intent = new Intent(this , VideosActivity.class);
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Music")){
						intent = new Intent(this , MusicActivity.class);
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Documents")){
						intent = new Intent(this , DocumentsActivity.class);
					}else if(shortcutObject.getTitle().equalsIgnoreCase("Zip Files")){
						intent = new Intent(this , ZipFilesActivity.class);
					}
					
					if(sh.isSdCardsExist()){
						List<String> sdCards = sh.getSdCardPaths();
						for(String path : sdCards){
							mStoragePaths.add(path);
						}
					}					
					intent.putStringArrayListExtra(STORAGE_PATHS, mStoragePaths);
					intent.putExtra("show_hidden", showHidden);
					
					startActivity(intent);	
				}						
			}			
		}
	}

	@Override
	public void setCurrenPath(String path) {
		TextView txtLabel = (TextView) findViewById(R.id.backTextView);
		if (txtLabel != null)
			txtLabel.setText(path);

	}

	@Override
	public String getCurrentPath() {
		TextView txtLabel = (TextView) findViewById(R.id.backTextView);
		if (txtLabel != null)
			return txtLabel.getText().toString();
		else
			return Environment.getExternalStorageDirectory().getAbsolutePath();
	}		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {				
		// Each pane mode inflates its own menu resource.
		if(mTwoPane){
			getMenuInflater().inflate(R.menu.main_two_pane, menu);	
		}else{
			getMenuInflater().inflate(R.menu.main, menu);	
		}						
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {			
			// The preference is committed before reloadFragment, because onItemSelected reads
			// view_mode again to pick the list or grid class.
			case R.id.action_list_view:				
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putString("view_mode", "list_view");
				editor.commit();		
				
				reloadFragment();			
	
				return true;
			case R.id.action_grid_view:			
				editor = mPrefs.edit();
				editor.putString("view_mode", "grid_view");
				editor.commit();					
	
				reloadFragment();
				
				return true;
			// Search covers the same storage roots as the media categories: primary external
			// storage plus any SD cards.
			case R.id.action_search: 
				NfcFileTransferApp app = (NfcFileTransferApp) getApplication(); 
				StorageHelper sh = app.getStorageHelper();
				ArrayList<String> mStoragePaths = new ArrayList<String>();
				mStoragePaths.add(sh.getExternalStorageDirectory());
				
				if(sh.isSdCardsExist()){
					List<String> sdCards = sh.getSdCardPaths();	
					for(String path : sdCards){
						mStoragePaths.add(path);
					}					
				}	
				
				SearchDialog searchDialog = new SearchDialog(this, mStoragePaths);
				searchDialog.buildDialog().show();
				
				return true;
			case R.id.action_nfc_admin: 	
				try {
					// The dedicated NFC settings action is used from Jelly Bean on, and wireless
					// settings before that. Any Throwable from starting the activity, such as no
					// matching settings screen, is reported with a toast instead of crashing.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						Intent intent = new Intent("android.settings.NFC_SETTINGS");
						startActivity(intent);
					} else {
						Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
						startActivity(intent);
					}
				}catch(Throwable e){
					Toast.makeText(this, "NFC Not found", Toast.LENGTH_LONG).show();
				}				
					
				return true;
			case R.id.action_settings: 	
				Intent settingsItent = new Intent(this , SettingsActivity.class);
				// Started for a result so that onActivityResult can reload the pane when settings
				// finishes with REQUIRE_RESTART.
				startActivityForResult(settingsItent, REQUIRE_RESTART);
				return true;			
			case R.id.actionbar_share: 								
				
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			    // The chooser target runs in a new task, separate from this activity's stack.
			    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    shareIntent.setType("text/plain");

			    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Have you seen NFC File Transfer app yet");
			    
			    String appUrl = "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.nfcfiletransfer";
		   	 
			    StringBuilder sBuilder = new StringBuilder();
			    sBuilder.append("\n");
			    sBuilder.append("I downloaded NFC File Transfer and its great");
			    sBuilder.append("\n");
			    sBuilder.append("You can get it here");
			    sBuilder.append("\n");
			    sBuilder.append(appUrl);
			    sBuilder.append("\n");
			    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,sBuilder.toString());
			    startActivity(shareIntent);

		        return true;
		   case R.id.actionbar_rate: 				
			 final String appName = "my.mobi.android.apps4u.nfcfiletransfer";
		        String targetUri = "https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.nfcfiletransfer";
		        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse(String.format(targetUri,appName)));

		        PackageManager packageManager = getPackageManager();
		        // Launching is skipped when no installed activity can handle the view intent,
		        // which avoids ActivityNotFoundException.
		        List<ResolveInfo> infos = packageManager.queryIntentActivities(rateIntent, 0);
		        if (infos.size() > 0) {
		            startActivity(rateIntent);
		        }
		        
		        return true;
		    case R.id.actionbar_more_apps: 				
		    	String devEmail = "example_developer";        
		        String devTargetUri = "https://play.google.com/store/apps/developer?id=example_developer";
		        Intent devIntent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse(String.format(devTargetUri,devEmail)));

		        PackageManager packageManager2 = getPackageManager();
		        List<ResolveInfo> infos2 = packageManager2.queryIntentActivities(devIntent, 0);
		        // Same guard as for rating: start only when something can resolve the intent.
		        if (infos2.size() > 0) {
		            startActivity(devIntent);
		        }
		        return true;
		    default:
				return super.onOptionsItemSelected(item);
		}					

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
			
		// getDefaultAdapter returns null on devices without NFC, and no prompt is shown then; a
		// disabled adapter triggers the prompt on every onStart.
		NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter != null && !mNfcAdapter.isEnabled())
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

			alertbox.setTitle("Info");
			alertbox.setMessage("NFC Settings");

			alertbox.setPositiveButton("Turn On",
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog,
								int which)
						{
							// Opens the settings screen with the same version split the NFC menu
							// action uses, but without its exception handling.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								Intent intent = new Intent("android.settings.NFC_SETTINGS");
								startActivity(intent);
							}
							else {
								Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
								startActivity(intent);
							}
						}
					});
			
			alertbox.setNegativeButton("Close",
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog,
								int which)
						{
						}
					});
			alertbox.show();
	
		}
	}
	
	@Override
	public void onBackPressed() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Do you want to Close ?");
	    builder.setCancelable(false);
	    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int id) {
	            MainActivity.this.finish();
	        }
	    });
	    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    });
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();		
		
	}	
	
	@Override
	protected void onResume() {
	    super.onResume();

	    // Refresh the state of the +1 button each time the activity receives focus.
	    if(mPlusOneButton != null){
	    	 // Reinitialised on every resume so that the button state is refreshed when the
	    	 // activity returns to the foreground.
	    	 mPlusOneButton.initialize(PLAY_URL, PLUS_ONE_REQUEST_CODE);
	    }       
	}		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	

	}
	
	/**
	 * Static lists shared by every instance in the process; their contents are managed outside
	 * this class.
	 */
	public static List<FileItem> copyPaths = new ArrayList<FileItem>();
	public static List<FileItem> movePaths = new ArrayList<FileItem>();
}
