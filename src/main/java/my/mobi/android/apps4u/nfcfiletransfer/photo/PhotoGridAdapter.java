/*
 * Builds grid cells for photo files, each with a name, a checkbox and a thumbnail. A ViewHolder
 * stored as the view tag lets recycled cells skip the view lookups. Selection lives in each
 * FileItem's isChecked flag rather than in the view, so it survives recycling. Each cell shows a
 * placeholder icon first, then asks ImageLoader to load the file's image at imageWidth.
 */
package my.mobi.android.apps4u.nfcfiletransfer.photo;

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

public class PhotoGridAdapter extends SearchBaseAdapter {

	public PhotoGridAdapter(Activity activity, ImageLoader imageLoader,
			List<FileItem> fileItems, boolean isSearch) {
		super(activity, imageLoader, fileItems);
		// The width comes from an integer resource and is passed to every displayImage call.
		imageWidth = activity.getResources().getInteger(
				R.integer.list_item_image);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			vi = mInflater.inflate(R.layout.grid_photos, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) vi.findViewById(R.id.photo_icon);
			holder.fileName = (TextView) vi.findViewById(R.id.photo_name);
			holder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The row layout is looked up on each call rather than kept in the holder; the listener
		// below captures it for background changes.
		final LinearLayout itemRowLayout = (LinearLayout) vi
				.findViewById(R.id.item_row_layout);

		final FileItem fileItem = getItem(position);

		if (fileItem != null) {

			// The new listener must be attached before setChecked below. Otherwise a recycled
			// cell's old listener would fire and write the check state into the previous item.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								itemRowLayout
										.setBackgroundResource(R.color.color_list_item_selected);
								// Storing the state on the FileItem keeps the selection when the
								// cell is reused for another position.
								fileItem.isChecked = true;
							} else {
								// Resource 0 clears the selected background.
								itemRowLayout.setBackgroundResource(0);
								fileItem.isChecked = false;
							}

						}
					});

			if (fileItem != null) {
				String fileName = fileItem.getName();

				holder.fileName.setText(fileName);

				if (fileItem.isChecked) {
					itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
					holder.checkBox.setChecked(true);
				} else {
					itemRowLayout.setBackgroundResource(0);
					holder.checkBox.setChecked(false);
				}

				// The placeholder is decoded and shown on every bind, so a recycled cell does not
				// keep the previous file's thumbnail while the new one loads.
				holder.icon.setImageBitmap(BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.ic_action_picture));

				// The tag is set before displayImage, so when the load starts it already names
				// this cell's file.
				holder.icon.setTag(fileItem.getAbsolutePath());

				mImageLoader.displayImage(fileItem.file, false, holder.icon,
						imageWidth, false, activity);
			}
		}
		return vi;
	}

}
