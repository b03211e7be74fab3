/*
 * Shows, as a grid, the music files found under the storage paths passed in the fragment's
 * arguments, and offers actions on one file or on all checked files. onCreate reads the
 * delete-confirmation and root preferences. onViewCreated starts a background search with the
 * music extension filter, and onDestroy cancels that search if it is still running. A long press
 * opens a six-item context menu to beam, share, delete, rename, open or inspect one file. The
 * options menu sorts, selects all or none, deletes or beams the checked files. Deletes go through
 * MusicDeleteFileTask, which updates this fragment's adapter through getAdapter when it finishes.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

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

public class MusicGridFragment extends GridFragment implements MyFragment {

    private MusicSearchTask musicSearchTask;
    /**
     * When true, each delete waits for a confirmation dialog before its task runs.
     */
    public boolean deleteConfirmation = false;
    private SharedPreferences mPrefs;
    /**
     * Passed on to the delete tasks and the rename dialog.
     */
    public boolean rootEnabled = false;
    
    public MusicGridFragment() {
        // Set in the constructor so the host calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both flags default to false when never stored. They are read only here, so a later
        // preference change applies only once the fragment is created again.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
        rootEnabled = mPrefs.getBoolean("root_explorer", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText("No Music Found");
        registerForContextMenu(getGridView());
        
        List<File> searchDirectories = new ArrayList<File>();
        // The arguments must hold STORAGE_PATHS; a missing bundle or list makes this loop throw.
        ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");
        
        for(String storagePath : storagePaths) {
            searchDirectories.add(new File(storagePath));
        }
        
        boolean showHidden = getArguments().getBoolean("show_hidden");
        
        // The cast requires the activity's application to be NfcFileTransferApp, whose image
        // loader is handed to the search task.
        NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
        
        musicSearchTask = new MusicSearchTask(this,searchDirectories,nfcFileTransferApp.getImageLoader(),showHidden,FileExtnFilter.MUSIC_EXTN_FILTER);
        // The task is kept in a field so that onDestroy can cancel it.
        musicSearchTask.execute(ShowAppEnum.ALL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Two-pane mode is detected by looking for its container in the activity; the music
        // options are inflated only in that mode.
        boolean twoPane = getActivity().findViewById(R.id.twopaneLayout) != null ? true : false;

        if (twoPane) {
            inflater.inflate(R.menu.music_two_pane_option_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 6 match the cases in onContextItemSelected; the order arguments keep the
        // items in this sequence.
        menu.add(Menu.NONE, 1, 0, "Beam Music");
        menu.add(Menu.NONE, 2, 1, "Share");
        menu.add(Menu.NONE, 3, 2, "Delete");
        menu.add(Menu.NONE, 4, 3, "Rename");
        menu.add(Menu.NONE, 5, 4, "Open With...");
        menu.add(Menu.NONE, 6, 5, "Properties" );
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Assumes the menu was opened from the grid, so the info carries the long-pressed
        // position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        boolean handled = false;
        MusicGridAdapter musicGridAdapter = (MusicGridAdapter)getGridAdapter();
        final FileItem fileItem = musicGridAdapter.getItem(info.position);
        switch (item.getItemId()) {
        case 2:
            shareMusic(fileItem);
            handled = true;
            break;
        case 3:
            deleteMedia(fileItem);
            handled = true;
            break;
            
        case 4:
            // Rename receives the position, the item, the file's parent directory and the root
            // flag.
            RenameDialog renameDialog = new RenameDialog(this, info.position,fileItem,fileItem.file.getParentFile(),rootEnabled);
            renameDialog.buildDialog().show();
            handled = true;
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
            
        case 1:
            // Case 1 is the first menu entry, Beam Music, even though it is handled last; the beam
            // helper needs the fragment manager.
            FragmentManager fragmentManager = getFragmentManager();
            Utils.sendUsingAndroidBeam(getActivity(),fileItem,fragmentManager,"Beam Music");
            handled = true;
            break;
            
            // Any other id is reported as unhandled, so it can reach other handlers.
            default:
            handled = false;
            break;
        }
        return handled;
    }
    
    /**
     * Sends the file as an ACTION_SEND stream with an audio MIME type. No chooser is shown, so
     * the system resolves the target.
     */
    private void shareMusic(final FileItem fileItem) {
        Uri uri = Uri.fromFile(fileItem.file);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + fileItem.file.getName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");

        // Any failure to start the target, including when no app matches, is caught, printed
        // and told to the user.
        try {
            // A Throwable from startActivity, for example when no app can take the intent, is
            // caught here.
            getActivity().startActivity(shareIntent);
        } catch (Throwable t) {
            t.printStackTrace();
            Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Wraps the one file in a list so a single delete uses the same task as a batch delete. Unlike
     * the batch path, it passes a null adapter to the confirmation.
     */
    private void deleteMedia(FileItem fileItem) {
        List<FileItem> files  = new ArrayList<FileItem>();
        files.add(fileItem);
        final MusicDeleteFileTask musicDeleteFileTask = new MusicDeleteFileTask(MusicGridFragment.this,files,rootEnabled);
        if(deleteConfirmation) {
            Utils.showDeleteFileConfirmation(getActivity(), null, musicDeleteFileTask);
        }else {
            musicDeleteFileTask.execute();
        }
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        boolean handled;

        // Each branch below returns true even when the adapter is null, so these ids never reach
        // the superclass.
        if (itemId == R.id.action_sort_music) {
            showSortDialog();
            handled = true;
        } else if (itemId == R.id.action_select_all) {
            MusicGridAdapter adaptor = (MusicGridAdapter) getGridAdapter();
            if (adaptor != null) {
                adaptor.setSelectAll();
                // notifyDataSetChanged rebinds the visible cells so their checkboxes follow the
                // updated flags.
                adaptor.notifyDataSetChanged();
            }
            handled = true;
        } else if (itemId == R.id.action_select_none) {
            MusicGridAdapter adaptor = (MusicGridAdapter) getGridAdapter();
            if (adaptor != null) {
                adaptor.setSelectNone();
                adaptor.notifyDataSetChanged();
            }
            handled = true;
        } else if (itemId == R.id.action_delete) {
            MusicGridAdapter adaptor = (MusicGridAdapter) getGridAdapter();
            if (adaptor != null) {
                final List<FileItem> files  = adaptor.getSelectedFiles();
                // With nothing checked, a toast is shown and no task is created.
                if(files != null && files.size() > 0) {
                    final MusicDeleteFileTask musicDeleteFileTask = new MusicDeleteFileTask(MusicGridFragment.this,files,rootEnabled);
                    if(deleteConfirmation) {
                        Utils.showDeleteFileConfirmation(getActivity(),adaptor,musicDeleteFileTask);
                    }else {
                        musicDeleteFileTask.execute();
                    }
                }else {
                    Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_LONG).show();
                }
            }
            handled = true;
        } else if (itemId == R.id.action_send_nfc) {
            MusicGridAdapter adaptor = (MusicGridAdapter) getGridAdapter();
            if (adaptor != null) {
                List<FileItem> files  = adaptor.getSelectedFiles();
                
                if(files != null && files.size() > 0) {
                    // Batch beam hands the checked files, with an audio MIME type, to the sharing
                    // options dialog.
                    ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Music", getActivity(),
                            "audio/*", files, "Music", "Music");
                    
                    shareFilesOptionsDialog.buildDialog().show();
                }else {
                    Toast.makeText(getActivity(), "No File Selected", Toast.LENGTH_LONG).show();
                }
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    
    @Override
    public void onGridItemClick(GridView listView, View view, int position, long id) {
        // A tap does the same as the Open With... context item.
        SearchBaseAdapter adaptor = (SearchBaseAdapter) getGridAdapter();
        if (adaptor != null) {
            final FileItem fileItem = adaptor.getItem(position);
            if (fileItem != null) {
                Utils.showTargetApps(getActivity(), fileItem);
            }
        }
    }

    private void showSortDialog() {
        // getAdapter returns the grid adapter, so sorting reorders what the grid shows.
        SearchBaseAdapter adaptor = getAdapter();
        SortDialog sortDialog = new SortDialog(getActivity(), adaptor);
        sortDialog.buildDialog().show();
    }
    
    @Override
    public void onDestroy() {
        // Only a running search is cancelled. cancel(true) may also interrupt the task's worker
        // thread, and a pending or finished task is left alone.
        if(musicSearchTask != null && musicSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
            musicSearchTask.cancel(true);
        }
        super.onDestroy();
    }
    
    @Override
    public SearchBaseAdapter getAdapter() {
        // Implements MyFragment, so the delete task can reach the adapter; the cast assumes the
        // grid adapter is a SearchBaseAdapter.
        return (SearchBaseAdapter)getGridAdapter();
    }
}
