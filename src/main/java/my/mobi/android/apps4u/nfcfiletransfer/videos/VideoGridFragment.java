/*
 * Shows the video files found under the storage paths in the fragment arguments as a grid,
 * starting a VideoSearchTask once the view exists and cancelling it if it is still running when
 * the fragment is destroyed. Long-press actions work on one item through a context menu, while the
 * options menu works on the items whose isChecked flag is set. Deletes go through
 * VideoDeleteFileTask, which is given this fragment as a MyFragment and, on success, removes the
 * deleted items through getAdapter. Two preferences read in onCreate decide whether deletes ask
 * first and whether the root flag is passed along.
 */
package my.mobi.android.apps4u.nfcfiletransfer.videos;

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

public class VideoGridFragment extends GridFragment implements MyFragment{
	
	private SharedPreferences mPrefs;
	/**
	 * Copied from the delete_confirmation preference in onCreate; when true, both delete paths
	 * hand the task to a confirmation dialog instead of running it directly.
	 */
	public boolean deleteConfirmation = false;
	public boolean rootEnabled = false;
	/**
	 * Kept only so onDestroy can cancel a search still in progress.
	 */
	private VideoSearchTask vedioSearchTask;

	public VideoGridFragment(){
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Both preferences are read once per creation, so a change made elsewhere takes effect the
		// next time the fragment is created; each defaults to false.
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation",false);
		rootEnabled = mPrefs.getBoolean("root_explorer",false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText("No Videos Found");
		registerForContextMenu(getGridView());
		List<File>searchDirectories = new ArrayList<File>();
		// The arguments must hold a STORAGE_PATHS list; each entry becomes a root directory for
		// the search, and a missing list makes the loop throw.
		ArrayList<String>storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");
		for(String storagePath:storagePaths){
			searchDirectories.add(new File(storagePath));
		}		
		boolean showHidden = getArguments().getBoolean("show_hidden");
		// The cast requires the host activity's application object to be an NfcFileTransferApp,
		// which supplies the shared image loader.
		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp)getActivity().getApplication();
		vedioSearchTask = new VideoSearchTask(this,searchDirectories,nfcFileTransferApp.getImageLoader(),showHidden,FileExtnFilter.VIDEO_EXTN_FILTER);
		vedioSearchTask.execute(ShowAppEnum.ALL);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
		   inflater.inflate(R.menu.video_two_pane_option_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 to 6 are the cases matched in onContextItemSelected; the order argument sets
		// their display order.
		menu.add(Menu.NONE,1 , 0, "Beam Video");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Open With...");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		VideoGridAdapter videoGridAdapter = (VideoGridAdapter) getGridAdapter();
		// Right Click on the list item
		FileItem fileItem = videoGridAdapter.getItem(info.position);
		boolean handled=false;
		switch (item.getItemId()) {
		case 1:
			FragmentManager fragmentManager = getFragmentManager();
		    Utils.sendUsingAndroidBeam(getActivity(),fileItem,fragmentManager,"Beam Video");
			handled=true;
			break;
		case 2:
			// Shares a file URI with a generic video MIME type; if no activity can take the
			// intent, startActivity throws and the catch shows a toast instead of crashing.
			Uri uri = Uri.fromFile(fileItem.file);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + fileItem.file.getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
			handled =true;
			break;
		case 3:
			List<FileItem> files = new ArrayList<FileItem>();
			files.add(fileItem);
			// A one-element list lets the single-item delete reuse the same task as the
			// multi-select delete; here the confirmation dialog receives null in place of an
			// adapter.
			VideoDeleteFileTask videoDeleteFileTask = new VideoDeleteFileTask(this ,files,rootEnabled);
			if(deleteConfirmation){
				Utils.showDeleteFileConfirmation(getActivity(),null,videoDeleteFileTask);
			}else{
				videoDeleteFileTask.execute();
			}
			handled =true;
			break;
		case 4:
			RenameDialog renameDialog = new RenameDialog(this, info.position, fileItem,fileItem.file.getParentFile(), rootEnabled);
			renameDialog.buildDialog().show();
			handled=true;
			break;
		case 5:
			Utils.showTargetApps(getActivity(), fileItem);
			handled = true;
			break;
		case 6:
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			handled = true;
			break;
			
		}
		// handled stays false only for an id outside 1 to 6, so the framework continues its normal
		// handling of that item.
		return handled;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean handled = false;
		if(itemId == R.id.action_sort_videos){
			showSortDialog();
			handled = true;
		}else if(itemId == R.id.action_select_all){
			 SearchBaseAdapter adaptor = getAdapter();
			 if(adaptor != null){
				 adaptor.setSelectAll();
				 // notifyDataSetChanged rebinds the visible cells so checkboxes and backgrounds
				 // are redrawn from each item's isChecked flag.
				 adaptor.notifyDataSetChanged();
			 }
			handled = true;
		}else if(itemId == R.id.action_select_none){
			 SearchBaseAdapter adaptor = getAdapter();
			 if(adaptor != null){
				 adaptor.setSelectNone();
				 adaptor.notifyDataSetChanged();
			 }
			 handled = true;
		}else if(itemId == R.id.action_delete){
			 SearchBaseAdapter adaptor = getAdapter();
			 if(adaptor != null){
				 List<FileItem> files = adaptor.getSelectedFiles();
				 // Deleting and sending both need at least one checked item; a null or empty
				 // selection only shows a toast, and the item still counts as handled.
				 if(files != null && files.size() > 0){
					 VideoDeleteFileTask videoDeleteFileTask = new VideoDeleteFileTask(this,files,rootEnabled);
					 if(deleteConfirmation){
						Utils.showDeleteFileConfirmation(getActivity(),adaptor,videoDeleteFileTask);
				     }else{
						videoDeleteFileTask.execute();
					 }
				 }else{
					 Toast.makeText(getActivity(), "No Videos Selected", Toast.LENGTH_LONG).show();
				 }
			}
		    handled = true;
		}else if(itemId == R.id.action_send_nfc){
			 //To get selected Items.
			 SearchBaseAdapter adaptor = getAdapter();
			 if(adaptor != null){
				 List<FileItem> files = adaptor.getSelectedFiles();
				 if(files != null && files.size() > 0 ){
					 ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Videos",getActivity(),"video/*",files,"Videos","Videos");
					 shareFilesOptionsDialog.buildDialog().show();
				 }else{
					 Toast.makeText(getActivity(), "No Videos Selected", Toast.LENGTH_LONG).show();
				 }
			 }
			 handled= true;
		}else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void onGridItemClick(GridView listView, View view,int position, long id) {
		SearchBaseAdapter adaptor = getAdapter();
		if(adaptor != null){
			// A plain tap calls the same Utils.showTargetApps as context item 5.
			FileItem fileItem = adaptor.getItem(position);
			if(fileItem != null){
				Utils.showTargetApps(getActivity(), fileItem);
			}
		}
	}

	private void showSortDialog() {
		SearchBaseAdapter videoAdapter = getAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(),videoAdapter);
		sortDialog.buildDialog().show();
	}

	@Override
	public void onDestroy() {
		// Only a RUNNING search is cancelled, with interruption allowed; once cancelled, AsyncTask
		// calls onCancelled instead of onPostExecute, so results are not delivered after the
		// fragment is gone.
		if(vedioSearchTask != null && vedioSearchTask.getStatus() ==  AsyncTask.Status.RUNNING){
			vedioSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public SearchBaseAdapter getAdapter() {
		// The grid adapter must be a SearchBaseAdapter; VideoDeleteFileTask calls this method to
		// remove deleted items after a successful delete.
		return (SearchBaseAdapter)getGridAdapter();
	}
}
