/*
 * Loads a list of apps off the UI thread and hands it to a fragment's adapter. doInBackground
 * picks one of two PackageManager queries by the show-all flag: launcher activities from every
 * app, or installed non-system applications. Either query drops packages matching PACKAGE_NAME,
 * and any exception becomes an empty list. onPostExecute then builds a list or grid adapter from
 * the result, depending on the fragment's type, and installs it.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InitAppsTask extends AsyncTask<ShowAppEnum, Void, List<ApplicationInfo>> {

	private MyAppsFragment listFragment;
	private final boolean mDesc;
	public static final String PACKAGE_NAME = "my.mobi.android.apps4u.btfiletransfer";
	private PackageManager mPkgManager;
	private boolean mShowAllApps;

	public InitAppsTask(MyAppsFragment listFragment, boolean showAllApps, final PackageManager pkgManager, boolean desc){
		this.listFragment = listFragment;
		this.mPkgManager = pkgManager;
		this.mDesc = desc;
		this.mShowAllApps = showAllApps;
	}

	@Override
	protected List<ApplicationInfo> doInBackground(
			ShowAppEnum... appEnums) {
		
		List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
		
		if(mShowAllApps){
			try {
				appList = getAllApps();
			} catch (Exception e1) {
				e1.printStackTrace();
				appList = new ArrayList<ApplicationInfo>();
			}
		} else {
			try {
				appList = getInstalledApps();
			} catch (Exception e1) {
				e1.printStackTrace();
				appList = new ArrayList<ApplicationInfo>();
			}
		}
		
		return appList;
	}

	/**
	 * Asks for every activity that answers MAIN with LAUNCHER, so an app with two launcher
	 * activities yields two ResolveInfo entries. The set keeps only the first, as judged by
	 * AppInfoObject's equality.
	 */
	public List<ApplicationInfo> getAllApps() {

		List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> appsList = mPkgManager.queryIntentActivities(intent, 0);
		HashSet<AppInfoObject> list = new HashSet<AppInfoObject>();
		for(ResolveInfo info: appsList){
			if(list.add(new AppInfoObject(info.activityInfo.applicationInfo, ShowAppEnum.ALL))){
				// Names are compared ignoring case, and an entry with a null package name is left
				// out of the result.
				if(info.activityInfo.applicationInfo.packageName != null)
					if(!info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(PACKAGE_NAME))
						appList.add(info.activityInfo.applicationInfo);
			}
		}
		return appList;
	}

	private List<ApplicationInfo> getInstalledApps() {
		// Returns a list of application packages installed on the device, whether they are a part of the OS, or added separately
		List<ApplicationInfo> result = mPkgManager.getInstalledApplications(0);
		List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();
		for(ApplicationInfo app: result){
			// Keeps only apps whose flags lack FLAG_SYSTEM; the same package-name filter as
			// getAllApps follows.
			if((app.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM ){
				if(app.packageName != null)
					if(!app.packageName.equalsIgnoreCase(PACKAGE_NAME))
						appList.add(app);
			}
		}
		return appList;
	}

	@Override
	protected void onPostExecute(List<ApplicationInfo> result) {
		//get the adapter

		if(!isCancelled()){
			// Nothing is shown if the task was cancelled. Both adapter kinds get the same list,
			// ShowAppEnum.ALL and the mDesc flag given at construction.
			BaseAdapter appListAdaptor;
			if(listFragment instanceof AppListFragment){
				appListAdaptor = new AppListAdaptor(listFragment.getActivity(), mPkgManager, result, ShowAppEnum.ALL, mDesc);
				AppListFragment fragment = (AppListFragment)listFragment;
				fragment.setListAdapter(appListAdaptor);
			}	else{
				appListAdaptor = new AppGridAdapter(listFragment.getActivity(), mPkgManager, result, ShowAppEnum.ALL, mDesc);
				((AppGridFragment)listFragment).setGridAdapter(appListAdaptor);
			}
			// Called after the adapter is set, so the view redraws from the new data.
			appListAdaptor.notifyDataSetChanged();
		}
	}
}
