/*
 * Lists APK files found under the storage paths passed in its arguments, then offers per-file
 * actions and bulk actions on checked files. The list starts with no adapter, because
 * ApkFilesSearchTask runs in the background and installs an ApkFilesListAdapter when it finishes.
 * For that reason the menu handlers check for a null adapter. The delete-confirmation and root
 * preferences are read once at creation and passed to the delete and rename helpers. Tapping a row
 * asks the system to install that package.
 */
package my.mobi.android.apps4u.nfcfiletransfer.apkfiles;

import android.app.Dialog;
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
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileDeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.ShareFilesOptionsDialog;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class ApkFilesListFragment extends ListFragment implements MyFragment {

	/**
	 * Kept so onDestroy can cancel a search that is still running.
	 */
	private ApkFilesSearchTask apkFilesSearchTask;
	
	private SharedPreferences mPrefs;
	public boolean deleteConfirmation = false;
	public boolean rootEnabled = false;
	
	public ApkFilesListFragment() {
		// Set in the constructor so the framework calls onCreateOptionsMenu and
		// onOptionsItemSelected on this fragment.
		setHasOptionsMenu(true);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are read once here, so changing them takes effect only when the fragment is
		// created again.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled = mPrefs.getBoolean("root_explorer", false);
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);
		setEmptyText("No Apk Files Found");
		
		// Long-pressing a row opens the context menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		List<File> searchDirectories = new ArrayList<>();
		ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");

		for (String path : storagePaths) {
			searchDirectories.add(new File(path));
		}
		// Defaults to false when the argument is missing.
		boolean showHiddenFiles = getArguments().getBoolean("show_hidden");
		final NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
		// The task scans every search directory with the APK extension filter and sets the list
		// adapter on this fragment when it completes.
		this.apkFilesSearchTask = new ApkFilesSearchTask(this, searchDirectories, 
			nfcFileTransferApp.getImageLoader(), showHiddenFiles, FileExtnFilter.APK_EXTN_FILTER);
		
		// execute search task
		this.apkFilesSearchTask.execute(ShowAppEnum.ALL);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The extra menu is added only when the activity's layout contains the two-pane container.
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
			inflater.inflate(R.menu.apk_files_two_pane_option_menu, menu);
		} 
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item ids 1 to 6 are the cases in onContextItemSelected, and the third argument sets the
		// display order.
		menu.add(Menu.NONE, 1, 0, "Beam File");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Open With...");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		ApkFilesListAdapter listAdapter = (ApkFilesListAdapter) getListAdapter();
		// The position comes from the long-pressed row, so it is read from the same adapter the
		// list shows.
		final FileItem fileItem = listAdapter.getItem(info.position);
		
		boolean retVal = true;

		switch (item.getItemId()) {
		case 1: { // beam file
			
			FragmentManager fragmentManager = getFragmentManager();
			Utils.sendUsingAndroidBeam(getActivity(), fileItem, fragmentManager, "Beam APK File");
			break;
		}
		case 2: {// Share
			// Shares the file through a file Uri with the APK MIME type, so only apps accepting
			// that type are offered.
			Uri attachmentUri = Uri.fromFile(fileItem.file);

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// NEW_TASK lets the chosen app start in its own task.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("application/vnd.android.package-archive");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:"
					+ fileItem.file.getName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");

			// Any failure to start the share, including no app able to handle it, is caught and
			// reported with a toast.
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
			break;
		}
		case 3: {
			// A single-item list is used so the same delete task serves both this action and the
			// bulk delete.
			List<FileItem> filesToDeleteList = new ArrayList<>();
			filesToDeleteList.add(fileItem);
			FileDeleteTask fileDeleteTask = new FileDeleteTask(this,
					filesToDeleteList, rootEnabled);
			if (deleteConfirmation) {
				// Unlike the bulk delete, the confirmation here gets no adapter.
				Utils.showDeleteFileConfirmation(getActivity(), null,
						fileDeleteTask);
			} else {
				fileDeleteTask.execute();
			}
			break;
		}
		case 4: {
			// The rename dialog receives the row position and the parent folder so the renamed
			// item can be put back in place.
			RenameDialog renameDialog = new RenameDialog(this, info.position,
					fileItem, fileItem.file.getParentFile(), rootEnabled);
			Dialog dlg = renameDialog.buildDialog();
			dlg.show();
			break;
		}
		case 5: {
			Utils.showTargetApps(getActivity(), fileItem);
			break;
		}
		case 6: {
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(getActivity());
			Dialog dlg = filePropertiesDialog.buildDialog(fileItem.getAbsolutePath());
			dlg.show();
			break;
		}
		default: {
			// Unknown ids return false so other context menu handlers can process them.
			retVal = false;
			break;
		}
		}
		return retVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean retVal = true;
		if (id == R.id.action_sort_apkfiles) {
			showSortDialog();
		} else if (id == R.id.action_select_all) {
			ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
			if (adaptor != null) {
				// getView reads each item's isChecked flag, so the notify call redraws every
				// checkbox and background.
				adaptor.setSelectAll();
				adaptor.notifyDataSetChanged();
			}
		} else if (id == R.id.action_select_none) {
			ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
			if (adaptor != null) {
				adaptor.setSelectNone();
				adaptor.notifyDataSetChanged();
			}
		} else if (id == R.id.action_delete) {
			ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
			if (adaptor != null) {
				List<FileItem> filesToDeleteList = adaptor
						.getSelectedFiles();
				// An empty or missing selection only shows a toast, and no delete task is built.
				if (filesToDeleteList != null && filesToDeleteList.size() > 0) {
					FileDeleteTask fileDeleteTask = new FileDeleteTask(this,
							filesToDeleteList, rootEnabled);
					if (deleteConfirmation) {
						Utils.showDeleteFileConfirmation(getActivity(), adaptor, fileDeleteTask);
					} else {
						fileDeleteTask.execute();
					}
				} else {
					Toast.makeText(getActivity(), "No Apk Files Selected",
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.action_send_nfc) {
			ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
			if (adaptor != null) {
				List<FileItem> selectedFilesList = adaptor
						.getSelectedFiles();
				if (selectedFilesList != null
						&& selectedFilesList.size() > 0) {
					
					// The selected files go to the share options dialog with the APK MIME type.
					final ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog(
							"Beam APK Files", getActivity(), "application/vnd.android.package-archive", selectedFilesList,
							"APK Files", "APK Files");
					final Dialog dlg = shareFilesOptionsDialog
							.buildDialog();
					dlg.show();
				} else {
					Toast.makeText(getActivity(), "No Apk Files Selected",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// Ids this fragment does not handle return whatever the base class reports.
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
        if (adaptor != null) {
        	FileItem file = adaptor.getItem(position);
        	if (file != null) {
                // A row whose getItem result is null, such as an out-of-range position, is
                // ignored.
                Utils.installPackage(getActivity(), file.file);        		
        	}
        }
	}
	
	private void showSortDialog() {
		ApkFilesListAdapter adaptor = (ApkFilesListAdapter) getListAdapter();
		// The adapter handed to the sort dialog is still null if the search has not finished.
		SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}
	
	@Override
	public void onDestroy() {
		// Only a running task is cancelled, with interruption allowed, so a finished search leaves
		// its adapter in place.
		if (this.apkFilesSearchTask != null && this.apkFilesSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.apkFilesSearchTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public SearchBaseAdapter getAdapter() {
		return (SearchBaseAdapter) getListAdapter();
	}
}
