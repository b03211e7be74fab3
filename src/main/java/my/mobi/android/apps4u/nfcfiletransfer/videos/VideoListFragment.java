/*
 * Shows the video files found under the storage paths passed in the fragment's arguments, and lets
 * the user act on one video or on a checked selection. When the view is created, a VideoSearchTask
 * starts and later installs the list adapter. Every later action reads that adapter back through
 * getListAdapter. The per-row context menu and the two-pane options menu lead to beam, share,
 * delete, rename, open-with, properties, sort and selection changes. The delete and rename paths
 * use the preference flags read in onCreate, and onDestroy cancels a search that is still running.
 */
package my.mobi.android.apps4u.nfcfiletransfer.videos;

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

/**
 * Implements MyFragment so the search and delete tasks can reach this fragment's adapter through
 * getAdapter.
 */
public class VideoListFragment extends ListFragment implements MyFragment {
    /**
     * Kept so onDestroy can cancel the search if it is still running.
     */
    private VideoSearchTask vedioSearchTask;
    /**
     * Both flags are read from the default shared preferences in onCreate. deleteConfirmation
     * decides whether a delete asks first, and rootEnabled is handed to the delete task and the
     * rename dialog.
     */
    public boolean deleteConfirmation = false;
    public boolean rootEnabled = false;
    private SharedPreferences mPrefs;

    public VideoListFragment() {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences need the activity as context, so they are read here rather than in the
        // constructor.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        deleteConfirmation = mPrefs.getBoolean("delete_confirmation", false);
        rootEnabled = mPrefs.getBoolean("root_explorer", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(2);
        setEmptyText("No Videos Found");
        // With this registration, a long press on a row calls onCreateContextMenu and then
        // onContextItemSelected.
        registerForContextMenu(getListView());
        List<File> searchDirectories = new ArrayList<File>();
        // The arguments must hold a "STORAGE_PATHS" list. If getStringArrayList returns null, the
        // for-each loop below throws.
        ArrayList<String> storagePaths = getArguments().getStringArrayList("STORAGE_PATHS");
        for (String storagePath : storagePaths) {
            searchDirectories.add(new File(storagePath));
        }
        // Bundle.getBoolean gives false when "show_hidden" is absent, so hidden files are then
        // left out.
        final boolean showHidden = getArguments().getBoolean("show_hidden");
        NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) getActivity().getApplication();
        // The task keeps this fragment so that its onPostExecute can set the list adapter here.
        // The video extension filter limits which files it collects.
        vedioSearchTask = new VideoSearchTask(this, searchDirectories, nfcFileTransferApp.getImageLoader(), showHidden, FileExtnFilter.VIDEO_EXTN_FILTER);
        vedioSearchTask.execute(ShowAppEnum.ALL);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        View twoPaneLayout = getActivity().findViewById(R.id.twopaneLayout);
        // The sort, select, delete and beam option items are inflated only when the activity's
        // layout contains the two-pane view.
        if (twoPaneLayout != null) {
            inflater.inflate(R.menu.video_two_pane_option_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 6 are the case labels in onContextItemSelected, so changing an id here
        // needs the matching case changed too.
        menu.add(Menu.NONE, 1, 0, "Beam Video");
        menu.add(Menu.NONE, 2, 1, "Share");
        menu.add(Menu.NONE, 3, 2, "Delete");
        menu.add(Menu.NONE, 4, 3, "Rename");
        menu.add(Menu.NONE, 5, 4, "Open With...");
        menu.add(Menu.NONE, 6, 5, "Properties");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the index of the long-pressed row. It is used to read the FileItem from
        // the VideoListAdapter that the search task installed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        VideoListAdapter videoListAdapter = (VideoListAdapter) getListAdapter();
        final FileItem fileItem = videoListAdapter.getItem(info.position);
        switch (item.getItemId()) {
            case 1:
                FragmentManager fragmentManager = getFragmentManager();
                // The title string is passed on to the beam helper together with the fragment
                // manager.
                Utils.sendUsingAndroidBeam(getActivity(), fileItem, fragmentManager, "Beam Video");
                return true;
            case 2:
                Uri uri = Uri.fromFile(fileItem.file);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A failure to start a receiver is caught, logged and told to the user. The item
                // still counts as handled.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "File:" + fileItem.file.getName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Content");
                try {
                    getActivity().startActivity(shareIntent);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to Share", Toast.LENGTH_LONG).show();
                }

                return true;
            case 3:
                // A single item is wrapped in a list because VideoDeleteFileTask takes a list, as
                // the multi-select delete does.
                List<FileItem> files = new ArrayList<FileItem>();
                files.add(fileItem);
                VideoDeleteFileTask videoDeleteFileTask = new VideoDeleteFileTask(this, files, rootEnabled);
                if (deleteConfirmation) {
                    // Passes null for the adapter, where the options-menu delete passes the
                    // adapter.
                    Utils.showDeleteFileConfirmation(getActivity(), null, videoDeleteFileTask);
                } else {
                    videoDeleteFileTask.execute();
                }
                return true;
            case 4:
                // The dialog gets the row position and the file's parent directory together with
                // the root flag.
                RenameDialog renameDialog = new RenameDialog(this,
                        info.position,
                        fileItem,
                        fileItem.file.getParentFile(),
                        rootEnabled);
                renameDialog.buildDialog().show();
                return true;
            case 5:
                Utils.showTargetApps(this.getActivity(), fileItem);
                return true;
            case 6:
                FilePropertiesDialog filePropertiesDialog = new FilePropertiesDialog(getActivity());
                filePropertiesDialog.buildDialog(fileItem.getAbsolutePath()).show();
                return true;

        }
        // Returning false for an unknown id lets the menu event go on to other handlers.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort_videos) {
            showSortDialog();
            return true;
        } else if (id == R.id.action_select_all) {
            VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
            // Each adapter check covers the time before the search task has set an adapter. In
            // that case the item is still reported as handled.
            if (adaptor != null) {
                adaptor.setSelectAll();
                adaptor.notifyDataSetChanged();
            }
            return true;
        } else if (id == R.id.action_select_none) {
            VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
            if (adaptor != null) {
                adaptor.setSelectNone();
                adaptor.notifyDataSetChanged();
            }
            return true;
        } else if (id == R.id.action_delete) {
            VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
            if (adaptor != null) {
                List<FileItem> selectedFiles = adaptor.getSelectedFiles();
                // A null or empty selection shows a toast and starts no task.
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    VideoDeleteFileTask videoDeleteFileTask = new VideoDeleteFileTask(this, selectedFiles, rootEnabled);
                    if (deleteConfirmation) {
                        Utils.showDeleteFileConfirmation(getActivity(), adaptor, videoDeleteFileTask);
                    } else {
                        videoDeleteFileTask.execute();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Videos Selected", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        } else if (id == R.id.action_send_nfc) {
            VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
            if (adaptor != null) {

                List<FileItem> selectedFiles = adaptor.getSelectedFiles();
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    // Passes the title, the MIME type and the checked files to the share-options
                    // dialog, which is then built and shown.
                    ShareFilesOptionsDialog shareFilesOptionsDialog = new ShareFilesOptionsDialog("Beam Videos", this.getActivity(), "video/*", selectedFiles, "Videos", "Videos");
                    shareFilesOptionsDialog.buildDialog().show();
                } else {
                    Toast.makeText(getActivity(), "No Videos Selected", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        // Ids that match no branch go to the superclass, which returns false by default.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {

        // A plain tap on a row opens the same app chooser as "Open With...".
        VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
        if (adaptor != null) {
            FileItem fileItem = adaptor.getItem(position);
            if (fileItem != null) {
                Utils.showTargetApps(this.getActivity(), fileItem);
            }
        }
    }

    private void showSortDialog() {
        VideoListAdapter adaptor = (VideoListAdapter) getListAdapter();
        // The dialog gets the adapter that is current at this moment.
        SortDialog sortDialog = new SortDialog(this.getActivity(), adaptor);
        sortDialog.buildDialog().show();
    }

    @Override
    public void onDestroy() {
        // Cancels only a task in RUNNING state. cancel(true) also interrupts the worker thread,
        // and the task's onPostExecute does nothing once it is cancelled.
        if (vedioSearchTask != null && vedioSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
            vedioSearchTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public SearchBaseAdapter getAdapter() {
        // VideoListAdapter is assigned as a SearchBaseAdapter in VideoSearchTask, so the cast
        // holds. The method returns null before the search finishes.
        return (SearchBaseAdapter) getListAdapter();
    }
}
