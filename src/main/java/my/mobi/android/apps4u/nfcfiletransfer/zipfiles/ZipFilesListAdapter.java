/*
 * Binds each FileItem to a list row that shows its icon, name, size, last-modified time and a
 * selection checkbox. getView reuses rows through a ViewHolder stored in the view tag. Ticking the
 * checkbox writes into the item's isChecked flag and tints the row, so selection lives on the
 * items rather than on the recycled rows.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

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

public class ZipFilesListAdapter extends SearchBaseAdapter {
	

	public ZipFilesListAdapter(Activity context,ImageLoader imageLoader, List<FileItem> files,boolean descending) {				
		super(context,imageLoader,files);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated. A recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_zipfiles, null);
            holder = new ViewHolder();                  
            holder.icon= (ImageView)convertView.findViewById(R.id.zip_icon);
            holder.fileName = (TextView) convertView.findViewById(R.id.zip_name);                                    
            holder.fileSize = (TextView) convertView.findViewById(R.id.zip_size);
            holder.lastModified = (TextView) convertView.findViewById(R.id.zip_file_lastmodified);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);           
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TableLayout itemRowLayout = (TableLayout)convertView.findViewById(R.id.item_row_layout);
        final FileItem fileItem = getItem(position);
        
        if(fileItem != null){
        	// A fresh listener is attached on every bind so it captures the current item. It has
        	// to be attached before setChecked runs below. Otherwise the recycled row's old
        	// listener would write the new state into the item that row showed before.
        	holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
        			if(isChecked){        				
        				fileItem.isChecked = true;
        				itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
        			}else{
        				// A resource id of 0 removes the selection background.
        				itemRowLayout.setBackgroundResource(0);
        				fileItem.isChecked = false;        				
        			}
        		}        			
        	});
        	
        	if(fileItem != null){
                String fileName = fileItem.getName();
                holder.fileName.setText(fileName);                                                
                holder.icon.setImageBitmap(Utils.getFileIcon(activity.getResources(),fileName));               
                holder.fileSize.setText(Utils.getFileSizeString(fileItem.length()));
                // The timestamp comes from the File itself and is formatted with the base class's
                // simpleDateFormat.
                Date lastModified = new Date(fileItem.file.lastModified());               
                holder.lastModified.setText(simpleDateFormat.format(lastModified));
                // Both branches reset the background and the checkbox, because a recycled row may
                // still show the previous item's selection.
                if(fileItem.isChecked){
                	itemRowLayout.setBackgroundResource(R.color.color_list_item_selected);
                	holder.checkBox.setChecked(true);
                }else{
                	itemRowLayout.setBackgroundResource(0);
                	holder.checkBox.setChecked(false);
                }
        	}		
        }
        return convertView;
	}

}
