/*
 * Builds the search prompt: a dialog with a text field whose positive button starts SearchActivity
 * with the typed query and the storage paths to search. An empty query closes the dialog and shows
 * a toast instead. buildDialog sets up this builder and returns the created dialog.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.SearchActivity;

public class SearchDialog  extends AlertDialog.Builder {
    private Activity activity;
    private ArrayList<String> storagePaths;
	public SearchDialog(Activity activity,ArrayList<String> storagePaths) {
		super(activity);
		this.activity = activity;
		this.storagePaths = storagePaths;
	}

	 /**
	  * params are ignored.
	  */
	 public AlertDialog buildDialog(Object... params) {
		 this.setTitle(R.string.search_dialog);
		 LayoutInflater li = LayoutInflater.from(activity);
		 View v = li.inflate(R.layout.search_dialog_new, null);
		 this.setView(v);
		 final EditText searchEdit = (EditText) v.findViewById(R.id.search_query);
		
		 this.setCancelable(true);
		 this.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		 this.setPositiveButton(R.string.search_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String queryString = searchEdit.getText().toString();
						// The text isn't trimmed, so a query of only spaces passes this check and
						// is searched.
						if(queryString.isEmpty()){
							dialog.dismiss();
							Toast.makeText(activity,R.string.enter_search_string,Toast.LENGTH_LONG).show();
						}else{
							Intent intent = new Intent(activity,SearchActivity.class);
							// SearchActivity has to read these same extra keys to get the query
							// and the paths.
							intent.putExtra("queryString", queryString); 
							intent.putStringArrayListExtra("STORAGE_PATHS", storagePaths);
							activity.startActivity(intent);
						}
					}
				});
		 return create();
	 }
	 
}
