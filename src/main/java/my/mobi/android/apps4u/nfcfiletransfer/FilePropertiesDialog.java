/*
 * Builds a file-properties dialog: buildDialog inflates the property layout into this builder,
 * fills it from the path passed as the first argument (name, MIME type or "Folder", size,
 * permissions, last-modified time, hidden flag, path) and adds a button that copies the path to
 * the clipboard. It returns the created AlertDialog without showing it.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * The Class FilePropertiesDialog.
 */
public class FilePropertiesDialog extends AlertDialog.Builder{
	
	/** The m context. */
	private Context mContext;

	/**
	 * Instantiates a new file properties dialog.
	 *
	 * @param context the context
	 */
	public FilePropertiesDialog(final Context context) {
		super(context);
		// The context is kept for inflating the layout, showing a toast and reaching the clipboard
		// service.
		mContext = context;
	}

	/**
	 * Builds the dialog.
	 *
	 * @param args the args
	 * @return the alert dialog
	 */
	public AlertDialog buildDialog(Object... args) {

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		final View view = inflater.inflate(R.layout.fileproperty_dialog, null);
		setView(view);

		// Only the first argument is read; it must be a String path, otherwise the cast fails, and
		// an empty call fails on the index.
		final String filePath = (String) args[0];

		final File file = new File(filePath);

		final TextView nameTV = (TextView) view.findViewById(R.id.NameTextView);
		nameTV.setText(file.getName());
		setTitle(file.getName());

		final TextView typeTV = (TextView) view.findViewById(R.id.TypeTextView);
		// The MIME type comes from the extension alone, e.g. "notes.txt" gives "txt" and then
		// "text/plain"; an unknown extension gives null, shown as empty text. Any path that is not
		// a file, a missing one included, reads "Folder".
		if (file.isFile()){
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			final String type =  mime.getMimeTypeFromExtension(FilenameUtils.getExtension(file.getName()));
			typeTV.setText(type);
		}
		else{
			typeTV.setText("Folder");
		}

		final TextView sizeTV = (TextView) view.findViewById(R.id.SizeTextView);
		// A path that is neither a file nor a directory leaves the size view with the layout's own
		// text.
		if (file.isFile()){
			sizeTV.setText(Utils.getFileSizeString(file.length()));
		}
		else if (file.isDirectory()){

			try {
				// sizeOfDirectory sums the directory's contents recursively and throws
				// IllegalArgumentException if the path is no longer a directory; the size view
				// then stays unset.
				sizeTV.setText(Utils.getFileSizeString(FileUtils.sizeOfDirectory(file)));
			} catch (final IllegalArgumentException iae) {
				iae.printStackTrace();
			}
		}

		final TextView permsTV = (TextView) view.findViewById(R.id.PermissionsTextView);
		permsTV.setText(Utils.getPermissions(file));

		final TextView mdTV = (TextView) view.findViewById(R.id.LastmodifiedTextView);
		// lastModified returns 0 for a missing file, so such a path shows the start of the epoch.
		mdTV.setText(new Date(file.lastModified()).toLocaleString());

		final TextView hiddenTV = (TextView) view.findViewById(R.id.HiddenTextView);
		// Shown as the literal "true" or "false".
		hiddenTV.setText(String.valueOf(file.isHidden()));

		final TextView pathTV = (TextView) view.findViewById(R.id.PathTextView);
		pathTV.setText(filePath);

		final Button copyBtn = (Button) view.findViewById(R.id.copyPathButton);
		copyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				Toast.makeText(mContext, "Copy to clipboard", Toast.LENGTH_SHORT).show();

				final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// The path is captured from buildDialog and stored as plain text under the label
				// "Copy".
				final ClipData clip = ClipData.newPlainText("Copy", filePath);
				clipboard.setPrimaryClip(clip);
			}
		});

		// create() builds the dialog from everything set on this builder; the caller still has to
		// show it.
		return create();

	}
}
