/*
 * After DeleteTask has run the deletion, either removes the deleted items from the fragment's
 * adapter or reports a permission failure, then closes the progress dialog.
 */
package my.mobi.android.apps4u.nfcfiletransfer.photo;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class PhotoDeleteFileTask extends DeleteTask {

	public PhotoDeleteFileTask(MyFragment listFragment,
			List<FileItem> fileItems, boolean isRoot) {
		super(listFragment, fileItems, isRoot);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Any value other than DELETE_SUCESSFUL and PERMISSION_DENIED changes nothing and only
		// closes the dialog.
		if (result == DELETE_SUCESSFUL) {
			// Taking the adapter from the fragment means the list drops exactly the items this
			// task was given.
			SearchBaseAdapter photoListAdapter = listFragment.getAdapter();
			photoListAdapter.remove(fileItems);
		} else if (result == PERMISSION_DENIED) {
			Toast.makeText(listFragment.getActivity(), "Permission Denied",
					Toast.LENGTH_LONG).show();
		}

		// The dialog is dismissed for every result. Any exception from dismissing is printed and
		// ignored so the task still ends normally.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {				
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
