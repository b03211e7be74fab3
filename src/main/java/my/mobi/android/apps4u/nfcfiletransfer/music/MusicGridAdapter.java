/*
 * Builds grid cells for music files, showing each file's name next to a fixed music icon. Inflated
 * cells are recycled through a ViewHolder kept in the view's tag. Each cell's checkbox writes its
 * state into the FileItem's isChecked flag and tints the cell. Because the selection is stored on
 * the item rather than the view, it survives recycling and is visible to code that reads the
 * items' flags.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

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

public class MusicGridAdapter extends SearchBaseAdapter {

    public MusicGridAdapter(Activity activity, ImageLoader imageLoader, List<FileItem> files, boolean desc) {
        super(activity, imageLoader, files);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new cell is inflated only when none is recycled; otherwise the holder in the tag
        // supplies the child views without another lookup.
        if (view == null) {

            view = mInflater.inflate(R.layout.grid_music, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.music_icon);
            holder.fileName = (TextView) view.findViewById(R.id.music_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Looked up on every bind, not cached in the holder, so the listener below captures this
        // cell's own layout.
        final LinearLayout itemRowLayout = (LinearLayout) view.findViewById(R.id.item_row_layout);

        final FileItem fileItem = getItem(position);
        if (fileItem != null) {
            // The listener is replaced before setChecked runs further down. If the recycled cell's
            // old listener were still attached, that setChecked would write into the item the cell
            // showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (isChecked) {
                        itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                        fileItem.isChecked = true;
                    } else {
                        itemRowLayout.setBackgroundResource(0);
                        fileItem.isChecked = false;
                    }
                }
            });

            if (fileItem != null) {

                String fileName = fileItem.getName();

                holder.fileName.setText(fileName);

                // Decodes the music drawable on every bind; the icon is the same for every file.
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.music));

                // Restores the tint and the checkbox from the item's flag, because a recycled cell
                // may still show the previous item's state.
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
