/*
 * Shows found APK files as checkable rows over a list it holds, with icon, name, size and
 * modification date. Selection lives in each FileItem's isChecked flag rather than in the views,
 * so rows that are reused while scrolling redraw the right state. add, remove and sort change the
 * list and refresh at once, while update changes it without a refresh. Icons for images, videos
 * and APKs are loaded by the shared image loader, which receives the icon view and the file.
 */
package my.mobi.android.apps4u.nfcfiletransfer.apkfiles;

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

public class ApkFilesListAdapter extends SearchBaseAdapter {

	public ApkFilesListAdapter(Activity context, ImageLoader imageLoader,
			List<FileItem> files, boolean descSortOrder) {
		super(context, imageLoader, files);
	}

	/**
	 * Reverses the current order rather than sorting by a key, so two calls bring back the
	 * original order.
	 */
	public void sort() {
		Collections.reverse(fileNames);
		notifyDataSetChanged();
	}

	public int getCount() {
		return fileNames.size();
	}

	/**
	 * List.remove(Object) drops only the first equal item and does nothing when the item is
	 * absent.
	 */
	public void remove(FileItem file) {
		try {
			fileNames.remove(file);
			notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void add(FileItem file) {
		try {
			// Inserting at index 0 shifts every existing item down one position.
			fileNames.add(0, file);// add as first element
			notifyDataSetChanged();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * An out-of-range position yields null instead of an exception, and getView checks for that
	 * null.
	 */
	public FileItem getItem(int position) {
		FileItem fileItem = null;
		try {
			fileItem = fileNames.get(position);
		} catch (Exception e) {
		}
		return fileItem;
	}

	/**
	 * The id is the position, so ids change whenever items are added or removed ahead of a row.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void update(FileItem oldFileItem, FileItem newFileItem, int position) {
		fileNames.remove(oldFileItem);
		fileNames.add(position, newFileItem);
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView fileName;
		TextView fileSize;
		TextView lastModified;
		View verticalLine;
		CheckBox checkBox;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_files, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.file_size);
			holder.lastModified = (TextView) convertView
					.findViewById(R.id.file_lastmodified);
			holder.verticalLine = convertView
					.findViewById(R.id.vertical_line);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);

		} else
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();

		// The row layout is looked up on every call because the holder does not cache it.
		final TableLayout itemRowLayout = (TableLayout) convertView
				.findViewById(R.id.item_row_layout);
		
		final FileItem fileItem = getItem(position);
		
		if (fileItem != null) {
			// The listener is replaced on every bind so that a recycled checkbox writes to the
			// item now shown. Because it is set before setChecked below, that call fires this
			// listener, which writes back the same state.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								fileItem.isChecked = true;
								itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
							} else {
								itemRowLayout.setBackgroundResource(0);
								fileItem.isChecked = false;
							}
						}
			});

			if (fileItem != null) {
				String fileName = fileItem.getName();
				holder.fileName.setText(fileName);

				// A recycled row may have had size and divider hidden or shown, so both branches
				// set visibility explicitly.
				if (fileItem.isDirectory()) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.directory_icon));
					holder.fileSize.setVisibility(View.GONE);
					holder.verticalLine.setVisibility(View.GONE);
				} else {
					holder.icon.setImageBitmap(Utils.getFileIcon(
							activity.getResources(), fileName));
					holder.fileSize.setVisibility(View.VISIBLE);
					holder.verticalLine.setVisibility(View.VISIBLE);
					// Only files get a size string, and directories keep their size field hidden.
					holder.fileSize
							.setText(Utils.getFileSizeString(fileItem.length()));
				}
				Date lastModDate = new Date(fileItem.file.lastModified());
				holder.lastModified
						.setText(simpleDateFormat.format(lastModDate));

				if (fileItem.isChecked) {
					itemRowLayout
							.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				} else {
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}
				// The icon view is tagged with the file's absolute path before any loader call.
				holder.icon.setTag(fileItem.getAbsolutePath());
				if (Utils.isImage(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					// The loader's flags depend on type: videos pass true as the second argument
					// and APKs pass true as the fifth. Other files keep the icon from
					// Utils.getFileIcon.
					mImageLoader.displayImage(fileItem.file, false, holder.icon,
							imageWidth, false, activity);
				} else if (Utils.isVideo(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, true, holder.icon,
							imageWidth, false, activity);

				} else if (Utils.isAPK(fileName)) {
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, false, holder.icon,
							imageWidth, true, activity);
				}
			}
		}
		return convertView;
	}
}
