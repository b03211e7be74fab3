package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.su.RenameCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;

import org.apache.commons.io.FileItem;

/**
 * Rename File in background using AsyncTask.
 * Display progress dialog when the operation is in progress.
 */
class RenameTask extends AsyncTask<Object, Void, Integer> {

	private MyFragment listFragment;
	private FileItem curreFileItem;
	private FileItem newFileItem;
	private ProgressDialog progressDialog;	
	private int position;
	private boolean rootEnabled;
	
	// Static final constants
	private static final int RESULT_OK = 1;
	private static final int FILESYSTEM_NOT_WRITEABLE = 2;
	private static final int FILE_NOT_EXIST = 3;
	private static final int REQUIRE_ROOT_ACCESS=4;	
	
	/**
	 * Result codes: 1 renamed, 2 not writable without root or the name is taken or refused, 3 source
	 * missing, 4 root command failed.
	 */
	public RenameTask(MyFragment listFragment, FileItem item, int position,boolean rootEnabled) {
		this.listFragment = listFragment;		
		this.curreFileItem=item;
		this.position=position;
		this.rootEnabled=rootEnabled;
	}
	
	/**
	 * Initialize the progress dialog.
	 */
	protected void onPreExecute() {		
		progressDialog=ProgressDialog.show(listFragment.getActivity(), "", "", true);		
	}

	/**
	 * Method executed in background.
	 */
	@Override
	protected Integer doInBackground(Object... params) {
		//params[0] - file to rename
		//params[1] - current directory
		//params[2] - new name of file
		
		
		//get currently selected file and return if file does not exist.
		File currentFile = (File)params[0];
		// A missing source file stops the task before any path is built.
		if(currentFile==null || currentFile.exists()==false){
			return FILE_NOT_EXIST;
		}
		
		String currentDir=params[1].toString();
		
		//rename the file
		String newName = params[2].toString();		
		// The new path is the directory joined with the name by "/". For example, "/sdcard/DCIM"
		// and "a.jpg" give "/sdcard/DCIM/a.jpg".
		String completeNewFilePath=currentDir + "/" + newName;
		File newFile =new File(completeNewFilePath);
		
		
		// Writable files are renamed directly, never over an existing name. Otherwise, only when
		// root is enabled, the rename runs as a command through a "su" shell.
		if(currentFile.canWrite()){
			if(newFile.exists() || !currentFile.renameTo(newFile))
				return FILESYSTEM_NOT_WRITEABLE;
			newFileItem = new FileItem(newFile,false);			
			return RESULT_OK;
		}
		else if(rootEnabled) {			
			// The new item is created before the shell runs, so it exists even when the command
			// fails.
			newFileItem = new FileItem(newFile,false);
			RenameCommand renameDirCommand = new RenameCommand();			
			String[] rnCommand = renameDirCommand.buildCommand(currentFile.getAbsolutePath(), completeNewFilePath);
			Shell mSu = new Shell("su");
			boolean rnSuccess=mSu.run(rnCommand).success();
			if(rnSuccess)
				return RESULT_OK;
			else
				return REQUIRE_ROOT_ACCESS;
		}
		else {
			return FILESYSTEM_NOT_WRITEABLE;
		}					
		
	}

	/**
	 * Executed after background operation is finished.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		
		// Only a successful rename updates the adapter row at the stored position. Every other
		// code just closes the progress dialog.
		if (result == RESULT_OK) {
			SearchBaseAdapter adapter = listFragment.getAdapter();
			adapter.update(curreFileItem, newFileItem, position);
			adapter.notifyDataSetChanged();
			
		}		
		
		if(progressDialog!=null && progressDialog.isShowing()) {
			// Failures while dismissing are printed rather than thrown, so the task always ends
			// quietly.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
}
