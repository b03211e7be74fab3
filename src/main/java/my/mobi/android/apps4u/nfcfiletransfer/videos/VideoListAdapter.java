/*
 * Renders each video search result as a list row with name, size, last-modified time, thumbnail
 * and checkbox, recycling rows through a ViewHolder kept in the view tag. The row background, the
 * checkbox and the FileItem's isChecked flag are kept in step, so a selection made here is what
 * the fragment's select, delete and send actions read.
 */
package my.mobi.android.apps4u.nfcfiletransfer.videos;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class VideoListAdapter extends SearchBaseAdapter {
	
	public VideoListAdapter(Activity activity, ImageLoader imageLoader,List<FileItem> fileItems,boolean nfcEnabled) {
		super(activity, imageLoader, fileItems);
		// imageWidth uses the same list_item_image resource as the grid adapter and is passed to
		// displayImage as the thumbnail width.
		imageWidth = activity.getResources().getInteger(R.integer.list_item_image);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_videos, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.fileName = (TextView) convertView.findViewById(R.id.video_name);
			holder.fileSize = (TextView) convertView.findViewById(R.id.video_size);
			holder.lastModified = (TextView) convertView.findViewById(R.id.video_lastmodified);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FileItem fileItem = getItem(position);
		
		if(fileItem != null){
			
			// The row is looked up on each bind rather than cached in the holder, so the listener
			// below captures the row of the current convertView.
			final TableLayout itemRowLayout = (TableLayout) convertView.findViewById(R.id.item_row_layout);
			
			// Replacing the listener before setChecked runs below keeps a recycled row from
			// writing this item's check state into the FileItem it showed earlier.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if(isChecked){
						fileItem.isChecked = true;
						itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					}else{
						itemRowLayout.setBackgroundResource(0);
						fileItem.isChecked = false;
					}
					
				}
			});
			
			if(fileItem != null){
				String fileName = fileItem.getName();
			    holder.fileName.setText(fileName);
			    holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_action_picture));
				// Size text is formatted by Utils.getFileSizeString from the byte length, and the
				// date by the adapter's simpleDateFormat from the file's last-modified
				// milliseconds.
				holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
				Date lastModified = new Date(fileItem.file.lastModified());
				holder.lastModified.setText(simpleDateFormat.format(lastModified));
				holder.icon.setTag(fileItem.getAbsolutePath());
				mImageLoader.displayImage(fileItem.file,true,holder.icon,imageWidth,false,activity);
				if(fileItem.isChecked){
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				}else{
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}
			}
		}
		return convertView;
	}
}
