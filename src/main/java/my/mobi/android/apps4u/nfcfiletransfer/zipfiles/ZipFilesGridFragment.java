/*
 * Lists the zip files found under the storage directories passed in the fragment arguments as a
 * grid, and lets the user beam, share, delete, rename, open or inspect them. onCreate reads two
 * preferences first, then onViewCreated builds the directory list and starts a ZipFilesSearchTask
 * that is given this fragment, those directories, the application's image loader and the zip
 * extension filter. Long-press actions work on one file picked by grid position. Options-menu
 * actions work on the files the SearchBaseAdapter reports as selected. onDestroy cancels the
 * search if it is still running.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

import android.app.FragmentManager;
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
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FileExtnFilter;
import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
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

public class ZipFilesGridFragment extends GridFragment implements MyFragment{	
	private SharedPreferences mPrefs;
	/**
	 * Set from the "delete_confirmation" preference in onCreate. When true, both the single and
	 * the bulk delete hand their task to a confirmation dialog instead of running it at once.
	 */
	public boolean deleteConfirmation = false;
	/**
	 * Set from the "root_explorer" preference and passed unchanged to every delete task and to the
	 * rename dialog.
	 */
	public boolean rootEnabled = false;
	/**
	 * Kept as a field only so onDestroy can cancel a search that is still running.
	 */
	private ZipFilesSearchTask zipFilesSearchTask;
	
	public ZipFilesGridFragment(){
		super();
		// Without this flag the framework never calls this fragment's onCreateOptionsMenu or
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Both preferences default to false when the user has never set them.
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled = mPrefs.getBoolean("root_explorer", false);	   		
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText("No Zip Files Found");
		registerForContextMenu(getGridView());
				
		//get search directories
		List<File> searchDirectories = new ArrayList<File>();
		// The fragment must be created with arguments holding a "STORAGE_PATHS" string list. The
		// loop below iterates that list directly, so a missing key or missing arguments make it
		// fail here.
		ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");		
		for(String storagePath : storagePaths){
			searchDirectories.add(new File(storagePath));
		}		
		// A missing "show_hidden" key reads as false, so hidden files are left out by default.
		boolean showHidden = getArguments().getBoolean("show_hidden");
		
    	//Start Data Loading AsyncTask;
    	NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp)getActivity().getApplication();       
    	zipFilesSearchTask = new ZipFilesSearchTask(this,searchDirectories,nfcFileTransferApp.getImageLoader(),showHidden,FileExtnFilter.ZIP_FILES_EXTN_FILTER);
    	// ShowAppEnum.ALL is the task's single execute parameter.
    	zipFilesSearchTask.execute(ShowAppEnum.ALL);	
		
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The sort, select, delete and beam menu is inflated only when the activity layout
		// contains the two-pane container. In other layouts this fragment adds no option items.
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
			inflater.inflate(R.menu.zip_files_two_pane_option_menu, menu);
		} 
		super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Ids 1 to 6 must match the case labels in onContextItemSelected. The order arguments 0 to
	    // 5 set the display order.
	    menu.add(Menu.NONE, 1, 0, "Beam File");
	    menu.add(Menu.NONE, 2, 1, "Share");	   
	    menu.add(Menu.NONE, 3, 2, "Delete");
	    menu.add(Menu.NONE, 4, 3, "Rename");
	    menu.add(Menu.NONE, 5, 4, "Open With...");
	    menu.add(Menu.NONE, 6, 5, "Properties");
	   
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The cast holds because the context menu was registered on the grid, which is an
		// AdapterView. info.position is the index of the long-pressed cell in the adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		ZipFilesGridAdapter zipFilesGridAdapter = (ZipFilesGridAdapter)getGridAdapter();
		FileItem fileItem = zipFilesGridAdapter.getItem(info.position);
		switch (item.getItemId()) {
	        case 1: {  
	        	FragmentManager fm= getFragmentManager();
	        	Utils.sendUsingAndroidBeam(getActivity(),fileItem, fm,"Beam Zip File");
	        	return true;
	        }
	        case 2: {  
	        	Uri uri = Uri.fromFile(fileItem.file);
	    		Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    		// NEW_TASK makes the receiving app start in its own task.
	    		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
	    		// Only the exact suffixes ".zip" and ".ZIP" get application/zip. For example
	    		// "a.Zip" matches neither check and is shared as text/plain.
	    		if(fileItem.file.getName().endsWith(".zip") || fileItem.file.getName().endsWith(".ZIP")){
	    			shareIntent.setType("application/zip");
	    		}else{
	    			shareIntent.setType("text/plain");
	    		}
	    		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:"+fileItem.file.getName());
	    		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
	    		shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
	    		// Any failure to start the chooser, including no matching app, is logged and told
	    		// to the user.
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
	        	// Deleting one file passes a null adapter to the confirmation dialog. The bulk
	        	// delete below passes the grid's adapter instead.
	        	if(deleteConfirmation){
	        		Utils.showDeleteFileConfirmation(getActivity(),null,zipFilesDeleteFileTask);
	        	}else{
	        		zipFilesDeleteFileTask.execute();
	        	}	        	
	        	return true;
	        }
	        case 4: {
				// The dialog receives the clicked position and the file's parent directory along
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
	        	// Properties are looked up by the file's absolute path.
	        	filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();			
	        	return true;	        	
	        }	        
	    }
	    // Returning false for an unknown id lets the framework offer the item to other handlers.
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item ) {
		int id = item.getItemId();
		if (id == R.id.action_sort_zip_files) {
	    	showSortDialog();
	    	return true;	    	
	    }else if(id == R.id.action_select_all){
	    	// getAdapter returns null until the grid has an adapter. Each branch checks for that,
	    	// so a menu tap during an empty load does nothing.
	    	SearchBaseAdapter adaptor = getAdapter();
	    	if(adaptor != null){	    		
	    		adaptor.setSelectAll();
	    		// notifyDataSetChanged redraws the visible cells so their checkboxes show the new
	    		// selection.
	    		adaptor.notifyDataSetChanged();
	    	}
	    	return true;
	    }else if(id == R.id.action_select_none){
	    	SearchBaseAdapter adaptor = getAdapter();
	    	if(adaptor != null){
	    		adaptor.setSelectNone();
	    		adaptor.notifyDataSetChanged();
	    	}
	    	return true;
	    }else if(id == R.id.action_delete){
	    	SearchBaseAdapter adaptor = getAdapter();
	    	if(adaptor != null){
	    		List<FileItem> selectedFiles = adaptor.getSelectedFiles();
	    		// A null or empty selection only shows a toast; no task is created.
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
	    	 	    	
	    	SearchBaseAdapter adaptor = getAdapter();
	    	if(adaptor != null){	    		
	    		List<FileItem> selectedFiles = adaptor.getSelectedFiles();
	    		if(selectedFiles != null && selectedFiles.size()> 0){	    			
	    			// Every selected file is offered as application/zip, whatever its name.
	    			ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Zip Files",getActivity(),"application/zip", selectedFiles,"Zip Files","Zip Files");
	    			shareFilesOptionsDialog.buildDialog().show();
	    		}else{
	    			Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_LONG).show();
	    		}			  		
	    	}
	    	return true;	    	
	    }
		// Ids this fragment does not own fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onGridItemClick(GridView gridView, View view, int position, long id) {
		 // A plain tap goes straight to the app chooser for the file, the same as "Open With...".
		 ZipFilesGridAdapter adaptor = (ZipFilesGridAdapter)getGridAdapter();
		 if(adaptor != null){	    		
			 FileItem fileItem = adaptor.getItem(position);
			 if(fileItem != null){
				 Utils.showTargetApps(getActivity(),fileItem); 
			 } 			 
		 }
		
		
	}
	
	private void showSortDialog(){		
	 	SearchBaseAdapter adaptor = getAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(),adaptor);
		sortDialog.buildDialog().show();	
	}
	
	@Override
	public void onDestroy(){	
		   
			// Only a RUNNING task is cancelled, with interruption. A task that is still pending or
			// already finished is left as is.
			if(zipFilesSearchTask != null &&zipFilesSearchTask.getStatus() == AsyncTask.Status.RUNNING){
				zipFilesSearchTask.cancel(true);
			} 
			super.onDestroy();
	    }

	@Override
	public SearchBaseAdapter getAdapter() {		
		// Satisfies MyFragment by exposing the grid's adapter. The cast assumes that adapter
		// extends SearchBaseAdapter.
		return (SearchBaseAdapter)getGridAdapter();
	}
}
