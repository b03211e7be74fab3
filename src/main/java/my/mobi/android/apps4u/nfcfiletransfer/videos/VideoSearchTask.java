/*
 * Reuses the search in SearchTask and, once it finishes on the UI thread, wraps the found
 * FileItems in a video adapter and installs it in the fragment. The kind of fragment decides
 * whether a list adapter or a grid adapter is built.
 */
package my.mobi.android.apps4u.nfcfiletransfer.videos;

import android.app.ListFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchTask;

import org.apache.commons.io.FileItem;

public class VideoSearchTask extends SearchTask {

    public VideoSearchTask(MyFragment fragment, List<File> searchDirectories, ImageLoader imageLoader, boolean showHidden, FilenameFilter fileExtnFilter) {
        super(fragment, searchDirectories, imageLoader, showHidden, fileExtnFilter);
    }

    @Override
    protected void onPostExecute(List<FileItem> fileItems) {
        // Skips a cancelled search so that no adapter is set on a fragment that has been
        // destroyed.
        if (!isCancelled()) {
            SearchBaseAdapter adaptor;
            // Any fragment that is not a ListFragment is cast to GridFragment and gets the grid
            // adapter.
            if (listFragment instanceof ListFragment) {
                adaptor = new VideoListAdapter(listFragment.getActivity(), this.imageLoader, fileItems, true);
                ((ListFragment)listFragment).setListAdapter(adaptor);
            } else {
                adaptor = new VideoGridAdapter(listFragment.getActivity(), this.imageLoader, fileItems, true);
                ((GridFragment)listFragment).setGridAdapter(adaptor);
            }
            // Refreshes the newly installed adapter at once.
            adaptor.notifyDataSetChanged();
        }
    }
}
