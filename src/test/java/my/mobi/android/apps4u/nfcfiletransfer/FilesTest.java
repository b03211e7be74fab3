/*
 * Drives the file browser end to end through Robolectric: it opens the "Files" shortcut from
 * MainActivity, then lists, opens, creates, renames, deletes, copies, moves, compresses, extracts,
 * sorts, shares and beams files under the test storage folder. Each test checks both the shown
 * rows and the real files on disk. The private helpers all resolve the current fragment through
 * fragment(), which reads the browser when one is open and otherwise the two-pane MainActivity.
 * Paste state lives in static MainActivity lists, so it is reset before every test. The last test
 * runs the root shell commands directly through a real su binary.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FilesListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.su.CopyCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.CreateFileCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.DeleteDirCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.DeleteFileCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.MkDirCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.MoveCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.RenameCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Files: FileBrowserActivity, started from MainActivity's "Files" shortcut.
 */
public class FilesTest extends AppTestBase {

	/**
	 * Scratch directory for the root command test only; the other tests work under storage.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Stays null in the two-pane test, which is what makes fragment() fall back to twoPane.
	 */
	private FileBrowserActivity browser;
	/** MainActivity in two pane, whose files pane the helpers use when no browser is open. */
	private MainActivity twoPane;

	/**
	 * copyPaths and movePaths are static, so without this a copy or move left over from an earlier
	 * test could enable Paste or change what a paste does.
	 */
	@Before
	public void clearClipboard() {
		// Both lists are emptied, so a test starts with nothing to paste.
		MainActivity.copyPaths.clear();
		MainActivity.movePaths.clear();
	}

	/**
	 * The view mode is stored before MainActivity starts, because the fragment type follows it:
	 * "list_view" yields a FilesListFragment and "grid_view" a FileGridFragment.
	 */
	private void openFiles(String viewMode) {
		setPref("view_mode", viewMode);
		MainActivity main = startMain();
		clickShortcut(main, "Files");
		browser = follow(main, FileBrowserActivity.class);
	}

	/**
	 * In two-pane mode the file list sits in MainActivity's R.id.container rather than in
	 * R.id.files_container.
	 */
	private Fragment fragment() {
		return browser != null ? browser.getFragmentManager().findFragmentById(R.id.files_container)
				: twoPane.getFragmentManager().findFragmentById(R.id.container);
	}

	private AbsListView view() {
		return listOrGrid(fragment());
	}

	private SearchBaseAdapter adapter() {
		return ((MyFragment) fragment()).getAdapter();
	}

	private List<String> names() {
		return names(fragment());
	}

	/**
	 * Fails with the whole current listing in the message, so a missing row shows what was listed
	 * instead.
	 */
	private int pos(String name) {
		int position = names().indexOf(name);
		assertTrue(name + " not listed in " + names(), position >= 0);
		return position;
	}

	/**
	 * The row is clicked by position, with the position also passed as the id, and idle() lets
	 * posted work such as refreshes or dialogs run before the next assertion.
	 */
	private void click(String name) {
		int position = pos(name);
		view().performItemClick(null, position, position);
		idle();
	}

	private boolean context(String name, int id) {
		return contextItem(fragment(), view(), pos(name), id);
	}

	/**
	 * Reads the path bar, which shows the current folder with a trailing slash, for example
	 * storage + "/Adir/".
	 */
	private String path() {
		return ((TextView) browser.findViewById(R.id.backTextView)).getText().toString();
	}

	/**
	 * Sets the adapter items' flags directly, so later menu actions such as delete, move or
	 * compress act on exactly these rows.
	 */
	private void check(String... names) {
		for (String name : names) {
			adapter().getItem(pos(name)).isChecked = true;
		}
	}

	/**
	 * The lower-cased label becomes both the package and the activity name, so app("Editor") gives
	 * package "editor" and activity "editor.Main", the same component the tap test registers as a
	 * launcher later.
	 */
	private static ResolveInfo app(String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = label.toLowerCase();
		info.activityInfo.name = label.toLowerCase() + ".Main";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = label.toLowerCase();
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		info.nonLocalizedLabel = label;
		return info;
	}

	@Test
	public void browseListsFoldersFirstOpensFoldersAndGoesUp() throws Exception {
		// No show_hidden preference is set here, so ".hidden" must stay out of the listing.
		file("b.txt", "b");
		file(".hidden", "h");
		file("Adir/inner.txt", "i");
		openFiles("list_view");
		assertTrue(fragment() instanceof FilesListFragment);
		assertEquals(storage.getAbsolutePath() + "/", path());
		assertEquals(List.of("Adir", "b.txt"), names());

		click("Adir");
		assertEquals(storage.getAbsolutePath() + "/Adir/", path());
		assertEquals(List.of("inner.txt"), names());

		browser.findViewById(R.id.backImageView).performClick();
		idle();
		assertEquals(storage.getAbsolutePath() + "/", path());
		assertEquals(List.of("Adir", "b.txt"), names());

		// Back at the storage root climbs to its parent instead of closing; only once the path is
		// "/" does back finish the activity.
		browser.onBackPressed();
		idle();
		assertEquals(storage.getParent() + "/", path());
		browser.setCurrenPath("/");
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void gridShowsHiddenFilesAndListGridSwitchRestarts() throws Exception {
		// With show_hidden on, ".hidden" is listed, after the folder "Adir".
		setPref("show_hidden", true);
		file(".hidden", "h");
		file("Adir/inner.txt", "i");
		openFiles("grid_view");
		assertTrue(fragment() instanceof FileGridFragment);
		assertEquals(List.of("Adir", ".hidden"), names());
		click("Adir");
		assertEquals(List.of("inner.txt"), names());

		// Switching to list view finishes this browser and starts a new one, which must still
		// carry the show_hidden extra.
		menu(browser, R.id.action_list_view);
		assertTrue(browser.isFinishing());
		browser = follow(browser, FileBrowserActivity.class);
		assertTrue(fragment() instanceof FilesListFragment);
		assertTrue(browser.getIntent().getBooleanExtra("show_hidden", false));
	}

	@Test
	public void tapOffersAppsAndApkGoesThroughInstallFlow() throws Exception {
		file("notes.txt", "n");
		file("game.apk", "not really an apk");
		openFiles("list_view");
		// The resolve info is registered for exactly this view intent (file URI plus
		// "text/plain"), so the chooser offers "Editor" as its only item.
		Intent view = new Intent(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.setDataAndType(Uri.parse("file://" + new File(storage, "notes.txt").getAbsolutePath()), "text/plain");
		shadowOf(browser.getPackageManager()).addResolveInfoForIntent(view, app("Editor"));

		click("notes.txt");
		AlertDialog chooser = latestDialog();
		assertEquals(browser.getString(R.string.select_app), shadowOf(chooser).getTitle().toString());
		assertEquals("Editor", shadowOf(chooser).getItems()[0].toString());
		shadowOf(chooser).clickOnItem(0);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("text/plain", started.getType());

		// Once the editor also has a launcher entry, a second tap still starts a view intent, now
		// carrying the file's URI as data.
		android.content.ComponentName editor = new android.content.ComponentName("editor", "editor.Main");
		shadowOf(browser.getPackageManager()).addActivityIfNotPresent(editor);
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(browser.getPackageManager()).addIntentFilterForActivity(editor, launcher);
		click("notes.txt");
		shadowOf(latestDialog()).clickOnItem(0);
		started = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.fromFile(new File(storage, "notes.txt")), started.getData());

		// With non-market installs not allowed, tapping the apk shows a warning whose positive
		// button opens the application settings.
		click("game.apk");
		assertEquals(browser.getString(R.string.install_nonmarket_not_allowed),
				shadowOf(latestDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(browser).getNextStartedActivity().getAction());

		// After the secure setting is turned on, the same tap starts the package-archive view
		// intent directly.
		Settings.Secure.putInt(browser.getContentResolver(), "install_non_market_apps", 1);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(storage, "game.apk")), "application/vnd.android.package-archive");
		shadowOf(browser.getPackageManager()).addResolveInfoForIntent(install, app("Installer"));
		click("game.apk");
		assertEquals("application/vnd.android.package-archive", shadowOf(browser).getNextStartedActivity().getType());
	}

	@Test
	public void newFolderAndFileRefuseEmptyAndExistingNames() throws Exception {
		file("taken.txt", "t");
		openFiles("list_view");
		menu(browser, R.id.action_new_folder);
		AlertDialog dialog = latestDialog();
		((EditText) dialog.findViewById(R.id.InputEditText)).setText("Folder1");
		((Spinner) dialog.findViewById(R.id.fileTypesSpinner)).setSelection(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "Folder1").isDirectory());
		// A newly created entry is shown at the top of the list, position 0, rather than in sorted
		// order.
		assertEquals(0, pos("Folder1"));

		menu(browser, R.id.action_new_folder);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("new.txt");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "new.txt").isFile());
		assertEquals(0, pos("new.txt"));

		// Both types fail on a name containing a missing parent folder, give the "Permission
		// Denied" toast, and add nothing to the listing.
		for (int type : new int[] { 0, 1 }) {
			menu(browser, R.id.action_new_folder);
			((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("No/Such");
			((Spinner) latestDialog().findViewById(R.id.fileTypesSpinner)).setSelection(type);
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
			assertFalse(names().contains("Such"));
		}

		// Confirming with no name typed gives the empty-name toast instead of creating anything.
		menu(browser, R.id.action_new_folder);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(browser.getString(R.string.empty_file_Name_folder), ShadowToast.getTextOfLatestToast());

		menu(browser, R.id.action_new_folder);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("taken.txt");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(browser.getString(R.string.file_already_exist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameShowsNewNameInRowAndOnDisk() throws Exception {
		file("a.txt", "a");
		file("old.txt", "o");
		openFiles("grid_view");
		// The rename dialog is prefilled with the current name, and the renamed row must keep the
		// old row's position.
		int before = pos("old.txt");
		context("old.txt", 4);
		EditText name = (EditText) latestDialog().findViewById(R.id.InputEditText);
		assertEquals("old.txt", name.getText().toString());
		name.setText("renamed.txt");
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(storage, "old.txt").exists());
		assertEquals("o", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "renamed.txt"), "UTF-8"));
		assertEquals(before, pos("renamed.txt"));
		assertFalse(names().contains("old.txt"));

		// Renaming onto the existing "a.txt" leaves that file's content "a" untouched and both
		// rows listed.
		context("renamed.txt", 4);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("a.txt");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("a", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "a.txt"), "UTF-8"));
		assertEquals(List.of("a.txt", "renamed.txt"), names());
	}

	@Test
	public void deleteOneAfterConfirmingAndSelectedAtOnce() throws Exception {
		// With delete confirmation on, the file is still on disk after the context action until
		// the positive button is pressed.
		setPref("delete_confirmation", true);
		file("one.txt", "1");
		file("two.txt", "2");
		file("Dir/three.txt", "3");
		openFiles("list_view");

		context("one.txt", 3);
		assertTrue(new File(storage, "one.txt").exists());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(storage, "one.txt").exists());
		assertFalse(names().contains("one.txt"));

		// The checked selection can include a non-empty folder, and "Dir" goes together with its
		// contents.
		check("two.txt", "Dir");
		menu(browser, R.id.action_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(storage, "two.txt").exists());
		assertFalse(new File(storage, "Dir").exists());
		assertEquals(List.of(), names());
	}

	@Test
	public void deleteSaysWhenAFolderCannotBeEmptiedThoughALaterItemGoes() throws Exception {
		// Without delete_confirmation no dialog appears, so the delete menu item deletes at once.
		File locked = file("Locked/keep.txt", "k");
		file("z.txt", "z");
		openFiles("list_view");
		check("Locked", "z.txt");
		// Makes keep.txt immutable, so "Locked" cannot be emptied; this needs chattr to succeed on
		// the host.
		assertEquals(0, new ProcessBuilder("chattr", "+i", locked.getAbsolutePath()).start().waitFor());
		try {
			menu(browser, R.id.action_delete);
		} finally {
			// The flag is removed in finally so the file can be deleted again afterwards even if
			// the delete step throws.
			new ProcessBuilder("chattr", "-i", locked.getAbsolutePath()).start().waitFor();
		}
		// "z.txt" comes after "Locked" in the selection and is still removed, while the failure is
		// reported by toast and "Locked" stays listed.
		assertFalse(new File(storage, "z.txt").exists());
		assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
		assertTrue(names().contains("Locked"));
	}

	@Test
	public void copyThenPasteIntoFolderAndMoveThenPasteHere() throws Exception {
		file("a.txt", "a");
		file("b.txt", "b");
		new File(storage, "Target").mkdirs();
		openFiles("list_view");
		// A PopupMenu only supplies an empty Menu that the activity can inflate its options into,
		// so the Paste item's enabled state can be read.
		Menu menu = new PopupMenu(browser, view()).getMenu();
		browser.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		browser.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertFalse(menu.findItem(R.id.action_paste).isEnabled());

		// Copying and then pasting onto the folder row puts a copy inside "Target" and keeps the
		// original.
		context("a.txt", 5);
		context("Target", 7);
		assertTrue(new File(storage, "Target/a.txt").isFile());
		assertTrue(new File(storage, "a.txt").isFile());

		// Moving "a.txt" onto "Target", which already holds an "a.txt", fails with "Paste Failed"
		// and leaves the source in place.
		context("a.txt", 6);
		context("Target", 7);
		assertEquals("Paste Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(storage, "a.txt").isFile());
		assertTrue(names().contains("a.txt"));

		// A move from the options menu enables Paste; opening "Target" and pasting there moves
		// "b.txt" in and removes it from the root.
		check("b.txt");
		menu(browser, R.id.action_move);
		browser.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertTrue(menu.findItem(R.id.action_paste).isEnabled());
		click("Target");
		menu(browser, R.id.action_paste);
		assertTrue(new File(storage, "Target/b.txt").isFile());
		assertFalse(new File(storage, "b.txt").exists());
		assertEquals(List.of("a.txt", "b.txt"), names());
	}

	@Test
	public void compressToEachTypeAndExtractIntoShownFolder() throws Exception {
		file("Pack/inner.txt", "inner");
		file("Pack/Sub/deep.txt", "deep");
		file("single.txt", "single");
		// Holds only a file entry under two folder levels with no directory entries, so extraction
		// has to create "Deep/Sub" itself.
		try (java.util.zip.ZipOutputStream flat = new java.util.zip.ZipOutputStream(
				new java.io.FileOutputStream(new File(storage, "flat.zip")))) {
			flat.putNextEntry(new java.util.zip.ZipEntry("Deep/Sub/file.txt"));
			flat.write("flat".getBytes("UTF-8"));
		}
		openFiles("list_view");

		context("Pack", 9);
		Spinner types = (Spinner) latestDialog().findViewById(R.id.archiveTypesSpinner);
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < types.getCount(); i++) {
			entries.add(types.getItemAtPosition(i).toString());
		}
		assertEquals(List.of("zip", "tar", "jar"), entries);
		// Index 1 of the offered types is "tar", so "Pack.tar" is expected, and like a new folder
		// it is listed first.
		types.setSelection(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "Pack.tar").isFile());
		assertEquals(0, pos("Pack.tar"));

		check("single.txt", "Pack");
		// A multi-item compress asks for a name; with the default type left, "both" becomes
		// "both.zip".
		menu(browser, R.id.action_compress);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("both");
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "both.zip").isFile());

		// The sources are removed first, so the later reads can only pass if extraction recreated
		// the files in the shown folder.
		org.apache.commons.io.FileUtils.deleteDirectory(new File(storage, "Pack"));
		new File(storage, "single.txt").delete();
		context("Pack.tar", 10);
		assertEquals("deep", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "Pack/Sub/deep.txt"), "UTF-8"));
		context("both.zip", 10);
		assertEquals("single", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "single.txt"), "UTF-8"));
		assertEquals("inner", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "Pack/inner.txt"), "UTF-8"));
		assertTrue(names().containsAll(List.of("Pack", "single.txt")));
		context("flat.zip", 10);
		assertEquals("flat", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "Deep/Sub/file.txt"), "UTF-8"));
	}

	/**
	 * The "large" qualifier gives MainActivity two panes, so the helpers act on its file pane
	 * through twoPane and browser stays null.
	 */
	@Test
	@Config(qualifiers = "large")
	public void twoPaneMenuPasteAndExtractKeepHiddenFilesListed() throws Exception {
		setPref("show_hidden", true);
		file(".hidden", "h");
		file("Target/.inner", "i");
		file("a.txt", "a");
		twoPane = startMain();
		// Compressing "Target" and then extracting "Target.zip" must refresh the pane without
		// dropping ".hidden" from the list.
		context("Target", 9);
		press(AlertDialog.BUTTON_POSITIVE);
		context("Target.zip", 10);
		assertTrue(names().containsAll(List.of(".hidden", "Target.zip")));

		check("a.txt");
		menu(twoPane, R.id.action_move);
		click("Target");
		menu(twoPane, R.id.action_paste);
		assertTrue(new File(storage, "Target/a.txt").isFile());
		// After moving into "Target", the pane shows that folder, including the hidden ".inner".
		assertEquals(List.of(".inner", "a.txt"), names());
	}

	@Test
	public void propertiesShowTheFileAndCopyPath() throws Exception {
		// Five bytes with a ".pdf" name, so the dialog's type reads "application/pdf".
		File f = file("doc.pdf", "12345");
		openFiles("list_view");
		context("doc.pdf", 11);
		AlertDialog dialog = latestDialog();
		assertEquals("doc.pdf", ((TextView) dialog.findViewById(R.id.NameTextView)).getText().toString());
		assertEquals("application/pdf", ((TextView) dialog.findViewById(R.id.TypeTextView)).getText().toString());
		assertEquals(f.getAbsolutePath(), ((TextView) dialog.findViewById(R.id.PathTextView)).getText().toString());
		assertEquals("false", ((TextView) dialog.findViewById(R.id.HiddenTextView)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.PermissionsTextView)).getText().toString().contains("Write"));
		// The copy-path button must put the absolute path on the system clipboard.
		dialog.findViewById(R.id.copyPathButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(f.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void sortFlipsDirectionAndSelectAllNone() throws Exception {
		file("big.txt", "0123456789");
		file("small.txt", "0");
		file("mid.txt", "01234");
		openFiles("list_view");
		final NfcFileTransferApp app = (NfcFileTransferApp) browser.getApplication();
		// Sizes are 10, 1 and 5 bytes; the first pick of item 1 sorts ascending (getDesc() false)
		// and the second flips to descending.
		menu(browser, R.id.action_sort_files);
		shadowOf(latestDialog()).clickOnItem(1);
		// The order is waited on rather than asserted at once, since the list may update after the
		// click returns.
		waitUntil(() -> !app.getDesc() && names().equals(List.of("small.txt", "mid.txt", "big.txt")));
		menu(browser, R.id.action_sort_files);
		shadowOf(latestDialog()).clickOnItem(1);
		waitUntil(() -> app.getDesc() && names().equals(List.of("big.txt", "mid.txt", "small.txt")));

		// Select all checks all three rows and select none clears them all.
		menu(browser, R.id.action_select_all);
		assertEquals(3, adapter().getSelectedFiles().size());
		menu(browser, R.id.action_select_none);
		assertEquals(0, adapter().getSelectedFiles().size());
	}

	@Test
	public void beamAndShareOneFileAFolderOrTheSelection() throws Exception {
		nfc(true);
		file("photo.jpg", "p");
		file("Album/a.jpg", "a");
		file("Album/b.jpg", "b");
		openFiles("list_view");

		// On a single file the beam dialog appears at once, while for a folder it appears only
		// later, hence the wait.
		context("photo.jpg", 1);
		assertNotNull(browser.getFragmentManager().findFragmentByTag("Beam File"));
		context("Album", 1);
		waitUntil(() -> browser.getFragmentManager().findFragmentByTag("Beam Files") != null);

		context("photo.jpg", 2);
		Intent send = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(storage, "photo.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing "Album" sends its two files as one SEND_MULTIPLE intent, and it is waited on
		// like the folder beam.
		context("Album", 2);
		waitUntil(() -> shadowOf(browser).peekNextStartedActivity() != null);
		Intent multiple = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
		assertEquals(2, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		// The folder expands to its two files, so with "photo.jpg" three streams are expected: 1 +
		// 2 = 3.
		check("photo.jpg", "Album");
		menu(browser, R.id.action_send_nfc);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Share Via".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		shadowOf(latestDialog()).clickOnItem(1);
		Intent selected = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, selected.getAction());
		assertEquals(3, selected.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void beamOfAFolderWithNfcOffSaysNotEnabledInListAndGrid() throws Exception {
		file("Album/a.jpg", "a");
		// Each mode starts a fresh browser, first with NFC off to get the toast, then with NFC on
		// to get the beam dialog.
		for (String mode : new String[] { "list_view", "grid_view" }) {
			nfc(false);
			openFiles(mode);
			context("Album", 1);
			waitUntil(() -> "Android Beam Not Enabled.".equals(ShadowToast.getTextOfLatestToast()));
			nfc(true);
			context("Album", 1);
			waitUntil(() -> browser.getFragmentManager().findFragmentByTag("Beam Files") != null);
		}
	}

	@Test
	public void rootCommandsRunThroughSuOnQuotedPaths() throws Exception {
		// The apostrophe and spaces in the paths check that each built command quotes its
		// arguments for the shell.
		String dir = temp.getRoot().getAbsolutePath() + "/it's here";
		Shell su = new Shell("su");
		assertTrue(su.run(new MkDirCommand().buildCommand(dir)).success());
		assertTrue(su.run(new CreateFileCommand().buildCommand(dir + "/a b.txt")).success());
		assertTrue(su.run(new RenameCommand().buildCommand(dir + "/a b.txt", dir + "/c'd.txt")).success());
		assertTrue(su.run(new CopyCommand().buildCommand(dir + "/c'd.txt", dir + "/copy.txt")).success());
		// The move target is a directory, so "copy.txt" lands in temp's root and only "c'd.txt"
		// stays in dir.
		assertTrue(su.run(new MoveCommand().buildCommand(dir + "/copy.txt", temp.getRoot().getAbsolutePath())).success());
		assertArrayEquals(new String[] { "c'd.txt" }, new File(dir).list());
		assertTrue(new File(temp.getRoot(), "copy.txt").isFile());
		assertTrue(su.run(new DeleteFileCommand().buildCommand(dir + "/c'd.txt")).success());
		assertTrue(su.run(new DeleteDirCommand().buildCommand(dir)).success());
		assertFalse(new File(dir).exists());
		// Deleting a file that does not exist must report failure.
		assertFalse(su.run(new DeleteFileCommand().buildCommand(dir + "/missing")).success());
	}
}
