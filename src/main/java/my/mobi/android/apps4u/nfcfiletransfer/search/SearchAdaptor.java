/*
 * Shows search results as rows with an icon, name, size, last-modified time and a checkbox, over
 * the list kept by SearchBaseAdapter. getView reuses row views through a ViewHolder stored in the
 * row's tag and binds the row's FileItem. It wires the checkbox to that item's isChecked flag, so
 * selection and the row highlight follow the item, not the recycled view. Images, videos and APKs
 * also get their icon from the ImageLoader, with the file's absolute path set as the icon's tag.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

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
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class SearchAdaptor extends SearchBaseAdapter {
	
	
	public SearchAdaptor(Activity context, ImageLoader imageLoader,
			List<FileItem> files,boolean desc) {
		super(context, imageLoader, files);
	}

	/**
	 * Reverses the current order in place rather than re-sorting, so two calls restore the
	 * original order.
	 */
	public void sort(){
		Collections.reverse(fileNames);
		notifyDataSetChanged();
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
	
	@Override
	public void update(FileItem oldFileItem,FileItem newFileItem,int position){
		fileNames.remove(oldFileItem);
		fileNames.add(position, newFileItem);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row, so inflate list_search_items and cache its child views in the tag;
		// reuse then skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_search_items, null);
			holder = new ViewHolder();
			holder.icon 		= ((ImageView) convertView .findViewById(R.id.file_icon));
			holder.fileName 	= ((TextView)convertView.findViewById(R.id.file_name));
			holder.fileSize 	= ((TextView)convertView.findViewById(R.id.file_size));
			holder.lastModified = ((TextView)convertView.findViewById(R.id.file_lastmodified));
			holder.checkBox 	= ((CheckBox) convertView.findViewById(R.id.checkbox));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FileItem fileItem = getItem(position);
		if (fileItem != null) {
			final TableLayout itemRowLayout = (TableLayout) convertView.findViewById(R.id.item_row_layout);
			// The listener is replaced on every bind so a recycled checkbox writes to the current
			// item. Because it is set before setChecked below, that call also runs it whenever the
			// state changes.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,boolean isChecked) {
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
				
				Date lastModified = new Date(fileItem.file.lastModified());
				holder.lastModified.setText(simpleDateFormat.format(lastModified));
				if (fileItem.isDirectory()) {
					holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.directory_icon));
					// Directories show no size. INVISIBLE keeps the column's space, so rows stay
					// aligned.
					holder.fileSize.setVisibility(View.INVISIBLE);
				}else{
					holder.icon.setImageBitmap(Utils.getFileIcon(activity.getResources(), fileName));
					// Set VISIBLE again because a recycled row may last have shown a directory.
					holder.fileSize.setVisibility(View.VISIBLE);
					holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
				}
				holder.icon.setTag(fileItem.getAbsolutePath());
				if (fileItem.isChecked) {
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				} else {
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}
				// The three thumbnail calls differ only in flags: the second argument is true for
				// video and the fifth is true for APK.
				if(Utils.isImage(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, false,holder.icon, imageWidth, false, activity);
				}else if(Utils.isVideo(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, true,holder.icon, imageWidth, false, activity);
				}else if(Utils.isAPK(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(fileItem.file, false,holder.icon,imageWidth, true, activity);
				}
			}
		}
		return convertView;
	}
}
