/*
 * Reloads the app list whenever a broadcast arrives. It reads the show_all_apps preference, which
 * defaults to false, and starts an InitAppsTask for the held fragment with mDesc false. The
 * fragment must still have an activity when the broadcast lands.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PackageReceiver extends BroadcastReceiver {

	private MyAppsFragment listFragment;

	public PackageReceiver(MyAppsFragment listFragment){
		this.listFragment = listFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean showAllApps = preferences.getBoolean("show_all_apps", false);
		
		InitAppsTask initAppTask = new InitAppsTask(listFragment, showAllApps, listFragment.getActivity().getPackageManager(), false);
		initAppTask.execute(ShowAppEnum.ALL);
	}

}
