/*
 * Gives the loading task a fragment's activity and its current adapter.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.Activity;
import android.widget.BaseAdapter;

public interface MyAppsFragment {
	public Activity getActivity();
	public BaseAdapter getAdapter();
}
