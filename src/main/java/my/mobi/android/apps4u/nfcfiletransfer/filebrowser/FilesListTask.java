/*
 * Lists one directory's entries on a background thread and shows them in the owning fragment.
 * doInBackground builds a FileItem for each entry of searchDirectory, and drops hidden entries
 * unless showHidden is set. onPostExecute runs back on the UI thread. It wraps the list in a list
 * or grid adapter, chosen by the fragment's type, and then restores the earlier scroll position.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ListFragment;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NotHiddenFileFilter;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

/**
 * The ShowAppEnum argument given to execute is accepted but never read; the directory to list
 * comes only from the constructor.
 */
public class FilesListTask extends AsyncTask<ShowAppEnum, Void, List<FileItem>>
{

	protected MyFragment listFragment;
	protected String searchDirectory;
	protected boolean showHidden;
	protected ImageLoader imageLoader;
	/**
	 * Adapter position to scroll back to once the new adapter is set; 0 shows the top of the list.
	 */
	protected int previousPosition;

	public FilesListTask(MyFragment listFragment, String searchDirectory, ImageLoader imageLoader, boolean showHidden, int previousPosition)
	{
		this.listFragment = listFragment;
		this.searchDirectory = searchDirectory;
		this.showHidden = showHidden;
		this.imageLoader = imageLoader;
		this.previousPosition = previousPosition;

	}

	@Override
	protected List<FileItem> doInBackground(ShowAppEnum... params)
	{
		return listFiles(searchDirectory);
	}

	/**
	 * Returns an empty list, never null, when the path does not exist or cannot be listed. Entries
	 * keep the order File.listFiles gives, since nothing here sorts them.
	 */
	private List<FileItem> listFiles(String searchDir)
	{
		File f = null;
		File[] files = null;
		List<FileItem> fileItems = new ArrayList<FileItem>();

		f = new File(searchDir);
		if (f == null || (!f.exists()))
			return fileItems;

		if (showHidden)
			files = f.listFiles();
		else
			files = f.listFiles(NotHiddenFileFilter.NOT_HIDDEN);

		// listFiles yields null when the path is not a directory or cannot be read, for example
		// when searchDir names a plain file.
		if (files == null)
			return fileItems;

		FileItem fileItem = null;
		for (File tempF : files)
		{
			fileItem = new FileItem(tempF, false);
			fileItems.add(fileItem);
		}

		return fileItems;
	}

	@Override
	protected void onPostExecute(List<FileItem> result)
	{
		// A cancelled task leaves the fragment's current adapter and scroll position untouched.
		if (isCancelled())
			return;

		SearchBaseAdapter la = null;
		// Any fragment that is not a ListFragment is cast to GridFragment, so listFragment must be
		// one of the two.
		if (listFragment instanceof ListFragment)
		{
			la = new FilesListAdapter(listFragment.getActivity(), imageLoader, result, true);
			((ListFragment) listFragment).setListAdapter(la);
			// Restores the previous scroll position
			((ListFragment) listFragment).getListView().setSelection(previousPosition);
		}
		else
		{
			la = new FileGridAdapter(listFragment.getActivity(), imageLoader, result, true);
			((GridFragment) listFragment).setGridAdapter(la);
			// Restores the previous scroll position
			((GridFragment) listFragment).getGridView().setSelection(previousPosition);
		}
		la.notifyDataSetChanged();

	}

}
