/*
 * Shows document files found under the storage paths given in the fragment's arguments in a grid,
 * and routes user actions on them to dialogs, intents and background tasks. onCreate reads the
 * delete-confirmation and root-explorer flags from default shared preferences, and onViewCreated
 * then starts a DocsSearchTask that is handed this fragment and the image loader. Context menu
 * entries act on the one long-pressed item, while options menu entries act on the checked items
 * the adapter reports.
 */
package my.mobi.android.apps4u.nfcfiletransfer.documents;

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

public class DocsGridFragment extends GridFragment implements MyFragment {

	/**
	 * Kept so onDestroy can cancel the search if it is still running.
	 */
	private DocsSearchTask docsSearchTask;
	private SharedPreferences mPrefs;
	/**
	 * Both flags are refreshed from shared preferences in onCreate. deleteConfirmation decides
	 * whether a delete asks first, and rootEnabled is passed to the delete tasks and the rename
	 * dialog.
	 */
	public boolean deleteConfirmation = false;
	public boolean rootEnabled = false;
	/**
	 * The options menu callbacks below only reach this fragment because it opts in here.
	 */
	public DocsGridFragment() {
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		this.deleteConfirmation = mPrefs.getBoolean("delete_confirmation",
				false);
		this.rootEnabled = mPrefs
				.getBoolean("root_explorer", false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText("No Documents Found");
		registerForContextMenu(getGridView());

		List<File> searchDirectories = new ArrayList<File>();
		// Requires arguments that hold a STORAGE_PATHS string list, because without arguments or
		// without that key the loop throws a NullPointerException. Each path becomes one root
		// directory to search.
		ArrayList<String> storagePaths = getArguments().getStringArrayList(
				"STORAGE_PATHS");
		for (String storagePath : storagePaths) {
			searchDirectories.add(new File(storagePath));
		}

		boolean showHidden = getArguments().getBoolean("show_hidden");
		NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity()
				.getApplication();
		// The search is limited by the document extension filter and follows the show_hidden
		// argument, which reads as false when it is absent.
		docsSearchTask = new DocsSearchTask(this, searchDirectories,
				nfcFileTransferApp.getImageLoader(), showHidden,
				FileExtnFilter.DOCU_EXTN_FILTER);
		docsSearchTask.execute(ShowAppEnum.ALL);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The document menu is added only when the activity's layout contains the two-pane
		// container.
		if (getActivity().findViewById(R.id.twopaneLayout) != null) {
			inflater.inflate(R.menu.docs_two_pane_option_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The item ids 1 to 6 given here are the cases switched on in onContextItemSelected, so
		// the two must change together.
		menu.add(Menu.NONE, 1, 0, "Beam Document");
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
		DocsGridAdapter docsGridAdapter = (DocsGridAdapter) this
				.getGridAdapter();
		// The long-pressed position comes from the menu info and indexes the grid adapter
		// directly.
		final FileItem fileItem = docsGridAdapter.getItem(info.position);

		boolean handled = false;
		switch (item.getItemId()) {
		case 1: {
			FragmentManager fragmentManager = this.getFragmentManager();
			Utils.sendUsingAndroidBeam(this.getActivity(), fileItem,
					fragmentManager, "Beam Document");
			handled = true;
			break;
		}
		
		case 2: {
			Uri uri = Uri.fromFile(fileItem.file);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);			
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only an all-lower-case or all-upper-case .pdf suffix is shared as application/pdf. A
			// name such as report.Pdf or notes.docx is sent as text/plain.
			if (fileItem.file.getName().endsWith(".pdf")
					|| fileItem.file.getName().endsWith(".PDF")) {
				shareIntent.setType("application/pdf");
			} else {
				shareIntent.setType("text/plain");
			}
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:"
					+ fileItem.file.getName());						
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);			
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
			// If no app accepts the intent, startActivity throws, and this logs it and tells the
			// user instead of letting it propagate.
			try {
				getActivity().startActivity(shareIntent);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
			handled = true;
			break;
		}

		case 3: 
		{
			// The single item is wrapped in a list because the delete task takes a list, the same
			// kind the multi-select delete passes.
			List<FileItem> files = new ArrayList<FileItem>();
			files.add(fileItem);
			DocsDeleteFileTask docsDeleteFileTask = new DocsDeleteFileTask(this, files,
					this.rootEnabled);
			if (deleteConfirmation) {
				// No adapter is passed here, unlike in the multi-select delete. After a successful
				// delete the task itself removes the item from this fragment's adapter.
				Utils.showDeleteFileConfirmation(getActivity(), null, docsDeleteFileTask);
			} else {
				docsDeleteFileTask.execute();
			}
			handled = true;
			break;
		}
		case 4: 
		{
			RenameDialog renameDialog = new RenameDialog(this, info.position,
					fileItem, fileItem.file.getParentFile(), this.rootEnabled);
			renameDialog.buildDialog().show();
			handled = true;
			break;
		}
		case 5: {
			Utils.showTargetApps(getActivity(), fileItem);
			handled = true;
			break;
		}
		case 6: {
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(
					getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			handled = true;
			break;
		}
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean handled = false;
		// Each branch reports the item as handled even when the adapter is absent and nothing
		// happens. Unknown ids go to the superclass.
		if (id == R.id.action_sort_docs) {
			showSortDialog();
			handled = true;
		} else if (id == R.id.action_select_all) {
			SearchBaseAdapter adaptor = getAdapter();
			if (adaptor != null) {
				// The selection is stored on the items, so notifyDataSetChanged is needed to
				// redraw the visible checkboxes and highlights.
				adaptor.setSelectAll();
				adaptor.notifyDataSetChanged();
			}
			handled = true;
		} else if (id == R.id.action_select_none) {
			SearchBaseAdapter adaptor = getAdapter();
			if (adaptor != null) {
				adaptor.setSelectNone();
				adaptor.notifyDataSetChanged();
			}
			handled = true;
		} else if (id == R.id.action_delete) {
			SearchBaseAdapter adaptor = getAdapter();
			if (adaptor != null) {
				// Acts on the checked items, and a null or empty selection only shows a toast.
				List<FileItem> selectedFiles = adaptor.getSelectedFiles();
				if (selectedFiles != null && selectedFiles.size() > 0) {
					DocsDeleteFileTask docsDeleteFileTask = new DocsDeleteFileTask(this, selectedFiles,
							this.rootEnabled);
					if (deleteConfirmation) {
						Utils.showDeleteFileConfirmation(getActivity(), adaptor, docsDeleteFileTask);
					} else {
						docsDeleteFileTask.execute();
					}
				} else {
					Toast.makeText(getActivity(), "No File Selected",
							Toast.LENGTH_LONG).show();
				}

			}
			handled = true;
		} else if (id == R.id.action_send_nfc) {
			SearchBaseAdapter adaptor = getAdapter();
			if (adaptor != null) {
				List<FileItem> selectedFiles = adaptor.getSelectedFiles();
				if (selectedFiles != null && selectedFiles.size() > 0) {
					// Every selected file is offered under the application/pdf type, whatever its
					// extension.
					ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog(
							"Beam Documents", getActivity(),
							"application/pdf",
							selectedFiles,
							"Documents", "Documents");
					shareFilesOptionsDialog.buildDialog().show();
				} else {
					Toast.makeText(getActivity(), "No File Selected",
							Toast.LENGTH_LONG).show();
				}
			}
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onGridItemClick(GridView listView, View view, int position,
			long id) {
		SearchBaseAdapter adaptor = getAdapter();
		if (adaptor != null) {
			// A plain tap opens the app chooser for the file, the same as Open With in the context
			// menu.
			final FileItem fileItem = adaptor.getItem(position);
			if (fileItem != null) {
				Utils.showTargetApps(getActivity(), fileItem);
			}
		}
	}

	private void showSortDialog() {
		SearchBaseAdapter adaptor = getAdapter();
		SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
		sortDialog.buildDialog().show();
	}

	@Override
	public void onDestroy() {
		// Only a search still in the RUNNING state is cancelled, with interruption allowed, so its
		// onPostExecute does not run after the fragment is gone.
		if (docsSearchTask != null
				&& docsSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			docsSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public SearchBaseAdapter getAdapter() {
		// Casts whatever the grid holds, so an adapter that is not a SearchBaseAdapter fails here
		// with a ClassCastException. onContextItemSelected needs the narrower DocsGridAdapter.
		return (SearchBaseAdapter) getGridAdapter();
	}
}
