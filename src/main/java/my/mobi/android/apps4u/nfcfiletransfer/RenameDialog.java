/*
 * Builds a rename dialog whose text field starts with the selected item's name. Cancel only
 * dismisses. Rename refuses an empty name with a toast. Otherwise it starts a RenameTask with the
 * file, the directory's absolute path and the new name, and that task does the rename off the UI
 * thread and updates the fragment's adapter.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import org.apache.commons.io.FileItem;

/**
 * Rename currently selected file dialog with validation.
 */
public class RenameDialog extends AlertDialog.Builder {	
	
	private MyFragment listFragment;
	private FileItem currentFileItem;
	private File currentDir;
	/**
	 * Index of the item in the fragment's adapter; RenameTask passes it to the adapter's update
	 * when the rename succeeds.
	 */
	private int position;
	/**
	 * Passed to RenameTask, which falls back to a su shell command only when this is true and the
	 * file is not writable.
	 */
	private boolean rootEnabled;
	
	public RenameDialog(MyFragment listFragment, int position, FileItem item,File currentDir, boolean rootEnabled) {
		super(listFragment.getActivity());
		this.listFragment = listFragment;		
		this.currentFileItem = item;
		this.currentDir=currentDir;
		this.position=position;
		this.rootEnabled=rootEnabled;
	}
	
	public AlertDialog buildDialog(final Object... params) {		
		
		setTitle("Rename");		
		LayoutInflater inflater = LayoutInflater.from(this.listFragment.getActivity());
		final View view = inflater.inflate(R.layout.rename_dialog,null);
		setView(view);
		final EditText editText=(EditText)view.findViewById(R.id.InputEditText);
		
		if(currentFileItem!=null)
			editText.setText(currentFileItem.getName());
		
		setCancelable(true);
		setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, final int choice) {
		    	dialog.dismiss();
		    }
		});
		
		setPositiveButton("Rename", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, final int choice) {
		    	String newFileName=editText.getText().toString();
		    	// Only a zero-length name is refused; a name made of spaces reaches the task
		    	// unchanged.
		    	if(newFileName.length()==0){
		    		dialog.dismiss();
		    		Toast.makeText(listFragment.getActivity(), "Empty File name", Toast.LENGTH_LONG).show();
		    	}
		    	else {
												
					RenameTask renameTask = new RenameTask(listFragment,currentFileItem,position,rootEnabled);
					//params[0] - file to rename
					//params[1] - current directory
					//params[2] - new name of file
					renameTask.execute(currentFileItem.file, currentDir.getAbsolutePath(),newFileName);			
				}
		    }
		});
			
		return create();
	}
}
