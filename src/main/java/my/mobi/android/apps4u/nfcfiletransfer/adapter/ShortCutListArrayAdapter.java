/*
 * Backs a list of shortcuts, inflating one row per item and filling it with the item's title text
 * and its icon drawable resource.
 */
package my.mobi.android.apps4u.nfcfiletransfer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.model.ShortcutObject;

public class ShortCutListArrayAdapter extends ArrayAdapter<ShortcutObject>{
	
	public ShortCutListArrayAdapter(Context context,List<ShortcutObject> objList) {
		// Passes resource id 0 to the base class because getView inflates the row layout itself
		// instead of relying on the base adapter's default row.
		super(context, 0, objList);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is cast to Activity for its inflater, so this adapter must be built with an
		// Activity, or getView throws ClassCastException.
		Activity context = (Activity)getContext();
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.shortcut_list_item, parent, false);

		ShortcutObject shortObject = getItem(position);

		TextView shortcutTitle = (TextView) rowView.findViewById(R.id.shortcutTitle);
		shortcutTitle.setText(shortObject.getTitle());
		
		ImageView iconView = (ImageView) rowView.findViewById(R.id.shortcuticon);
		iconView.setImageResource(shortObject.getResourceId());

		return rowView;
	}	
}
