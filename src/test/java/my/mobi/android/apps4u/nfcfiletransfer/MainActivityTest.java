/*
 * Checks MainActivity on its own: in single pane each shortcut starts its section activity with
 * the expected extras, while in two pane ("large") the section fragment replaces the content
 * beside the shortcuts. Other tests cover the options menu actions, the NFC-off prompt, the close
 * confirmation on back, the settings round trip that reloads the pane when the view mode changes,
 * the rating prompt and its two outcomes, and root mode.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FileGridFragment;
import my.mobi.android.apps4u.nfcfiletransfer.filebrowser.FilesListFragment;
import my.mobi.android.apps4u.nfcfiletransfer.photo.PhotoListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTestBase {

	/**
	 * The two-pane content fragment, which changes when a shortcut or view mode changes.
	 */
	private Fragment container(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void singlePaneShortcutsStartTheirSections() {
		setPref("show_hidden", true);
		MainActivity main = startMain();

		clickShortcut(main, "Files");
		Intent files = shadowOf(main).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), files.getComponent().getClassName());
		// The show_hidden preference is passed on as an intent extra to the sections that list
		// files.
		assertTrue(files.getBooleanExtra("show_hidden", false));

		clickShortcut(main, "Photos");
		Intent photos = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotosActivity.class.getName(), photos.getComponent().getClassName());
		ArrayList<String> paths = photos.getStringArrayListExtra("STORAGE_PATHS");
		// The first storage path is the storage folder with a trailing slash, in the same form as
		// the path bar.
		assertEquals(storage.getAbsolutePath() + "/", paths.get(0));
		assertTrue(photos.getBooleanExtra("show_hidden", false));

		clickShortcut(main, "Apps");
		assertEquals(AppsListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "large")
	public void twoPaneShowsSectionsBesideShortcutsAndGoesUp() {
		MainActivity main = startMain();
		assertTrue(container(main) instanceof FilesListFragment);
		TextView path = (TextView) main.findViewById(R.id.backTextView);
		assertEquals(storage.getAbsolutePath() + "/", path.getText().toString());

		// Here the up button goes one folder up inside the pane rather than leaving the activity.
		main.findViewById(R.id.backImageView).performClick();
		idle();
		assertEquals(storage.getParent() + "/", path.getText().toString());

		clickShortcut(main, "Photos");
		assertTrue(container(main) instanceof PhotoListFragment);
		// Sections other than files hide the path bar and start no activity.
		assertEquals(View.GONE, main.findViewById(R.id.backLayout).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "large")
	public void mainMenuSwitchesViewAndStartsScreens() {
		MainActivity main = startMain();
		ShadowActivity shadow = shadowOf(main);

		// Choosing grid view both stores "grid_view" in the preferences and swaps the pane to a
		// FileGridFragment.
		menu(main, R.id.action_grid_view);
		assertEquals("grid_view", PreferenceManager.getDefaultSharedPreferences(main).getString("view_mode", null));
		assertTrue(container(main) instanceof FileGridFragment);

		menu(main, R.id.action_search);
		assertEquals(main.getString(R.string.search_dialog),
				shadowOf(latestDialog()).getTitle().toString());

		menu(main, R.id.action_nfc_admin);
		assertEquals("android.settings.NFC_SETTINGS", shadow.getNextStartedActivity().getAction());

		menu(main, R.id.action_settings);
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

		// Clears the queued intents, including the one from settings, so the next read returns the
		// share intent.
		shadow.clearNextStartedActivities();
		menu(main, R.id.actionbar_share);
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("my.mobi.android.apps4u.nfcfiletransfer"));

		// Nothing is started while no activity resolves the rating intent; after the resolve info
		// is registered, the same item opens that page.
		menu(main, R.id.actionbar_rate);
		assertNull(shadow.getNextStartedActivity());
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		Intent rate = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
				"https://play.google.com/store/apps/details?id=my.mobi.android.apps4u.nfcfiletransfer"));
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(rate, store);
		menu(main, R.id.actionbar_rate);
		assertEquals(rate.getData(), shadow.getNextStartedActivity().getData());
	}

	@Test
	public void nfcOffPromptsAndBackAsksBeforeClosing() {
		nfc(false);
		MainActivity main = startMain();
		assertEquals("NFC Settings", shadowOf(latestDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.settings.NFC_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

		// Back only asks first; the activity finishes only once the positive button is pressed.
		main.onBackPressed();
		assertEquals("Do you want to Close ?", shadowOf(latestDialog()).getMessage().toString());
		assertFalse(main.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void changedViewModeInSettingsReloadsTwoPane() {
		MainActivity main = startMain();
		menu(main, R.id.action_settings);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent)
				.setup().visible().get();
		@SuppressWarnings("deprecation")
		ListPreference viewMode = (ListPreference) settings.findPreference("view_mode");
		// Calls the listener the way a real change would and stores the value only if the listener
		// accepts it.
		if (viewMode.getOnPreferenceChangeListener().onPreferenceChange(viewMode, "grid_view")) {
			viewMode.setValue("grid_view");
		}
		settings.onBackPressed();
		// Leaving settings after the change returns REQUIRE_RESTART, and passing that result back
		// to MainActivity rebuilds the pane in grid mode.
		assertEquals(MainActivity.REQUIRE_RESTART, shadowOf(settings).getResultCode());

		shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
		idle();
		assertTrue(container(main) instanceof FileGridFragment);
	}

	private MainActivity startPastRateThresholds() {
		// A launch count of 9 and a first launch 2 × 86 400 000 ms, that is two days, ago are set
		// so that this start shows the rating prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE).edit()
				.putLong("launch_count", 9).putLong("first_launch_time", System.currentTimeMillis() - 2 * 86400000L)
				.commit();
		MainActivity main = startMain();
		assertEquals("Do you like NFC File Transfer?", shadowOf(latestDialog()).getMessage().toString());
		return main;
	}

	@Test
	public void likingTheAppLeadsToTheStorePage() {
		MainActivity main = startPastRateThresholds();
		press(AlertDialog.BUTTON_POSITIVE);
		// A first positive answer leads to a second dialog, whose positive button opens the market
		// details link.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=my.mobi.android.apps4u.nfcfiletransfer", store.getDataString());

		// After the prompt has been handled, a later start must not show it again.
		latestDialog().dismiss();
		startMain();
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void notLikingTheAppLeadsToFeedbackEmail() {
		MainActivity main = startPastRateThresholds();
		// Disliking and then agreeing starts a chooser that wraps the feedback mail intent in
		// EXTRA_INTENT.
		press(AlertDialog.BUTTON_NEGATIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:feedback@nfcapp.example", email.getDataString());
	}

	@Test
	public void rootModeForcesDeleteConfirmation() {
		// Turning on root mode forces delete confirmation on and sets rootEnabled.
		setPref("root_explorer", true);
		MainActivity main = startMain();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("delete_confirmation", false));
		assertTrue(main.rootEnabled);
	}
}
