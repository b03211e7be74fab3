/*
 * Runs the shared search from SearchTask and, once results arrive, binds them to the fragment that
 * asked for them. A ListFragment gets a PhotoListAdapter; any other fragment is cast to
 * GridFragment and gets a PhotoGridAdapter.
 */
package my.mobi.android.apps4u.nfcfiletransfer.photo;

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

public class PhotoSearchTask extends SearchTask {
	
	public PhotoSearchTask(MyFragment listFragment, List<File> searchDirectories,
			ImageLoader imageLoader,boolean showHidden,FilenameFilter fileExtnFilter) {
		super(listFragment,searchDirectories, imageLoader,showHidden,fileExtnFilter);
	}
	
	@Override
	protected void onPostExecute(List<FileItem> fileItems) {
		// A cancelled search leaves the fragment's current adapter as it was.
		if(!isCancelled()){
			SearchBaseAdapter adapter = null;
			if(listFragment instanceof ListFragment){
				adapter = new PhotoListAdapter(listFragment.getActivity(),imageLoader,fileItems,true);
				((ListFragment)listFragment).setListAdapter(adapter);
			}else{
				// Any fragment that is not a ListFragment must be a GridFragment, or this cast
				// throws ClassCastException.
				adapter = new PhotoGridAdapter(listFragment.getActivity(),imageLoader,fileItems,true);
				((GridFragment)listFragment).setGridAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
