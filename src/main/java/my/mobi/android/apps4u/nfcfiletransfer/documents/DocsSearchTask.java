/*
 * Runs the document search inherited from SearchTask and, when it completes, wraps the found items
 * in a documents adapter suited to the kind of view the fragment uses.
 */
package my.mobi.android.apps4u.nfcfiletransfer.documents;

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

public class DocsSearchTask extends SearchTask {

	
	
	public DocsSearchTask(MyFragment listFragment, List<File> searchDirectories,
			ImageLoader imageLoader,boolean showHidden,FilenameFilter fileExtnFilter) {
		super(listFragment, searchDirectories, imageLoader,showHidden,fileExtnFilter);
		
	}
	
	
	@Override
	protected void onPostExecute(List<FileItem> fileItems) {
		
		// A cancelled task leaves the fragment's current adapter untouched.
		if (!this.isCancelled()) {
			SearchBaseAdapter adapter = null;
			// A ListFragment gets a DocsListAdapter; any other fragment is cast to GridFragment
			// and gets a DocsGridAdapter, so a fragment of a third type would throw
			// ClassCastException.
			if (listFragment instanceof ListFragment) {
				adapter = new DocsListAdapter(listFragment.getActivity(), imageLoader,
						fileItems, true);
				((ListFragment)listFragment).setListAdapter(adapter);
			}
			else {
				adapter = new DocsGridAdapter(listFragment.getActivity(), imageLoader,
						fileItems, true);
						
				((GridFragment)listFragment).setGridAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		} 
		
	}

}
