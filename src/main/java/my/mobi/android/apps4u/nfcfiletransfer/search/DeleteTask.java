/*
 * Deletes a batch of files and directories off the UI thread while a modal progress dialog shows,
 * and hands back one status code for the whole batch. Each item is first removed with plain file
 * calls. When that fails and root is enabled, a delete command is built and run through a su
 * shell. onPreExecute opens the dialog and stores it in progressDialog. Subclasses read the
 * result, listFragment and fileItems in onPostExecute, and dismissing the dialog is left to them.
 */
package my.mobi.android.apps4u.nfcfiletransfer.search;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.su.DeleteDirCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.DeleteFileCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.FileUtils;

public class DeleteTask extends AsyncTask<Object, Void, Integer> {
	protected MyFragment listFragment;
	protected List<FileItem> fileItems;
	protected ProgressDialog progressDialog;
	private boolean rootEnabled;
	public static final int DELETE_SUCESSFUL = 1;
	public static final int PERMISSION_DENIED = 2;
	/**
	 * Returned when a delete needed root: the plain delete failed and either root is off or the su
	 * command reported failure.
	 */
	private static final int REQUIRE_ROOT_ACCESS = 4;

	public DeleteTask(MyFragment listFragment,List<FileItem> fileItems,boolean rootEnabled) {
		this.listFragment = listFragment;
		this.fileItems = fileItems;
		this.rootEnabled = rootEnabled;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate dialog with an empty title, shown on the UI thread before doInBackground
		// starts.
		progressDialog = ProgressDialog.show(listFragment.getActivity(), "", "Deleting...", true);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Only failures set result, so a failed item's code stays over later successes and the
		// batch reports DELETE_SUCESSFUL only when every item went. Missing items count as gone.
		int result = DELETE_SUCESSFUL;
		for (FileItem fileItem : fileItems) {
			if (fileItem.file.exists()) {
				if (fileItem.file.isFile()) {
					boolean deleted = fileItem.file.delete();
					if (!deleted) {
						// With root on, a failed file delete is retried as a shell command under
						// su. Only the command's success flag decides the outcome.
						if(rootEnabled){
							DeleteFileCommand deleteFileCommand = new DeleteFileCommand();
							String[] rm = deleteFileCommand.buildCommand(fileItem.file.getAbsolutePath());
							Shell shell = new Shell("su");
							if(!shell.run(rm).success()){
								result = REQUIRE_ROOT_ACCESS;
							}
						}else{
							result = REQUIRE_ROOT_ACCESS;
						}
					}
				}else if (fileItem.file.isDirectory()) {
					// A directory we can write to is removed recursively. If that throws, the
					// error is logged and the batch reports PERMISSION_DENIED.
					if(fileItem.file.canWrite()){
						try {
							FileUtils.deleteDirectory(fileItem.file);
						} catch (Exception e) {
							e.printStackTrace();
							result = PERMISSION_DENIED;
						}
					}else{
						if(rootEnabled){
							DeleteDirCommand deleteDirCommand = new DeleteDirCommand();
							Shell shell = new Shell("su");
							String[] rm = deleteDirCommand.buildCommand(fileItem.file.getAbsolutePath());
							if(!shell.run(rm).success()){
								result = REQUIRE_ROOT_ACCESS;
							}
						}else{
							// A directory that isn't writable and has no root fallback reports
							// PERMISSION_DENIED, while the file branch reports REQUIRE_ROOT_ACCESS
							// in the same case.
							result = PERMISSION_DENIED;
						}
					}
				} else {
					// The path exists but is neither a regular file nor a directory, so it is
					// reported as PERMISSION_DENIED.
					result = PERMISSION_DENIED;
				}
			}
		}
		return result;
	}

}
