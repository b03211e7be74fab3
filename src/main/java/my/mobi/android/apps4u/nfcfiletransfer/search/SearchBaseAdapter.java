/*
 * Holds the FileItems behind a file list or grid and the operations its subclasses share: adding,
 * removing, replacing, selecting and sorting. The constructor keeps the caller's list itself, not
 * a copy, and sorts it in place with directories first and then by name, so the caller sees that
 * order too. Selection lives in each item's isChecked flag, and getSelectedFiles collects the
 * flagged ones. Subclasses supply getView.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.comparator.CompositeFileComparator;
import org.apache.commons.io.comparator.DirectoryFileComparator;
import org.apache.commons.io.comparator.NameFileComparator;

public abstract class SearchBaseAdapter extends BaseAdapter {
	
	protected Activity activity;
	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	protected List<FileItem> fileNames = new ArrayList<FileItem>();
	protected LayoutInflater mInflater;
	protected ImageLoader mImageLoader;
	/**
	 * Width passed to the ImageLoader for thumbnails.
	 */
	protected int imageWidth = 48;
	protected SimpleDateFormat simpleDateFormat;
	public static final String LASTMODIFIED_FORMAT = "MMM dd, yyyy hh:mm a";
	public SearchBaseAdapter(Activity activity, ImageLoader imageLoader,List<FileItem> files) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		fileNames = files;
		this.mImageLoader = imageLoader;
		simpleDateFormat = new SimpleDateFormat(LASTMODIFIED_FORMAT);
		// Example: [b.txt, Music, a.txt] becomes [Music, a.txt, b.txt].
		Collections.sort(files, new CompositeFileComparator(DirectoryFileComparator.DIRECTORY_COMPARATOR, NameFileComparator.NAME_COMPARATOR));
	}
	
	public void update(FileItem oldFileItem,FileItem newFileItem,int position){
		fileNames.remove(oldFileItem);
		fileNames.add(position, newFileItem);
	}
	
	/**
	 * New items go to the top whatever the current sort order.
	 */
	public void add(FileItem fileItem){
		try {
			fileNames.add(0,fileItem);
			this.notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removal uses equals. An item that is not in the list leaves it unchanged, and the view is
	 * refreshed either way.
	 */
	public void remove(FileItem fileItem){
		try {
			fileNames.remove(fileItem);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Each call to List.remove drops only the first equal entry, so a duplicate keeps one copy per
	 * listed item.
	 */
	public void remove(List<FileItem> fileItems){
		try {
			
			for(FileItem  fileItem: fileItems){
				fileNames.remove(fileItem);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Stores the opposite of desc in the application from a worker thread. The next call can then
	 * read that flag to toggle direction. The list the view reads is sorted and refreshed on the
	 * UI thread.
	 */
	public void sort(final Comparator<? super FileItem> comparator,final boolean desc){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp)activity.getApplication();
				nfcFileTransferApp.setDesc(!desc);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Collections.sort(fileNames, comparator);
						notifyDataSetChanged();
					}
				});
			}
		});
		t.start();
	}
	
	/**
	 * Only the flags change. Visible checkboxes update once the view is refreshed.
	 */
	public void setSelectAll(){
		for(FileItem  fileItem: fileNames){
			fileItem.isChecked = true;
		}
	}
	
	public void setSelectNone(){
		for(FileItem  fileItem: fileNames){
			fileItem.isChecked = false;
		}
	}
	
	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public FileItem getItem(int position) {
		FileItem item = null;
		try {
			item = fileNames.get(position);
		} catch (Exception e) {
			
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Cached child views of one row, kept in the row's tag.
	 */
	public static class ViewHolder {
		public ImageView icon;
		public TextView fileName;
		public TextView fileSize;
		public TextView lastModified;
		public CheckBox checkBox;
	}
	
	public List<FileItem> getSelectedFiles() {
		List<FileItem> fileItems = new ArrayList<FileItem>();
		for(FileItem  fileItem: fileNames){
			if(fileItem.isChecked){
				fileItems.add(fileItem);
			}
		}
		return fileItems;
	}
	
	/**
	 * Returns the live list, so a caller's changes reach the adapter directly.
	 */
	public List<FileItem> getAllFiles() {
		return fileNames;
	}
}
