package my.mobi.android.apps4u.nfcfiletransfer.videos;

import android.widget.Toast;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.DeleteTask;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.FileItem;

/**
 * Deletes the given video items, then on completion updates this fragment's adapter or reports a
 * permission failure.
 */
public class VideoDeleteFileTask extends DeleteTask{

	public VideoDeleteFileTask(MyFragment listFragment,List<FileItem>fileItems, boolean rootEnabled) {
		super(listFragment, fileItems, rootEnabled);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		// DELETE_SUCESSFUL drops the deleted items from the fragment's adapter, and
		// PERMISSION_DENIED shows a permission message. Any other value only closes the progress
		// dialog.
		if(result == DELETE_SUCESSFUL ){
			SearchBaseAdapter videoListAdapter = listFragment.getAdapter();
			videoListAdapter.remove(fileItems);
		}else if(result == PERMISSION_DENIED){
			Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
		}
		
		// The dialog is closed whatever the result. A failed dismiss is logged rather than allowed
		// to crash the callback.
		if(progressDialog!= null && progressDialog.isShowing() ){
			try{
				progressDialog.dismiss();
		     } catch(Exception e) {
			  e.printStackTrace();
			}
		}
		
	}
	
	

}
