/*
 * Lists music files found under the storage paths given in the fragment arguments, and lets the
 * user beam, share, delete, rename, open or inspect them. Creating the view starts a
 * MusicSearchTask with the music extension filter, and that task installs the list adapter when it
 * finishes. Until then getListAdapter returns null, which is why the options handlers check for
 * it. Two preferences read in onCreate decide whether deletes ask first and whether delete and
 * rename run with root. The context menu ids 1 to 6 added in onCreateContextMenu must match the
 * cases in onContextItemSelected.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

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

public class MusicListFragment extends ListFragment implements
		MyFragment {

	/**
	 * Kept so onDestroy can cancel the search if it is still running.
	 */
	private MusicSearchTask musicSearchTask;

	private SharedPreferences mPrefs;

	/**
	 * When true, every delete first goes through a confirmation dialog that is handed the task,
	 * instead of running the task at once.
	 */
	public boolean deleteConfirmation = false;
	/**
	 * Passed to each delete task and to the rename dialog; like deleteConfirmation it is false
	 * when the preference has never been set.
	 */
	public boolean rootEnabled = false;

	public MusicListFragment() {
		// Set in the constructor so the host calls onCreateOptionsMenu and onOptionsItemSelected
		// for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate rather than in the constructor because getActivity is needed here.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
		rootEnabled = mPrefs.getBoolean("root_explorer", false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setDividerHeight(2);
		// Set The Empty Text Message
		setEmptyText("No Music Found");
		// Lets a long press on a row open the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		List<File> searchDirectories = new ArrayList<File>();

		// The arguments must hold a STORAGE_PATHS list; each path becomes one root directory for
		// the search.
		ArrayList<String> storagePaths = getArguments().getStringArrayList(
				"STORAGE_PATHS");
		for (String storagePath : storagePaths) {
			searchDirectories.add(new File(storagePath));
		}

		// Missing show_hidden reads as false.
		boolean showHidden = getArguments().getBoolean("show_hidden");

		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity()
				.getApplication();

		// The image loader comes from the Application object, so all screens share one loader.
		musicSearchTask = new MusicSearchTask(this, searchDirectories,
				nfcFileTransferApp.getImageLoader(), showHidden,
				FileExtnFilter.MUSIC_EXTN_FILTER);
		// execute runs the search off the UI thread, and MusicSearchTask.onPostExecute sets the
		// adapter back on the UI thread.
		musicSearchTask.execute(ShowAppEnum.ALL);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The action bar items are added only when the activity has a twopaneLayout view; in the
		// single pane layout this fragment adds none.
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
			// Inflate the menu; this adds items to the action bar if it is
			// present.
			inflater.inflate(R.menu.music_two_pane_option_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The second argument is the id switched on in onContextItemSelected, and the fourth sets
		// the display order.
		menu.add(Menu.NONE, 1, 0, "Beam Music");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Open With...");
		menu.add(Menu.NONE, 6, 5, "Properties");
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// info.position is the row that was long-pressed, used to fetch its FileItem and, for
		// rename, passed on to the dialog.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		MusicListAdapter photoListAdapter = (MusicListAdapter) getListAdapter();
		FileItem fileItem = photoListAdapter.getItem(info.position);

		switch (item.getItemId()) {
		case 1:
			FragmentManager fragmentManager = getFragmentManager();
			String activityType = "Beam Music";
			Utils.sendUsingAndroidBeam(getActivity(), fileItem,
					fragmentManager, activityType);
			return true;
		case 2:
			Uri uri = Uri.fromFile(fileItem.file);
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shareIntent.setType("audio/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "File:"
					+ fileItem.file.getName());
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"Content");

			// Any failure to start the share target, such as no app handling the intent, is
			// logged and told to the user, so the menu action never crashes.
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
			return true;
		case 3:
			// The delete task takes a list, so the single file is wrapped in one.
			List<FileItem> files = new ArrayList<FileItem>();
			files.add(fileItem);
			// delete task
			MusicDeleteFileTask musicDeleteFileTask = new MusicDeleteFileTask(
					this, files, rootEnabled);
			if (deleteConfirmation) {
				// Unlike the multi-select delete, no adapter is passed to the confirmation here.
				Utils.showDeleteFileConfirmation(getActivity(), null,
						musicDeleteFileTask);
			} else {
				musicDeleteFileTask.execute();
			}
			return true;
		case 4:
			// The rename dialog gets the row position and the parent directory so the new name
			// stays in the same folder.
			RenameDialog renameDialog = new RenameDialog(this, info.position,
					fileItem, fileItem.file.getParentFile(), rootEnabled);
			renameDialog.buildDialog().show();
			return true;
		case 5:
			Utils.showTargetApps(getActivity(), fileItem);
			return true;
		case 6:
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(
					getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			return true;
		default:
			// Returning false for unknown ids leaves them to other handlers.
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_sort_music) {
			showSortDialog();
			return true;
		} else if (id == R.id.action_select_all) {
			MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
			// Before the search finishes there is no adapter, so select all, select none, delete
			// and beam do nothing but still report the item handled.
			if (adaptor != null) {
				adaptor.setSelectAll();
				adaptor.notifyDataSetChanged();
			}
			return true;
		} else if (id == R.id.action_select_none) {
			MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
			if (adaptor != null) {
				adaptor.setSelectNone();
				adaptor.notifyDataSetChanged();
			}
			return true;
		} else if (id == R.id.action_delete) {
			MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
			if (adaptor != null) {
				List<FileItem> selectedFiles = adaptor.getSelectedFiles();

				// A null or empty selection shows a toast instead of starting a delete task.
				if (selectedFiles != null && selectedFiles.size() > 0) {
					// delete task
					MusicDeleteFileTask musicDeleteFileTask = new MusicDeleteFileTask(
							this, selectedFiles, rootEnabled);

					if (deleteConfirmation) {
						Utils.showDeleteFileConfirmation(getActivity(),
								adaptor, musicDeleteFileTask);
					} else {
						musicDeleteFileTask.execute();
					}
				} else {
					Toast.makeText(getActivity(), "No File Selected",
							Toast.LENGTH_LONG).show();
				}
			}
			return true;
		} else if (id == R.id.action_send_nfc) {
			MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
			if (adaptor != null) {
				List<FileItem> selectedFiles = adaptor.getSelectedFiles();

				if (selectedFiles != null && selectedFiles.size() > 0) {
					String activityName = "Beam Music";
					String filePath = "audio/*";
					ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog(
							activityName, getActivity(), filePath,
							selectedFiles, "Music", "Music");
					shareFilesOptionsDialog.buildDialog().show();
				} else {
					Toast.makeText(getActivity(), "No File Selected",
							Toast.LENGTH_LONG).show();
				}
			}
			return true;
		}
		// Ids not matched above go to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
		if (adaptor != null) {
			FileItem fileItem = adaptor.getItem(position);
			// Tapping a row opens the same app chooser as the Open With... context action.
			if (fileItem != null) {
				Utils.showTargetApps(getActivity(), fileItem);
			}
		}
	}

	private void showSortDialog() {
		final MusicListAdapter adaptor = (MusicListAdapter) getListAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}
	
	
	
	@Override
	public void onDestroy() {
		// Only a running search is cancelled, and cancel(true) may interrupt its worker thread. A
		// cancelled task skips onPostExecute, so no adapter is installed after the fragment is
		// gone.
		if (musicSearchTask != null
				&& musicSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Cancel the still running search
			musicSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public SearchBaseAdapter getAdapter() {
		// Delete tasks such as PhotoDeleteFileTask call this to remove deleted items. It returns
		// null until the search has set the adapter.
		return ((SearchBaseAdapter) getListAdapter());
	}

}
