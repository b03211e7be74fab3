/*
 * Runs the shared delete in DeleteTask and then, on the UI thread, applies the result code to the
 * zip file list. On success the deleted items leave the adapter, and a permission error shows a
 * toast. The progress dialog is closed after either outcome.
 */
package my.mobi.android.apps4u.nfcfiletransfer.zipfiles;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class ZipFilesDeleteFileTask extends DeleteTask {

    public ZipFilesDeleteFileTask(MyFragment listFragment, List<FileItem> fileItems, boolean rootEnabled) {
        super(listFragment, fileItems, rootEnabled);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == DELETE_SUCESSFUL) {
            // The adapter is fetched through MyFragment.getAdapter, which works whether the
            // fragment shows a list or a grid.
            SearchBaseAdapter zipFilesListAdapter = this.listFragment.getAdapter();
            // Removes every item handed to the task, taken as one list.
            zipFilesListAdapter.remove(this.fileItems);
        } else if (result == PERMISSION_DENIED) {
            Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
        }
        // Other results only close the dialog. Dismiss can throw once the activity
        // window is gone, so it is caught.
        if(progressDialog!=null && progressDialog.isShowing()){
            try{
                progressDialog.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
