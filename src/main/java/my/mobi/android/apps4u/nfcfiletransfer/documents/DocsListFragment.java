/*
 * Shows the documents found under the storage paths passed in the fragment arguments. The user can
 * act on one document through a long-press menu, or on the adapter's checked items through the
 * options menu. Preferences read in onCreate decide whether deletes ask first, and supply the
 * root_explorer setting that is handed to the delete task and the rename dialog. onViewCreated
 * starts a DocsSearchTask, which installs a DocsListAdapter on this fragment only when it
 * finishes, so until then getListAdapter returns null and the option handlers check for that.
 * onDestroy cancels the search if it is still running.
 */
package my.mobi.android.apps4u.nfcfiletransfer.documents;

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

public class DocsListFragment extends ListFragment implements MyFragment {
	


	/**
	 * Default shared preferences; the two flags below are filled from them in onCreate.
	 */
	private SharedPreferences mPrefs;
	/**
	 * When true, deletes go through a confirmation dialog instead of starting the delete task at
	 * once; false when the preference is unset.
	 */
	public boolean deleteConfirmation = false;
	/**
	 * Taken from the root_explorer preference and handed to the delete task and the rename dialog.
	 */
	public boolean rootEnabled = false;
	/**
	 * Kept so onDestroy can cancel the search while it is still running.
	 */
	private DocsSearchTask docsSearchTask ;
	
	public DocsListFragment() {
		// setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled = mPrefs.getBoolean("root_explorer", false);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);

		setEmptyText("No Documents Found");
		registerForContextMenu(getListView());
		
	
		List<File> searchDirectories = new ArrayList<File>();
		
		
		// The arguments must hold a STORAGE_PATHS list, and each path becomes one directory for
		// the search.
		ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");
		for (String storagePath : storagePaths) {
			File searchDir = new File(storagePath);
			searchDirectories.add(searchDir);
		}
		
		// Bundle.getBoolean yields false when the key is missing, so hidden files stay out by
		// default.
		boolean showHidden = getArguments().getBoolean("show_hidden");

		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
		
		// The task searches every directory with the document extension filter and, when it
		// finishes, sets the adapter on this fragment.
		docsSearchTask = new DocsSearchTask(this,
				searchDirectories, nfcFileTransferApp.getImageLoader(),
				showHidden,FileExtnFilter.DOCU_EXTN_FILTER);

		docsSearchTask.execute(ShowAppEnum.ALL);
		
		
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		//if in two panes mode then show options menu
		if(getActivity().findViewById(R.id.twopaneLayout) != null) {
		   inflater.inflate(R.menu.docs_two_pane_option_menu, menu);
		}
	
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The item ids 1 to 6 are the cases in onContextItemSelected, so changing an id here means
		// changing its case there.
		menu.add(Menu.NONE,1,0,"Beam Document");
		menu.add(Menu.NONE,2,1,"Share");
		menu.add(Menu.NONE,3,2,"Delete");
		menu.add(Menu.NONE,4,3,"Rename");
		menu.add(Menu.NONE,5,4,"Open With...");
		menu.add(Menu.NONE,6,5,"Properties");
		
		
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the row that was long-pressed, and it indexes straight into the
		// adapter.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		DocsListAdapter docsListAdapter = (DocsListAdapter)getListAdapter();
		FileItem fileItem = docsListAdapter.getItem(info.position);
		boolean retValue = false;
		switch (item.getItemId()) {
		case 1:
			FragmentManager fragmentManager = getFragmentManager();
			Utils.sendUsingAndroidBeam(getActivity(), fileItem, fragmentManager,"Beam Document");
			retValue = true;
			break;
		case 2:
			Uri fileUri = Uri.fromFile(fileItem.file);
			Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only an all-lowercase or all-uppercase .pdf suffix matches, so a file named "a.Pdf"
			// is shared as text/plain.
			if(fileItem.file.getName().endsWith(".pdf") || fileItem.file.getName().endsWith(".PDF")) {
				shareIntent.setType("application/pdf");
			}
			else {
			   shareIntent.setType("text/plain");
			}
			
			
			
			    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:"+fileItem.file.getName());
			    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Content");
            
                // startActivity throws when no app handles the intent; the error is printed and
                // told to the user, and the item still counts as handled.
                try {
                	getActivity().startActivity(shareIntent);
                }
                catch(Throwable th) {
                	th.printStackTrace();
                	Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
                }
			
			retValue = true;
			break;
		case 3:
			
	        // The single item is wrapped in a list so the same delete task serves both this menu
	        // and the multi-select delete option.
	        List<FileItem> files = new ArrayList<FileItem>();
	        files.add(fileItem);
			DocsDeleteFileTask docsDeleteFileTask = new DocsDeleteFileTask(this,files,rootEnabled);
			if (deleteConfirmation) {
				Utils.showDeleteFileConfirmation(getActivity(),null,docsDeleteFileTask);
			} else {
				docsDeleteFileTask.execute();
			}
			retValue = true;
			
			break;
		case 4:
			// The dialog gets the row position and the file's parent folder along with the item.
			RenameDialog renameDialog = new RenameDialog(
					this,
					info.position, fileItem, fileItem.file.getParentFile(),rootEnabled);
			renameDialog.buildDialog().show();
			retValue = true;
			
			break;
		case 5:
			Utils.showTargetApps(getActivity(), fileItem);
			retValue = true;
			break;
		case 6:
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(
			        getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			retValue = true;
		default:
			break;
		}
		return retValue;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// Every id handled below returns true, even when the adapter is still null and nothing
		// happens.
		boolean returnValue = false;
		
		
		
		if(id == R.id.action_sort_docs) {
			showSortDialog();
			returnValue = true;
		}
		
        else if(id == R.id.action_select_all) {
        	DocsListAdapter adaptor = (DocsListAdapter) this.getListAdapter();
        	if(adaptor != null) {
        		// Marks every row, then redraws the list so the rows show the new selection.
        		adaptor.setSelectAll();
        		adaptor.notifyDataSetChanged();
        	}
        	returnValue = true;
		}
        else if(id == R.id.action_select_none) {
        	DocsListAdapter adaptor = (DocsListAdapter) this.getListAdapter();
        	if(adaptor != null) {
        		adaptor.setSelectNone();
        		adaptor.notifyDataSetChanged();
        	}
        	returnValue = true;
		}
        else if(id == R.id.action_delete) {
        	DocsListAdapter adaptor = (DocsListAdapter) this.getListAdapter();
        	if(adaptor != null) {
        		List<FileItem> files = adaptor.getSelectedFiles();
        		// A null or empty selection only shows a toast, and no task is started.
        		if(files != null && files.size() > 0) {
        			DocsDeleteFileTask docsDeleteFileTask = new DocsDeleteFileTask(this, files,rootEnabled);
        			if (deleteConfirmation) {
        				Utils.showDeleteFileConfirmation(getActivity(), adaptor,
        						docsDeleteFileTask);
        			} else {
        				docsDeleteFileTask.execute();
        			}
        		}
        		else {
        			
        			Toast.makeText(getActivity(),"No File Selected",Toast.LENGTH_LONG).show();
        		}
        	}
        	returnValue = true;
		}
        else if(id == R.id.action_send_nfc) {
			DocsListAdapter adaptor = (DocsListAdapter) this.getListAdapter();
        	
        	if(adaptor != null) {
        		List<FileItem> files = adaptor.getSelectedFiles();
        		if(files != null && files.size() > 0) {
        			// The whole selection is offered with the application/pdf type, whatever each
        			// file's extension is.
        			ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Documents", getActivity(), "application/pdf", files,"Documents","Documents");
        			shareFilesOptionsDialog.buildDialog().show();
        		}
        		else {
        			
        			Toast.makeText(getActivity(),"No File Selected",Toast.LENGTH_LONG).show();
        		}
        	}
			returnValue = true;
			
		}
        else {
			// Ids this fragment does not handle go to the base class, and its result is returned.
			returnValue = super.onOptionsItemSelected(item);
        }
        
        return returnValue;
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DocsListAdapter adaptor = (DocsListAdapter) this.getListAdapter();
		if(adaptor != null) {
			FileItem item = adaptor.getItem(position);
			if(item != null) {
				Utils.showTargetApps(getActivity(), item);
			}
		}
	}
	
	
	
	private void showSortDialog() {
		// The adapter is null until the search task has finished, and it is passed on as it is.
		DocsListAdapter adaptor = (DocsListAdapter)this.getListAdapter();
		
		SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}
	

	@Override
	public void onDestroy() {
		// Only a running task is cancelled; cancel(true) interrupts its worker thread, and
		// AsyncTask then skips onPostExecute, so no adapter is set on a destroyed fragment.
		if(docsSearchTask != null && docsSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			docsSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public SearchBaseAdapter getAdapter() {
		// The adapter set by DocsSearchTask is a DocsListAdapter, which is a SearchBaseAdapter, so
		// the cast holds once the search has finished.
		return (SearchBaseAdapter)getListAdapter();
	}

}
