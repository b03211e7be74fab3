/*
 * Searches a list of directories on a background thread for entries whose names pass a
 * FilenameFilter, then shows the matching files in the given fragment. doInBackground calls search
 * once per directory. search scans that directory's direct entries and hands each subdirectory to
 * listFiles, which recurses depth first. The matches come back as absolute paths wrapped as
 * FileItem objects. onPostExecute, on the UI thread, keeps only the file items and installs a list
 * or grid adapter over them.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.ListFragment;
import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NotHiddenFileFilter;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.FileUtils;

public class SearchTask extends AsyncTask<ShowAppEnum, Void, List<FileItem>> {

	protected FilenameFilter fileExtnFilter;

	protected List<File> searchDirectories;

	protected MyFragment listFragment;

	protected ImageLoader imageLoader;

	protected boolean showHidden;

	public SearchTask(final MyFragment listFragment,
			final List<File> searchDirectories, final ImageLoader imageLoader,
			boolean showHidden, FilenameFilter fileExtnFilter) {
		super();
		this.listFragment = listFragment;
		this.searchDirectories = searchDirectories;
		this.showHidden = showHidden;
		this.imageLoader = imageLoader;

		this.fileExtnFilter = fileExtnFilter;
	}

	@Override
	protected List<FileItem> doInBackground(ShowAppEnum... params) {
		List<FileItem> fileItems = new ArrayList<FileItem>();

		for (File searchDirectory : searchDirectories) {
			List<String> seachedFiles = search(fileExtnFilter, true,
					searchDirectory, showHidden);

			for (String filePath : seachedFiles) {
				fileItems.add(new FileItem(new File(filePath), false));
			}
		}
		return fileItems;
	}

	protected ArrayList<String> search(final FilenameFilter filenameFilter,
			boolean searchSubDirectories, File searchDirectory,
			boolean showHidden) {

		ArrayList<String> searchedFiles = new ArrayList<String>();
		File[] filesAndDirs = searchDirectory.listFiles();
		// Hidden entries are dropped only at this top level; listFiles lists every child below it.
		if (showHidden) {
			filesAndDirs = searchDirectory.listFiles();
		} else {
			filesAndDirs = searchDirectory
					.listFiles(NotHiddenFileFilter.NOT_HIDDEN);
		}

		if (filesAndDirs != null) {

			for (File file : filesAndDirs) {

				// A top-level directory is both searched into and tested against the filter, so a
				// matching directory name is added too; onPostExecute later removes non-files.
				if (file.isDirectory()) {
					try {
						searchedFiles.addAll(listFiles(file,
								searchSubDirectories, filenameFilter));
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}

				if (filenameFilter.accept(searchDirectory, file.getName())) {
					searchedFiles.add(file.getAbsolutePath());
				}

			}
		}
		return searchedFiles;
	}

	protected ArrayList<String> listFiles(File dir, boolean recurse,
			final FilenameFilter filter) {
		ArrayList<String> files = new ArrayList<String>();

		// Get the list of all files in 'dir'
		File[] children = dir.listFiles();

		if (children != null) {
			for (File child : children) {
				// Keep entries whose names pass the filter
				if (filter.accept(dir, child.getName())) {
					files.add(child.getAbsolutePath());
				}

				try {
					// Symbolic links are not followed, so a link back to an ancestor cannot loop
					// forever; if FileUtils.isSymlink throws, the child is not descended into.
					if (recurse && child.isDirectory()
							&& !FileUtils.isSymlink(child)) {
						files.addAll(listFiles(child, recurse, filter));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		return files;

	}

	@Override
	protected void onPostExecute(List<FileItem> values) {

		if (!isCancelled()) {

			List<FileItem> fileItems = new ArrayList<FileItem>();

			for (FileItem val : values) {
				if (val.isFile()) {
					fileItems.add(val);
				}
			}

			SearchBaseAdapter searchAdaptor = null;

			// A ListFragment gets a SearchAdaptor; any other fragment is cast to GridFragment and
			// gets a SearchGridAdapter.
			if (listFragment instanceof ListFragment) {
				searchAdaptor = new SearchAdaptor(listFragment.getActivity(),
						imageLoader, fileItems, true);
				((ListFragment) listFragment).setListAdapter(searchAdaptor);
			} else {
				searchAdaptor = new SearchGridAdapter(
						listFragment.getActivity(), imageLoader, fileItems,
						true);
				((GridFragment) listFragment).setGridAdapter(searchAdaptor);
			}

			searchAdaptor.notifyDataSetChanged();
		}

	}
}
