/*
 * Shows a ListAdapter's items in an auto-fit grid, with a centred text laid over it that the grid
 * shows in its place when the adapter is empty. The adapter is stored in a field apart from the
 * views, so setGridAdapter may be called before onCreateView. onCreateView then applies the stored
 * adapter, and onDestroyView drops only the views, so a recreated view gets the same adapter back.
 * Grid clicks are routed to onGridItemClick, which does nothing here and is meant to be
 * overridden.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * The GridView counterpart of ListFragment: a fragment that shows its adapter's items in a grid,
 * with a text shown while the grid's adapter is empty.
 */
public class GridFragment extends Fragment {

	private GridView mGridView;
	private TextView mEmptyView;
	private ListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mGridView = new GridView(getActivity());
		mGridView.setNumColumns(GridView.AUTO_FIT);
		// Columns are 96 dp wide, converted to pixels by screen density: at density 2.0 that is
		// 192 px. AUTO_FIT then fits as many as the width allows and stretches them to fill it.
		mGridView.setColumnWidth((int) (96 * getResources().getDisplayMetrics().density));
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mEmptyView = new TextView(getActivity());
		mEmptyView.setGravity(Gravity.CENTER);
		root.addView(mGridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Stays hidden until setGridAdapter hands it to the grid as its empty view; from then on
		// the grid shows or hides it as the adapter empties or fills.
		mEmptyView.setVisibility(View.GONE);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGridItemClick((GridView) parent, view, position, id);
			}
		});
		// Applies an adapter that was set while no view existed, including one kept from a
		// previously destroyed view.
		if (mAdapter != null) {
			setGridAdapter(mAdapter);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		// Only the destroyed views are released; mAdapter is kept for the next onCreateView.
		mGridView = null;
		mEmptyView = null;
		super.onDestroyView();
	}

	/**
	 * Called when an item in the grid is clicked.
	 */
	public void onGridItemClick(GridView gridView, View view, int position, long id) {
	}

	public GridView getGridView() {
		return mGridView;
	}

	public void setGridAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// Without a view the adapter is only stored, and onCreateView applies it later.
		if (mGridView != null) {
			mGridView.setAdapter(adapter);
			// Set after the adapter so the grid judges emptiness against the new adapter.
			mGridView.setEmptyView(mEmptyView);
		}
	}

	public ListAdapter getGridAdapter() {
		return mAdapter;
	}

	public void setEmptyText(CharSequence text) {
		// Only valid between onCreateView and onDestroyView; mEmptyView is null outside that span.
		mEmptyView.setText(text);
	}
}
