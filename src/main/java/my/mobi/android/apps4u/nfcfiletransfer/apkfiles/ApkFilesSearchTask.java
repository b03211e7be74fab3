/*
 * Runs the shared file search under the APK filter and, unless cancelled, shows the results by
 * setting a new ApkFilesListAdapter on the fragment that started it.
 */
package my.mobi.android.apps4u.nfcfiletransfer.apkfiles;

import android.app.ListFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchTask;

import org.apache.commons.io.FileItem;

public class ApkFilesSearchTask extends SearchTask {
	
	public ApkFilesSearchTask(MyFragment listFragment, List<File> rootPaths, ImageLoader imageLoader,
			boolean showHiddenFiles, FilenameFilter filenameFilter) {
		super(listFragment, rootPaths, imageLoader, showHiddenFiles, filenameFilter);
	}
	
	@Override
	protected void onPostExecute(List<FileItem> fileItems) {
		// A cancelled search leaves the fragment without an adapter, so it keeps showing its empty
		// state.
		if (!isCancelled()) {
			SearchBaseAdapter adaptor = null;
			if (listFragment instanceof ListFragment) {
				// The last argument is the adapter's descSortOrder flag, passed as true.
				adaptor = new ApkFilesListAdapter(listFragment.getActivity(), this.imageLoader, fileItems, true);
				((ListFragment) listFragment).setListAdapter(adaptor);
			} else {
				adaptor = new ApkFilesListAdapter(listFragment.getActivity(), this.imageLoader, fileItems, true);
				((ListFragment) listFragment).setListAdapter(adaptor);
			}
			// Notifies observers so the list draws the new results.
			adaptor.notifyDataSetChanged();
		}
	}
}
