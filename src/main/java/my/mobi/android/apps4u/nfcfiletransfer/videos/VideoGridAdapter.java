/*
 * Renders each video search result as a grid cell with its name, a thumbnail and a checkbox, and
 * keeps the checkbox, the cell background and the item's isChecked flag in step. Cells are
 * recycled through a ViewHolder stored in the view tag. The selection lives on the FileItem
 * itself, so the fragment's select-all, select-none, delete and send actions read and write the
 * same flag.
 */
package my.mobi.android.apps4u.nfcfiletransfer.videos;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class VideoGridAdapter extends SearchBaseAdapter{
	
	public VideoGridAdapter(Activity activity, ImageLoader imageLoader,List<FileItem> fileItems,boolean nfcEnabled) {
		super(activity, imageLoader, fileItems);
		// imageWidth comes from the list_item_image integer resource and is passed as the width
		// argument to displayImage for every thumbnail.
		imageWidth = activity.getResources().getInteger(R.integer.list_item_image);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_videos, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.fileName = (TextView) convertView.findViewById(R.id.video_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final LinearLayout itemRowLayout = (LinearLayout) convertView.findViewById(R.id.item_row_layout);
		
		// Set the ViewHolder's text and image views
		final FileItem fileItem   = getItem(position);
		if(fileItem != null){
			// The listener is replaced before setChecked runs below, so on a recycled cell a
			// checkbox change updates this position's FileItem rather than the item the cell
			// showed before.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if(isChecked){
						itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
						fileItem.isChecked = true;
					}else{
					   itemRowLayout.setBackgroundResource(0);
					   fileItem.isChecked = false;
					}
					
				}
			});
			
			if(fileItem  != null){
				String fileName = fileItem.getName();
				holder.fileName.setText(fileName);
				
				// Background and checkbox are set from isChecked on every bind, since a recycled
				// cell can still carry the look of another item.
				if(fileItem.isChecked){
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
					
				}else{
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
					
				}
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_action_picture));
				holder.icon.setTag(fileItem.getAbsolutePath());
				mImageLoader.displayImage(fileItem.file,true,holder.icon,imageWidth, false,activity);
			}
		}
		return convertView;
	}
}
