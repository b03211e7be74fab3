/*
 * Shows the zip files found under the storage directories given in the fragment arguments as a
 * list with dividers. Each file can be beamed, shared, deleted, renamed, opened with another app
 * or inspected. onCreate loads the delete-confirmation and root preferences, then onViewCreated
 * starts a ZipFilesSearchTask bound to this fragment, and onDestroy cancels it if it is still
 * running. The context menu acts on the long-pressed row. The two-pane options menu acts on the
 * rows checked in the ZipFilesListAdapter.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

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

public class ZipFilesListFragment extends ListFragment implements MyFragment{	
	private SharedPreferences mPrefs;
	/**
	 * Loaded in onCreate. When true, a delete first shows a confirmation dialog that is given the
	 * delete task.
	 */
	public boolean deleteConfirmation = false;
	/**
	 * Forwarded to ZipFilesDeleteFileTask and RenameDialog.
	 */
	public boolean rootEnabled = false;
	/**
	 * Held so the running search can be cancelled when the fragment is destroyed.
	 */
	private ZipFilesSearchTask zipFilesSearchTask ;
	
	public ZipFilesListFragment(){
		super();
		// Required for the framework to route option-menu creation and clicks to this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled = mPrefs.getBoolean("root_explorer", false);		
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the divider height to 2 pixels.
		getListView().setDividerHeight(2); 
		setEmptyText("No Zip Files Found");
		registerForContextMenu(getListView());
				
		//get search directories
		List<File> searchDirectories = new ArrayList<File>();
		// The "STORAGE_PATHS" argument is required. It is read without a null check, so the
		// fragment must be created with it.
		ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");		
		for(String storagePath : storagePaths){
			searchDirectories.add(new File(storagePath));
		}		
		// Defaults to false when the argument is absent.
		boolean showHidden = getArguments().getBoolean("show_hidden");
		
    	//Start Data Loading AsyncTask;
    	NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp)getActivity().getApplication();       
    	// Requires the application object to be an NfcFileTransferApp, which supplies the shared
    	// image loader.
    	zipFilesSearchTask = new ZipFilesSearchTask(this,searchDirectories,nfcFileTransferApp.getImageLoader(),showHidden,FileExtnFilter.ZIP_FILES_EXTN_FILTER);
    	zipFilesSearchTask.execute(ShowAppEnum.ALL);	
		
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The options menu exists only in the two-pane layout, detected by the twopaneLayout view
		// being present in the activity.
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
			inflater.inflate(R.menu.zip_files_two_pane_option_menu, menu);
		} 
		super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // These ids are matched by number in onContextItemSelected, so both places must change
	    // together.
	    menu.add(Menu.NONE, 1, 0, "Beam File");
	    menu.add(Menu.NONE, 2, 1, "Share");	   
	    menu.add(Menu.NONE, 3, 2, "Delete");
	    menu.add(Menu.NONE, 4, 3, "Rename");
	    menu.add(Menu.NONE, 5, 4, "Open With...");
	    menu.add(Menu.NONE, 6, 5, "Properties");
	   
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu was registered on the ListView, so the info is adapter-based and its position
		// indexes ZipFilesListAdapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		ZipFilesListAdapter zipFilesListAdapter = (ZipFilesListAdapter)getListAdapter();
		FileItem fileItem = zipFilesListAdapter.getItem(info.position);
		switch (item.getItemId()) {
	        case 1: {  
	        	FragmentManager fm= getFragmentManager();
	        	Utils.sendUsingAndroidBeam(getActivity(),fileItem, fm,"Beam Zip File");
	        	return true;
	        }
	        case 2: {  
	        	Uri uri = Uri.fromFile(fileItem.file);
	    		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
	    		// The case-sensitive suffix test accepts only ".zip" or ".ZIP". Any other
	    		// spelling, such as ".Zip", is typed text/plain.
	    		if(fileItem.file.getName().endsWith(".zip") || fileItem.file.getName().endsWith(".ZIP")){
	    			shareIntent.setType("application/zip");
	    		}else{
	    			shareIntent.setType("text/plain");
	    		}
	    		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:"+fileItem.file.getName());
	    		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    		shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
	    		// Launch failures are printed to the log and told to the user in a toast.
	    		try{    		    		
	    			getActivity().startActivity(shareIntent);    			
	    		}catch(Throwable t){
	    			t.printStackTrace();
	    			Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
	    		}
	    		
	        	return true;
	        }
	        case 3: {	   
	        	List<FileItem> files = new ArrayList<FileItem>();
	        	files.add(fileItem);
	        	ZipFilesDeleteFileTask zipFilesDeleteFileTask = new ZipFilesDeleteFileTask(this,files,rootEnabled);	        	
	        	if(deleteConfirmation){
	        		// For a single-row delete the confirmation dialog gets no adapter. The bulk
	        		// delete passes the list adapter.
	        		Utils.showDeleteFileConfirmation(getActivity(),null,zipFilesDeleteFileTask);
	        	}else{
	        		zipFilesDeleteFileTask.execute();
	        	}	        	
	        	return true;
	        }
	        case 4: {
				// The rename dialog is given the row position and the parent directory together
				// with the root flag.
				RenameDialog renameDialog = new RenameDialog(this,info.position, fileItem,fileItem.file.getParentFile(),rootEnabled);
				renameDialog.buildDialog().show();		
				return true;	        	
	        }
	        case 5: {	        	
				Utils.showTargetApps(getActivity(),fileItem);	        	
				return true;	        	
	        }	        
	        case 6: {
	        	FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(getActivity());
	        	filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();			
	        	return true;	        	
	        }	        
	    }
	    // An unhandled id returns false so the menu item can reach other handlers.
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item ) {
		int id = item.getItemId();
		if (id == R.id.action_sort_zip_files) {
	    	showSortDialog();
	    	return true;	    	
	    }else if(id == R.id.action_select_all){
	    	// Each branch casts to ZipFilesListAdapter and skips the work while no adapter is set
	    	// yet.
	    	ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
	    	if(adaptor != null){	    		
	    		adaptor.setSelectAll();
	    		// Refreshes the rows so checkboxes and row backgrounds match the new selection.
	    		adaptor.notifyDataSetChanged();
	    	}
	    	return true;
	    }else if(id == R.id.action_select_none){
	    	ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
	    	if(adaptor != null){
	    		adaptor.setSelectNone();
	    		adaptor.notifyDataSetChanged();
	    	}
	    	return true;
	    }else if(id == R.id.action_delete){
	    	ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
	    	if(adaptor != null){
	    		List<FileItem> selectedFiles = adaptor.getSelectedFiles();
	    		// An empty or null selection produces a "No File Selected" toast instead of a
	    		// task.
	    		if(selectedFiles != null && selectedFiles.size()> 0){	
	    			ZipFilesDeleteFileTask zipFilesDeleteFileTask = new ZipFilesDeleteFileTask(this,selectedFiles,rootEnabled);	        	
	    			if(deleteConfirmation){
	    				Utils.showDeleteFileConfirmation(getActivity(),adaptor,zipFilesDeleteFileTask);
	    			}else{
	    				zipFilesDeleteFileTask.execute();
	    			}				
	    		}else{
	    			Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_LONG).show();
	    		}			  		
	    	}
	    	return true;
	    }else if(id == R.id.action_send_nfc){
	    	 	    	
	    	ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
	    	if(adaptor != null){	    		
	    		List<FileItem> selectedFiles = adaptor.getSelectedFiles();
	    		if(selectedFiles != null && selectedFiles.size()> 0){	    			
	    			// The beam dialog always uses the application/zip type for the whole
	    			// selection.
	    			ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Zip Files",getActivity(),"application/zip", selectedFiles,"Zip Files","Zip Files");
	    			shareFilesOptionsDialog.buildDialog().show();
	    		}else{
	    			Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_LONG).show();
	    		}			  		
	    	}
	    	return true;	    	
	    }
		// Any other id goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		 // A tap opens the app chooser for the tapped file; a null item is ignored.
		 ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
		 if(adaptor != null){	    		
			 FileItem fileItem = adaptor.getItem(position);
			 if(fileItem != null){
				 Utils.showTargetApps(getActivity(),fileItem); 
			 } 			 
		 }
		
		
	}
	
	private void showSortDialog(){		
	 	ZipFilesListAdapter adaptor = (ZipFilesListAdapter)getListAdapter();
		// The sort dialog works directly on the list adapter.
		SortDialog sortDialog = new SortDialog(getActivity(),adaptor);
		sortDialog.buildDialog().show();	
	}
	
	@Override
	public void onDestroy(){	   
			// The search is cancelled with interruption only while RUNNING. Pending or finished
			// tasks are not touched.
			if(zipFilesSearchTask != null && zipFilesSearchTask.getStatus() == AsyncTask.Status.RUNNING){
				zipFilesSearchTask.cancel(true);
			} 
			super.onDestroy();
	    }

	@Override
	public SearchBaseAdapter getAdapter() {		
		// Exposes the list adapter through the MyFragment interface, cast to its SearchBaseAdapter
		// base.
		return (SearchBaseAdapter)getListAdapter();
	}
}
