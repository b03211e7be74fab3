/*
 * Shows, as a list, the permission groups requested by the package named in the launching intent's
 * packageName extra, using PermissionsAdaptor. The OK button and the back key both just finish the
 * activity.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import my.mobi.android.apps4u.nfcfiletransfer.R;

//Used to popup the permissions list of an app.
public class PermissionsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.permissions);
		
		ListView listView = getListView();
		
		// The intent must carry extras; without them getExtras() returns null and this line
		// throws.
		String packageName = getIntent().getExtras().getString("packageName");
		
		listView.setAdapter(new PermissionsAdaptor(this, getPackageManager(), packageName));
		
		Button openButton = (Button) findViewById(R.id.okbutton);
		
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PermissionsActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
