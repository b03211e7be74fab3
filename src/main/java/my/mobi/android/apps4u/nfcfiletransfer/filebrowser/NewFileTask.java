/*
 * Creates one empty file or directory in the background and adds it to the fragment's list on
 * success. If the parent directory is writable, doInBackground uses the normal java.io calls. If
 * it is not and root is enabled, it falls back to a "su" shell command, and in every case it
 * returns one of the result codes below. onPostExecute turns that code into a list update or a
 * toast, then closes the progress dialog opened in onPreExecute. The file field is written during
 * the background step and read in onPostExecute only for RESULT_OK.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.R;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.su.CreateFileCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.MkDirCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;
import my.mobi.android.apps4u.nfcfiletransfer.su.SuCommand;

import org.apache.commons.io.FileItem;

public class NewFileTask extends AsyncTask<Object, Void, Integer>
{
	private MyFragment listFragment;
	private ProgressDialog progressDialog;
	private File file;
	private boolean rootEnabled;

	/**
	 * Result codes passed from doInBackground to onPostExecute; the initial -1 is replaced on
	 * every path through doInBackground.
	 */
	private static final int RESULT_OK = 1;
	private static final int FILESYSTEM_NOT_WRITEABLE = 2;
	private static final int FILE_ALREADY_EIXT = 3;
	private static final int REQUIRE_ROOT_ACCESS = 4;

	public NewFileTask(MyFragment listFragment, boolean rootEnabled)
	{
		this.listFragment = listFragment;
		this.rootEnabled = rootEnabled;
	}

	@Override
	protected void onPreExecute()
	{
		// Indeterminate dialog with empty title and message, shown on the UI thread before the
		// background work starts.
		progressDialog = ProgressDialog.show(listFragment.getActivity(), "", "", true);
	}

	@Override
	protected Integer doInBackground(Object... params)
	{
		Integer result = -1;
		// params must be, in this order, the parent directory as a File, the full path as a String
		// and the type code as an Integer, as NewFileDialog passes them.
		File oldFile = (File) params[0];
		String completePath = (String) params[1];
		int fileType = (Integer) params[2];// 1 for a new folder, otherwise a
											// new file

		if (oldFile.exists())
		{
			if (oldFile.canWrite())
			{
				file = new File(completePath);
				if (!file.exists())
				{
					if (fileType == 1)// 1 for folder
					{
						file.mkdir();
					}
					else
					{
						try
						{
							file.createNewFile();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					// mkdir and createNewFile may fail; only a file now on disk counts.
					result = file.exists() ? RESULT_OK : FILESYSTEM_NOT_WRITEABLE;
				}
				else
					result = FILE_ALREADY_EIXT;
			}
			else
			{
				// For a parent that is not writable, root decides. Without it the result is
				// FILESYSTEM_NOT_WRITEABLE. With it, the same existence check runs and the shell's
				// success flag chooses RESULT_OK or REQUIRE_ROOT_ACCESS.
				if (rootEnabled)
				{
					file = new File(completePath);
					if (!file.exists())
					{
						if (fileType == 1)
						{
							SuCommand newFile = new MkDirCommand();
							String[] commands = newFile.buildCommand(completePath);
							Shell rootShell = new Shell("su");
							boolean isSuccesful = rootShell.run(commands).success();
							if (isSuccesful)
								result = RESULT_OK;
							else
								result = REQUIRE_ROOT_ACCESS;
						}
						else
						{
							SuCommand newFile = new CreateFileCommand();
							String[] commands = newFile.buildCommand(completePath);
							Shell rootShell = new Shell("su");
							boolean isSuccesful = rootShell.run(commands).success();
							if (isSuccesful)
								result = RESULT_OK;
							else
								result = REQUIRE_ROOT_ACCESS;

						}
					}
					else
						result = FILE_ALREADY_EIXT;
				}
				else
					result = FILESYSTEM_NOT_WRITEABLE;
			}
		}
		else
		{
			result = FILESYSTEM_NOT_WRITEABLE;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// On success the new entry is appended to the fragment's current adapter instead of
		// reloading the whole directory.
		if (result == RESULT_OK)
		{
			SearchBaseAdapter adapter = listFragment.getAdapter();
			FileItem fileItem = new FileItem(file, false);
			adapter.add(fileItem);
		}

		else if (result == FILESYSTEM_NOT_WRITEABLE)
		{
			Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
		}
		else if (result == FILE_ALREADY_EIXT)
		{
			Toast.makeText(listFragment.getActivity(), R.string.file_already_exist, Toast.LENGTH_LONG).show();
		}

		// The dialog is closed last whatever the result; the try keeps a failing dismiss from
		// escaping onPostExecute.
		if (progressDialog != null && progressDialog.isShowing())
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
