/*
 * Builds list rows for photo files, each with name, size, last-modified time, a checkbox and a
 * thumbnail from the shared ImageLoader. Rows are recycled through a ViewHolder kept in the view
 * tag. Each row's checkbox and highlight mirror the item's isChecked flag, so selection survives
 * rows scrolling out of view and back.
 */
package my.mobi.android.apps4u.nfcfiletransfer.photo;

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

public class PhotoListAdapter extends SearchBaseAdapter {

	public PhotoListAdapter(Activity context,ImageLoader imageLoader,List<FileItem> files,boolean desc) {
		super(context,imageLoader,files);	
		// The thumbnail size comes from the list_item_image integer resource and is passed to the
		// image loader for every row.
		imageWidth=context.getResources().getInteger(R.integer.list_item_image);
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in a ViewHolder on the tag; a recycled row
		// reuses them, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_photos, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.photo_icon);
			holder.fileName = (TextView) convertView.findViewById(R.id.photo_name);
			holder.fileSize=(TextView)  convertView.findViewById(R.id.photo_size);
			holder.lastModified=(TextView)convertView.findViewById(R.id.photos_lastmodified);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else 
			holder = (ViewHolder) convertView.getTag();
		final FileItem fileItem = this.getItem(position);
		if(fileItem !=null){
			
			final TableLayout itemRowLayout=(TableLayout)convertView.findViewById(R.id.item_row_layout);	
			// The listener is replaced before setChecked is called below, so the change event that
			// setChecked fires updates this position's item, not the item the recycled row showed
			// before; a user tap likewise keeps the highlight and isChecked in step.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if(isChecked){
						fileItem.isChecked=true;
						itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					}else{
						itemRowLayout.setBackgroundResource(0); // no color
						fileItem.isChecked=false;
					}
					
				}
			});
			
			if(fileItem !=null){
				String fileName=fileItem.getName();
				holder.fileName.setText(fileName);
				// The stock picture icon replaces whatever a recycled row showed before the loader
				// is asked for this file's image.
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.ic_action_picture));
				holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
				Date lastModified=new Date(fileItem.file.lastModified());


				holder.lastModified.setText(simpleDateFormat.format(lastModified));
				// Restoring checkbox and highlight from isChecked keeps selection correct when
				// rows are reused for other positions.
				if(fileItem.isChecked){
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				}else{
					itemRowLayout.setBackgroundResource(0); // no color
					holder.checkBox.setChecked(false);
				}




				holder.icon.setTag(fileItem.getAbsolutePath());
				mImageLoader.displayImage(fileItem.file, false, holder.icon,imageWidth, false,activity);
			}			
		}
		return convertView;
	}

}
