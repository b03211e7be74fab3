/*
 * Shows filename search results in a grid, built on GridFragment, and lets the user act on them.
 * Preferences for delete confirmation and root access are read once in onCreate. onViewCreated
 * takes the storage paths and the query from the activity's intent and starts a SearchTask, which
 * supplies the grid adapter. The context menu handles one long-pressed file by item id, while the
 * options menu works on the files checked in the adapter. Deletes go through SearchDeleteFileTask,
 * optionally after a confirmation dialog, and onDestroy cancels an unfinished search.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SortDialog;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.IOCase;

public class SearchGridFragment extends GridFragment implements MyFragment {

	/**
	 * Set from shared preferences only in onCreate, so later changes to the settings are not seen
	 * by this instance.
	 */
	public boolean deleteConfirmation = false;
	public boolean rootEnabled = false;

	private SharedPreferences mPrefs;
	private SearchTask searchTask;


	/**
	 * Enables options-menu callbacks; without it onOptionsItemSelected would never run.
	 */
	public SearchGridFragment(){
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		this.deleteConfirmation = mPrefs.getBoolean("delete_confirmation",false);
		this.rootEnabled = mPrefs.getBoolean("root_explorer",false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Unlike the list version, no divider height is set, since a grid has no dividers.
		super.onViewCreated(view, savedInstanceState);
		setEmptyText("No Search Result");

		registerForContextMenu(getGridView());

		// Builds one File per storage path from the intent; each becomes a root for the search.
		List<File> searchDirectories = new ArrayList<File>();

		ArrayList<String> storagePaths = getActivity().getIntent().getStringArrayListExtra("STORAGE_PATHS");
		String queryString = getActivity().getIntent().getStringExtra("queryString");
		for(String storagePath : storagePaths){
			searchDirectories.add(new File(storagePath)); //All storage dirs
		}

		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
		// Matching ignores letter case because NameFileFilter is given IOCase.INSENSITIVE.
		FilenameFilter filter = new NameFileFilter(queryString, IOCase.INSENSITIVE, false);
		// Kept in a field so onDestroy can stop it while it runs.
		searchTask = new SearchTask(this, searchDirectories, nfcFileTransferApp.getImageLoader(), false, filter);
		searchTask.execute(ShowAppEnum.ALL);

	}

	/**
	 * Item ids 1 to 5 are the values switched on in onContextItemSelected, so adding or
	 * renumbering an item means changing both places.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, 1, Menu.NONE, "Beam File");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Open With...");
		menu.add(Menu.NONE, 5, 4, "Properties");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;

		// The long-pressed cell's position comes from the adapter context menu info.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// SearchTask gives the grid a SearchGridAdapter, while the other methods only need
		// SearchBaseAdapter.
		SearchGridAdapter adaptor = (SearchGridAdapter)getGridAdapter();
		FileItem file = adaptor.getItem(info.position);

		switch (item.getItemId()) {
		case 1:

			// A folder cannot be beamed, so only files go to Android Beam and folders get a toast.
			if(file.isFile()){
				FragmentManager fragmentManager = getFragmentManager();
				Utils.sendUsingAndroidBeam(getActivity(), file, fragmentManager, "Beam File");
			}else{
				Toast.makeText(getActivity(), "Could not send folder. Select File to send via Android Beam",Toast.LENGTH_LONG).show();
			}
			break;
			
		case 2:

			Uri fileUri = Uri.fromFile(file.file);
			String content = "Content";
			// Any Throwable from startActivity, such as no app taking the intent, is printed and
			// told to the user.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + file.file.getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable t) {
				t.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}

			break;
		case 3:
			// The file is wrapped in a list because the delete task takes a list, as the
			// multi-select delete does.
			List<FileItem> fileList = new ArrayList<FileItem>();
			fileList.add(file);
			SearchDeleteFileTask searchDeleteFileTask = new SearchDeleteFileTask(this, fileList, this.rootEnabled);
			// A null adapter goes to the confirmation dialog here, whereas the options-menu delete
			// passes the adapter.
			if(deleteConfirmation){
				Utils.showDeleteFileConfirmation(getActivity(), null, searchDeleteFileTask);
			}else{
				searchDeleteFileTask.execute();
			}
			break;
		case 4:
			Utils.showTargetApps(getActivity(), file);
			break;
		case 5:
			FilePropertiesDialog fpd = new FilePropertiesDialog(getActivity());
                fpd.buildDialog(file.getAbsolutePath()).show();
			break;
		
		// Returning false lets other handlers process ids this fragment does not know.
		default:
			flag = false;

		}

		return flag;

	}



	/**
	 * Every branch reads the adapter through getAdapter. Select all and select none notify the
	 * adapter so checked cells redraw. Delete and Beam need at least one checked file, or they
	 * show "No File Selected". Other ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;

		int id = item.getItemId();
		if (id == R.id.action_sort_search_result) {
			showSortDialog();
		} else if (id == R.id.action_select_all) {
			SearchBaseAdapter adaptor =  getAdapter();
			adaptor.setSelectAll();
			adaptor.notifyDataSetChanged();
		}else if (id == R.id.action_select_none) {
			SearchBaseAdapter adaptor =  getAdapter();
			adaptor.setSelectNone();
			adaptor.notifyDataSetChanged();
		}else if (id == R.id.action_delete) {
			SearchBaseAdapter adaptor =  getAdapter();
			if(adaptor!=null){
				List<FileItem> fileList = adaptor.getSelectedFiles();
				if(fileList!=null && fileList.size()> 0){
					SearchDeleteFileTask searchDeleteFileTask = new SearchDeleteFileTask(this, fileList, this.rootEnabled);
					if(deleteConfirmation){
						Utils.showDeleteFileConfirmation(getActivity(), adaptor, searchDeleteFileTask);
					}else{
						searchDeleteFileTask.execute();
					}
				}else{
					Toast.makeText(getActivity(), "No File Selected",Toast.LENGTH_LONG).show();
				}
			}

		}else if (id == R.id.action_send_nfc) {
			SearchBaseAdapter adaptor =  getAdapter();
	    	List<FileItem> fileList = adaptor.getSelectedFiles();
	    	if(fileList!=null  && fileList.size()> 0){
	    		FragmentManager fragmentManager = getFragmentManager();
	    		Utils.sendUsingAndroidBeamMultiple(getActivity(), fileList, fragmentManager, "Beam File");
	    	}else{
				Toast.makeText(getActivity(), "No File Selected",Toast.LENGTH_LONG).show();
			}
	    }else {
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	/**
	 * Opens the app chooser for the tapped cell's file; a null adapter or a null item from getItem
	 * leaves the tap unhandled.
	 */
	@Override
	public void onGridItemClick(GridView listView, View v, int position, long id) {
		SearchBaseAdapter adaptor = (SearchBaseAdapter)getGridAdapter();
		if(adaptor!=null){
			final FileItem file = adaptor.getItem(position);
			if (file != null) {
				Utils.showTargetApps(getActivity(), file);
				return;
			}
		}
	}


	/**
	 * Shows a SortDialog built over the grid's current adapter.
	 */
	private  void showSortDialog(){
		SearchBaseAdapter adaptor =  getAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}



	@Override
	public void onDestroy() {
		// A running search is cancelled so its results never reach a destroyed fragment.
		if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			searchTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Satisfies MyFragment; the grid adapter must extend SearchBaseAdapter for this cast to hold.
	 */
	@Override
	public SearchBaseAdapter getAdapter() {
		return (SearchBaseAdapter) getGridAdapter();
	}
}
