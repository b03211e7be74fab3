/*
 * Builds each grid cell for a zip file from the grid_zipfiles layout and reuses recycled cells
 * through a ViewHolder stored in the view's tag. Each FileItem's isChecked flag is shown through
 * the checkbox and a highlighted row background. The checkbox listener writes the flag back, so a
 * selection lasts through scrolling and can later be read by the base adapter's selection methods.
 * The icon is chosen from the file name.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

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

public class ZipFilesGridAdapter extends SearchBaseAdapter {

    public ZipFilesGridAdapter(Activity context, ImageLoader imageLoader, List<FileItem> files, boolean desc) {
        super(context, imageLoader, files);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchBaseAdapter.ViewHolder viewHolder = null;
        // Inflates only when there is no recycled view. The tag holds the three child views so
        // that later calls skip findViewById for them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_zipfiles, null);
            viewHolder = new SearchBaseAdapter.ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.zipfile_icon);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.zipfile_name);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchBaseAdapter.ViewHolder) convertView.getTag();
        }
        // The row layout is not kept in the holder, so it is looked up on each call.
        final LinearLayout itemRowLayout = (LinearLayout) convertView.findViewById(R.id.item_row_layout);
        final FileItem fileItem = getItem(position);

        if (fileItem != null) {
            // The listener is replaced before setChecked runs below. On a recycled cell,
            // setChecked therefore updates this position's FileItem and not the item the cell
            // showed before.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeping the state on the FileItem makes it follow the data rather than the
                    // view. For example, if position 3 is checked and its cell is reused for
                    // position 10, the cell takes item 10's flag.
                    if (isChecked) {
                        itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                        fileItem.isChecked = true;
                    } else {
                        // Resource id 0 clears the background.
                        itemRowLayout.setBackgroundResource(0);
                        fileItem.isChecked = false;
                    }
                }
            });
            if (fileItem != null) {
                String fileName = fileItem.getName();
                viewHolder.fileName.setText(fileName);
                // Background and checkbox are reset both ways, so a reused cell keeps no highlight
                // from its previous item.
                if(fileItem.isChecked) {
                    itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                    viewHolder.checkBox.setChecked(true);
                } else {
                    itemRowLayout.setBackgroundResource(0);
                    viewHolder.checkBox.setChecked(false);
                }
                // Utils.getFileIcon picks the bitmap from the file name.
                viewHolder.icon.setImageBitmap(Utils.getFileIcon(activity.getResources(), fileName));
            }
        }
        return convertView;
    }
}
