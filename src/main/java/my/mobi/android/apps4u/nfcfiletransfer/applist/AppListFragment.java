/*
 * Lists installed apps in a ListFragment and runs actions on them. onCreate registers a
 * PackageReceiver for package-removed and delete broadcasts. onViewCreated reads the show_all_apps
 * preference and starts an InitAppsTask that is given this fragment. A long press opens a context
 * menu with numeric ids 1 to 9 that act on one row. The options menu acts on the adapter's checked
 * rows, and tapping a row launches the app. onDestroy cancels a load that is still running and
 * unregisters the receiver.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.apkfiles.ApkFilesActivity;
import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaIntent;
import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaNFCTask;
import my.mobi.android.apps4u.nfcfiletransfer.utils.StorageHelper;

public class AppListFragment extends ListFragment implements MyAppsFragment {

	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private InitAppsTask initAppsTask;
	/**
	 * Registered in onCreate and unregistered in onDestroy against the same Activity; the two
	 * calls must stay paired.
	 */
	private PackageReceiver mPackageReceiver;
	/**
	 * Set in onCreate, so every method that uses it depends on onCreate having run.
	 */
	private PackageManager packageManager;

	public AppListFragment() {
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageManager = getActivity().getPackageManager();

		mPackageReceiver = new PackageReceiver(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_DELETE);
		// Package broadcasts carry a "package:" data URI, and a filter with no data scheme would
		// not match them.
		filter.addDataScheme("package");
		getActivity().registerReceiver(mPackageReceiver, filter);

	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().setDividerHeight(2);
		setEmptyText("No Apps Found");
		registerForContextMenu(getListView());
		// Defaults to false when the preference has never been set.
		final boolean showAllApps = PreferenceManager
				.getDefaultSharedPreferences(getActivity().getBaseContext())
				.getBoolean("show_all_apps", false);
		initAppsTask = new InitAppsTask(AppListFragment.this, showAllApps,
				packageManager, false);
		initAppsTask.execute(ShowAppEnum.ALL);

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Items are added only when the activity's layout contains the twopaneLayout view; in any
		// other layout this fragment adds no options items.
		if (getActivity().findViewById(R.id.twopaneLayout) != null)
		{
			inflater.inflate(R.menu.apps_two_pane_option_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// These numeric ids must match the checks in onContextItemSelected; the fourth argument
		// sets the display order.
		menu.add(Menu.NONE, 1, 0, "Beam App");
		menu.add(Menu.NONE, 2, 1, "Share Play Store Link");
		menu.add(Menu.NONE, 3, 2, "Share APK");
		menu.add(Menu.NONE, 4, 3, "Back Up");
		menu.add(Menu.NONE, 5, 4, "Launch");
		final AppListAdaptor appsAdapter = (AppListAdaptor) getListAdapter();
		final AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row's object is taken from the long-pressed position in the adapter.
		final AppInfoObject appInfoObject = (AppInfoObject) appsAdapter
				.getItem(acmi.position);
		// Uninstall is offered only when isSystemPackage reports false for this app.
		if (!appInfoObject.isSystemPackage(appInfoObject.mApplicationInfo))
		{
			menu.add(Menu.NONE, 6, 5, "Uninstall");
		}
		menu.add(Menu.NONE, 7, 6, "Permissions");
		menu.add(Menu.NONE, 8, 7, "Move to SDcard");
		menu.add(Menu.NONE, 9, 8, "Search In Google Play");
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean result = false;
		final AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final AppListAdaptor appsAdapter = (AppListAdaptor) getListAdapter();
		final AppInfoObject appInfoObject = (AppInfoObject) appsAdapter
				.getItem(acmi.position);
		// The backup path is the external storage root with "apps_backup/" added. A root of
		// "/sdcard" becomes "/sdcard/apps_backup/", and a slash is added first only when the root
		// lacks one.
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (!sdcardPath.endsWith("/")) {
			sdcardPath = sdcardPath.concat("/");
		}
		final String apps_backup_path = sdcardPath + "apps_backup" + "/";
		final FragmentManager fragmentManager = getFragmentManager();

		// Each branch is a separate if; the item has one id, so at most one branch runs. Setting
		// result to true marks the item as handled.
		if (item.getItemId() == 1)
		{
			final ArrayList<AppInfoObject> selectedApps = new ArrayList<AppInfoObject>();
			selectedApps.add(appInfoObject);
			// The single app is wrapped in a list because the transfer tasks take lists.
			final ShareViaNFCTask shareViaBeam = new ShareViaNFCTask(getActivity(), fragmentManager, selectedApps, apps_backup_path);
			shareViaBeam.execute();
			result = true;
		}

		if (item.getItemId() == 2)
		{
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// Lets the share chooser start outside the current task.
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.setType("text/plain");
			String subject = "";
			final StringBuilder msgSb = new StringBuilder("\n");
			final String newLine = "\n";
			final String appPlayStoreLinkPrefix = "https://play.google.com/store/apps/details?id=";
			// For an app labeled Foo in package com.foo, the subject is "Android Application:Foo".
			// The body starts with "Android Application: " and then holds lines with "App Name:Foo
			// " and "Download Link:" followed by the store URL ending in com.foo.
			final String appName = appInfoObject.mApplicationInfo.loadLabel(packageManager).toString();
			subject = "Android Application:".concat(appName);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			msgSb.append("App Name:".concat(appName).concat(" "));
			msgSb.append(newLine);
			msgSb.append("Download Link:".concat(appPlayStoreLinkPrefix)
					.concat(appInfoObject.mApplicationInfo.packageName));
			msgSb.append(newLine);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Android Application: " + msgSb.toString());
			startActivity(sendIntent);

			result = true;
		}

		if (item.getItemId() == 3)
		{
			final ArrayList<AppInfoObject> selectedApps = new ArrayList<AppInfoObject>();
			selectedApps.add(appInfoObject);
			final ShareViaIntent shareViaIntent = new ShareViaIntent(getActivity(),
					selectedApps, apps_backup_path);
			shareViaIntent.execute();
			result = true;
		}

		if (item.getItemId() == 4)
		{
			final ArrayList<AppInfoObject> selectedApps = new ArrayList<AppInfoObject>();
			selectedApps.add(appInfoObject);
			final AppsBackUpTask appsBackupTask = new AppsBackUpTask(getActivity(),
					selectedApps, apps_backup_path);
			appsBackupTask.execute();
			result = true;
		}

		// Launch runs only when both the object and its ApplicationInfo exist.
		if (item.getItemId() == 5)
		{
			if (appInfoObject != null)
			{
				if (appInfoObject.mApplicationInfo != null)
				{
					launchApp(appInfoObject.mApplicationInfo);
				}
			}
			result = true;
		}

		if (item.getItemId() == 6)
		{
			if (appInfoObject != null)
			{
				uninstallApp(appInfoObject.mApplicationInfo);
			}
			result = true;
		}

		if (item.getItemId() == 7)
		{
			// If the object or its package name is missing, a toast is shown in place of opening
			// the permissions screen.
			if (appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null)
			{
				final Intent permIntent = new Intent(getActivity(), PermissionsActivity.class);
				permIntent.putExtra("packageName", appInfoObject.mApplicationInfo.packageName);
				startActivity(permIntent);
			}
			else
			{
				Toast.makeText(getActivity(), "Unable To Fetch Application Settings", Toast.LENGTH_SHORT).show();
			}
			result = true;
		}

		if (item.getItemId() == 8)
		{
			if (appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null)
			{
				final Intent intent = new Intent();
				try
				{
					// The label reads "Move to SDcard"; this opens the system app details screen
					// for the package, and any error is printed.
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					final Uri uri = Uri.fromParts("package", appInfoObject.mApplicationInfo.packageName, null);
					intent.setData(uri);
					startActivity(intent);
				}
				catch (final Throwable e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(getActivity(), "Unable To Fetch Application Settings", Toast.LENGTH_SHORT).show();
			}
			result = true;
		}

		if (item.getItemId() == 9)
		{
			if (appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null)
			{
				String searchUrl = "https://play.google.com/store/apps/details?id=";
				searchUrl = searchUrl + appInfoObject.mApplicationInfo.packageName;
				// searchUrl holds no format specifiers, because package names contain no '%', so
				// String.format returns it unchanged and the extra argument is ignored.
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(searchUrl,
						appInfoObject.mApplicationInfo.packageName)));
				// The browse intent starts only when at least one activity resolves it; if none
				// does, nothing happens.
				final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
				if (activities.size() > 0)
				{
					startActivity(intent);
				}
			}
			result = true;
		}

		return result;
	}

	/**
	 * A plain tap launches the tapped app; a null adapter or item does nothing.
	 */
	@Override
	public void onListItemClick(final ListView l, final View v, final int position,
			final long id) {
		final AppListAdaptor adaptor = (AppListAdaptor) getListAdapter();
		if (adaptor != null)
		{
			final AppInfoObject appInfoObject = (AppInfoObject) adaptor.getItem(position);
			if (appInfoObject != null)
			{
				launchApp(appInfoObject.mApplicationInfo);
			}
		}
	}

	/**
	 * Starts the system uninstall screen for one package, which the user still has to confirm.
	 * Errors are printed and not reported to the user.
	 */
	private void uninstallApp(final ApplicationInfo ai) {
		try
		{
			final Uri packageURI = Uri.parse("package:" + ai.packageName);
			final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(uninstallIntent);
		}
		catch (final Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * getLaunchIntentForPackage returns null for a package with no launcher entry, and in that
	 * case nothing is started.
	 */
	public void launchApp(final ApplicationInfo ai) {
		try
		{
			final Intent intent = packageManager.getLaunchIntentForPackage(ai.packageName);
			if (intent != null)
			{
				// Starts the app in its own task and resets that task if needed, so it does not
				// open on top of this app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId())
		{
		// Reverses the current order; see AppListAdaptor.sort.
		case R.id.action_sort_apps:
			AppListAdaptor appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null)
			{
				appListAdaptor.sort();
			}
			return true;

		// Gathers the primary external storage path, plus every SD card path when any exist, and
		// passes them as STORAGE_PATHS with show_hidden set to true.
		case R.id.action_apk_files:
			final Intent apkFilesIntent = new Intent(getActivity(), ApkFilesActivity.class);
			final NfcFileTransferApp application = (NfcFileTransferApp) getActivity().getApplication();
			final StorageHelper storageHelper = application.getStorageHelper();
			final ArrayList<String> storagePaths = new ArrayList<String>();
			storagePaths.add(storageHelper.getExternalStorageDirectory());
			if (storageHelper.isSdCardsExist()) {
				final List<String> sdCardPaths = storageHelper.getSdCardPaths();
				for (final String sdCardPath : sdCardPaths) {
					storagePaths.add(sdCardPath);
				}
			}

			apkFilesIntent.putStringArrayListExtra("STORAGE_PATHS", storagePaths);
			apkFilesIntent.putExtra("show_hidden", true);
			startActivity(apkFilesIntent);
			return true;

		// setSelectAll only changes flags, so notifyDataSetChanged is needed to redraw the
		// checkboxes.
		case R.id.action_select_all:
			appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null)
			{
				appListAdaptor.setSelectAll();
				appListAdaptor.notifyDataSetChanged();
			}

			return true;

		case R.id.action_select_none:
			appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null)
			{
				appListAdaptor.setSelectNone();
				appListAdaptor.notifyDataSetChanged();
			}
			return true;

		// Opens one uninstall confirmation per checked app, in display order.
		case R.id.action_uninstall:
			appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null)
			{
				final List<AppInfoObject> selectedApps = appListAdaptor.getSelectedApps();
				if (selectedApps != null && selectedApps.size() > 0)
				{
					for (final AppInfoObject appInfoObject : selectedApps) {
						uninstallApp(appInfoObject.mApplicationInfo);
					}
				}
				else
				{
					Toast.makeText(getActivity(), "No Apps Selected", Toast.LENGTH_LONG)
					.show();
				}
			}
			return true;

		case R.id.action_backup:
			appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null)
			{
				// This cast works because getSelectedApps builds an ArrayList, which
				// AppsBackUpTask requires.
				final ArrayList<AppInfoObject> selectedApps = (ArrayList<AppInfoObject>) appListAdaptor
						.getSelectedApps();
				if (selectedApps != null && selectedApps.size() > 0)
				{
					String sdcardPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					if (!sdcardPath.endsWith("/")) {
						sdcardPath = sdcardPath.concat("/");
					}
					// Same path rule as in onContextItemSelected: the storage root plus
					// "apps_backup/".
					final String apps_backup_path = sdcardPath + "apps_backup" + "/";
					final AppsBackUpTask appsBackupTask = new AppsBackUpTask(getActivity(),
							selectedApps, apps_backup_path);
					appsBackupTask.execute();

				}
				else
				{
					Toast.makeText(getActivity(), "No Apps Selected", Toast.LENGTH_LONG)
					.show();

				}
			}
			return true;

		case R.id.action_send_nfc:
			appListAdaptor = (AppListAdaptor) getListAdapter();
			if (appListAdaptor != null) {
				final ArrayList<AppInfoObject> selectedApps = (ArrayList<AppInfoObject>) appListAdaptor.getSelectedApps();
				if (selectedApps != null && selectedApps.size() > 0) {
					// The dialog gets the checked apps and decides how to share them.
					final ShareAppsOptionsDialog shareOptionsDialog = new ShareAppsOptionsDialog(getActivity(), selectedApps);
					final Dialog dialog = shareOptionsDialog.buildDialog();
					dialog.show();
				}
				else
				{
					Toast.makeText(getActivity(), "No Apps Selected", Toast.LENGTH_LONG)
					.show();

				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		// Only a load that is still running is cancelled; cancel(true) lets its worker thread be
		// interrupted.
		if (initAppsTask != null && initAppsTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			initAppsTask.cancel(true);
		}
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		if (mPackageReceiver != null)
		{
			getActivity().unregisterReceiver(mPackageReceiver);
		}
	}

	/**
	 * Exposes this fragment's list adapter through the MyAppsFragment interface.
	 */
	@Override
	public BaseAdapter getAdapter() {
		return (AppListAdaptor) getListAdapter();
	}

}
