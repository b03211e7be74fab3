/*
 * Shows installed applications in a grid, filled by a background task started when the view is
 * created. Per-app actions come from a long-press context menu and multi-app actions from the
 * options menu. Both menus read the AppGridAdapter held by the parent grid fragment: context
 * actions use the long-pressed item, while options actions use the adapter's checked items. A
 * package broadcast receiver is registered in onCreate and unregistered in onDestroy, which also
 * cancels the loading task if it is still running. The backup, beam and APK-share tasks started
 * here receive an apps_backup folder under primary external storage.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.GridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.apkfiles.ApkFilesActivity;
import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaIntent;
import my.mobi.android.apps4u.nfcfiletransfer.utils.ShareViaNFCTask;
import my.mobi.android.apps4u.nfcfiletransfer.utils.StorageHelper;

public class AppGridFragment extends GridFragment implements MyAppsFragment {

    /**
     * Created and registered in onCreate, unregistered in onDestroy; it is given this fragment.
     */
    private PackageReceiver mPackageReceiver;
    /**
     * Kept so that onDestroy can cancel the load if it is still running.
     */
    private InitAppsTask initAppsTask;
    private PackageManager packageManager;

    public AppGridFragment(){
        super();
        // Enables the options-menu callbacks, so that onCreateOptionsMenu and
        // onOptionsItemSelected are invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageManager = getActivity().getPackageManager();
        mPackageReceiver = new PackageReceiver(this);
        // Listens for package-removed and delete actions. The package data scheme is required
        // because these intents carry a package: URI, and a filter without a matching scheme would
        // not match them.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_DELETE);
        filter.addDataScheme("package");
        getActivity().registerReceiver(mPackageReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText("No Apps Found");
        // A long press on a grid cell opens the menu built in onCreateContextMenu.
        registerForContextMenu(getGridView());
        // The show_all_apps preference, false by default, decides the system-apps flag passed to
        // the load task.
        boolean showSystemApps = PreferenceManager.
                getDefaultSharedPreferences(getActivity()
                .getBaseContext()).getBoolean("show_all_apps", false);
        initAppsTask = new InitAppsTask(this,showSystemApps
                ,packageManager,false);
        // Loading starts again each time the view is created.
        initAppsTask.execute(ShowAppEnum.ALL);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The multi-app menu is inflated only when the activity layout contains twopaneLayout, so
        // single-pane layouts get none of those actions from this fragment.
        if((getActivity().findViewById(R.id.twopaneLayout))!=null)
            inflater.inflate(R.menu.apps_two_pane_option_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 1 to 9 are the keys matched in onContextItemSelected; the order argument fixes
        // their display order.
        menu.add(Menu.NONE, 1, 0, "Beam App");
        menu.add(Menu.NONE, 2, 1, "Share Play Store Link");
        menu.add(Menu.NONE, 3, 2, "Share APK");
        menu.add(Menu.NONE, 4, 3, "Back Up");
        menu.add(Menu.NONE, 5, 4, "Launch");
        AppGridAdapter appListAdaptor = (AppGridAdapter)getGridAdapter();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // The position in menuInfo is the long-pressed cell. Uninstall is added only for apps
        // without the FLAG_SYSTEM bit.
        AppInfoObject appInfoObject = (AppInfoObject) appListAdaptor.getItem(info.position);
        if(!appInfoObject.isSystemPackage(appInfoObject.mApplicationInfo)){
            menu.add(Menu.NONE, 6, 5, "Uninstall");
        }
        menu.add(Menu.NONE, 7, 6, "Permissions");
        menu.add(Menu.NONE, 8, 7, "Move to SDcard");
        menu.add(Menu.NONE, 9, 8, "Search In Google Play");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        boolean isHandled = false;
        AppGridAdapter appListAdaptor = (AppGridAdapter)getGridAdapter();
        // getItem returns null for a position outside the list.
        AppInfoObject appInfoObject = (AppInfoObject) appListAdaptor.getItem(info.position);
        // Builds the backup destination from the primary external storage path, with a trailing
        // slash ensured, plus apps_backup/; for example /storage/emulated/0 becomes
        // /storage/emulated/0/apps_backup/.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!sdcardPath.endsWith("/"))
            sdcardPath+="/";
        String apps_backup_path = sdcardPath+"apps_backup"+"/";
        final FragmentManager fm = getFragmentManager();
        // Cases 1 to 9 set isHandled. Any other id returns false, so other handlers can take it.
        switch (item.getItemId()){
            case 1://beam app
                isHandled = true;
                // The tasks accept lists, so the single app is wrapped in a one-element list, here
                // and in cases 3 and 4.
                ArrayList<AppInfoObject> appsList = new ArrayList<AppInfoObject>();
                appsList.add(appInfoObject);

                ShareViaNFCTask shareViaNFCTask =
                        new ShareViaNFCTask(getActivity(),fm,appsList,apps_backup_path);
                shareViaNFCTask.execute();
                break;
            case 2://share play store link
                isHandled = true;
                final Intent shareIntent =  new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");

                StringBuilder link = new StringBuilder("\n");
                String playStoreUrl = "https://play.google.com/store/apps/details?id=";
                String appName = appInfoObject.
                        mApplicationInfo.
                        loadLabel(packageManager).toString();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Android Application:"+appName);
                link.append("App Name:"+appName+" ").append("\n");
                link.append("Download Link:"+playStoreUrl+appInfoObject.
                            mApplicationInfo.packageName)
                            .append("\n");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"Android Application: "+link.toString());
                startActivity(shareIntent);
                break;
            case 3://share apk
                isHandled = true;
                appsList  =
                        new ArrayList<AppInfoObject>();
                appsList.add(appInfoObject);
                ShareViaIntent shareApkTask = new ShareViaIntent(
                        getActivity(),appsList,apps_backup_path
                );
                shareApkTask.execute();
                break;
            case 4://backup app
                isHandled = true;
                appsList  =
                        new ArrayList<AppInfoObject>();
                appsList.add(appInfoObject);
                AppsBackUpTask appsBackUpTask =
                        new AppsBackUpTask(getActivity(),appsList,apps_backup_path);
                appsBackUpTask.execute();
                break;
            case 5://launch app
                isHandled = true;
                if(appInfoObject!=null&&appInfoObject.mApplicationInfo!=null){
                    launchApp(appInfoObject.mApplicationInfo);
                }
                break;
            case 6: //uninstall app
                isHandled = true;
                if(appInfoObject!=null){
                    uninstallApp(appInfoObject.mApplicationInfo);
                }
                break;
            case 7: //Show App Permissions
                isHandled = true;
                // Opens PermissionsActivity with the package name under the packageName extra;
                // without a package name a toast is shown instead.
                if(appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null){
                    Intent permIntent = new Intent(getActivity(),PermissionsActivity.class);
                    permIntent.putExtra("packageName",appInfoObject.mApplicationInfo.packageName);
                    startActivity(permIntent);
                }else{
                    Toast.makeText(getActivity(),
                            "Unable To Fetch Application Settings",Toast.LENGTH_SHORT).show();
                }
                break;
            case 8: //Open app details settings
                isHandled = true;
                // Opens the system application details screen for the package. Any Throwable from
                // starting it is logged and swallowed.
                if(appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null){
                    Intent intent = new Intent();
                    try {
                        intent.setAction(android.provider
                                .Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        Uri uri = Uri.fromParts("package",appInfoObject.mApplicationInfo.packageName, null);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(getActivity(),
                            "Unable To Fetch Application Settings",Toast.LENGTH_SHORT).show();
                }
                break;
            case 9://google play search app
                isHandled = true;
                if(appInfoObject != null && appInfoObject.mApplicationInfo.packageName != null){
                    String referrerString = "https://play.google.com/store/apps/details?id="+appInfoObject.
                            mApplicationInfo.packageName;
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(String.format(referrerString,
                            appInfoObject.
                                    mApplicationInfo.packageName))
                    );
                    // Starts the view only when some activity resolves the intent, which avoids an
                    // exception on devices with nothing able to open the URL.
                    if (packageManager.
                            queryIntentActivities(intent, 0).size() > 0) {
                        startActivity(intent);
                    }
                }
                break;
        }
        return isHandled;
    }

    @Override
    public void onGridItemClick(GridView listView, View view, int position, long id) {
        AppGridAdapter appListAdaptor = (AppGridAdapter)getGridAdapter();
        // A plain tap launches the app. A missing adapter or a null item is ignored.
        if(appListAdaptor!=null){
            AppInfoObject appInfoObject = (AppInfoObject) appListAdaptor.getItem(position);
            if(appInfoObject!=null){
                launchApp(appInfoObject.mApplicationInfo);
            }
        }
    }

    /**
     * Hands the package to the system uninstaller via ACTION_DELETE with a package: URI; the user
     * confirms there. Failures to start it are logged.
     */
    private void uninstallApp(ApplicationInfo applicationInfo){
        try{
            Uri packageURI = Uri.parse("package:"+applicationInfo.packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(uninstallIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void launchApp(ApplicationInfo applicationInfo){
        try {
            // getLaunchIntentForPackage returns null for packages without a launcher entry, and
            // then nothing happens. The flags start the app in its own task and reset that task if
            // needed, as a launcher would.
            Intent intent = packageManager
                    .getLaunchIntentForPackage(applicationInfo.packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_apk_files:
                // Passes the primary storage path and then each SD card path, if any exist, under
                // STORAGE_PATHS, with hidden files enabled.
                Intent intent = new Intent(getActivity(),ApkFilesActivity.class);
                NfcFileTransferApp application = (NfcFileTransferApp)getActivity().getApplication();
                StorageHelper storageHelper = application.getStorageHelper();
                ArrayList<String> storagePaths = new ArrayList<String>();
                storagePaths.add(storageHelper.getExternalStorageDirectory());
                if(storageHelper.isSdCardsExist()){
                    List<String> sdCardsPath = storageHelper.getSdCardPaths();
                    for(String path:sdCardsPath){
                        storagePaths.add(path);
                    }
                }
                intent.putStringArrayListExtra("STORAGE_PATHS",storagePaths);
                intent.putExtra("show_hidden",true);
                startActivity(intent);
                return true;

            case R.id.action_sort_apps:
                AppGridAdapter adaptor = (AppGridAdapter)getGridAdapter();
                // Reverses the current order; the adapter refreshes itself.
                if(adaptor!=null)
                    adaptor.sort();
                return true;

            case R.id.action_select_all:
                adaptor = (AppGridAdapter)getGridAdapter();
                if(adaptor!=null){
                    // setSelectAll changes only the model, so this refresh is needed for the
                    // checkboxes to redraw.
                    adaptor.setSelectAll();
                    adaptor.notifyDataSetChanged();
                }
                return true;

            case R.id.action_select_none:
                adaptor = (AppGridAdapter)getGridAdapter();
                if(adaptor!=null){
                    adaptor.setSelectNone();
                    adaptor.notifyDataSetChanged();
                }
                return  true;

            case R.id.action_uninstall://for uninstall multiple apps
                adaptor = (AppGridAdapter)getGridAdapter();
                if(adaptor!=null){
                    // Starts one uninstall screen per checked app, in grid order.
                    final List<AppInfoObject> appList = adaptor.getSelectedApps();
                    if(appList!=null&&appList.size()>0){
                        for (AppInfoObject infoObject:appList){
                            uninstallApp(infoObject.mApplicationInfo);
                        }
                    }else{
                        Toast.makeText(getActivity(),"No Apps Selected",Toast.LENGTH_LONG).show();
                    }
                }
                return  true;
            case R.id.action_backup:
                adaptor = (AppGridAdapter)getGridAdapter();
                if(adaptor!=null){
                    // The cast holds because getSelectedApps builds an ArrayList.
                    final ArrayList<AppInfoObject> appList = (ArrayList<AppInfoObject>) adaptor.getSelectedApps();
                    if(appList!=null&&appList.size()>0){
                        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if(!sdcardPath.endsWith("/"))
                            sdcardPath+="/";
                        String apps_backup_path = sdcardPath+"apps_backup"+"/";
                        AppsBackUpTask
                                appsBackUpTask = new AppsBackUpTask(getActivity(),appList,apps_backup_path);
                        appsBackUpTask.execute();
                    }else{
                        Toast.makeText(getActivity(),"No Apps Selected",Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.action_send_nfc:
                adaptor = (AppGridAdapter)getGridAdapter();
                if(adaptor!=null){
                    ArrayList<AppInfoObject> appsList = (ArrayList<AppInfoObject>) adaptor.getSelectedApps();
                    // An empty selection shows a toast instead of opening the sharing dialog.
                    if(appsList!=null&&appsList.size()>0){
                        ShareAppsOptionsDialog backUpOptions = new ShareAppsOptionsDialog(
                                getActivity(),
                                appsList
                        );
                        backUpOptions.buildDialog().show();
                    }else{
                        Toast.makeText(getActivity(),"No Apps Selected",Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // A task is cancelled, with interruption, only while its status is RUNNING. The receiver
        // registered in onCreate is unregistered after super.onDestroy.
        if(initAppsTask!=null&&
                initAppsTask.getStatus() == AsyncTask.Status.RUNNING){
            initAppsTask.cancel(true);
        }
        super.onDestroy();
        if(mPackageReceiver!=null)
            getActivity().unregisterReceiver(mPackageReceiver);
    }

    @Override
    public BaseAdapter getAdapter() {
        return (AppGridAdapter)getGridAdapter();
    }
}
