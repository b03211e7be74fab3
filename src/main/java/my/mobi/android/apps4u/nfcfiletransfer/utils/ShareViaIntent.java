/*
 * Copies the APK files of the given apps into a backup directory in the background, then offers
 * the copies to other apps through a send intent. onPreExecute shows a progress dialog.
 * doInBackground copies each app's APK through saveApkInSdCard and saveAPK. On the UI thread,
 * onPostExecute starts an ACTION_SEND_MULTIPLE intent when at least one copy succeeded, then
 * dismisses the dialog, which is the only state these steps share.
 */
package my.mobi.android.apps4u.nfcfiletransfer.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.applist.AppInfoObject;

import org.apache.commons.io.FileUtils;

public class ShareViaIntent extends AsyncTask<Object, Void, List<File>> {

	private final Context mContext;
	private final ArrayList<AppInfoObject> mApps;
	private final String mAppsBackupPath;
	private ProgressDialog progressDialog;

	public ShareViaIntent(final Context context,
			final ArrayList<AppInfoObject> values, String appsBackUpPath) {

		this.mContext = context;
		this.mApps = values;
		this.mAppsBackupPath = appsBackUpPath;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mContext,
				"Please Wait", "Sending Via Other Installed Apps");
	}

	@Override
	protected List<File> doInBackground(Object... arg0) {

		File appsBackupDir = new File(mAppsBackupPath);

		List<File> files = new ArrayList<File>();

		for (AppInfoObject app : mApps) {

			if (app != null) {
				File apkfile = new File(app.mApplicationInfo.publicSourceDir);

				if (apkfile != null && apkfile.isFile()
						&& apkfile.getName() != null
						&& apkfile.getName().endsWith(".apk")) {
					File backupFile = saveApkInSdCard(app.mApplicationInfo.packageName,appsBackupDir,
							apkfile);
					if (backupFile != null) {
						files.add(backupFile);
					}
				}
			}

		}

		return files;
	}

	private File saveApkInSdCard(String pkgName,File appsBackupDir, File apkfile) {

		// Create the backup directory if it does not exist

		File backupFile = null;

		// An existing path must be a writable directory, or nothing is copied. mkdir creates only
		// the last path level, so a missing parent also gives null.
		if (appsBackupDir.exists()) {

			if (appsBackupDir.isDirectory() && appsBackupDir.canWrite()) {
				backupFile = saveAPK(pkgName,appsBackupDir, apkfile);
			}

		} else {

			boolean isCreated = appsBackupDir.mkdir();

			if (isCreated) {
				backupFile = saveAPK(pkgName,appsBackupDir, apkfile);
			}
		}

		return backupFile;
	}

	private File saveAPK(String pkgName,File appsBackupDir, File apkfile) {

		File apkFile = null;

		try {
			// Sources named pkg.apk or base.apk would overwrite each other, so they are saved
			// under the package name, e.g. com.foo gives com.foo.apk.
			if ((apkfile.getName().equalsIgnoreCase("pkg.apk") || apkfile.getName().equalsIgnoreCase("base.apk"))
					&& pkgName != null && pkgName.length() > 0) {

				apkFile = new File(appsBackupDir,pkgName+".apk");

				FileUtils.copyFile(apkfile, apkFile, false);
			} else {
				/*
				 * Copy the apk into the backup directory
				 */

				FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
				// The result path is rebuilt from the directory and the source name, matching
				// where copyFileToDirectory put the copy.
				apkFile = new File(appsBackupDir.getAbsolutePath() + "/"
						+ apkfile.getName());

			}

		} catch (Exception e) {
			// Any copy failure is logged and becomes null, so this app is skipped rather than
			// ending the task.
			e.printStackTrace();
			apkFile = null;
		}

		return apkFile;

	}

	@Override
	protected void onPostExecute(List<File> values) {

		if (values != null && values.size() > 0) {
			shareAPK(values);
		}

		try {
			// Dismissing can throw once the dialog's window is gone, so the error is only logged.
			// With an empty result nothing is shared and no message is shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void shareAPK(List<File> values) {

		ArrayList<Uri> uriList = new ArrayList<Uri>();

		for (File apkPath : values) {
			// Uri.fromFile gives file: URIs that point at the backup copies, not at the installed
			// APKs.
			uriList.add(Uri.fromFile(apkPath));
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

		sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
		// This flag lets startActivity work when mContext is not an Activity.
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sharingIntent.setType("application/vnd.android.package-archive");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Apk Files");
		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				"Find Apk Files in the Attachments");

		try {
			// With no app able to handle the intent this throws; it is logged and told to the user.
			mContext.startActivity(sharingIntent);
		} catch (Throwable t) {
			t.printStackTrace();
			Toast.makeText(mContext, "Unable to Share", Toast.LENGTH_LONG).show();
		}

	}
}
