/*
 * Shows search results as zip-file entries: the inherited search produces a list of FileItem, and
 * a finished, uncancelled run wraps it in a list or grid adapter, chosen by the fragment's type,
 * and installs it on that fragment.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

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

public class ZipFilesSearchTask extends SearchTask {

	
    /**
     * Passes every argument unchanged to the base search, which later exposes listFragment and
     * imageLoader as inherited fields.
     */
    public ZipFilesSearchTask(MyFragment listFragment,
                       List<File> searchDirectories,
                       ImageLoader imageLoader,
                       boolean showHiddenFiles,
                       FilenameFilter extensionFileFilter)
    {
    	super(listFragment, searchDirectories, imageLoader, showHiddenFiles, extensionFileFilter);
    }
 
    
    
    @Override
    protected void onPostExecute(List<FileItem> result) {
        // A cancelled run leaves the fragment's current adapter untouched.
        if (!isCancelled() ) {
        	
            SearchBaseAdapter adapter;
            if ( listFragment instanceof ListFragment ) {
            	adapter = new ZipFilesListAdapter(
                        listFragment.getActivity(),
                        imageLoader,
                        result,
                        true);
            	((ListFragment)listFragment).setListAdapter(adapter);
            } else {
            	// Any fragment that is not a ListFragment must be a GridFragment, or this cast
            	// throws.
            	adapter = new ZipFilesGridAdapter(
                        listFragment.getActivity(),
                        imageLoader,
                        result,
                        true);
            	((GridFragment)listFragment).setGridAdapter(adapter);
            }
            
            // Tells views bound to the new adapter to redraw from result.
            adapter.notifyDataSetChanged();
        }
    }
}
