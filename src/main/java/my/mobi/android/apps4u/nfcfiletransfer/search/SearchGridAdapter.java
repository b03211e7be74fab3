/*
 * Shows search results as grid cells, each with an icon, a name and a checkbox. Cells are recycled
 * through a ViewHolder kept in the view's tag. The checkbox writes straight into the FileItem's
 * isChecked flag, which is the selection state the fragments read. Images, videos and APKs get
 * thumbnails from the shared ImageLoader, while other files keep a static icon.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.ImageLoader;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class SearchGridAdapter extends SearchBaseAdapter{


	public SearchGridAdapter(Activity activity, ImageLoader imageLoader,List<FileItem> fileNames, boolean showCheckbox) {
		super(activity, imageLoader, fileNames);

	}

	/**
	 * Reverses the current order in place, so [a,b,c] becomes [c,b,a], and a second call restores
	 * it.
	 */
	public void sort(){
		Collections.reverse(fileNames);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	/**
	 * An out-of-range position, or any other exception from the list, yields null instead of
	 * throwing, so callers must check for null.
	 */
	@Override
	public FileItem getItem(int position) {
		FileItem item = null;
		try{
			item =  fileNames.get(position);
		}catch(Exception e){
		}
		return item;
		
	}

	/**
	 * Ids are positions, so they change after sort or update.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Removes the old item by equality, then inserts the new one at the index: [a,b,c] with
	 * update(b,x,1) gives [a,c] and then [a,x,c]. The adapter is not notified here.
	 */
	@Override
	public void update(FileItem oldFileItem, FileItem newFileItem, int position){
		fileNames.remove(oldFileItem);
		fileNames.add(position, newFileItem);
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_search, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LinearLayout itemRowLayout = (LinearLayout) convertView.findViewById(R.id.item_row_layout);

		final FileItem fileItem = getItem(position);


		if(fileItem!=null){
			// The listener is set before the setChecked call below, so that programmatic check
			// fires this listener for the current item. Set afterwards, a recycled cell's old
			// listener would write to the previous item.
			holder.checkBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if(isChecked){
						itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
						fileItem.isChecked = true;
					}else{
						itemRowLayout.setBackgroundResource(Color.TRANSPARENT);
						fileItem.isChecked = false;
					}

				}
			});

			if(fileItem!=null){

				String fileName = fileItem.getName();

				holder.fileName.setText(fileName);

				if(fileItem.isDirectory()){

					holder.icon.setImageBitmap(BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.directory_icon));
				} else {
					holder.icon.setImageBitmap(Utils.getFileIcon(activity.getResources(), fileName));
				}


				// Each icon's tag holds the file's absolute path before any loader call.
				holder.icon.setTag(fileItem.getAbsolutePath());

				if(fileItem.isChecked){
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				}else{
					itemRowLayout.setBackgroundResource(Color.TRANSPARENT);
					holder.checkBox.setChecked(false);
				}


				// The loader's two booleans mark the file kind: the first is true for video, the
				// second for APK.
				if(Utils.isImage(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(
							fileItem.file, false, holder.icon, imageWidth, false, activity);
				}
				else if(Utils.isVideo(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(
							fileItem.file, true, holder.icon, imageWidth, false, activity);
				}else if(Utils.isAPK(fileName)){
					holder.icon.setTag(fileItem.getAbsolutePath());
					mImageLoader.displayImage(
							fileItem.file, false, holder.icon, imageWidth, true, activity);
				}
			}

		}

		return convertView;
	}



}
