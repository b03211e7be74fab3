/*
 * Builds the dialog for creating a new file or folder, with a text field for the name and a
 * spinner for the kind. Pressing OK with an empty name only dismisses the dialog and shows a
 * toast. Otherwise it hands the current directory, the joined path and the spinner position to a
 * NewFileTask. That task does the creation off the UI thread and updates the fragment's list.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.R;

public class NewFileDialog extends AlertDialog.Builder
{
	private MyFragment listFragment;
	private String currentDir;
	/**
	 * Passed on to NewFileTask, which creates the entry through a root shell only when this flag
	 * is set and the directory is not writable.
	 */
	private boolean rootEnabled;

	public NewFileDialog(MyFragment listFragment, String currentDir, boolean rootEnabled)
	{
		super(listFragment.getActivity());
		this.listFragment = listFragment;
		this.currentDir = currentDir;
		this.rootEnabled = rootEnabled;
	}

	public AlertDialog buildDialog(Object... params)
	{
		setTitle(R.string.new_file_name_folder);

		View view = LayoutInflater.from(listFragment.getActivity()).inflate(R.layout.newfile_dialog, null);
		setView(view);

		final EditText editText = (EditText) view.findViewById(R.id.InputEditText);
		final Spinner spinner = (Spinner) view.findViewById(R.id.fileTypesSpinner);
		final File currentFile = new File(currentDir);

		if (currentFile != null)
			editText.setText("");

		setCancelable(true);
		setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The position is sent as NewFileTask's type code, where 1 means folder, so the
				// spinner's item order decides what gets created.
				int selectedItemPosition = spinner.getSelectedItemPosition();
				String fileName = editText.getText().toString();

				if (fileName.isEmpty())
				{
					dialog.dismiss();
					Toast.makeText(listFragment.getActivity(), R.string.empty_file_Name_folder, Toast.LENGTH_LONG).show();
				}
				else
				{
					// Plain concatenation with no separator added, so currentDir must end with
					// one: "/sdcard/" plus "notes" gives "/sdcard/notes".
					String completePath = currentDir + fileName;
					NewFileTask newFileTask = new NewFileTask(listFragment, rootEnabled);
					newFileTask.execute(currentFile, completePath, selectedItemPosition);
				}
			}
		});
		return create();
	}

}
