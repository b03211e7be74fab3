package my.mobi.android.apps4u.nfcfiletransfer.documents;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class DocsDeleteFileTask extends DeleteTask {

	public DocsDeleteFileTask(MyFragment listFragment,
			List<FileItem> fileItems, boolean rootEnabled) {
		super(listFragment, fileItems, rootEnabled);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// DELETE_SUCESSFUL drops the deleted items from the adapter, PERMISSION_DENIED reports it,
		// and any other code only closes the dialog. A null result would throw on unboxing.
		if (result == DELETE_SUCESSFUL) {
			// files deleted, refresh view here
			SearchBaseAdapter docsListAdapter = listFragment.getAdapter();
			docsListAdapter.remove(this.fileItems);
		} else if (result == PERMISSION_DENIED) {
			Toast.makeText(listFragment.getActivity(), "Permission Denied",
					Toast.LENGTH_LONG).show();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			// Failures while dismissing are only logged.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
