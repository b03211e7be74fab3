/*
 * Builds the rename prompt for one file in a browser list: an input box prefilled with the current
 * name, a Cancel button, and a Rename button that hands the typed name to FileRenameTask to run in
 * the background. The constructor only stores the fragment, list position, file, directory and
 * root flag. buildDialog must be called to get a dialog, and each button click reads those stored
 * values.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.R;

import org.apache.commons.io.FileItem;

public class FileRenameDialog extends AlertDialog.Builder {

	public FileRenameDialog(MyFragment listFragment, int position,
			FileItem currentFileItem, File currentDir, boolean rootEnabled) {
		super(listFragment.getActivity());
		this.listFragment = listFragment;
		this.currentFileItem = currentFileItem;
		this.currentDir =currentDir;
		this.position =position;
		this.rootEnabled =rootEnabled;
	}

	private MyFragment listFragment;
	private FileItem currentFileItem;
	private File currentDir;
	private int position;
	private boolean rootEnabled;

	public AlertDialog buildDialog(Object... params) {
		
		setTitle("Rename");
		View view = LayoutInflater.from(listFragment.getActivity()).inflate(
				R.layout.rename_dialog, null);
		setView(view);
		final EditText editText = (EditText) view
				.findViewById(R.id.InputEditText);
		// Without a file item the box starts empty.
		if(currentFileItem!=null){
			editText.setText(currentFileItem.getName()); 
		}
		
		setCancelable(true);
		setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		setPositiveButton("Rename", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newFileName = editText.getText().toString();
				// An empty name starts no task: the prompt closes and a toast reports it.
				if(newFileName.length() == 0){
					dialog.dismiss();
					Toast.makeText(listFragment.getActivity(),
							"Empty File name", Toast.LENGTH_LONG).show();
				} else {
					// The task receives the file, the directory's absolute path and the new name
					// in that order, matching the indexes doInBackground reads.
					FileRenameTask renameTask= new FileRenameTask(listFragment,currentFileItem,position,rootEnabled);
					renameTask.execute(currentFileItem.file,currentDir.getAbsolutePath(),newFileName);
				}
			}
		});
		return create();
	}

	
}
