/*
 * Backs a file browser list with the FileItem list inherited from SearchBaseAdapter, drawing each
 * entry as a row with an icon, name, size, modification date and selection checkbox. Edits change
 * that list in place. add, remove and sort refresh the view themselves, while update leaves the
 * refresh to its caller, as FileRenameTask does. getView reuses row views through a ViewHolder
 * kept in each view's tag, and it writes checkbox changes back into each FileItem's isChecked
 * flag, so the selection survives scrolling.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

/**
 * The list adapter
 */
public class FilesListAdapter extends SearchBaseAdapter {

	/**
	 * constructor
	 * 
	 * @param files
	 */
	public FilesListAdapter(Activity context, ImageLoader imageLoader,
			List<FileItem> files, boolean isSDCardDir) {
		super(context, imageLoader, files);
	}

	/**
	 * Reverse the files
	 */
	public void sort() {
		// Reverses the current order rather than sorting by a key: [a, b, c] becomes [c, b, a],
		// and a second call restores it.
		Collections.reverse(fileNames);
		notifyDataSetChanged();
	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public void remove(FileItem fileItem) {
		try {
			// Errors from the list are printed and swallowed instead of reaching the caller.
			fileNames.remove(fileItem);
			notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void add(FileItem fileItem) {
		try {
			// New items go to index 0, so they show at the top of the list.
			fileNames.add(0, fileItem);
			notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public FileItem getItem(int position) {
		FileItem item = null;
		// An out-of-range position yields null instead of an exception, and getView then skips
		// binding that row.
		try {
			item = fileNames.get(position);
		} catch (Exception e) {
		}
		return item;
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are added, removed or reversed.
		return position;
	}

	static class ViewHolder {
		ImageView icon;
		TextView fileName;
		TextView fileSize;
		CheckBox checkBox;
		TextView lastModified;
		View verticalLine;

	}

	@Override
	public void update(FileItem oldFileItem, FileItem newFileItem, int pos) {
		// Removes by equality, then inserts at pos: renaming b in [a, b, c] at pos 1 gives [a, c]
		// and then [a, b', c]; nothing is refreshed here.
		fileNames.remove(oldFileItem);
		fileNames.add(pos,newFileItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_files, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.file_icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.file_size);
			holder.lastModified = (TextView) convertView
					.findViewById(R.id.file_lastmodified);
			holder.verticalLine =  convertView
					.findViewById(R.id.vertical_line);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TableLayout itemRowLayout = (TableLayout) convertView
				.findViewById(R.id.item_row_layout);

		final FileItem fileItem = getItem(position);
		if(fileItem!=null){
			// The listener is replaced before setChecked runs below, so checking a recycled row
			// updates this position's item and not the item the row showed before.
			holder.checkBox
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						fileItem.isChecked = true;
						itemRowLayout
						.setBackgroundResource(R.color.color_list_item_selected);
					} else {
						itemRowLayout.setBackgroundResource(0);
						fileItem.isChecked = false;
					}
				}
			});

			if (fileItem != null) {
				final String fileName = fileItem.getName();
				holder.fileName.setText(fileName);
				if (fileItem.isDirectory()) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.directory_icon));
					holder.fileSize
					.setVisibility(View.GONE);
					holder.verticalLine.setVisibility(View.GONE);
				} else {
					holder.icon.setImageBitmap(Utils.getFileIcon(activity.getResources(), fileName));
					holder.fileSize
					.setVisibility(View.VISIBLE);
					holder.verticalLine.setVisibility(View.VISIBLE);
					holder.fileSize.setText(Utils.getFileSizeString(fileItem
							.length()));
				}

				Date lastModified = new Date(fileItem.file.lastModified());
				holder.lastModified.setText(simpleDateFormat
						.format(lastModified));
				if (fileItem.isChecked) {
					itemRowLayout
					.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				} else {
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}

				// set data for ivThumb
				holder.icon.setTag(fileItem.getAbsolutePath());

				// Only images, videos and APKs get an image from the loader, with true passed
				// second for videos and fifth for APKs; other files keep the icon chosen above.
				if (Utils.isImage(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, false,holder.icon, imageWidth, false,
							activity);
				} else if (Utils.isVideo(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, true,holder.icon, imageWidth, false,
							activity);
				} else if (Utils.isAPK(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, false,holder.icon, imageWidth, true,
							activity);
				}
			}
		}
		return convertView;
	}

}
