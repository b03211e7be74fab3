/*
 * Binds each FileItem to a recycled list row that shows its icon, name, size and last-modified
 * time, with a checkbox that marks the item as selected. The checkbox, the row highlight and the
 * item's isChecked flag are kept in step, so the selection survives row recycling and can be read
 * back from the items.
 */
package my.mobi.android.apps4u.nfcfiletransfer.documents;

import android.app.Activity;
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

public class DocsListAdapter extends SearchBaseAdapter {

	public DocsListAdapter(Activity context, ImageLoader imageLoader,
			List<FileItem> files, boolean desc) {
		super(context, imageLoader, files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Rows are inflated only when none is recycled, and the tagged holder carries the child
		// views it found to later bindings.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_docs, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.docs_icon);
			holder.fileName = (TextView) convertView
					.findViewById(R.id.docs_name);
			holder.fileSize = (TextView) convertView
					.findViewById(R.id.docs_size);
			holder.lastModified = (TextView) convertView
					.findViewById(R.id.docs_lastmodified);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			// view already defined, retrieve view holder
			holder = (ViewHolder) convertView.getTag();
		}

		final TableLayout itemRowLayout = (TableLayout) convertView
				.findViewById(R.id.item_row_layout);
		final FileItem fileItem = getItem(position);

		if (fileItem != null) {
			// Installed before setChecked below, so that call notifies this row's current item,
			// which gets its own value back. Otherwise a recycled row's old listener would change
			// the item that row showed before.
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
								// Resource 0 clears the highlight, the counterpart of the selected
								// colour above.
								itemRowLayout.setBackgroundResource(0);
								fileItem.isChecked = false;
							}
						}
					});
		}

		if (fileItem != null) {

			String fileName = fileItem.getName();
			holder.fileName.setText(fileName);
			holder.icon.setImageBitmap(Utils.getFileIcon(
					activity.getResources(), fileName));
			holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
			// The date comes from the File's lastModified time in epoch milliseconds and is
			// formatted with the inherited simpleDateFormat. A file that no longer exists gives 0,
			// which shows as the epoch.
			Date lastModified = new Date(fileItem.file.lastModified());
			holder.lastModified.setText(simpleDateFormat.format(lastModified));

			if (fileItem.isChecked) {
				itemRowLayout
						.setBackgroundResource(R.color.color_list_item_selected);
				holder.checkBox.setChecked(true);
			} else {
				itemRowLayout.setBackgroundResource(0);
				holder.checkBox.setChecked(false);
			}
		}

		return convertView;
	}
}
