/*
 * Shows one folder's contents as a list, loads it off the main thread through FilesListTask, and
 * sends taps, long-press menu choices and options-menu actions to file operations. The hosting
 * activity must implement FileListCallback, which holds the current path used by new folder,
 * paste, compress and extract. Opening a folder pushes the scroll offset onto
 * FileBrowserActivity.positionStack, and updateFileList pops it, so pushes and pops must stay
 * paired. Copy and move selections live in the static lists MainActivity.copyPaths and movePaths,
 * and every copy or move action clears both before filling one.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FileBrowserActivity;
import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.MainActivity;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SortDialog;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class FilesListFragment extends ListFragment implements MyFragment {

	private SharedPreferences mPrefs;
	/**
	 * Read from the "delete_confirmation" preference in onCreate (false if unset). When true,
	 * deletes go through a confirmation dialog before FileDeleteTask runs.
	 */
	public boolean deleteConfirmation=false;
	/**
	 * Holds the latest folder load, so onDestroy can cancel it if it is still running.
	 */
	private FilesListTask filesListTask;
	/**
	 * Read from the "root_explorer" preference in onCreate. It is passed on to the delete, rename,
	 * paste and new-folder helpers.
	 */
	public boolean rootEnabled=false;
	private PasteFileTask pasteFileTask;
	/**
	 * Set in onAttach and nulled in onDetach, so any use outside that window fails with a
	 * NullPointerException.
	 */
	private FileListCallback fileListCallback;

	public FilesListFragment() {
		// Without this, the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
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
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDividerHeight(2);
		setEmptyText("Empty Folder");
		registerForContextMenu(getListView());
		// The first load starts at the external storage root. A trailing slash is added when
		// missing, so "/sdcard" becomes "/sdcard/" before it is stored in the callback and passed
		// to the task.
		String sdcard=Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if(!sdcard.endsWith("/"))
		{
			sdcard=sdcard.concat("/");
		}
		this.fileListCallback.setCurrenPath(sdcard);
		NfcFileTransferApp app=(NfcFileTransferApp) getActivity().getApplication();
		// The fragment must be created with an arguments bundle. A missing "show_hidden" key reads
		// as false, so hidden entries are left out.
		boolean addHidden=getArguments().getBoolean("show_hidden");
		// The last argument is the scroll position to restore; 0 starts at the top of the list.
		this.filesListTask=new FilesListTask(this,sdcard,app.getImageLoader(),addHidden,0);
		this.filesListTask.execute(ShowAppEnum.ALL);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		if (!(activity instanceof FileListCallback)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		this.fileListCallback = (FileListCallback) activity;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		fileListCallback=null;
	}

	/**
	 * Reloads currentPath and restores the scroll offset saved when this level was left. For
	 * example, scrolled to row 40 in /a and then opening /a/b pushes 40, and a later
	 * updateFileList("/a") pops 40 and scrolls back to it. An empty stack starts at row 0.
	 */
	public void updateFileList(final String currentPath) {
		boolean addHidden=getArguments().getBoolean("show_hidden");
		NfcFileTransferApp app=(NfcFileTransferApp) getActivity().getApplication();
		int pos=0;
		if(!FileBrowserActivity.positionStack.isEmpty())
		{
			pos=FileBrowserActivity.positionStack.getLast().shortValue();
			FileBrowserActivity.positionStack.removeLast();
		}
		this.filesListTask=new FilesListTask(this,currentPath,app.getImageLoader(),addHidden,pos);
		this.filesListTask.execute(ShowAppEnum.ALL);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		FilesListAdapter flAdapter = (FilesListAdapter) getListAdapter();
		FileItem fileItem = flAdapter.getItem(position);
		// Pushed when a folder opens, so updateFileList can pop it on the way back to this
		// level. It is stored as a short.
		if (fileItem != null && fileItem.isDirectory()) {
			FileBrowserActivity.positionStack.add((short) getListView().getFirstVisiblePosition());
			String directory = fileItem.getAbsolutePath();
			// The callback gets the path with a trailing slash, while the task gets it without
			// one.
			this.fileListCallback.setCurrenPath(directory+"/");
			NfcFileTransferApp app=(NfcFileTransferApp) getActivity().getApplication();
			boolean addHidden=getArguments().getBoolean("show_hidden");
			this.filesListTask=new FilesListTask(this,directory,app.getImageLoader(),addHidden,0);
			this.filesListTask.execute(ShowAppEnum.ALL);
		} else if (fileItem != null && fileItem.isFile()) {
			if (fileItem != null) {
				String fileName = fileItem.file.getName();
				// Only the exact endings ".apk" and ".APK" trigger install. A name such as "x.Apk"
				// goes to the open-with chooser instead.
				if (fileName.endsWith(".apk") || fileName.endsWith(".APK")) {
					this.installPackage(fileItem.file);

				} else {
					Utils.showTargetApps(this.getActivity(), fileItem);
				}

			}

		}
	}

	@SuppressWarnings("deprecation")
	protected void installPackage(File targetFile) {
		boolean intentHandlersAvailable = false;
		boolean allowNonMarketInstall = false;
		final String APK_INSTALL_ALLOWED = "install_non_market_apps";
		int isAllowed = Settings.Secure.getInt(getActivity()
				.getContentResolver(), APK_INSTALL_ALLOWED, 0);

		if (isAllowed != 0)
			allowNonMarketInstall = true;

		if (allowNonMarketInstall == true) {

			try {
				Intent promptInstall = new Intent();
				promptInstall.setAction(android.content.Intent.ACTION_VIEW);
				promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				promptInstall
						.setDataAndType(Uri.fromFile(targetFile),
								"application/vnd.android.package-archive");

				// If no activity can handle the package-archive intent, actInfo is null and
				// nothing is started, without any message.
				ActivityInfo actInfo = promptInstall.resolveActivityInfo(
						getActivity().getPackageManager(), 0);
				if (actInfo != null) {
					intentHandlersAvailable = true;
				}

				if (intentHandlersAvailable == true) {
					startActivity(promptInstall);
				}

			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Start the Installer", Toast.LENGTH_LONG).show();
			}

		} else {
			AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
			bld.setCancelable(true);
			bld.setPositiveButton(R.string.settings_opt_label,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
							startActivity(intent);
						}
					});
			bld.setNegativeButton(R.string.cancel_label,
					new DialogInterface.OnClickListener() {

						// Cancel has no action of its own; the dialog simply closes.
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});
			AlertDialog dialog = bld
					.setMessage(R.string.install_nonmarket_not_allowed)
					.create();

			dialog.show();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		FilesListAdapter flAdapter = (FilesListAdapter) getListAdapter();

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		FileItem fileItem = flAdapter.getItem(position);
		menu.add(Menu.NONE, 1, 0, "Beam File");
		menu.add(Menu.NONE, 2, 1, "Share");
		menu.add(Menu.NONE, 3, 2, "Delete");
		menu.add(Menu.NONE, 4, 3, "Rename");
		menu.add(Menu.NONE, 5, 4, "Copy");
		menu.add(Menu.NONE, 6, 5, "Move");
		if (fileItem.isDirectory()) {
			// copyPaths is checked first. The copy and move actions clear both lists before
			// filling one, so normally only one of them is non-empty here.
			if (MainActivity.copyPaths.size() > 0)
				menu.add(Menu.NONE, 7, 6, "Paste(" + MainActivity.copyPaths.size()
						+ " item)");
			else if (MainActivity.movePaths.size() > 0)
				menu.add(Menu.NONE, 7, 6, "Paste(" + MainActivity.movePaths.size()
						+ " item)");
			else {
				MenuItem item = menu.add(Menu.NONE, 6, 5, "Paste");
				item.setEnabled(false);
			}

		}

		if (fileItem != null && fileItem.isFile()) {
			menu.add(Menu.NONE, 8, 7, "Open With...");
		}
		// Compress and Extract exclude each other by a case-sensitive suffix check: "a.zip" gets
		// Extract, while "a.ZIP" or "a.txt" gets Compress.
		if (!fileItem.getName().endsWith(".zip")
				&& !fileItem.getName().endsWith(".tar")
				&& !fileItem.getName().endsWith(".jar"))
			menu.add(Menu.NONE, 9, 8, "Compress");
		if (fileItem.getName().endsWith(".zip")
				|| fileItem.getName().endsWith(".tar")
				|| fileItem.getName().endsWith(".jar"))
			menu.add(Menu.NONE, 10, 9, "Extract");
		menu.add(Menu.NONE, 11, 10, "Properties");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		FilesListAdapter flAdapter = (FilesListAdapter) getListAdapter();

		final FileItem fileItem = flAdapter.getItem(info.position);
		boolean returnVal = false;
		switch (item.getItemId()) {
		case 1:
			if (fileItem.isFile()) {
				FragmentManager fragmentManager=getFragmentManager();
				Utils.sendUsingAndroidBeam(getActivity(),
						fileItem,fragmentManager,"Beam File");
			} else {
				// A folder is expanded on a worker thread so the file walk does not block the UI.
				// Only regular files go to Beam, and the Beam call and the toast are posted back
				// to the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						FilenameFilter filter = new FilenameFilter() {

							@Override
							public boolean accept(File dir, String filename) {

								return true;
							}
						};
						// The filter accepts every name, so Utils.listFiles alone decides which
						// entries come back.
						List<File> tempList = Utils.listFiles(fileItem.file,
								true, filter, false);
						List<FileItem> finalList = new ArrayList<FileItem>();
						for (File f : tempList) {
							if (f.isFile()) {
								FileItem arg = new FileItem(f, false);
								finalList.add(arg);
							}
						}
						if (finalList.size() > 0) {
							// The FragmentManager is read on the worker thread before posting, and
							// the posted runnable uses it.
							final FragmentManager fragmentManager=getFragmentManager();
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Utils.sendUsingAndroidBeamMultiple(
											getActivity(), finalList,fragmentManager,"Beam Files");
								}
							});
						} else {
							getActivity().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													getActivity(),
													"No file exist in this folder",
													Toast.LENGTH_LONG).show();
										}
									});
						}
					}
				}).start();

			}
			returnVal = true;
			break;
		case 2:
			if (fileItem.isFile()) {
				Uri uri = Uri.fromFile(fileItem.file);
				// A single file is shared with ACTION_SEND and type "text/plain", the file as
				// EXTRA_STREAM, and the subject "File:" followed by its name.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/plain");
				String subject = "File:" + fileItem.file.getName();
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.putExtra(Intent.EXTRA_TEXT, "Content");
				try {
					getActivity().startActivity(intent);
				} catch (Throwable e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
				}
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						FilenameFilter filter = new FilenameFilter() {

							@Override
							public boolean accept(File dir, String filename) {

								return true;
							}
						};
						List<File> tempList = Utils.listFiles(fileItem.file,
								true, filter, false);
						List<FileItem> finalList = new ArrayList<FileItem>();
						for (File f : tempList) {
							if (f.isFile()) {
								FileItem arg = new FileItem(f, false);
								finalList.add(arg);
							}
						}
						if (finalList.size() > 0) {

							Intent share = new Intent();
							share.setAction(Intent.ACTION_SEND_MULTIPLE);
							share.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"Here are some files.");
							share.setType("image/*");

							ArrayList<Uri> urisList = new ArrayList<Uri>();
							for (FileItem fitem : finalList) {
								if (fitem.file.isFile()) {
									Uri uri = Uri.fromFile(fitem.file);
									urisList.add(uri);
								}
							}
							share.putParcelableArrayListExtra(
									Intent.EXTRA_STREAM, urisList);
							startActivity(share);
						} else {
							getActivity().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											Toast.makeText(
													getActivity(),
													"No file exist in this folder",
													Toast.LENGTH_LONG).show();
										}
									});
						}
					}
				}).start();
			}
			returnVal = true;
			break;
		case 3:
			// The single item is wrapped in a list because FileDeleteTask takes a list. Here the
			// confirmation gets a null adapter, whereas the options-menu delete passes the list
			// adapter.
			List<FileItem> list = new ArrayList<FileItem>();
			list.add(fileItem);
			final FileDeleteTask fileDeleteTask = new FileDeleteTask(this,
					list, rootEnabled);
			if (deleteConfirmation) {
				Utils.showDeleteFileConfirmation(getActivity(), null,
						fileDeleteTask);
			} else {
				fileDeleteTask.execute();
			}
			returnVal = true;
			break;
		case 4:
			// The rename dialog gets the row position and the parent folder of the item, which is
			// where the new name is created.
			FileRenameDialog rfDialog = new FileRenameDialog(this,
					info.position, fileItem, fileItem.file.getParentFile(),rootEnabled);
			rfDialog.buildDialog().show();
			returnVal = true;
			break;
		case 5:
			// Copy and move are exclusive: both lists are cleared, so this one item replaces any
			// earlier copy or move selection.
			MainActivity.movePaths.clear();
			MainActivity.copyPaths.clear();
			MainActivity.copyPaths.add(fileItem);
			returnVal = true;
			break;
		case 6:
			MainActivity.copyPaths.clear();
			MainActivity.movePaths.clear();
			MainActivity.movePaths.add(fileItem);
			returnVal = true;
			break;
		case 7:
			List<FileItem> filesToPaste = new ArrayList<FileItem>();
			boolean move = false;
			if (MainActivity.copyPaths.size() > 0) {
				for (FileItem file : MainActivity.copyPaths) {
					filesToPaste.add(file);
				}
			}
			if (MainActivity.movePaths.size() > 0) {
				move = true;
				for (FileItem file : MainActivity.movePaths) {
					filesToPaste.add(file);
				}
			}
			// The paste target is the long-pressed folder, not the current path. move is true
			// whenever movePaths held items. The fifth argument is false here and true for the
			// options-menu paste.
			pasteFileTask = new PasteFileTask(move, this, new File(fileItem.getAbsolutePath()),
					filesToPaste, false, rootEnabled);
			pasteFileTask.execute();

			returnVal = true;
			break;
		case 8:
			Utils.showTargetApps(getActivity(), fileItem);
			returnVal = true;
			break;
		case 9:
			// compress file
			String filename = fileItem.getName();
			List<File> filesToArchive = new ArrayList<File>();
			filesToArchive.add(fileItem.file);
			// The archive dialog starts with the item's own name and writes next to the item, in
			// its parent folder.
			ArchiveDialog archDialog = new ArchiveDialog(this,fileItem.file.getParentFile().getAbsolutePath(), filename,
					filesToArchive);
			archDialog.buildDialog().show();
			returnVal = true;
			break;
		case 10:
			// extract archive
			ArchiveExtractTask extractTask = new ArchiveExtractTask(this, true,
					fileListCallback.getCurrentPath());
			extractTask.execute(fileItem.file);
			returnVal = true;
			break;
		case 11:
			// show properties
			FilePropertiesDialog dlgProp = new FilePropertiesDialog(
					getActivity());
			dlgProp.buildDialog(fileItem.getAbsolutePath()).show();
			returnVal = true;
			break;
		default:
			break;
		}

		return returnVal;
	}
	   @Override
	    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    	if(getActivity().findViewById(R.id.twopaneLayout)!=null){
	    		inflater.inflate(R.menu.files_two_pane_option_menu,menu);
	    	}
	    	super.onCreateOptionsMenu(menu, inflater);
	    }
	    @Override
	    public void onPrepareOptionsMenu(Menu menu)
	    {
	    	// Paste is enabled only while either shared list holds items. findItem returns null
	    	// when action_paste is not in the menu, and the try block in the disable branch
	    	// catches the resulting exception.
	    	super.onPrepareOptionsMenu(menu);
	    	MenuItem pasteBtn=menu.findItem(R.id.action_paste);
			if(MainActivity.copyPaths.size()==0 && MainActivity.movePaths.size()==0){
				try{
					pasteBtn.setEnabled(false);	
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}else
			{
				pasteBtn.setEnabled(true);
			}
	    }
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		 	boolean returnVal=false;
			int id = item.getItemId();
			if (id == R.id.action_sort_files) {
				showSortDialog();
				returnVal=true;
			}else if(id==R.id.action_select_all)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null){
					adaptor.setSelectAll();
					// notifyDataSetChanged redraws the rows so the new check states show.
					adaptor.notifyDataSetChanged();
				}
				returnVal=true;
			}else if(id==R.id.action_select_none)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null)
				{
					adaptor.setSelectNone();
					adaptor.notifyDataSetChanged();
				}
				returnVal=true;
			}
			else if(id==R.id.action_new_folder)
			{
				showNewFileDialog();
				returnVal=true;
			}
			else if(id==R.id.action_move)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null)
				{
			       	// Both lists are cleared before the selection is read. If nothing is selected,
			       	// both end up empty and Paste turns disabled at the next menu preparation.
			       	MainActivity.copyPaths.clear();
			       	MainActivity.movePaths.clear();
					List<FileItem> selectedFiles=adaptor.getSelectedFiles();
					if(selectedFiles!=null && selectedFiles.size()>0)
					{
						for(FileItem fileItem:selectedFiles)
						{
							MainActivity.movePaths.add(fileItem);
						}
					}else
					{
						  Toast.makeText(getActivity(), "No Files Selected",Toast.LENGTH_LONG).show();
					 }
				}
				returnVal=true;
			}
			else if(id==R.id.action_copy)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null)
				{
				       	MainActivity.copyPaths.clear();
				       	MainActivity.movePaths.clear();
						List<FileItem> selectedFiles=adaptor.getSelectedFiles();
						if(selectedFiles!=null && selectedFiles.size()>0)
						{
							for(FileItem fileItem:selectedFiles)
							{
								MainActivity.copyPaths.add(fileItem);
							}
						}else
						{
							  Toast.makeText(getActivity(), "No Files Selected",Toast.LENGTH_LONG).show();
						 }
				}
				 returnVal=true;
			}else if(id==R.id.action_compress){
				 FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
					if(adaptor!=null)
					{
							List<FileItem> selectedFiles=adaptor.getSelectedFiles();
							if(selectedFiles!=null && selectedFiles.size()>0)
							{
								List<File> filesToArchive=new ArrayList<File>();
								for(FileItem fileItem:selectedFiles){
									filesToArchive.add(fileItem.file);
								}
								// The dialog targets the current folder with an empty default
								// name, unlike the single-item compress, which passes the item's
								// name.
								ArchiveDialog archDiag = new ArchiveDialog(this,
										this.fileListCallback.getCurrentPath(), "", filesToArchive);
								archDiag.buildDialog().show();
							}else
							{
								  Toast.makeText(getActivity(), "No Files Selected",Toast.LENGTH_LONG).show();
							 }
					}
					 returnVal=true;
			}
			else if(id==R.id.action_paste)
			{
				// Builds the paste list from whichever shared list is filled, targeting the folder
				// being shown. If both lists are empty, only the toast is shown.
				List<FileItem> filesToPaste = new ArrayList<FileItem>();
				boolean move = false;
				if (MainActivity.copyPaths.size() > 0) {
					for (FileItem file : MainActivity.copyPaths) {
						filesToPaste.add(file);
					}
				}
				if (MainActivity.movePaths.size() > 0) {
					move = true;
					for (FileItem file : MainActivity.movePaths) {
						filesToPaste.add(file);
					}
				}
				if(filesToPaste.size()>0)
				{
				pasteFileTask = new PasteFileTask(move, this, new File(this.fileListCallback.getCurrentPath()),
						filesToPaste, true, rootEnabled);
				pasteFileTask.execute();
				}else
				{
					Toast.makeText(getActivity(), "No Files Selected",Toast.LENGTH_LONG).show();
				}
				 returnVal=true;
			}
			else if(id==R.id.action_delete)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null)
				{
					List<FileItem> selectedFiles=adaptor.getSelectedFiles();
					if(selectedFiles!=null && selectedFiles.size()>0)
					{
						final FileDeleteTask fileDeleteTask = new FileDeleteTask(this,
								selectedFiles, rootEnabled);
						if (deleteConfirmation) {
							// Unlike the long-press delete, the adapter is passed to the
							// confirmation dialog here.
							Utils.showDeleteFileConfirmation(getActivity(), adaptor,
									fileDeleteTask);
						} else {
							fileDeleteTask.execute();
						}
					}else
					{
						 Toast.makeText(getActivity(), " No Files Selected",Toast.LENGTH_LONG).show();
					}
				}
				 returnVal=true;
			}
			else if(id==R.id.action_send_nfc)
			{
				FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
				if(adaptor!=null)
				{
					final List<FileItem> filesToSend=new ArrayList<FileItem>();
					final List<FileItem> selectedFiles=adaptor.getSelectedFiles();
					if(selectedFiles!=null && selectedFiles.size()>0)
					{
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								for(FileItem fileItem:selectedFiles)
								{
									if(fileItem.isDirectory()){
										FilenameFilter filter = new FilenameFilter() {

											@Override
											public boolean accept(File dir, String filename) {

												return true;
											}
										};
										List<File> tempList=Utils.listFiles(fileItem.file, true, filter, false);
										for(File f:tempList){
											if(f.isFile()){
												FileItem arg=new FileItem(f,false);
												filesToSend.add(arg);
											}
										}
									}else
									{
										filesToSend.add(fileItem);
									}
								}
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ShareFilesOptionsDialog optionsDialog=new ShareFilesOptionsDialog("Beam Files",getActivity(),"image/*",filesToSend,"Files","Files");
										optionsDialog.buildDialog().show();
									}
								});
							}
						}).start();
						
					}else
					{
						 Toast.makeText(getActivity(), " No Files Selected",Toast.LENGTH_LONG).show();
					}
				}
				 returnVal=true;
			}
			else {
				returnVal=super.onOptionsItemSelected(item);
			}
			return returnVal;
		}
	
	 protected void showNewFileDialog() {
			// New entries are created in the callback's current path.
			NewFileDialog dialog=new NewFileDialog(this,this.fileListCallback.getCurrentPath(),rootEnabled);
			dialog.buildDialog().show();
		}
	   private void showSortDialog() {
			// The sort dialog gets this fragment's adapter and reorders its rows.
			FilesListAdapter adaptor=(FilesListAdapter) getListAdapter();
			SortDialog sortDialog=new SortDialog(getActivity(),adaptor);
			sortDialog.buildDialog().show();

		}
	   @Override
	   public void onDestroy()
	   {
		   // A running folder load is cancelled with interruption allowed, so it stops without
		   // delivering results to a destroyed fragment.
		   if(this.filesListTask!=null && this.filesListTask.getStatus()==AsyncTask.Status.RUNNING)
		   this.filesListTask.cancel(true);
		   // A running paste finishes its copy but no longer calls back into this fragment.
		   if(this.pasteFileTask!=null && this.pasteFileTask.getStatus()==AsyncTask.Status.RUNNING)
			   this.pasteFileTask.cancel(false);
		   // The copy selection is dropped together with the fragment.
		   MainActivity.copyPaths.clear();
		   super.onDestroy();
	   }

	@Override
	public SearchBaseAdapter getAdapter() {
		// The list adapter must also be a SearchBaseAdapter; otherwise this cast throws a
		// ClassCastException.
		return ((SearchBaseAdapter) getListAdapter());
	}

}
