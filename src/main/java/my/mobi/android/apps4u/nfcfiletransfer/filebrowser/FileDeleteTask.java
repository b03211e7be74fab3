/*
 * Reuses DeleteTask's background deletion and changes how its result is shown. On success the
 * deleted items are removed from the fragment's adapter, and on permission denial a toast reports
 * it. The progress dialog is then closed if it still exists and is showing.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class FileDeleteTask extends DeleteTask {

    public FileDeleteTask(MyFragment listFragment, List<FileItem> files, boolean rootEnabled) {

        super(listFragment, files, rootEnabled);
    }

    @Override
    protected void onPostExecute(Integer result) {

        // DELETE_SUCESSFUL removes the deleted items from the list and PERMISSION_DENIED reports
        // missing permission. Any other value only closes the dialog.
        if (result == DELETE_SUCESSFUL) {

            SearchBaseAdapter filesListAdapter = listFragment.getAdapter();

            filesListAdapter.remove(fileItems);
        } else if (result == PERMISSION_DENIED) {
            Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
        }

        if (progressDialog != null) {

            if (progressDialog.isShowing()) {

                // dismiss can throw once the activity has gone away, so the error is only printed.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
