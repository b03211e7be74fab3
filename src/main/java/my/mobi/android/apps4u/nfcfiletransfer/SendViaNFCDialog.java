/*
 * Hands a list of files to Android Beam while a dialog is shown, then closes the dialog once the
 * push completes. The file URIs are registered for the host activity when the view is created.
 * This dialog is also set as the completion callback, which shows a toast and dismisses.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.DialogFragment;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;

import org.apache.commons.io.FileItem;

public class SendViaNFCDialog extends DialogFragment implements NfcAdapter.OnNdefPushCompleteCallback
{
	private List<FileItem> fileItems ; 
	private NfcAdapter mNfcAdapter;
	private String dialogHeader;
		
	public SendViaNFCDialog(List<FileItem> fileItems,NfcAdapter nfcAdapter,String dialogHeader)
	{
		this.fileItems=fileItems;
		this.mNfcAdapter=nfcAdapter;
		this.dialogHeader = dialogHeader;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{		
		View rootView = inflater.inflate(R.layout.dialog_sendvianfc, container, false);		
		getDialog().setTitle(dialogHeader);
				
		// With NFC turned off nothing is registered, so the dialog only shows its layout and
		// title.
		if (mNfcAdapter.isEnabled())
		{				
			Uri[] fileUris = new Uri[fileItems.size()];
			int i =0;
            for (final FileItem fileItem : fileItems) {
            	// Making each file readable by everyone, not just the owner, lets Beam read it
            	// outside this app's process; the URIs keep the list's order.
            	fileItem.file.setReadable(true, false);				
				Uri fileUri = Uri.fromFile(fileItem.file);
				fileUris[i] = fileUri;
				i=i+1;
			}
            mNfcAdapter.setBeamPushUris(fileUris, getActivity());
            mNfcAdapter.setOnNdefPushCompleteCallback(this, getActivity());			
		}
		return rootView;
	}

	@Override
	public void onNdefPushComplete(NfcEvent event)
	{
		// This callback runs on a binder thread, so switch to the UI thread
		getActivity().runOnUiThread(new Runnable() {
		           @Override
		           public void run()
		           {		        	   
		        	   Toast.makeText(getActivity(), "Files Sent Via Android Beam", Toast.LENGTH_LONG).show();                                
		        	   dismiss();
		           }
		 });
	}
	
}
