/*
 * Runs the shared SearchTask file search and, back on the UI thread, wraps the found files in a
 * music adapter. The adapter goes to whichever fragment started the search.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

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

public class MusicSearchTask extends SearchTask {

	public MusicSearchTask(MyFragment listFragment,
			List<File> searchDirectories, ImageLoader imageLoader,
			boolean showHidden, FilenameFilter fileExtnFilter) {
		super(listFragment, searchDirectories, imageLoader, showHidden,
				fileExtnFilter);
	}

	@Override
	protected void onPostExecute(List<FileItem> fileItems) {
		// A cancelled search leaves the fragment untouched.
		if (!isCancelled()) {
			SearchBaseAdapter adapter = null;
			// A ListFragment gets a MusicListAdapter. Any other MyFragment is cast to GridFragment
			// and gets a MusicGridAdapter, so another kind of fragment would throw
			// ClassCastException.
			if (listFragment instanceof ListFragment) {
				adapter = new MusicListAdapter(listFragment.getActivity(),
						imageLoader, fileItems, true);
				((ListFragment) listFragment).setListAdapter(adapter);
			} else {
				adapter = new MusicGridAdapter(listFragment.getActivity(),
						imageLoader, fileItems, true);
				((GridFragment) listFragment).setGridAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
