/*
 * Offers two ways to share the selected files: Android Beam, or any app that accepts a multi-file
 * send intent. buildDialog fills a two-item list whose click listener switches on the tapped
 * index. Because of this, the order of optionsList must match the cases in
 * WithoutNFCDialogInterface. The Beam choice is passed on to Utils together with the dialog
 * header. The other choice builds an ACTION_SEND_MULTIPLE intent from the files and from the MIME
 * type, subject and text given to the constructor.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileItem;

public class ShareFilesOptionsDialog extends AlertDialog.Builder
{
	/**
	 * MIME type set on the send intent, which decides the apps Android offers to receive it.
	 */
	private String type;
	private Activity activity;
	private List<FileItem> selectedFiles;
	private String mailSubject;
	private String mailContent;
	private String dialogHeader;

	public ShareFilesOptionsDialog(String dialogHeader, Activity activity, String type, List<FileItem> selectedFiles, String mailSubject,
			String mailContent)
	{
		super(activity);
		this.activity = activity;
		this.selectedFiles = selectedFiles;
		this.type = type;
		this.mailSubject = mailSubject;
		this.mailContent = mailContent;
		this.dialogHeader = dialogHeader;

	}

	public AlertDialog buildDialog(Object... params)
	{
		setTitle("Share Via");

		ArrayList<String> optionsList = new ArrayList<String>();
		optionsList.add("Android Beam\u2122");
		optionsList.add("Other Apps(e.g Email, Drive)");

		DialogInterface.OnClickListener listener = new WithoutNFCDialogInterface(dialogHeader);
		String[] options = new String[optionsList.size()];
		optionsList.toArray(options);
		setItems(options, listener);

		setCancelable(true);
		return create();
	}

	/**
	 * Index 0 starts Android Beam, index 1 starts the send intent, and any other index does
	 * nothing.
	 */
	class WithoutNFCDialogInterface implements DialogInterface.OnClickListener
	{
		private String dialogHeader;
		public WithoutNFCDialogInterface(String dialogHeader){
			this.dialogHeader=dialogHeader;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			FragmentManager fm = activity.getFragmentManager();
			switch (which)
			{
				case 0:
					Utils.sendUsingAndroidBeamMultiple(activity, selectedFiles, fm,this.dialogHeader);
					break;
				case 1:
					sendViaIntent();
					break;
				default:
					break;
			}

		}
	}

	private void sendViaIntent()
	{
		// Each FileItem becomes a file Uri built from its underlying File.
		ArrayList<Uri> files = new ArrayList<Uri>();
		for (FileItem fileItem : selectedFiles)
		{
			files.add(Uri.fromFile(fileItem.file));
		}
		final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType(type);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
		// A failed start, such as no installed app handling the type, is caught and reported by a
		// toast instead of ending the app.
		try
		{
			activity.startActivity(emailIntent);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			Toast.makeText(activity, "Unable to Share", Toast.LENGTH_LONG).show();

		}

	}

}
