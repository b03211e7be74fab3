/*
 * Deletes the given music files through the inherited background task, then acts on the integer
 * result on the UI thread. On success it removes the batch from the fragment's adapter; on a
 * permission failure it shows a toast. In every case it closes the progress dialog if that dialog
 * is still showing.
 */
package my.mobi.android.apps4u.nfcfiletransfer.music;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

public class MusicDeleteFileTask extends DeleteTask {
    
    public MusicDeleteFileTask(MyFragment listFragment, List<FileItem> fileInfoList, boolean rootEnabled) {
        super(listFragment,fileInfoList,rootEnabled);
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        // DELETE_SUCESSFUL removes the deleted items from the adapter and PERMISSION_DENIED shows a
        // permission toast.
        // Any other value leaves the list as it is.
        if(result == DELETE_SUCESSFUL) {
            SearchBaseAdapter musicListAdapter = listFragment.getAdapter();
            // Removes the same list that was handed to the constructor, so the grid drops every
            // file in the batch at once.
            musicListAdapter.remove(fileItems);
        }else if(result == PERMISSION_DENIED) {
            Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
        }
        
        // The dialog is closed whatever the result; any exception from dismiss is printed so it
        // cannot escape onPostExecute.
        if(progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    
}
