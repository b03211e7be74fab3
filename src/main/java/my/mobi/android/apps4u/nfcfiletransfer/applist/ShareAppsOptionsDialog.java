/*
 * Builds a "Share Via" chooser for the selected apps with two choices: Android Beam, or other apps
 * through an intent. Each choice starts a task that receives the activity, the selected apps and a
 * backup folder path under external storage.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Environment;

import java.util.ArrayList;

import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaIntent;
import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaNFCTask;

public class ShareAppsOptionsDialog extends AlertDialog.Builder{

	private ArrayList<AppInfoObject> selectedApps;
	
	private Activity activity;
	
	public ShareAppsOptionsDialog(Activity activity, ArrayList<AppInfoObject> selectedApps){
		super(activity);
		this.activity = activity;
		this.selectedApps = selectedApps;
	}

	public AlertDialog buildDialog(Object ...params){
		setTitle("Share Via");
		
		// A trailing slash is added only when missing, so "/sdcard" becomes
		// "/sdcard/apps_backup/", and a path already ending in "/" gets no double slash.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		if(!dir.endsWith("/"))
			dir = dir.concat("/");
	
		final String apps_backup_path = dir + "apps_backup" + "/";
		
		final ArrayList<String> itemList = new ArrayList<String>();
				
		// The order here sets the indexes that onClick switches on: 0 starts the NFC task and 1
		// the intent share. Reordering the items means reordering the cases.
		itemList.add("Android Beam\u2122");
		itemList.add("Other Apps(e.g Email)");
			
		DialogInterface.OnClickListener dialogClickListener = new WithoutNFCDialogInterface(apps_backup_path);

		final String[] myItems = new String[itemList.size()];
		itemList.toArray(myItems);
		setItems(myItems, dialogClickListener);
		setCancelable(true);
		
		return create();
	}
	
	class WithoutNFCDialogInterface implements DialogInterface.OnClickListener{
		
		private String apps_backup_path;

		public WithoutNFCDialogInterface(String apps_backup_path){
			this.apps_backup_path = apps_backup_path;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case 0:
				FragmentManager fmanager = activity.getFragmentManager();
				ShareViaNFCTask shareApps = new ShareViaNFCTask(activity, fmanager, selectedApps, apps_backup_path);
				shareApps.execute();
				break;
			case 1:
				ShareViaIntent shareAppsViaIntent = new ShareViaIntent(activity, selectedApps, apps_backup_path);
				shareAppsViaIntent.execute();
				break;
			}
		}
	}
}
