package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Activity;
import android.os.Bundle;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

/**
 * Exposes a fragment's host activity, arguments and its SearchBaseAdapter.
 */
public interface MyFragment {

	Activity getActivity();
	Bundle getArguments();
	SearchBaseAdapter getAdapter();
}
