/*
 * Copies or moves a list of files and folders into one destination directory in the background,
 * with a progress dialog counting items. If the destination is writable, each item goes through
 * commons-io FileUtils. If it is not and root is enabled, each item is instead handed to a "su"
 * shell as a copy or move command. onPostExecute first clears MainActivity's static copyPaths and
 * movePaths lists. On success it then reloads the destination through FilesListTask or drops moved
 * items from the current adapter, and it reports the outcome by toast.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MainActivity;
import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.NfcFileTransferApp;
import my.mobi.android.apps4u.nfcfiletransfer.applist.ShowAppEnum;
import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;
import my.mobi.android.apps4u.nfcfiletransfer.su.CopyCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.MoveCommand;
import my.mobi.android.apps4u.nfcfiletransfer.su.Shell;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.FileUtils;

public class PasteFileTask extends AsyncTask<Object, Void, Integer>
{

	private MyFragment listFragment;
	private File mDestDir;
	private List<FileItem> mFiles;
	/**
	 * When true, success reloads mDestDir into the fragment; when false, a successful move removes
	 * the pasted items from the fragment's current adapter.
	 */
	private boolean viaOptionsMenu = false;
	private ProgressDialog progressDialog;
	/**
	 * True moves the items and false copies them; both the FileUtils path and the root shell path
	 * branch on it.
	 */
	private boolean move = false;
	private boolean rootEnabled;

	private static final int RESULT_OK = 1;
	private static final int PERMISSION_DENIED = 2;
	private static final int PASTE_FAILED = 3;
	private static final int REQUIRE_ROOT_ACCESS = 4;

	public PasteFileTask(boolean move, MyFragment listFragment, File destDir, List<FileItem> files, boolean viaOptionsMenu, boolean rootEnabled)
	{
		this.listFragment = listFragment;
		this.mDestDir = destDir;
		this.mFiles = files;
		this.move = move;
		this.viaOptionsMenu = viaOptionsMenu;
		// Created on the calling thread so it exists before onPreExecute configures and shows it;
		// its maximum is the item count, one step per item.
		progressDialog = new ProgressDialog(listFragment.getActivity());
		progressDialog.setMax(mFiles.size());
		this.rootEnabled = rootEnabled;
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Copying...");
		// A single item gets an indeterminate spinner, while several get a bar that advances by
		// one per item, for example 3 of 5 after the third item.
		if (mFiles.size() == 1)
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		else
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		progressDialog.setMax(mFiles.size());
		progressDialog.setProgress(0);
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Object... params)
	{
		Integer result = RESULT_OK;
		try
		{
			// A destination that is missing or is a plain file yields PERMISSION_DENIED before any
			// item is touched.
			if (mDestDir.exists() && mDestDir.isDirectory())
			{
				if (mDestDir.canWrite())
				{
					// A failed item's code stays, so success is returned only when every item
					// was pasted.
					for (FileItem srcFile : mFiles)
					{
						try
						{
							// A missing or unreadable source is skipped with PERMISSION_DENIED and
							// the loop goes on; the progress bar still advances for it.
							if (srcFile.exists() && srcFile.canRead())
							{
								// check for file to directory copying
								if (move)
								{
									// The false argument tells FileUtils not to create the
									// destination directory, which the checks above have already
									// found to exist.
									if (srcFile.isFile())
										FileUtils.moveFileToDirectory(srcFile.file, mDestDir, false);
									else if (srcFile.isDirectory())
										FileUtils.moveDirectoryToDirectory(srcFile.file, mDestDir, false);
								}
								else
								{
									// The copy keeps the source's name inside mDestDir, and a
									// directory is copied together with its whole tree.
									if (srcFile.isFile())
									{
										FileUtils.copyFileToDirectory(srcFile.file, mDestDir);
									}
									else if (srcFile.isDirectory())
									{
										FileUtils.copyDirectoryToDirectory(srcFile.file, mDestDir);
									}
								}
							}
							else
							{
								result = PERMISSION_DENIED;
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
							result = PASTE_FAILED;
						}
						progressDialog.incrementProgressBy(1);
					}

				}
				else
				{
					if (rootEnabled)
					{
						result = pasteAsRootUser();

					}
					else
						result = PERMISSION_DENIED;
				}
			}
			else
			{
				result = PERMISSION_DENIED;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Here the last item decides the returned code.
	 */
	private Integer pasteAsRootUser()
	{
		Integer result = RESULT_OK;
		for (FileItem srcFile : mFiles)
		{
			try
			{
				// A missing source sets PERMISSION_DENIED, and an exception leaves result as the
				// previous item set it.
				if (srcFile.exists())
				{
					if (move)
					{
						MoveCommand moveCommand = new MoveCommand();
						String[] commands = moveCommand.buildCommand(srcFile.getAbsolutePath(), mDestDir.getAbsolutePath());
						Shell rootShell = new Shell("su");
						boolean isSuccesful = rootShell.run(commands).success();
						if (isSuccesful)
							result = RESULT_OK;
						else
							result = REQUIRE_ROOT_ACCESS;
					}
					else
					{// check for file to directory copying
						// Files and directories build the same copy command; the split only skips
						// entries that are neither.
						if (srcFile.isFile())
						{
							CopyCommand copyCommand = new CopyCommand();
							String[] commands = copyCommand.buildCommand(srcFile.getAbsolutePath(), mDestDir.getAbsolutePath());
							Shell rootShell = new Shell("su");
							boolean isSuccessful = rootShell.run(commands).success();
							if (isSuccessful)
								result = RESULT_OK;
							else
								result = REQUIRE_ROOT_ACCESS;
						}
						else if (srcFile.isDirectory())
						{
							CopyCommand copyCommand = new CopyCommand();
							String[] commands = copyCommand.buildCommand(srcFile.getAbsolutePath(), mDestDir.getAbsolutePath());
							Shell rootShell = new Shell("su");
							boolean isSuccessful = rootShell.run(commands).success();
							if (isSuccessful)
								result = RESULT_OK;
							else
								result = REQUIRE_ROOT_ACCESS;
						}
					}

				}
				else
				{
					result = PERMISSION_DENIED;
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			progressDialog.incrementProgressBy(1);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		// The static path lists are cleared before the cancel check, so even a cancelled paste
		// empties them.
		MainActivity.copyPaths.clear();
		MainActivity.movePaths.clear();

		if (isCancelled())
			return;

		if (result == RESULT_OK)
		{
			if (viaOptionsMenu)
			{
				// The reload reads the fragment's "show_hidden" argument and uses scroll position
				// 0, so the listing opens at the top of mDestDir.
				NfcFileTransferApp appBase = (NfcFileTransferApp) listFragment.getActivity().getApplication();
				boolean showHidden = listFragment.getArguments().getBoolean("show_hidden");
				FilesListTask task = new FilesListTask(listFragment, mDestDir.getAbsolutePath(), appBase.getImageLoader(), showHidden, 0);
				task.execute(ShowAppEnum.ALL);
			}

			// moved files are removed from the current listing
			if (move && !viaOptionsMenu)
			{
				SearchBaseAdapter adapter = listFragment.getAdapter();
				List<FileItem> filesToDelete = new ArrayList<FileItem>();
				for (FileItem fileItem : mFiles)
				{
					filesToDelete.add(fileItem);
				}
				if (filesToDelete.size() > 0)
				{
					adapter.remove(filesToDelete);
				}
			}

			Toast.makeText(listFragment.getActivity(), "File Pasted Successfully", Toast.LENGTH_LONG).show();
		}
		else if (result == PERMISSION_DENIED)
		{
			Toast.makeText(listFragment.getActivity(), "Permission Denied", Toast.LENGTH_LONG).show();
		}
		else if (result == PASTE_FAILED)
		{
			Toast.makeText(listFragment.getActivity(), "Paste Failed", Toast.LENGTH_LONG).show();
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
