package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Activity;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

/**
 * Exposes a fragment's host activity and its SearchBaseAdapter.
 */
public interface MyFragment {

	Activity getActivity();
	SearchBaseAdapter getAdapter();
}
