/*
 * Renames one file off the UI thread and then patches the list shown by the fragment. A progress
 * dialog appears before the work starts. doInBackground tries a plain File rename when the file is
 * writable, falls back to a su shell when root is enabled, and returns a status code.
 * onPostExecute runs on the UI thread and swaps the old item for the new one at the stored
 * position only when that code is RESULT_OK, then closes the dialog.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.su.RenameCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;

import org.apache.commons.io.FileItem;

class FileRenameTask extends AsyncTask<Object, Void, Integer> {
	private MyFragment listFragment;
	private FileItem curreFileItem;
	private int position;
	private FileItem newFileItem;

	public FileRenameTask(MyFragment listFragment,
			FileItem curreFileItem, int position,boolean rootEnabled) {
		this.listFragment = listFragment;
		this.curreFileItem = curreFileItem;
		this.position = position;
		this.rootEnabled =rootEnabled;
	}

	/**
	 * These are the status codes returned by doInBackground; every branch assigns one, so the
	 * initial 0 is never returned.
	 */
	private static final int REQUIRE_ROOT_ACCESS = 4;
	private static final int RESULT_OK = 1;
	private static final int FILESYSTEM_NOT_WRITEABLE = 2;
	private static final int FILE_NOT_EXIST = 3;
	// true if have rooted device
	private boolean rootEnabled =false;
	private ProgressDialog progressDialog;

	@Override
	protected void onPreExecute() {
		//prepare and show progress dialog
		progressDialog = ProgressDialog.show(listFragment.getActivity(), "", "", true);
	}
	@Override
	protected Integer doInBackground(Object... params) {
		int resultCode = 0;
		File currentFile = (File) params[0];
		String  currentDir = params[1].toString();
		String  newFileName = params[2].toString();

		if(currentFile!=null && currentFile.exists()){
			// The target path is built from the directory string, not from the file's own parent:
			// directory "/sdcard/Music" and name "b.mp3" give "/sdcard/Music/b.mp3".
			String newFileCompletePath = currentDir + "/" + newFileName;
			File newFile= new File(newFileCompletePath );
			//if the file is writable, use File API; an existing name or a refused rename fails
			if(currentFile.canWrite()){
				if(!newFile.exists() && currentFile.renameTo(newFile)){
					newFileItem = new FileItem(newFile,false);
					resultCode=RESULT_OK;
				} else {
					resultCode=FILESYSTEM_NOT_WRITEABLE;
				}
			} else {
				if(rootEnabled){
					newFileItem = new FileItem(newFile,false);
					RenameCommand renameDirCommand = new RenameCommand();

					// The shell commands come from RenameCommand, given both absolute paths, and
					// any unsuccessful su run is reported as REQUIRE_ROOT_ACCESS.
					String [] commands = renameDirCommand.buildCommand(currentFile.getAbsolutePath(),newFileCompletePath);
					Shell shell = new Shell("su");
					boolean isSuccess = shell.run(commands).success();
					if(isSuccess){
						resultCode=RESULT_OK;
					} else {
						resultCode=REQUIRE_ROOT_ACCESS;
					}
				} else {
					resultCode=FILESYSTEM_NOT_WRITEABLE;
				}
			}
		} else{
			//file not exists anymore
			resultCode = FILE_NOT_EXIST;	
		}
		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		//update adapter
		if (result ==RESULT_OK) {
			SearchBaseAdapter filesListAdapter = listFragment.getAdapter();
			filesListAdapter.update(curreFileItem,newFileItem,position);
			filesListAdapter.notifyDataSetChanged();
		}
		// Errors while dismissing are printed and swallowed, so they never reach the caller.
		if(progressDialog!=null && progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
