/*
 * Shows filename search results as a list and lets the user act on them. onCreate reads the
 * delete-confirmation and root preferences once. onViewCreated then takes the storage paths and
 * the query from the host activity's intent and starts a SearchTask over every path; that task
 * fills the list adapter the handlers later read. A long-press opens a context menu that acts on
 * one file, while the options menu acts on the adapter's checked files. Deletes run through
 * SearchDeleteFileTask, behind a confirmation dialog when that preference is on, and onDestroy
 * cancels a search still running.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.FragmentManager;
import android.app.ListFragment;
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
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SortDialog;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.IOCase;

/**
 * Handlers cast the list adapter to SearchAdaptor, so whatever fills the list must supply that
 * type.
 */
public class SearchFragment extends ListFragment implements MyFragment {

	/**
	 * Both flags are read from the default shared preferences in onCreate and are not reread, so a
	 * changed setting applies only to a new fragment.
	 */
	public boolean deleteConfirmation = false;
	public boolean rootEnabled = false;

	private SharedPreferences mPrefs;
	private SearchTask searchTask;


	public SearchFragment(){
		// Makes the fragment take part in the options menu; without it onOptionsItemSelected
		// receives no calls.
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
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);
		setEmptyText("No Search Result");

		registerForContextMenu(getListView());

		// Holds one search root per entry of the STORAGE_PATHS extra; with two paths, the task
		// gets two directories.
		List<File> searchDirectories = new ArrayList<File>();

		ArrayList<String> storagePaths = getActivity().getIntent().getStringArrayListExtra("STORAGE_PATHS");
		String queryString = getActivity().getIntent().getStringExtra("queryString");
		for(String storagePath : storagePaths){
			searchDirectories.add(new File(storagePath)); //All storage dirs
		}

		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
		// The query goes to NameFileFilter with IOCase.INSENSITIVE, so letter case is ignored when
		// names are matched.
		FilenameFilter filter = new NameFileFilter(queryString, IOCase.INSENSITIVE, false);
		searchTask = new SearchTask(this, searchDirectories, nfcFileTransferApp.getImageLoader(), false, filter);
		// The task is kept in searchTask so onDestroy can cancel it; ShowAppEnum.ALL is its only
		// argument.
		searchTask.execute(ShowAppEnum.ALL);

	}

	/**
	 * Item ids 1 to 5 must match the cases in onContextItemSelected; the order arguments
	 * Menu.NONE, 1, 2, 3 and 4 set the display order.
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

		// The menu info carries the long-pressed row's position, which picks the file from the
		// adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		SearchAdaptor adaptor = (SearchAdaptor)getListAdapter();
		FileItem file = adaptor.getItem(info.position);

		switch (item.getItemId()) {
		// Beam sends only regular files; for a folder a toast is shown instead.
		case 1:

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
			// The file is sent as a stream with subject "File:<name>". Any Throwable from
			// startActivity, such as no matching app, is printed and told to the user, and the method still
			// returns true.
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
			// A one-item list lets the same delete task serve a single file here and many files
			// from the options menu.
			List<FileItem> fileList = new ArrayList<FileItem>();
			fileList.add(file);
			SearchDeleteFileTask searchDeleteFileTask = new SearchDeleteFileTask(this, fileList, this.rootEnabled);
			// Here the confirmation dialog is given a null adapter, while the options-menu delete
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
		

		// Unknown ids return false, so the item is left for other handlers.
		default:
			flag = false;

		}

		return flag;

	}



	/**
	 * Select all and select none change the adapter's check state, then notify it so visible rows
	 * redraw. Delete and Beam act on getSelectedFiles, and a null or empty result shows "No File
	 * Selected". Ids not matched here go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;

		int id = item.getItemId();
		if (id == R.id.action_sort_search_result) {
			showSortDialog();
		} else if (id == R.id.action_select_all) {
			SearchAdaptor adaptor = (SearchAdaptor) getListAdapter();
			adaptor.setSelectAll();
			adaptor.notifyDataSetChanged();
		}else if (id == R.id.action_select_none) {
			SearchAdaptor adaptor = (SearchAdaptor) getListAdapter();
			adaptor.setSelectNone();
			adaptor.notifyDataSetChanged();
		}else if (id == R.id.action_delete) {
			SearchAdaptor adaptor = (SearchAdaptor) getListAdapter();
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
	    	SearchAdaptor adaptor = (SearchAdaptor) getListAdapter();
	    	List<FileItem> fileList = adaptor.getSelectedFiles();
	    	if(fileList!=null  && fileList.size()> 0){
	    		FragmentManager fragmentManager = getFragmentManager();
	    		Utils.sendUsingAndroidBeamMultiple(getActivity(), fileList, fragmentManager, "Beam Files");
	    	}else{
				Toast.makeText(getActivity(), "No File Selected",Toast.LENGTH_LONG).show();
			}
	    }else {
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	/**
	 * Tapping a row opens the app chooser for its file; a missing adapter or a null item does
	 * nothing.
	 */
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		SearchAdaptor adaptor = (SearchAdaptor)getListAdapter();
		if(adaptor!=null){
			final FileItem file = adaptor.getItem(position);
			if (file != null) {
				Utils.showTargetApps(getActivity(), file);
				return;
			}
		}
	}


	/**
	 * Builds a SortDialog over the current adapter and shows it.
	 */
	private  void showSortDialog(){
		SearchAdaptor adaptor = (SearchAdaptor) getListAdapter();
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
	 * Implements MyFragment; the cast assumes the list adapter extends SearchBaseAdapter.
	 */
	@Override
	public SearchBaseAdapter getAdapter() {
		return (SearchBaseAdapter) getListAdapter();
	}
}
