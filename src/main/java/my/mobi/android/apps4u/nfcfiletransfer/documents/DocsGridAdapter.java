/*
 * Binds each FileItem to a recycled grid cell that shows an icon, the name and a checkbox, and
 * keeps the checkbox, the cell's highlight and the item's isChecked flag in step. The check state
 * is kept on the FileItem rather than on the view, so it survives scrolling and can later be read
 * back from the items as the selection.
 */
package my.mobi.android.apps4u.nfcfiletransfer.documents;

import android.app.Activity;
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
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class DocsGridAdapter extends SearchBaseAdapter {

	public DocsGridAdapter(Activity context, ImageLoader imageLoader,
			List<FileItem> files, boolean desc) {
		super(context, imageLoader, files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A cell is inflated only when there is none to recycle, and the holder stored in its tag
		// spares the findViewById calls on later bindings.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_docs, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.docs_icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.docs_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		final LinearLayout itemRowLayout = (LinearLayout) convertView
				.findViewById(R.id.item_row_layout);
		final FileItem fileItem = getItem(position);

		if (fileItem != null) {
			// The listener is replaced before setChecked runs below, so that call reaches this
			// item's listener, which writes back the same value. Set afterwards, a recycled cell's
			// old listener would flip the check flag of the item the cell showed before.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						fileItem.isChecked = true;
						itemRowLayout
								.setBackgroundResource(R.color.color_list_item_selected);
					} else {
						// Resource 0 removes the highlight background.
						itemRowLayout.setBackgroundResource(0);
						fileItem.isChecked = false;
					}
				}
			});
		}

		if (fileItem != null) {

			String fileName = fileItem.getName();
			holder.fileName.setText(fileName);

			if (fileItem.isChecked) {
				itemRowLayout
						.setBackgroundResource(R.color.color_list_item_selected);
				holder.checkBox.setChecked(true);
			} else {
				itemRowLayout.setBackgroundResource(0);
				holder.checkBox.setChecked(false);
			}

			holder.icon.setImageBitmap(Utils.getFileIcon(
					activity.getResources(), fileName));
		}

		return convertView;
	}
}
