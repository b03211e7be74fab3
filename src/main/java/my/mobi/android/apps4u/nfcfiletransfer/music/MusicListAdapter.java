/*
 * Builds list rows for music files, each showing the name, a formatted size, the last-modified
 * date and a fixed music icon. Inflated rows are recycled through a ViewHolder kept in the view's
 * tag. Each row's checkbox writes its state into the FileItem's isChecked flag and tints the row,
 * so the selection belongs to the item and survives recycling. The inflater and the date format
 * are inherited from SearchBaseAdapter.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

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

public class MusicListAdapter extends SearchBaseAdapter {

    public MusicListAdapter(Activity activity, ImageLoader imageLoader, List<FileItem> files, boolean desc) {
        super(activity, imageLoader, files);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated only when none is recycled; otherwise the stored holder supplies the
        // child views.
        if (view == null) {

            view = mInflater.inflate(R.layout.list_music, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.music_icon);
            holder.fileName = (TextView) view.findViewById(R.id.music_name);
            holder.fileSize = (TextView) view.findViewById(R.id.music_size);
            holder.lastModified = (TextView) view.findViewById(R.id.music_lastmodified);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final FileItem fileItem = getItem(position);
        if (fileItem != null) {

            // The row layout in list_music must be a TableLayout, or this cast throws.
            final TableLayout itemRowLayout = (TableLayout) view.findViewById(R.id.item_row_layout);

            // Installed before setChecked below, so that call updates this row's item and not the
            // one the recycled row showed before. When the state changes, setChecked fires the
            // listener, which writes the same value again.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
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

                holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.music));

                // The size text is built by Utils.getFileSizeString from the item's length.
                holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
                // Reads the timestamp from disk on every bind; File.lastModified returns 0 for a
                // missing file, so such a row shows the epoch.
                final Date lastModified = new Date(fileItem.file.lastModified());
                holder.lastModified.setText(simpleDateFormat.format(lastModified));

                // Restores the tint and the checkbox from the item's flag, overwriting whatever
                // state the recycled row still shows.
                if (fileItem.isChecked) {
                    itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                    holder.checkBox.setChecked(true);
                } else {
                    itemRowLayout.setBackgroundResource(0);
                    holder.checkBox.setChecked(false);
                }
            }
        }
        return view;
    }
}
