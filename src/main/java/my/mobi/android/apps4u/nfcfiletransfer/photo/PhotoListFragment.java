/*
 * Shows image files from the storage paths given in the fragment arguments as a list with a thin
 * divider and offers the same photo actions as the grid version. onViewCreated starts a
 * PhotoSearchTask over those paths with the image extension filter. onCreate reads preferences
 * that decide whether deletions ask first and what root setting the delete and rename helpers
 * receive. Long-pressing a row acts on one photo, the options menu acts on the adapter's checked
 * rows, and tapping a row opens the app chooser. The search task is kept so onDestroy can cancel
 * it.
 */
package my.mobi.android.apps4u.nfcfiletransfer.photo;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FileExtnFilter;
import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.RenameDialog;
import my.mobi.android.apps4u.nfcfiletransfer.SortDialog;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.ShareFilesOptionsDialog;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class PhotoListFragment extends ListFragment implements MyFragment {

	private SharedPreferences mPrefs;
	/**
	 * Both flags start false and are refreshed from the default shared preferences only in
	 * onCreate, so a preference change applies once the fragment is created again.
	 */
	public boolean deleteConfirmation=false;
    public boolean rootEnabled=false;
	/**
	 * Held so onDestroy can stop a search that is still running.
	 */
	private PhotoSearchTask photoSearchTask;
	
	public PhotoListFragment() {
		// Without this the framework never calls this fragment's options-menu callbacks.
		setHasOptionsMenu(true);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
		deleteConfirmation=mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled=mPrefs.getBoolean("root_explorer", false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);
		setEmptyText("No Photos Found");	
		// Registering the list makes a long press on a row open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(getListView());
		
		List<File> searchDirectories=new ArrayList<File>();
		// The arguments must hold a STORAGE_PATHS list, or the loop throws a NullPointerException;
		// each path becomes one search root.
		ArrayList<String> allstoragePaths=getArguments().getStringArrayList("STORAGE_PATHS");
		for(String storagePath : allstoragePaths){
			searchDirectories.add(new File(storagePath));
		}
		// A missing show_hidden flag reads as false.
		boolean showHidden=getArguments().getBoolean("show_hidden");
		// The host application must be NfcFileTransferApp, since its shared image loader is handed
		// to the search task.
		NfcFileTransferApp nfcFileTranserApp=(NfcFileTransferApp)getActivity().getApplication();
		photoSearchTask = new PhotoSearchTask(this, searchDirectories,nfcFileTranserApp.getImageLoader(),showHidden, FileExtnFilter.IMAGE_EXTN_FILTER);
		photoSearchTask.execute(ShowAppEnum.ALL);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		View twoPaneLayout = getActivity().findViewById(R.id.twopaneLayout);
		// Sort, select and delete actions are added only when the activity shows the two-pane
		// layout.
		if (twoPaneLayout != null) {
			inflater.inflate(R.menu.photos_two_pane_option_menu, menu);
		}		
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The ids 1 to 6 are the keys onContextItemSelected switches on, and the order argument
		// fixes their display sequence.
		menu.add(Menu.NONE, 1, 0, "Beam Photo");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Open With...");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The list adapter must be a PhotoListAdapter or this cast throws; info.position is the
		// index of the long-pressed row.
		PhotoListAdapter photoListAdapter = (PhotoListAdapter) getListAdapter();
		FileItem fileItem = photoListAdapter.getItem(info.position);
		switch (item.getItemId()) {
		case 1:
			FragmentManager fragmentManager=getFragmentManager();
			Utils.sendUsingAndroidBeam(getActivity(), fileItem,fragmentManager,"Beam Photo");
			return true;

		case 2:
			// The file goes out as a file Uri with an image MIME type; catching Throwable turns a
			// failure, such as no app accepting ACTION_SEND, into a toast instead of a crash.
			Uri uri = Uri.fromFile(fileItem.file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + fileItem.file.getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
			return true;

		case 3:
			// get confirmation
			List<FileItem> files = new ArrayList<FileItem>();
			files.add(fileItem);
			// A one-item list reuses the bulk delete task; with confirmation on, the task is
			// handed to the confirmation dialog with no adapter, unlike the bulk path below.
			PhotoDeleteFileTask photoDeleteFileTask=new PhotoDeleteFileTask(this, files, rootEnabled);
			if(deleteConfirmation){
				Utils.showDeleteFileConfirmation(getActivity(),null,photoDeleteFileTask);
			}else{
				photoDeleteFileTask.execute();
			}					
			return true;

		case 4:
			// The dialog receives the row position and the photo's parent folder along with the
			// root setting.
			RenameDialog renameDialog = new RenameDialog(this, info.position, fileItem, fileItem.file.getParentFile(), rootEnabled);
			renameDialog.buildDialog().show();		
			return true;
			
		case 5:
			Utils.showTargetApps(getActivity(), fileItem);
			return true;
		
		case 6:
			FilePropertiesDialog filePropertiesDialog=new FilePropertiesDialog(getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			return true;
		// Returning false leaves ids this menu did not add to other handlers.
		default:
			return false;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId=item.getItemId();
		
		if(itemId==R.id.action_sort_photos){
			showSortDialog();
			return true;
			
		}else if(itemId==R.id.action_select_all){
			// The bulk handlers cast to PhotoListAdapter, so another adapter type throws here,
			// although getAdapter only needs a SearchBaseAdapter.
			PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();	
			if(adaptor !=null){
				adaptor.setSelectAll();
				// notifyDataSetChanged makes visible rows rebind, and getView then redraws each
				// checkbox from isChecked.
				adaptor.notifyDataSetChanged(); 
			}										
			return true;
			
		}else if(itemId==R.id.action_select_none){
			PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();	
			if(adaptor !=null){
				adaptor.setSelectNone();
				adaptor.notifyDataSetChanged();
			}
			return true;
			
		}else if(itemId==R.id.action_delete){
			PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();	
			if(adaptor !=null){
				List<FileItem> files=adaptor.getSelectedFiles();
				// A null or empty selection only shows a toast; every branch still returns true,
				// so the menu item counts as handled.
				if(files !=null && files.size() > 0){
					PhotoDeleteFileTask photoDeleteFileTask=new PhotoDeleteFileTask(this, files, rootEnabled);
					if(deleteConfirmation){
						Utils.showDeleteFileConfirmation(getActivity(),adaptor,photoDeleteFileTask);
					}else{
						photoDeleteFileTask.execute();
					}									
				}else{
					Toast.makeText(getActivity(), "No Photos Selected", Toast.LENGTH_LONG).show();
				}					
			}
			return true;

		}else if(itemId==R.id.action_send_nfc){
			PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();			
			if(adaptor !=null){
				List<FileItem> files=adaptor.getSelectedFiles();
				if(files !=null && files.size() >0){
					// Sends all checked photos through the share-options dialog with an image MIME
					// type.
					ShareFilesOptionsDialog shareFilesOptionsDialog=new ShareFilesOptionsDialog("Beam Photos", getActivity(),"image/*",files,"Photos","Photos");
					shareFilesOptionsDialog.buildDialog().show();
				}else{
					Toast.makeText(getActivity(), " No Photos Selected", Toast.LENGTH_LONG).show();
				}
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {		
		          
		PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();
		if(adaptor != null){
			FileItem fileItem=adaptor.getItem(position);
			if(fileItem != null){
				// A plain tap offers the same app chooser as the Open With... context item.
				Utils.showTargetApps(getActivity(), fileItem);
			}
		}      		
	}
	
	
	
	private void showSortDialog(){
		PhotoListAdapter adaptor=(PhotoListAdapter)getListAdapter();
		SortDialog sortDialog=new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}
	
	@Override
	public void onDestroy() {
		// Only a RUNNING task is cancelled, and cancel(true) also interrupts its worker thread; a
		// pending or finished task is left alone.
		if (photoSearchTask != null && photoSearchTask.getStatus() == AsyncTask.Status.RUNNING) {		    
		    photoSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public SearchBaseAdapter getAdapter() {
		// Returns null until an adapter has been set on the list.
		return (SearchBaseAdapter)getListAdapter();
	}	
}
