package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app from its launcher under Robolectric and drives it as a user would: AsyncTasks
 * run on a paused executor that idle() drains together with the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PausedExecutorService background;
	protected File storage;

	@Before
	public void setUpHost() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
	}

	/** Runs the queued background tasks and the main looper until both are quiet. */
	protected void idle() {
		for (int i = 0; i < 20; i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (!background.hasQueuedTasks()) {
				return;
			}
		}
	}

	/** Waits for work on the app's own threads (sorting, thumbnails). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("condition not reached", condition.call());
	}

	/** A device with NFC hardware, switched on or off. */
	protected void nfc(boolean enabled) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
		org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
	}

	/** Installs an app whose activity views or picks any type of file. */
	protected void installViewer() {
		android.content.ComponentName viewer = new android.content.ComponentName("viewer.app", "viewer.app.View");
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		android.content.IntentFilter filter = new android.content.IntentFilter();
		filter.addAction(Intent.ACTION_VIEW);
		filter.addAction(Intent.ACTION_PICK);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("*/*");
		} catch (android.content.IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		pm.addIntentFilterForActivity(viewer, filter);
	}

	protected void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	protected File file(String path, String content) throws Exception {
		File f = new File(storage, path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content.getBytes("UTF-8"));
		}
		return f;
	}

	protected MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle();
		return main;
	}

	/** Clicks the shortcut with this title in MainActivity's list. */
	protected void clickShortcut(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(((TextView) row.findViewById(R.id.shortcutTitle)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no shortcut " + title);
	}

	/** Starts the activity that `from` asked to start, with that intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		idle();
		return activity;
	}

	/** Selects the options menu item with this id, from the menu the screen builds. */
	protected boolean menu(Activity activity, int id) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem item = menu.findItem(id);
		assertNotNull("menu lacks item", item);
		boolean handled = activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
		return handled;
	}

	/** Long-presses row `position` of the fragment's list or grid and picks context item `id`. */
	protected boolean contextItem(Fragment fragment, AbsListView view, int position, int id) {
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				view.getAdapter().getView(position, null, view), position, position);
		ContextMenu menu = new ContextMenuBuilder(fragment.getActivity());
		fragment.onCreateContextMenu(menu, view, info);
		assertNotNull("context menu lacks item", menu.findItem(id));
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		boolean handled = fragment.onContextItemSelected(item);
		idle();
		return handled;
	}

	/** The list or grid that a ListFragment or GridFragment shows. */
	protected static AbsListView listOrGrid(Fragment fragment) {
		return fragment instanceof android.app.ListFragment ? ((android.app.ListFragment) fragment).getListView()
				: ((GridFragment) fragment).getGridView();
	}

	/** The names of the files a file fragment lists, in order. */
	protected static java.util.List<String> names(Fragment fragment) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (org.apache.commons.io.FileItem item : ((MyFragment) fragment).getAdapter().getAllFiles()) {
			names.add(item.getName());
		}
		return names;
	}

	protected AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the latest dialog. */
	protected void press(int button) {
		latestDialog().getButton(button).performClick();
		idle();
	}
}
