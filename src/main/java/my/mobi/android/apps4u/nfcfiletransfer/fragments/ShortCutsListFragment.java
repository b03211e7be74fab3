/*
 * Lists the fixed ShortcutObject.ITEMS and reports each tapped shortcut to the hosting activity.
 * The host must implement Callbacks, which is bound in onAttach and cleared in onDetach.
 */
package my.mobi.android.apps4u.nfcfiletransfer.fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import my.mobi.android.apps4u.nfcfiletransfer.adapter.ShortCutListArrayAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.model.ShortcutObject;

/**
 * The list of shortcuts (Files, Photos, ...); a click hands the shortcut to the host activity.
 */
public class ShortCutsListFragment extends ListFragment {

	/**
	 * Implemented by the activity that hosts this fragment.
	 */
	public interface Callbacks {
		void onItemSelected(ShortcutObject shortcutObject);
	}

	private Callbacks mCallbacks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ShortCutListArrayAdapter(getActivity(), ShortcutObject.ITEMS));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host does not implement Callbacks.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to an activity it has left.
		mCallbacks = null;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// The adapter is built on the same list, so a row's position indexes ITEMS directly.
		mCallbacks.onItemSelected(ShortcutObject.ITEMS.get(position));
	}
}
