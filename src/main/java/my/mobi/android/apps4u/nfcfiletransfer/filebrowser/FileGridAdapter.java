/*
 * Feeds a grid of files from the inherited fileNames list, inflating grid_files cells with a name,
 * an icon and a selection checkbox. Selection is stored in each FileItem's isChecked field, so it
 * survives view recycling, and getView restores it every time a cell is bound. Images, videos and
 * APKs are also handed to the shared image loader with the cell's icon view. add, remove and sort
 * change the list and refresh the grid; update changes the list without refreshing it.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.Activity;
import android.graphics.BitmapFactory;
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
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class FileGridAdapter extends SearchBaseAdapter {

    public FileGridAdapter(Activity context, ImageLoader imageLoader, List<FileItem> files, boolean desc) {

        super(context, imageLoader, files);
    }

    /**
     * Reverses the current order instead of comparing items, so each call flips whatever order the
     * list held.
     */
    public void sort() {
        Collections.reverse(fileNames);
        notifyDataSetChanged();
    }

    public int getCount() {

        return fileNames.size();
    }

    /**
     * Removal uses FileItem equality; an item that is not in the list leaves it unchanged but
     * still triggers a refresh.
     */
    public void remove(FileItem fileItem) {
        try {
            fileNames.remove(fileItem);
            notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void add(FileItem fileItem) {
        try {
            // New items go to index 0, so a freshly created archive appears first.
            fileNames.add(0, fileItem);
            notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public FileItem getItem(int position) {

        // An out-of-range position is swallowed and yields null, and getView then skips binding
        // the cell.
        FileItem item = null;
        try {
            item = fileNames.get(position);
        } catch (Exception e) {
        }
        return item;
    }

    public long getItemId(int position) {
        // Ids are positions, so they shift whenever items are added or removed.
        return position;
    }

    /**
     * position is applied after the removal. If the old item sat at 1 and position is 3, the new
     * item lands after the item that was at 4. Callers must refresh the grid themselves.
     */
    public void update(FileItem oldFileItem, FileItem newFileItem, int position) {
        fileNames.remove(oldFileItem);
        fileNames.add(position, newFileItem);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;


        // On first inflation the child lookups are cached in the view's tag, and recycled cells
        // reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_files, null);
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

        if (fileItem != null) {

            // The listener is replaced before the checkbox state is restored below. Otherwise the
            // setChecked call would run a recycled cell's old listener and change the previous
            // item's isChecked.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {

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

                if (fileItem.isDirectory()) {
                    holder.icon.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.directory_icon));
                } else {
                    holder.icon.setImageBitmap(Utils.getFileIcon(this.activity.getResources(), fileName));
                }

                // restore the selection state of a recycled view
                if (fileItem.isChecked) {

                    itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                    holder.checkBox.setChecked(true);
                } else {
                    itemRowLayout.setBackgroundResource(0);
                    holder.checkBox.setChecked(false);
                }

                // The icon is tagged with the file's path before any loader call, so a recycled
                // icon carries the path of the file now bound to it.
                holder.icon.setTag(fileItem.getAbsolutePath());

                if (Utils.isImage(fileName)) {
                    holder.icon.setTag(fileItem.getAbsolutePath());

                    // The flag after the file is true for videos, and the last boolean flag is
                    // true for APKs; images pass false for both.
                    mImageLoader.displayImage(fileItem.file, false, holder.icon, imageWidth,false,activity);
                } else if (Utils.isVideo(fileName)) {
                    holder.icon.setTag(fileItem.getAbsolutePath());

                    mImageLoader.displayImage(fileItem.file, true, holder.icon, imageWidth,false,activity);
                } else if (Utils.isAPK(fileName)) {
                    holder.icon.setTag(fileItem.getAbsolutePath());

                    mImageLoader.displayImage(fileItem.file, false, holder.icon, imageWidth,true,activity);
                }

            }
        }

        return convertView;
    }

    /**
     * Holds a cell's child views; icon, fileName and checkBox are looked up when the cell is
     * inflated.
     */
    static class ViewHolder {
        ImageView icon;
        TextView lastModified;
        TextView fileName;
        TextView fileSize;
        View verticalLine;
        CheckBox checkBox;
    }


}
