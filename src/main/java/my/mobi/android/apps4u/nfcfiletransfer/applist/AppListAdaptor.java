/*
 * Backs a list of installed apps, one row per ApplicationInfo, each wrapped in an AppInfoObject
 * whose isChecked flag holds that row's selection. The constructor sorts the caller's list by
 * display name, reverses it if asked, and wraps each entry; later, sort() only flips the wrapped
 * list. getView fills a row from the PackageManager (version, icon, label, system or downloaded)
 * and keeps the checkbox, row background and isChecked in step. The bulk selection methods change
 * flags without redrawing, so callers follow them with notifyDataSetChanged.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.R;

public class AppListAdaptor extends BaseAdapter {

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	/**
	 * The only data the adapter serves; an index here is both the row position and the item id.
	 */
	protected final List<AppInfoObject> mAppList = new ArrayList<AppInfoObject>();
	/**
	 * Used for the name sort in the constructor and for the version, icon and label lookups on
	 * every bind.
	 */
	protected PackageManager mPkgManager;

	/**
	 * showAppEnum is handed unchanged to each AppInfoObject.
	 */
	public AppListAdaptor(final Context pContext,
			final PackageManager packageManager,
			final List<ApplicationInfo> apps, final ShowAppEnum showAppEnum,
			final boolean desc) {
		mContext = pContext;
		mInflater = LayoutInflater.from(mContext);
		mPkgManager = packageManager;

		// Sort by display name, reversed when desc is set
		Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(
				mPkgManager));
		if (desc) {
			Collections.reverse(apps);
		}

		// Collections.sort and reverse above work on the caller's apps list itself, so the caller
		// also sees the new order.
		for (final ApplicationInfo ai : apps) {
			final AppInfoObject appInfo = new AppInfoObject(ai, showAppEnum);
			mAppList.add(appInfo);
		}
	}

	public void setSelectAll() {
		for (final AppInfoObject appInfoObject : mAppList) {
			appInfoObject.isChecked = true;
		}
	}

	public void setSelectNone() {
		for (final AppInfoObject appInfoObject : mAppList) {
			appInfoObject.isChecked = false;
		}
	}

	/**
	 * Does not sort again; it flips the current order, so each call swaps ascending and
	 * descending. It relies on the constructor having sorted the list.
	 */
	public void sort() {
		Collections.reverse(mAppList);
		notifyDataSetChanged();
	}

	/**
	 * Non-zero only when the FLAG_SYSTEM bit is set; getView uses this to choose "System" or
	 * "Downloaded".
	 */
	public boolean isSystemPackage(final ApplicationInfo applicationInfo) {
		return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * Returns a new ArrayList of the checked items in display order, or an empty list when none
	 * are checked. The fragment casts the result to ArrayList, which works because of how it is
	 * built here.
	 */
	public List<AppInfoObject> getSelectedApps() {
		final List<AppInfoObject> selectedApps = new ArrayList<AppInfoObject>();
		for (final AppInfoObject appInfoObject : mAppList) {
			if (appInfoObject.isChecked) {
				selectedApps.add(appInfoObject);
			}
		}
		return selectedApps;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	/**
	 * Empties the data without calling notifyDataSetChanged.
	 */
	public void clear() {
		if (mAppList != null) {
			mAppList.clear();
		}

	}

	/**
	 * An out-of-range position is caught and printed, and null is returned, so callers must allow
	 * for null.
	 */
	@Override
	public Object getItem(final int position) {
		Object item = null;

		try {
			item = mAppList.get(position);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Stored in each row view's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView appName;
		TextView appType;
		TextView appVersion;
		CheckBox checkBox;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls
		// to findViewById() on each row.
		final ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		View layoutView = convertView;
		if (convertView == null) {
			layoutView = mInflater.inflate(R.layout.list_apps, null);

			// Creates a ViewHolder and stores references to the children
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.icon = (ImageView) layoutView.findViewById(R.id.icon);
			holder.appName = (TextView) layoutView.findViewById(R.id.appname);
			holder.appType = (TextView) layoutView.findViewById(R.id.apptype);
			holder.appVersion = (TextView) layoutView.findViewById(R.id.appversion);
			holder.checkBox = (CheckBox) layoutView
					.findViewById(R.id.checkbox);
			layoutView.setTag(holder);
		}
		else {
			// Get the ViewHolder back to get fast access to the children views
			holder = (ViewHolder) layoutView.getTag();
		}

		// Looked up on every bind because the holder does not cache it; the listener below
		// captures this instance.
		final RelativeLayout itemRowLayout = (RelativeLayout) layoutView
				.findViewById(R.id.item_row_layout);

		try {
			final AppInfoObject appInfoObject = mAppList.get(position);
			if (appInfoObject != null) {
				if (appInfoObject.mApplicationInfo != null) {
					// The listener is replaced before setChecked below. setChecked then fires the
					// listener that writes to this row's object, not to the object bound to the
					// recycled view before.
					holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								final CompoundButton buttonView,
								final boolean isChecked) {
							if (isChecked) {
								appInfoObject.isChecked = true;
								itemRowLayout
								.setBackgroundResource(R.color.color_list_item_selected);
							}
							else {
								// Resource id 0 clears the highlight background.
								itemRowLayout.setBackgroundResource(0);
								appInfoObject.isChecked = false;
							}

						}
					});

					if (appInfoObject.isChecked) {
						itemRowLayout
						.setBackgroundResource(R.color.color_list_item_selected);
						holder.checkBox.setChecked(true);
					}
					else {
						itemRowLayout.setBackgroundResource(0);
						holder.checkBox.setChecked(false);
					}
					// getPackageInfo throws if the package is no longer installed; the exception
					// is printed and the remaining text and icon views keep what they already
					// held.
					try {
						final PackageInfo packageInfo = mPkgManager
								.getPackageInfo(
										appInfoObject.mApplicationInfo.packageName,
										PackageManager.GET_ACTIVITIES);

						holder.appVersion.setText(packageInfo.versionName);

						final Drawable icon = appInfoObject.mApplicationInfo
								.loadIcon(mPkgManager);
						holder.icon.setImageDrawable(icon);

						holder.appName.setText(appInfoObject.mApplicationInfo
								.loadLabel(mPkgManager).toString());

						// The flag test decides the label, e.g. a preinstalled app with
						// FLAG_SYSTEM shows "System".
						if (isSystemPackage(appInfoObject.mApplicationInfo)) {
							holder.appType.setText("System");
						}
						else {
							holder.appType.setText("Downloaded");
						}
					}
					catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch (final Exception e1) {
			e1.printStackTrace();
		}
		return layoutView;
	}

}
