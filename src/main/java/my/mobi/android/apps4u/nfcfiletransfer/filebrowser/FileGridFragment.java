/*
 * Shows one folder's files in a grid and lets the user open, beam, share, copy, move, paste,
 * delete, rename, compress, extract and inspect them. Each folder change starts a new
 * FilesListTask with the folder path, the app's image loader, the "show_hidden" argument and a
 * scroll position. The host activity must implement FileListCallback, and it holds the current
 * path. Copy and move selections live in MainActivity's static copyPaths and movePaths lists,
 * which the context menu, options menu and paste all share. Scroll positions are pushed onto
 * FileBrowserActivity.positionStack when a folder opens and are popped by updateFileList.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.FileBrowserActivity;
import my.mobi.android.apps4u.nfcfiletransfer.FilePropertiesDialog;
import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.MainActivity;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SortDialog;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class FileGridFragment extends GridFragment implements MyFragment {

	/**
	 * Default shared preferences, read only in onCreate, so later settings changes are seen only
	 * when the fragment is created again.
	 */
	private SharedPreferences mPrefs;
    /**
     * The host activity, set in onAttach and nulled in onDetach, so calls through it need an
     * attached fragment.
     */
    private FileListCallback fileListCallback;
    /**
     * When true, deletes first go through Utils.showDeleteFileConfirmation, which is handed the
     * task; when false, the FileDeleteTask runs at once.
     */
    public boolean deleteConfirmation=false;
    /**
     * Handed to every delete, rename, paste and new-folder action built in this fragment.
     */
    public boolean rootEnabled=false;
    /**
     * The most recent paste task, kept so onDestroy can cancel it while it runs.
     */
    private PasteFileTask pasteFileTask;
    /**
     * The most recent folder-listing task; each folder change replaces it, and onDestroy cancels
     * it if it is still running.
     */
    private FilesListTask filesListTask;
    
    public FileGridFragment() {
    	// Requested in the constructor so that onCreateOptionsMenu and onPrepareOptionsMenu are
    	// called for this fragment.
    	setHasOptionsMenu(true);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        deleteConfirmation=mPrefs.getBoolean("delete_confirmation", false);
        rootEnabled=mPrefs.getBoolean("root_explorer", false);
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("Empty Folder");
		// Without this registration, a long press on a grid cell would not open the context menu
		// built in onCreateContextMenu.
		registerForContextMenu(getGridView());
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Keeps the stored current path ending in "/", matching the path+"/" that onGridItemClick
		// stores for subfolders.
		if(!path.endsWith("/")){
			path=path+"/";
		}
		fileListCallback.setCurrenPath(path);
		NfcFileTransferApp app = (NfcFileTransferApp)getActivity().getApplication();
		// Reads the fragment's arguments bundle, so the fragment must be created with arguments
		// that set "show_hidden".
		boolean showhidden = getArguments().getBoolean("show_hidden");
		// The last argument is the scroll position, so the first folder shown starts at the top.
		filesListTask = new FilesListTask(this, path,app.getImageLoader(), showhidden,0);
	    filesListTask.execute(ShowAppEnum.ALL);
	}
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Precondition: the host must implement FileListCallback, or attaching fails at once
		// rather than later on a null callback.
		if(!(activity instanceof FileListCallback)){
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		fileListCallback=(FileListCallback)activity;
	}
    @Override
	public void onDetach() {
		super.onDetach();
		fileListCallback=null;
	}
    /**
     * Lists the given folder again, restoring the scroll position on top of positionStack; it
     * leaves the callback's current path unchanged.
     */
    public void updateFileList(String path){
		boolean showhidden = getArguments().getBoolean("show_hidden");
		NfcFileTransferApp app = (NfcFileTransferApp)getActivity().getApplication();
		// restore the scroll position saved when this folder was left
		int pos=0;
		// With an empty stack the list starts at position 0. Example: opening folders while
		// scrolled to 12 and then 30 leaves [12, 30]; the first call restores 30 and the next call
		// restores 12.
		if (!FileBrowserActivity.positionStack.isEmpty()) {
			pos = FileBrowserActivity.positionStack.getLast();
			FileBrowserActivity.positionStack.removeLast();
		}
    	filesListTask = new FilesListTask(this,path,app.getImageLoader(), showhidden,pos);
	    filesListTask.execute(ShowAppEnum.ALL);
    }
    
    
    
    
    @Override
	public void onGridItemClick(GridView l, View v, int position, long id) {
		super.onGridItemClick(l, v, position, id);
		// Assumes the grid adapter is a FileGridAdapter; getAdapter reads the same adapter as a
		// SearchBaseAdapter.
		FileGridAdapter adapter = (FileGridAdapter) getGridAdapter();
		FileItem item = adapter.getItem(position);
		// Pushed only when a folder opens, so going back pops it. The cast to short limits
		// stored positions to 32767.
		if(item!=null && item.isDirectory()){
			FileBrowserActivity.positionStack.add((short)getGridView().getFirstVisiblePosition());
			// The stored current path gets a trailing "/", but the listing task is given the bare
			// path.
			String path = item.getAbsolutePath();
			fileListCallback.setCurrenPath(path+"/");
			NfcFileTransferApp app = (NfcFileTransferApp)getActivity().getApplication();
			boolean showhidden = getArguments().getBoolean("show_hidden");
			// A newly opened folder always starts scrolled to the top; only updateFileList
			// restores a saved position.
			filesListTask = new FilesListTask(this, path,app.getImageLoader(), showhidden,0);
		    filesListTask.execute(ShowAppEnum.ALL);
		}else if(item!=null && item.isFile()){
			FileItem fileItem = item;
			if(fileItem!=null){
				String fileName = fileItem.file.getName();
				// Only all-lowercase or all-uppercase ".apk" names go to the installer; other
				// names, including mixed case, go to the app chooser.
				if(fileName.endsWith(".apk") || fileName.endsWith(".APK")){
					installPackage(fileItem.file);
				}else{
					Utils.showTargetApps(getActivity(), fileItem);
				}
			}
		}
	}
    
    /**
     * Reads the secure setting "install_non_market_apps" (default 0). If it is nonzero, the method
     * opens the file as a package archive; if it is 0, it offers a dialog leading to application
     * settings.
     */
    protected void installPackage(File targetFile) {
        int installAllowed=Settings.Secure.getInt(getActivity().getContentResolver(), "install_non_market_apps", 0);
        if(installAllowed !=0){
		try {
			Intent myintent = new Intent();
			myintent.setAction(Intent.ACTION_VIEW);
			myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myintent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
			// If no activity can handle the package-archive intent, the method does nothing and
			// shows no message.
			boolean ok=myintent.resolveActivityInfo(getActivity().getPackageManager(), 0) != null;
			if(ok){
				startActivity(myintent);
			}
		} catch (Throwable th) {
			// Any failure while starting the installer ends in a toast rather than a crash.
			th.printStackTrace();
			Toast.makeText(getActivity(), "Unable to Start the Installer", Toast.LENGTH_LONG).show();
		}
        }else{
            AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            // The positive button opens the system application settings; the negative button only
            // closes the dialog.
            builder.setPositiveButton(R.string.settings_opt_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent=new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setMessage(R.string.install_nonmarket_not_allowed).create().show();
        }
    }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		SearchBaseAdapter adapter = getAdapter();
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Item ids 1 to 11 added below are the cases matched in onContextItemSelected; the third
		// argument sets the display order.
		final FileItem item = adapter.getItem(info.position);
		menu.add(Menu.NONE,1,0,"Beam File");
		menu.add(Menu.NONE,2,1,"Share");
		menu.add(Menu.NONE,3,2,"Delete");
		menu.add(Menu.NONE,4,3,"Rename");
		menu.add(Menu.NONE,5,4,"Copy");
		menu.add(Menu.NONE,6,5,"Move");
		// Paste is offered only on folders. The copy list's count wins over the move list's. When
		// both lists are empty, a disabled entry is shown instead, so it cannot be chosen.
		if(item.isDirectory()){
			if(MainActivity.copyPaths.size()>0){
				menu.add(Menu.NONE,7,6,"Paste("+MainActivity.copyPaths.size() +" item)");
			}else if(MainActivity.movePaths.size()>0){
				menu.add(Menu.NONE,7,6,"Paste("+MainActivity.movePaths.size() +" item)");
			}else{
				MenuItem mitem=menu.add(Menu.NONE,6,5,"Paste");
				mitem.setEnabled(false);
			}
		}
		if(item!=null && item.isFile()){
		menu.add(Menu.NONE,8,7,"Open With...");
		}
		// The checks match lowercase endings only. An item gets Compress unless it ends in .zip,
		// .tar or .jar, and Extract exactly when it does, so every item gets one of the two.
		if(! (item.getName().endsWith(".zip") 
				|| item.getName().endsWith(".tar")
				|| item.getName().endsWith(".jar"))){
		menu.add(Menu.NONE,9,8,"Compress");
		}
		if(item.getName().endsWith(".zip") 
				|| item.getName().endsWith(".tar")
				|| item.getName().endsWith(".jar")){
		menu.add(Menu.NONE,10,9,"Extract");
		}
		menu.add(Menu.NONE,11,10,"Properties");
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
    	// Stays false for unknown ids, so the selection is passed on to other handlers.
    	boolean ret=false;
    	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	SearchBaseAdapter adapter = getAdapter();
    	final FileItem fileItem = adapter.getItem(info.position);
    	switch(item.getItemId()){
		case 1: {
			// beam files using android beam
			// check if file or folder
			if (fileItem.isFile()) {
				final FragmentManager fm = getFragmentManager();
				Utils.sendUsingAndroidBeam(getActivity(), fileItem, fm, "Beam File");
			} else {
				// get all files of this folder and all sub folder 
				new Thread(new Runnable() {

					@Override
					public void run() {
						FilenameFilter fileNameFilter = new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								return true;
							}
						};
						List<File> files = Utils.listFiles(fileItem.file,
								true, fileNameFilter, false);
						List<FileItem> fileItems = new ArrayList<FileItem>();
						for (File f : files) {
							if (f.isFile()) {
								// add to list
								fileItems.add(new FileItem(f, false));
							}
						}
						// An empty folder, or one holding only subfolders, produces the toast
						// instead of a beam.
						if (fileItems.size() > 0) {
							final FragmentManager fm = getFragmentManager();
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Utils.sendUsingAndroidBeamMultiple(getActivity(), fileItems, fm, "Beam Files");
								}
							});
						} else {
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getActivity(), "No file exist in this folder", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
				
			}
			ret=true;
			break;
		}
		case 2:{
			//share file 
			if(fileItem.isFile()){
			// A single file is sent with ACTION_SEND typed "text/plain" whatever its content, with
			// the file as the stream extra.
			Uri uri = Uri.fromFile(fileItem.file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "File:"+fileItem.file.getName());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "Content");
            try {
            	 getActivity().startActivity(intent);
			} catch (Throwable e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
			}
            }else{
            	new Thread(new Runnable() {

					@Override
					public void run() {
						FilenameFilter fileNameFilter = new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								return true;
							}
						};
						List<File> files = Utils.listFiles(fileItem.file,
								true, fileNameFilter, false);
						List<FileItem> fileItems = new ArrayList<FileItem>();
						for (File f : files) {
							if (f.isFile()) {
								// add to list
								fileItems.add(new FileItem(f, false));
							}
						}
						if (fileItems.size() > 0) {
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
							shareIntent.setType("image/*");
							ArrayList<Uri> imageUris = new ArrayList<Uri>();
							for (FileItem item : fileItems) {
									if(item.file.isFile()){
									Uri imageUri = Uri.fromFile(item.file);
									imageUris.add(imageUri);
									}
							}
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
							startActivity(shareIntent);
						} else {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getActivity(), "No file exist in this folder", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
            }
			ret=true;
			break;
		}
		case 3:{
			//delete
			List<FileItem> pathsList = new ArrayList<FileItem>();
			pathsList.add(fileItem);
			FileDeleteTask deleteAsyncTask = new FileDeleteTask(this, pathsList, rootEnabled);
			if (deleteConfirmation) {
				Utils.showDeleteFileConfirmation(getActivity(), null,
						deleteAsyncTask);
			}else{
				deleteAsyncTask.execute();
			}
			ret=true;
			break;
		}
		case 4:{
			//rename
			FileRenameDialog dialog = new FileRenameDialog(this,
					info.position, fileItem, fileItem.file.getParentFile(), rootEnabled);
			dialog.buildDialog().show();
			ret=true;
			break;
		}
		case 5:{
			//copy
			MainActivity.movePaths.clear();
			MainActivity.copyPaths.clear();
			MainActivity.copyPaths.add(fileItem);
			ret=true;
			break;
		}
		case 6:{
			//move
			MainActivity.copyPaths.clear();
			MainActivity.movePaths.clear();
			MainActivity.movePaths.add(fileItem);
			ret=true;
			break;
		}
		case 7:{
			//paste
			List<FileItem> files = new ArrayList<FileItem>();
			boolean cut=false;
			if(MainActivity.copyPaths.size()>0){
				cut=false;
				for (Iterator<FileItem> it = MainActivity.copyPaths.iterator(); it.hasNext();) {
					files.add(it.next());
				}
			}
			if(MainActivity.movePaths.size()>0){
				cut=true;
				for (Iterator<FileItem> it = MainActivity.movePaths.iterator(); it.hasNext();) {
					files.add(it.next());
				}
			}
			// Unlike the options-menu paste, this one starts the task without first checking for
			// an empty list, and it passes false as the fifth argument.
			pasteFileTask = new PasteFileTask(cut,this,
					new File(fileItem.getAbsolutePath()), files, false, rootEnabled);
			pasteFileTask.execute();
			
			ret=true;
			break;
		}
		case 8:{
			// open with...
			Utils.showTargetApps(getActivity(), fileItem);
			ret=true;
			break;
		}
		case 9:{
			// compress file or folder
			String name=fileItem.getName();
			List<File> pathsList = new ArrayList<File>();
			pathsList.add(fileItem.file);
			ArchiveDialog archiveDialog = new ArchiveDialog(this,fileItem.file.getParentFile().getAbsolutePath(),name,pathsList);
			archiveDialog.buildDialog().show();
			ret=true;
			break;
		}
		case 10:{
			// Extracts into the callback's current path rather than the archive's own folder.
			ArchiveExtractTask extractTask = new ArchiveExtractTask(this, true, fileListCallback.getCurrentPath());
			extractTask.execute(fileItem.file);
			ret=true;
			break;
		}
		case 11:{
			FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(getActivity());
			filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
			ret=true;
			break;
		}
			default:break;
		}
		return ret;
	}
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	// The two-pane option menu is inflated only when the activity's layout contains
    	// twopaneLayout.
    	if(getActivity().findViewById(R.id.twopaneLayout)!=null){
    		inflater.inflate(R.menu.files_two_pane_option_menu, menu);
    	}
		super.onCreateOptionsMenu(menu, inflater);
	}
    
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    	
    	//for paste
    	MenuItem item_paste = menu.findItem(R.id.action_paste);
    	// Paste is enabled only while either the copy list or the move list holds something.
    	if(MainActivity.copyPaths.size()==0 && MainActivity.movePaths.size()==0){
    		try {
				item_paste.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}else{
    		item_paste.setEnabled(true);
    	}
        
    }
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int i=item.getItemId();
		if(i==R.id.action_sort_files){
			showSortDialog();
			return true;
		}else if(i==R.id.action_select_all){
			// Select all and select none change the adapter's selection state, then call
			// notifyDataSetChanged so the grid redraws.
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				adapter.setSelectAll();
				adapter.notifyDataSetChanged();
			}
			return true;
		}else if(i==R.id.action_select_none){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				adapter.setSelectNone();
				adapter.notifyDataSetChanged();	
			}
			return true;
		}else if(i==R.id.action_new_folder){
			showNewFileDialog();
			return true;
		
		}else if(i==R.id.action_move){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				// Both lists are cleared before the selection is checked, so choosing Move with
				// nothing selected also empties the clipboard.
				MainActivity.copyPaths.clear();
				MainActivity.movePaths.clear();
				List<FileItem> selectedFiles = adapter.getSelectedFiles();
	            if (selectedFiles != null && selectedFiles.size() > 0) {
	                for (FileItem fileItem : selectedFiles) {
	                    MainActivity.movePaths.add(fileItem);
	                }
	            }else{
					//no files select
					Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
				}
			}
			return true;
		
		}else if(i==R.id.action_copy){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				// Same clearing rule as Move: an empty selection still wipes any earlier copy or
				// move.
				MainActivity.copyPaths.clear();
				MainActivity.movePaths.clear();
				List<FileItem> selectedFiles = adapter.getSelectedFiles();
	            if (selectedFiles == null || selectedFiles.size() <= 0) {
	            	//no files select
					Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
				}else{
				for (FileItem fileItem : selectedFiles) {
						MainActivity.copyPaths.add(fileItem);
				}
				}
				
			}
			return true;
		}else if(i==R.id.action_compress){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				List<FileItem> selectedFiles = adapter.getSelectedFiles();
	            if (selectedFiles == null || selectedFiles.size() <= 0) {
	            	//no files select
					Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
				}else{
					List<File> pathsList = new ArrayList<File>();
				for (FileItem fileItem : selectedFiles) {
						pathsList.add(fileItem.file);
				}
				// The archive is created in the current folder with an empty default name, unlike
				// the context-menu compress, which proposes the item's name.
				ArchiveDialog archiveDialog = new ArchiveDialog(this,fileListCallback.getCurrentPath(),"",pathsList);
				archiveDialog.buildDialog().show();
				}
				
			}
			return true;
		
		}else if(i==R.id.action_paste){
			// Pastes into the callback's current path, using the same copy-then-move merge as the
			// context-menu paste, but it shows a toast when there is nothing to paste.
			List<FileItem> files = new ArrayList<FileItem>();
			boolean cut=false;
			if(MainActivity.copyPaths.size()>0){
				cut=false;
				for (Iterator<FileItem> it = MainActivity.copyPaths.iterator(); it.hasNext();) {
					files.add(it.next());
				}
			}
			if(MainActivity.movePaths.size()>0){
				cut=true;
				for (Iterator<FileItem> it = MainActivity.movePaths.iterator(); it.hasNext();) {
					files.add(it.next());
				}
			}
			if(files.size()>0){
			pasteFileTask = new PasteFileTask(cut,this,
					new File(fileListCallback.getCurrentPath()), files, true, rootEnabled);
			pasteFileTask.execute();
			}else{
				//no files select
				Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
			}
			return true;
		}else if(i==R.id.action_delete){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				List<FileItem> selectedFiles = adapter.getSelectedFiles();
	            if (selectedFiles == null || selectedFiles.size() <= 0) {
	            	//no files select
					Toast.makeText(getActivity(), " No Files Selected", Toast.LENGTH_LONG).show();
				}else{
					
					// The batch delete hands the adapter to the confirmation dialog, where the
					// single-item delete passes null.
					FileDeleteTask deleteAsyncTask = new FileDeleteTask(this, selectedFiles, rootEnabled);
					if (deleteConfirmation) {
						Utils.showDeleteFileConfirmation(getActivity(), adapter,
								deleteAsyncTask);
					}else{
						deleteAsyncTask.execute();
					}
				}
			}
			return true;
		} else if(i==R.id.action_send_nfc){
			SearchBaseAdapter adapter = getAdapter();
			if(adapter!=null){
				// Filled only on the worker thread before the UI runnable is posted. Selected
				// folders are expanded into all their nested files, and selected files are added
				// as they are.
				final List<FileItem> filesToSend = new ArrayList<FileItem>();
				final List<FileItem> selectedFiles = adapter.getSelectedFiles();
	            if (selectedFiles == null || selectedFiles.size() <= 0) {
	            	//no files select
					Toast.makeText(getActivity(), "No Files Selected", Toast.LENGTH_LONG).show();
					
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (FileItem fileItem : selectedFiles) {
								if (fileItem.isDirectory()) {
									// get all files of this folder and all sub folder 
									FilenameFilter fileNameFilter = new FilenameFilter() {
										@Override
										public boolean accept(File dir, String filename) {
											return true;
										}
									};
									List<File> files = Utils.listFiles(fileItem.file,
											true, fileNameFilter, false);
									for (File f : files) {
										if (f.isFile()) {
											// add to list
											filesToSend.add(new FileItem(f, false));
										}
									}
								} else {
									// add to list
									filesToSend.add(fileItem);
								}
							}
							// The dialog must be built on the UI thread, so it is posted there
							// once the list is complete.
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									final  ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Files",
											getActivity(),
											"image/*", filesToSend, "Files",
											"Files");
									shareFilesOptionsDialog.buildDialog().show();
								}
							});
						}
					}).start();
				}
			}
			return true;
		
		}else {
		return super.onOptionsItemSelected(item);
		}
	}
	
	protected void showNewFileDialog() {
		// Creates the new entry in the callback's current path.
		NewFileDialog newFileDialog = new NewFileDialog(this, fileListCallback.getCurrentPath(), rootEnabled);
		newFileDialog.buildDialog().show();
	}
	private void showSortDialog() {
		SearchBaseAdapter adapter = getAdapter();
		// Sorting is applied through the grid's adapter.
		SortDialog sortDialog = new SortDialog(getActivity(), adapter);
		sortDialog.buildDialog().show();
		
	}
	
	 @Override
	    public void onDestroy() {
	        if (filesListTask != null && filesListTask.getStatus() == AsyncTask.Status.RUNNING){
	        	// cancel(true) may interrupt the listing thread, and its result is not delivered.
	        	filesListTask.cancel(true);
	        }
	        // A running paste finishes its copy but no longer calls back into this fragment.
	        if (pasteFileTask != null && pasteFileTask.getStatus() == AsyncTask.Status.RUNNING){
	        	pasteFileTask.cancel(false);
	        }
	        // Only the copy list is cleared here; any pending move selection survives this
	        // fragment.
	        MainActivity.copyPaths.clear();
	        super.onDestroy();
	    }

	@Override
	public SearchBaseAdapter getAdapter() {
		return (SearchBaseAdapter)getGridAdapter();
	}
}
