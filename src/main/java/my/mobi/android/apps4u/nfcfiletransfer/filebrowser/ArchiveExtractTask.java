/*
 * Extracts one archive file into a fixed folder on a background thread while a progress dialog is
 * shown. Afterwards it either reloads the fragment's listing of that folder or shows a failure
 * toast. The archive File is the first execute parameter, and ArchiveHelper does the extraction
 * itself.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;

public class ArchiveExtractTask extends AsyncTask<Object, Void, Integer> {

	private ProgressDialog extractProgressDialog;
	/**
	 * Whether files already in the folder are replaced; the constructor always sets it.
	 */
	private boolean overwrite = true;
	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	private static final int RESULT_OK = 1;
	private static final int EXTRACT_FAILED = 2;
	private MyFragment listFragment;
	private String extractLocation;
	
	public ArchiveExtractTask(MyFragment listFragment,boolean overwrite,String extractLocation) {
		this.listFragment = listFragment;
		this.overwrite = overwrite;
		this.extractLocation = extractLocation;
	}
	
	@Override
	protected void onPreExecute() {
		
		// An indeterminate dialog tied to the fragment's activity, dismissed in onPostExecute.
		extractProgressDialog = ProgressDialog.show(listFragment.getActivity(), "" , "Extract...",true);
	}
		

	@Override
	protected Integer doInBackground(Object... params) {
		// The caller must pass a File as the first execute argument, otherwise this cast throws.
		File archive = (File)params[0];
		try {
			// extract catches its own exceptions and tells of them by returning false.
			if (!ArchiveHelper.mInstance.extract(extractLocation, archive, overwrite)) {
				return EXTRACT_FAILED;
			}
		} catch (Exception e) {
			// Any other exception is only logged, and the task still reports RESULT_OK.
			e.printStackTrace();
		}
		return RESULT_OK;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == RESULT_OK) {
			NfcFileTransferApp nfcFileTransferApp = (NfcFileTransferApp) listFragment.getActivity().getApplication();
			// Hidden-file visibility comes from the fragment's "show_hidden" argument.
			boolean showHidden = listFragment.getArguments().getBoolean("show_hidden");			
			// The listing is reloaded for the extract folder so that the new files appear.
			FilesListTask filesListTask = new FilesListTask(listFragment,extractLocation,
					nfcFileTransferApp.getImageLoader(),showHidden,0);

			filesListTask.execute(ShowAppEnum.ALL);
		} else {
			Toast.makeText(listFragment.getActivity(), "Extract Failed", Toast.LENGTH_LONG).show();
		}
		// dismiss can throw once the activity's window is gone, so the error is only logged.
		if (extractProgressDialog != null && extractProgressDialog.isShowing()) {
			try {
				extractProgressDialog.dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
