/*
 * Runs the same scenario against each media section (photos, videos, music, documents and zip
 * files), opened from its MainActivity shortcut. exercise() covers the empty view, filtering by
 * file type, switching between grid and list, the per-file actions, sorting, multi-share and
 * delete, with each section supplying its container, sort menu id, empty text and three file
 * names. open() sets the shared section and containerId fields, which fragment(), view() and
 * names() then read, so it must run before any of them.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Photos, Videos, Music, Documents and Zip Files, each started from its shortcut on MainActivity.
 */
public class MediaSectionsTest extends AppTestBase {

	/**
	 * The running section activity, replaced each time open() or a view switch follows a new one.
	 */
	private Activity section;
	private int containerId;

	private Fragment fragment() {
		return section.getFragmentManager().findFragmentById(containerId);
	}

	private AbsListView view() {
		return listOrGrid(fragment());
	}

	private List<String> names() {
		return names(fragment());
	}

	/**
	 * Searches depth first for a TextView whose text equals the given text exactly, so the
	 * empty-state message can be found wherever the layout puts it.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private <T extends Activity> void open(String shortcut, Class<T> type, int container, String viewMode) {
		setPref("view_mode", viewMode);
		MainActivity main = startMain();
		clickShortcut(main, shortcut);
		section = follow(main, type);
		containerId = container;
	}

	/**
	 * The section's whole job: find, show, open, act on one file, then on the selection.
	 */
	private <T extends Activity> void exercise(String shortcut, Class<T> type, int container, int sortId,
			String emptyText, String first, String second, String other) throws Exception {
		// The first open happens before any file exists, so the section must show its empty text.
		nfc(true);
		open(shortcut, type, container, "list_view");
		assertTrue(shows(fragment().getView(), emptyText));

		installViewer();
		setPref("delete_confirmation", true);
		// first goes in a subfolder to check that subfolders are searched; the dot-prefixed copy
		// and the file of another type must not be listed.
		file("Sub/" + first, "1");
		file(second, "22");
		file("." + first, "hidden");
		file(other, "other");
		open(shortcut, type, container, "grid_view");
		assertTrue(fragment() instanceof GridFragment);
		// Switching from grid to list restarts the section, so the new activity must be followed
		// before the fragment is read again.
		menu(section, R.id.action_list_view);
		section = follow(section, type);
		assertTrue(fragment() instanceof ListFragment);
		assertEquals(List.of(first, second), names());

		view().performItemClick(null, 0, 0);
		idle();
		assertEquals(section.getString(R.string.select_app), shadowOf(latestDialog()).getTitle().toString());
		latestDialog().dismiss();

		// Row 0 is first; each context action is checked by the screen or intent it produces.
		contextItem(fragment(), view(), 0, 1);
		assertTrue(section.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SendViaNFCDialog));
		contextItem(fragment(), view(), 0, 2);
		Intent share = shadowOf(section).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		contextItem(fragment(), view(), 0, 5);
		assertEquals(section.getString(R.string.select_app), shadowOf(latestDialog()).getTitle().toString());
		contextItem(fragment(), view(), 0, 6);
		assertEquals(first, ((TextView) latestDialog().findViewById(R.id.NameTextView)).getText().toString());
		contextItem(fragment(), view(), 0, 4);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText("renamed-" + first);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(storage, "Sub/renamed-" + first).isFile());
		assertEquals(List.of("renamed-" + first, second), names());
		// Renaming onto a name that already exists in Sub leaves that file's content "other"
		// untouched and keeps the listing as it was.
		file("Sub/" + other, "other");
		contextItem(fragment(), view(), 0, 4);
		((EditText) latestDialog().findViewById(R.id.InputEditText)).setText(other);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("other", org.apache.commons.io.FileUtils.readFileToString(new File(storage, "Sub/" + other), "UTF-8"));
		assertEquals(List.of("renamed-" + first, second), names());

		final NfcFileTransferApp app = (NfcFileTransferApp) section.getApplication();
		// The first pick sorts ascending with getDesc() false, for example putting "b.PNG" before
		// "renamed-a.jpg", and the second flips that order.
		menu(section, sortId);
		shadowOf(latestDialog()).clickOnItem(0);
		waitUntil(() -> !app.getDesc() && names().equals(List.of(second, "renamed-" + first)));
		menu(section, sortId);
		shadowOf(latestDialog()).clickOnItem(0);
		waitUntil(() -> app.getDesc() && names().equals(List.of("renamed-" + first, second)));

		// The selection holds two files, so sharing it through item 1 of "Share Via" sends two
		// streams.
		menu(section, R.id.action_select_all);
		menu(section, R.id.action_send_nfc);
		assertEquals("Share Via", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(latestDialog()).clickOnItem(1);
		Intent multiple = shadowOf(section).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
		assertEquals(2, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		contextItem(fragment(), view(), 0, 3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(storage, "Sub/renamed-" + first).exists());
		assertEquals(List.of(second), names());
		// Clearing and reselecting leaves exactly the one remaining file selected, and deleting it
		// must spare the file of another type.
		menu(section, R.id.action_select_none);
		menu(section, R.id.action_select_all);
		menu(section, R.id.action_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of(), names());
		assertFalse(new File(storage, second).exists());
		assertTrue(new File(storage, other).exists());
	}

	@Test
	public void photos() throws Exception {
		exercise("Photos", PhotosActivity.class, R.id.photos_container, R.id.action_sort_photos,
				"No Photos Found", "a.jpg", "b.PNG", "notes.txt");
	}

	@Test
	public void videos() throws Exception {
		exercise("Videos", VideosActivity.class, R.id.videos_container, R.id.action_sort_videos,
				"No Videos Found", "a.mp4", "b.3gp", "a.mp3");
	}

	@Test
	public void music() throws Exception {
		exercise("Music", MusicActivity.class, R.id.music_container, R.id.action_sort_music,
				"No Music Found", "a.mp3", "b.ogg", "a.mp4");
	}

	@Test
	public void documents() throws Exception {
		exercise("Documents", DocumentsActivity.class, R.id.docs_container, R.id.action_sort_docs,
				"No Documents Found", "a.pdf", "b.docx", "a.txt");
	}

	@Test
	public void zipFiles() throws Exception {
		exercise("Zip Files", ZipFilesActivity.class, R.id.zip_files_container, R.id.action_sort_zip_files,
				"No Zip Files Found", "a.zip", "b.jar", "a.gz");
	}

	@Test
	public void photoRowsGetThumbnailsFromImageLoader() throws Exception {
		File photo = new File(storage, "pic.png");
		// A 200 × 100 image is written as a PNG so the section has a real photo to thumbnail.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		open("Photos", PhotosActivity.class, R.id.photos_container, "list_view");
		View row = view().getAdapter().getView(0, null, view());
		final ImageView icon = (ImageView) row.findViewById(R.id.photo_icon);
		// The row's icon is expected to end up as a bitmap 24 pixels tall, which is waited for
		// since the image loads after the row is built.
		waitUntil(() -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getHeight() == 24);
	}
}
