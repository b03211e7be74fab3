/*
 * Drives search end to end under Robolectric: a query typed into MainActivity's search dialog
 * leads to a SearchActivity, whose fragment in R.id.search_container lists matching file names as
 * a list or a grid. The private helpers form a chain. query opens the dialog and presses OK, and
 * search follows the result into a SearchActivity and stores it. fragment, view and names then
 * read that stored activity. The tests cover matches and empty results, pressing back while a
 * search is queued, grid clicks and context actions, and the options menu.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchGridFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Search, from MainActivity's menu, through SearchDialog into SearchActivity.
 */
public class SearchTest extends AppTestBase {

	/**
	 * Set by search(String), or reassigned inside a test; fragment(), view() and names()
	 * dereference it, so calling them before any search throws a NullPointerException.
	 */
	private SearchActivity search;

	/** Asks MainActivity's search dialog for the query; returns MainActivity. */
	private MainActivity query(String query) {
		MainActivity main = startMain();
		menu(main, R.id.action_search);
		((EditText) latestDialog().findViewById(R.id.search_query)).setText(query);
		press(AlertDialog.BUTTON_POSITIVE);
		return main;
	}

	private SearchActivity search(String query) {
		// Each call replaces the stored activity, so later reads see only this query's results.
		search = follow(query(query), SearchActivity.class);
		return search;
	}

	private Fragment fragment() {
		// Tests expect a SearchFragment here in list mode and a SearchGridFragment when view_mode
		// is grid_view.
		return search.getFragmentManager().findFragmentById(R.id.search_container);
	}

	private AbsListView view() {
		return listOrGrid(fragment());
	}

	private List<String> names() {
		return names(fragment());
	}

	@Test
	public void queryListsMatchingFilesInAnyCaseOrNoResult() throws Exception {
		// Only the two files whose own names contain "notes" in any case are expected, including
		// one two folders deep; the folder notes-dir and its unrelated child are not listed.
		file("Notes.TXT", "1");
		file("deep/er/my notes.md", "2");
		file("notes-dir/other.txt", "3");
		file("unrelated.txt", "4");
		MainActivity main = startMain();
		menu(main, R.id.action_search);
		// OK with an empty query must give the enter_search_string toast and start nothing.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.enter_search_string), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		search("NOTES");
		assertTrue(fragment() instanceof SearchFragment);
		assertEquals(List.of("Notes.TXT", "my notes.md"), names());

		search("nothing-like-this");
		// With no match the adapter is empty and the empty view carries the fixed text.
		assertEquals(0, view().getAdapter().getCount());
		assertEquals("No Search Result", ((TextView) view().getEmptyView()).getText().toString());
	}

	@Test
	public void backWhileSearchingClosesListAndGridWithoutCrash() throws Exception {
		file("late.txt", "1");
		// Both display modes take the same path, so a failure names neither mode until the loop
		// index is checked.
		for (String mode : new String[] { "list_view", "grid_view" }) {
			setPref("view_mode", mode);
			ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
					shadowOf(query("late")).getNextStartedActivity()).setup();
			// A queued background task means the search has not finished when back is pressed
			// below.
			assertTrue(background.hasQueuedTasks());
			controller.get().onBackPressed();
			assertTrue(controller.get().isFinishing());
			// The activity is destroyed before idle() lets the pending search finish; the test
			// passes only if that late completion throws nothing.
			controller.pause().stop().destroy();
			idle();
		}
	}

	@Test
	@Config(qualifiers = "large")
	public void gridResultsOpenAndActFromTheContextMenu() throws Exception {
		nfc(true);
		installViewer();
		setPref("view_mode", "grid_view");
		file("a-report.pdf", "pdf");
		file("b-report.txt", "txt");
		search("report");
		assertTrue(fragment() instanceof SearchGridFragment);
		assertEquals(List.of("a-report.pdf", "b-report.txt"), names());

		view().performItemClick(null, 0, 0);
		idle();
		assertEquals(search.getString(R.string.select_app), shadowOf(latestDialog()).getTitle().toString());
		// Context item indexes map to the actions checked here: 1 NFC dialog, 2 ACTION_SEND share,
		// 4 app chooser, 5 dialog naming the file. Index 3 deletes and must run last, since
		// afterwards position 0 holds b-report.txt.
		contextItem(fragment(), view(), 0, 1);
		assertTrue(search.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SendViaNFCDialog));
		contextItem(fragment(), view(), 0, 2);
		assertEquals(Intent.ACTION_SEND, shadowOf(search).getNextStartedActivity().getAction());
		contextItem(fragment(), view(), 0, 4);
		assertEquals(search.getString(R.string.select_app), shadowOf(latestDialog()).getTitle().toString());
		contextItem(fragment(), view(), 0, 5);
		assertEquals("a-report.pdf", ((TextView) latestDialog().findViewById(R.id.NameTextView)).getText().toString());
		contextItem(fragment(), view(), 0, 3);
		assertFalse(new File(storage, "a-report.pdf").exists());
		assertEquals(List.of("b-report.txt"), names());
	}

	@Test
	public void menuSortsSelectsDeletesAndBeamsTheSelection() throws Exception {
		nfc(true);
		setPref("delete_confirmation", true);
		// Sizes are 10, 1 and 5 bytes, so sorting by size ascending gives small, keep, big.
		file("big-x.txt", "0123456789");
		file("small-x.txt", "0");
		file("keep-x.txt", "01234");
		search("-X");
		final NfcFileTransferApp app = (NfcFileTransferApp) search.getApplication();
		menu(search, R.id.action_sort_search_result);
		shadowOf(latestDialog()).clickOnItem(1);
		// Polls because the sort result may arrive later; sort item 1 is expected to clear the
		// app's descending flag.
		waitUntil(() -> !app.getDesc() && names().equals(List.of("small-x.txt", "keep-x.txt", "big-x.txt")));

		menu(search, R.id.action_select_all);
		menu(search, R.id.action_send_nfc);
		assertTrue(search.getFragmentManager().findFragmentByTag("Beam Files") != null);
		menu(search, R.id.action_select_none);
		menu(search, R.id.action_delete);
		assertEquals("No File Selected", ShadowToast.getTextOfLatestToast());
		((MyFragment) fragment()).getAdapter().getItem(0).isChecked = true;
		((MyFragment) fragment()).getAdapter().getItem(2).isChecked = true;
		// After the size sort, positions 0 and 2 are small-x.txt and big-x.txt; with
		// delete_confirmation on, the delete waits for the dialog's OK.
		menu(search, R.id.action_delete);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("keep-x.txt"), names());
		assertFalse(new File(storage, "big-x.txt").exists());

		// Switching view mode finishes this activity and starts a new one, which must still show
		// only the surviving file.
		menu(search, R.id.action_grid_view);
		assertTrue(search.isFinishing());
		search = follow(search, SearchActivity.class);
		assertTrue(fragment() instanceof SearchGridFragment);
		assertEquals(List.of("keep-x.txt"), names());
	}
}
