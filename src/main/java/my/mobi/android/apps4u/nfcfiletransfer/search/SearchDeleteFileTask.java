/*
 * Finishes a DeleteTask for the search screen. On full success it drops the deleted items from the
 * fragment's adapter, and on PERMISSION_DENIED it shows a toast. In every case it dismisses the
 * progress dialog opened before the delete.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;

import org.apache.commons.io.FileItem;

public class SearchDeleteFileTask extends DeleteTask {

	public SearchDeleteFileTask(MyFragment listFragment,
			List<FileItem> fileItems, boolean rootEnabled) {
		super(listFragment, fileItems, rootEnabled);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Any other code gets no message and removes nothing.
		if(result == DELETE_SUCESSFUL){
			SearchBaseAdapter searchAdaptor = listFragment.getAdapter();
			searchAdaptor.remove(fileItems);
		}else if(result ==PERMISSION_DENIED){
			Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
		}
		if(progressDialog != null && progressDialog.isShowing()){
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
