/*
 * Builds the name-and-type dialog whose OK button starts an ArchiveTask over the given files,
 * writing into the given location. The base name comes from the text field, prefilled with the
 * suggested name. Both the extension and the archive type come from the text of the spinner's
 * selected item. Cancel only dismisses the dialog.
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
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.MyFragment;
import my.mobi.android.apps4u.nfcfiletransfer.R;

/**
 * A class for creating a dialog for creating a new zip,tar and jar file
 * 
 */
public class ArchiveDialog extends AlertDialog.Builder {

	private MyFragment listFragment;
	private String mArchiveFileName;
	private String location;
	private List<File> files;
	
	public ArchiveDialog(MyFragment listFragment,String location,String archiveFileName,List<File> files) {
		super(listFragment.getActivity());
		this.listFragment = listFragment;
		this.mArchiveFileName = archiveFileName;
		this.location = location;
		this.files = files;
	}
	
	
	
	public AlertDialog buildDialog(Object... params) {
		setTitle(R.string.archive_file_Name);
		LayoutInflater inflater = LayoutInflater.from(listFragment.getActivity());
		
		View view = inflater.inflate(R.layout.newarchive_dialog, null);
		setView(view);
		final EditText editText = (EditText)view.findViewById(R.id.InputEditText);
		// Prefilled with the suggested name, which the user may edit.
		editText.setText(mArchiveFileName);
		
		final Spinner spinner = (Spinner)view.findViewById(R.id.archiveTypesSpinner);
		
		
		setCancelable(true);
		setNegativeButton(R.string.cancel_label,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		setPositiveButton(R.string.ok_label,new DialogInterface.OnClickListener() {
			
			

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name shows a toast; the dialog still closes, because AlertDialog
				// buttons dismiss it after the listener runs.
				if(editText.getText().toString().length() == 0) {
					Toast.makeText(listFragment.getActivity(), R.string.empty_file_Name, Toast.LENGTH_LONG).show();
				}
				else {
					String archiveTypeinString = spinner.getSelectedItem().toString();
					// The spinner text serves both as the extension and as the type name, so
					// "notes" with "zip" selected gives "notes.zip".
					String archiveFileName =    editText.getText().toString() + "." + archiveTypeinString;
					ArchiveType archiveType = ArchiveType.getType(archiveTypeinString);
					// With no files, OK closes the dialog without doing anything.
					if(files.size() > 0) {
						ArchiveTask archiveTask = new ArchiveTask(listFragment, files);
						// ArchiveTask receives the location, the full file name and the type as
						// its three parameters, in that order.
						archiveTask.execute(location,archiveFileName,archiveType);
					}
				}
			}
		});
		
		return create();

	}

	
	
}
