/*
 * Drives the Apps screen end to end through MainActivity's "Apps" shortcut, in list or grid mode.
 * Each test installs fake packages whose APK is a small real file, then checks listing and
 * filtering, launching, context-menu actions by numeric item id, options-menu sorting and
 * selection, copies under storage/apps_backup, and the APK Files screen. Row positions come from
 * the fragment adapter's current order through packageNames() and pos(). started() consumes the
 * queue of started intents, so each assertion sees the next intent in turn.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.apkfiles.ApkFilesActivity;
import my.mobi.android.apps4u.nfcfiletransfer.applist.AppGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.applist.AppInfoObject;
import my.mobi.android.apps4u.nfcfiletransfer.applist.MyAppsFragment;
import my.mobi.android.apps4u.nfcfiletransfer.applist.PermissionsActivity;

import org.apache.commons.io.FileItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Apps, APK Files and permissions, started from MainActivity's "Apps" shortcut, on apps installed
 * through ShadowPackageManager whose APKs are real files.
 */
public class AppsTest extends AppTestBase {

	/**
	 * A new folder per install keeps apps with the same APK file name at separate paths; all of
	 * them are removed after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The Apps screen opened by openApps for the current test.
	 */
	private AppsListActivity apps;
	/** The installed APK's file name; null gives "<package>-1.apk". */
	private String apkName;

	private ShadowPackageManager packages() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** Installs a launchable app whose APK is a file in the temporary folder. */
	private void install(String packageName, String label, boolean system, String... permissions) throws Exception {
		// A null apkName names the file after the package, so backups become "<package>-1.apk".
		File apk = new File(temp.newFolder(), apkName != null ? apkName : packageName + "-1.apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			// The content is not a real archive; the tests only check that the file is copied and
			// shared.
			out.write(("apk of " + packageName).getBytes("UTF-8"));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.2";
		info.requestedPermissions = permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getAbsolutePath();
		info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		// FLAG_SYSTEM marks the app as a system app, which the default listing hides and whose
		// menu lacks uninstall.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		packages().installPackage(info);
		// Gives each app a launcher activity, so tapping it or choosing launch starts this
		// component.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages().addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages().addIntentFilterForActivity(main, launcher);
	}

	/** Declares a permission in a group that has this description, or none. */
	private void permission(String name, String group, String description) {
		// A null description here shows up as an empty description text in the permissions row.
		PermissionGroupInfo groupInfo = new PermissionGroupInfo();
		groupInfo.name = group;
		groupInfo.nonLocalizedDescription = description;
		packages().addPermissionGroupInfo(groupInfo);
		PermissionInfo info = new PermissionInfo();
		info.name = name;
		info.group = group;
		packages().addPermissionInfo(info);
	}

	private void openApps(String viewMode) {
		setPref("view_mode", viewMode);
		MainActivity main = startMain();
		clickShortcut(main, "Apps");
		apps = follow(main, AppsListActivity.class);
	}

	private Fragment fragment() {
		// Holds MyAppsFragment in list mode or AppGridFragment in grid mode.
		return apps.getFragmentManager().findFragmentById(R.id.apps_container);
	}

	private AbsListView view() {
		return listOrGrid(fragment());
	}

	private List<String> packageNames() {
		List<String> names = new ArrayList<String>();
		// Reads the adapter on every call, so results follow sorting and reloads.
		for (int i = 0; i < ((MyAppsFragment) fragment()).getAdapter().getCount(); i++) {
			names.add(((AppInfoObject) ((MyAppsFragment) fragment()).getAdapter().getItem(i)).mApplicationInfo.packageName);
		}
		return names;
	}

	private int pos(String packageName) {
		// Gives -1 for a package the screen does not list.
		return packageNames().indexOf(packageName);
	}

	private Intent started() {
		// Each call removes one intent from the queue and returns null once it is empty.
		return shadowOf(apps).getNextStartedActivity();
	}

	@Test
	public void listsUserAppsLaunchesOnTapAndReloadsWhenOneIsRemoved() throws Exception {
		// The system app must stay hidden because show_all_apps is not set.
		install("com.example.alpha", "Alpha", false);
		install("com.example.beta", "Beta", false);
		install("com.example.sys", "Sys", true);
		openApps("list_view");
		assertTrue(packageNames().containsAll(List.of("com.example.alpha", "com.example.beta")));
		assertFalse(packageNames().contains("com.example.sys"));

		View row = view().getAdapter().getView(pos("com.example.alpha"), null, view());
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals("1.2", ((TextView) row.findViewById(R.id.appversion)).getText().toString());
		assertEquals("Downloaded", ((TextView) row.findViewById(R.id.apptype)).getText().toString());

		view().performItemClick(null, pos("com.example.alpha"), 0);
		assertEquals("com.example.alpha", started().getComponent().getPackageName());

		packages().deletePackage("com.example.beta");
		// Deleting the package alone changes nothing on screen; the removal broadcast is what
		// makes the screen reload.
		apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.beta")));
		idle();
		assertFalse(packageNames().contains("com.example.beta"));
		assertTrue(packageNames().contains("com.example.alpha"));
	}

	@Test
	public void showAllAppsListsEveryLauncherAppInTheGrid() throws Exception {
		// Set before opening, since the screen reads it when it loads the list.
		setPref("show_all_apps", true);
		install("com.example.alpha", "Alpha", false);
		install("com.example.sys", "Sys", true);
		openApps("grid_view");
		assertTrue(fragment() instanceof AppGridFragment);
		assertTrue(packageNames().containsAll(List.of("com.example.alpha", "com.example.sys")));
		view().performItemClick(null, pos("com.example.sys"), 0);
		assertEquals("com.example.sys", started().getComponent().getPackageName());
	}

	@Test
	public void contextMenuActsOnOneApp() throws Exception {
		// NFC is switched on so that item 1 opens SendViaNFCDialog.
		nfc(true);
		install("com.example.alpha", "Alpha", false, "android.permission.CAMERA");
		install("com.example.sys", "Sys", true);
		install("com.example.beta", "Beta", false, "android.permission.RECORD_AUDIO");
		permission("android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE", null);
		permission("android.permission.CAMERA", "android.permission-group.HARDWARE_CONTROLS", "Direct access to hardware");
		setPref("show_all_apps", true);
		openApps("list_view");
		int alpha = pos("com.example.alpha");
		// The backup copy keeps the APK's file name.
		File backup = new File(storage, "apps_backup/com.example.alpha-1.apk");

		// Item 1 copies the APK into apps_backup and opens the NFC send dialog.
		contextItem(fragment(), view(), alpha, 1);
		assertTrue(backup.isFile());
		assertTrue(apps.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SendViaNFCDialog));
		// Removed so that each later action has to make the copy again.
		backup.delete();

		// Item 3 shares the backup copy as a stream.
		contextItem(fragment(), view(), alpha, 3);
		assertTrue(backup.isFile());
		assertEquals(Uri.fromFile(backup), started().getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		// Item 2 shares a text containing the store link for the package.
		contextItem(fragment(), view(), alpha, 2);
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.alpha"));

		backup.delete();
		// Item 4 backs up and confirms with a toast.
		contextItem(fragment(), view(), alpha, 4);
		assertTrue(backup.isFile());
		assertEquals("Applications Backed Up in apps_backup floder", ShadowToast.getTextOfLatestToast());

		// Items 5, 6, 8 and 9 in turn: launch, uninstall by package URI, app details settings, and
		// for 9 no activity at all.
		contextItem(fragment(), view(), alpha, 5);
		assertEquals("com.example.alpha", started().getComponent().getPackageName());
		contextItem(fragment(), view(), alpha, 6);
		Intent uninstall = started();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.alpha", uninstall.getDataString());
		contextItem(fragment(), view(), alpha, 8);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
		contextItem(fragment(), view(), alpha, 9);
		assertNull(started());

		android.view.ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(apps);
		// A menu built for the system app's row must omit item 6, uninstall.
		fragment().onCreateContextMenu(menu, view(), new android.widget.AdapterView.AdapterContextMenuInfo(
				null, pos("com.example.sys"), 0));
		assertNull(menu.findItem(6));

		// Item 7 opens the permissions screen, with one row per requested permission.
		contextItem(fragment(), view(), alpha, 7);
		PermissionsActivity permissions = follow(apps, PermissionsActivity.class);
		ListView rows = permissions.getListView();
		assertEquals(1, rows.getAdapter().getCount());
		View permissionRow = rows.getAdapter().getView(0, null, rows);
		// The group name is shown without its "android.permission-group." prefix and with spaces
		// for underscores.
		assertEquals("HARDWARE CONTROLS", ((TextView) permissionRow.findViewById(R.id.permission_group)).getText().toString());
		assertEquals("Direct access to hardware", ((TextView) permissionRow.findViewById(R.id.permission_group_desc)).getText().toString());
		permissions.findViewById(R.id.okbutton).performClick();
		assertTrue(permissions.isFinishing());

		contextItem(fragment(), view(), pos("com.example.beta"), 7);
		rows = follow(apps, PermissionsActivity.class).getListView();
		// Beta's group was declared with a null description, so the text is empty.
		assertEquals("", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.permission_group_desc)).getText().toString());
	}

	@Test
	public void backUpSaysWhenTheBackupFolderCannotBeMade() throws Exception {
		install("com.example.alpha", "Alpha", false);
		openApps("list_view");
		File backups = new File(storage, "apps_backup");
		// A directory sitting at the copy's path makes the backup fail.
		assertTrue(new File(backups, "com.example.alpha-1.apk").mkdirs());
		contextItem(fragment(), view(), pos("com.example.alpha"), 4);
		assertEquals("Unable to Copy the Application into apps_backup folder", ShadowToast.getTextOfLatestToast());
		org.apache.commons.io.FileUtils.deleteDirectory(backups);
		// Only apps_backup was in storage, so deleting it leaves storage empty and its delete
		// succeeds; the next backup must report that it could not make the folder.
		assertTrue(storage.delete());
		contextItem(fragment(), view(), pos("com.example.alpha"), 4);
		assertEquals("Unable to Create Apps Backup Directory(apps_backup)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuSortsSelectsAndActsOnTheSelection() throws Exception {
		install("com.example.alpha", "Alpha", false);
		install("com.example.beta", "Beta", false);
		openApps("grid_view");
		List<String> before = packageNames();
		// With two apps a single sort reverses the current order.
		menu(apps, R.id.action_sort_apps);
		List<String> reversed = new ArrayList<String>(before);
		java.util.Collections.reverse(reversed);
		assertEquals(reversed, packageNames());

		menu(apps, R.id.action_uninstall);
		// Nothing has been selected yet.
		assertEquals("No Apps Selected", ShadowToast.getTextOfLatestToast());
		menu(apps, R.id.action_select_all);
		// Select none undoes select all, so the following uninstall starts nothing.
		menu(apps, R.id.action_select_none);
		menu(apps, R.id.action_uninstall);
		assertNull(started());
		menu(apps, R.id.action_select_all);
		menu(apps, R.id.action_uninstall);
		// Two selected apps give two ACTION_DELETE intents, one taken per started() call.
		assertEquals(Intent.ACTION_DELETE, started().getAction());
		assertEquals(Intent.ACTION_DELETE, started().getAction());

		menu(apps, R.id.action_backup);
		// Both selected apps are copied.
		assertEquals(2, new File(storage, "apps_backup").list().length);

		menu(apps, R.id.action_send_nfc);
		// The send action opens a "Share Via" chooser; choice 1 shares both copies in one intent.
		assertEquals("Share Via", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		assertEquals(2, started().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		menu(apps, R.id.action_apk_files);
		Intent apkFiles = started();
		assertEquals(ApkFilesActivity.class.getName(), apkFiles.getComponent().getClassName());
		// APK Files is pointed at external storage, with a trailing slash.
		assertEquals(storage.getAbsolutePath() + "/", apkFiles.getStringArrayListExtra("STORAGE_PATHS").get(0));
	}

	@Test
	public void appsWhoseApksShareOneFileNameAreCopiedUnderTheirPackageNames() throws Exception {
		nfc(true);
		// Both APKs are named base.apk, each in its own folder.
		apkName = "base.apk";
		install("com.example.alpha", "Alpha", false);
		install("com.example.beta", "Beta", false);
		openApps("list_view");
		File backups = new File(storage, "apps_backup");
		menu(apps, R.id.action_select_all);
		// Pass -1 runs the backup item, and passes 0 and 1 run each share choice; each pass starts
		// from an empty apps_backup. The copies must be named after their packages, and they are
		// sorted because list() gives no fixed order.
		for (int share = -1; share < 2; share++) {
			org.apache.commons.io.FileUtils.deleteDirectory(backups);
			if (share < 0) {
				menu(apps, R.id.action_backup);
			} else {
				menu(apps, R.id.action_send_nfc);
				shadowOf(latestDialog()).clickOnItem(share);
				idle();
			}
			String[] copies = backups.list();
			java.util.Arrays.sort(copies);
			assertEquals(List.of("com.example.alpha.apk", "com.example.beta.apk"), List.of(copies));
		}
	}

	@Test
	public void apkFilesListsInstallsAndActsOnApks() throws Exception {
		nfc(true);
		// One APK in a subfolder, one with an upper-case extension and one non-APK; only the first
		// two may be listed.
		file("Download/x.apk", "x");
		file("y.APK", "yy");
		file("z.txt", "z");
		openApps("list_view");
		menu(apps, R.id.action_apk_files);
		ApkFilesActivity apkFiles = follow(apps, ApkFilesActivity.class);
		ListFragment list = (ListFragment) apkFiles.getFragmentManager().findFragmentById(R.id.files_container);
		ListView view = list.getListView();
		List<String> names = new ArrayList<String>();
		for (FileItem item : ((MyFragment) list).getAdapter().getAllFiles()) {
			names.add(item.getName());
		}
		assertEquals(List.of("x.apk", "y.APK"), names);

		// Tapping an APK asks to install it, which shows the dialog for installs from unknown
		// sources not being allowed.
		view.performItemClick(null, 0, 0);
		idle();
		assertEquals(apkFiles.getString(R.string.install_nonmarket_not_allowed),
				shadowOf(latestDialog()).getMessage().toString());

		// Item ids on this screen: 1 sends by NFC, 2 shares, 6 shows properties, 4 renames and 3
		// deletes.
		contextItem(list, view, 0, 1);
		assertTrue(apkFiles.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SendViaNFCDialog));
		contextItem(list, view, 0, 2);
		assertEquals(Intent.ACTION_SEND, shadowOf(apkFiles).getNextStartedActivity().getAction());
		contextItem(list, view, 0, 6);
		assertEquals("x.apk", ((TextView) latestDialog().findViewById(R.id.NameTextView)).getText().toString());
		contextItem(list, view, 0, 4);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("w.apk");
		// Renames x.apk to w.apk in its own folder, Download.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "Download/w.apk").isFile());

		menu(apkFiles, R.id.action_delete);
		assertEquals("No Apk Files Selected", ShadowToast.getTextOfLatestToast());
		menu(apkFiles, R.id.action_select_all);
		menu(apkFiles, R.id.action_send_nfc);
		// No idle() is needed before reading the started intent.
		shadowOf(latestDialog()).clickOnItem(1);
		assertEquals(2, shadowOf(apkFiles).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		// Clears the selection so that the context delete affects only row 0, which is now w.apk.
		menu(apkFiles, R.id.action_select_none);
		contextItem(list, view, 0, 3);
		assertFalse(new File(storage, "Download/w.apk").exists());
		menu(apkFiles, R.id.action_select_all);
		// Deletes all selected files, leaving the list empty, while the unlisted z.txt survives.
		menu(apkFiles, R.id.action_delete);
		assertFalse(new File(storage, "y.APK").exists());
		assertEquals(0, view.getAdapter().getCount());
		assertTrue(new File(storage, "z.txt").exists());
	}
}
