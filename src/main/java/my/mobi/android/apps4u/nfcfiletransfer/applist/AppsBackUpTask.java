/*
 * Copies the APK files of chosen apps into a backup directory on a background thread. onPreExecute
 * shows a progress dialog. doInBackground checks or creates the directory for each app and copies
 * its APK. onPostExecute shows the result code's message as a toast and dismisses the dialog.
 * execute needs no arguments, because the apps and the target path come from the constructor.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class AppsBackUpTask extends AsyncTask<Object, Void, AppsBackUpErrCodes> {

	private final Context mContext;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	private final ArrayList<AppInfoObject> mApps;
	/**
	 * Expected to end in a slash, as the fragment builds it, though File resolves it either way.
	 */
	private final String mAppsBackupPath;

	public AppsBackUpTask(final Context context,
			final ArrayList<AppInfoObject> apps, final String appsBackUpPath) {
		mContext = context;
		mApps = apps;
		mAppsBackupPath = appsBackUpPath;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(mContext, "Please Wait", "Application Backup");
	}

	/**
	 * With several apps, a failed app's code stays over later successes. An empty list, or one
	 * with no ".apk" files, returns SUCCESSFUL.
	 */
	@Override
	protected AppsBackUpErrCodes doInBackground(final Object... params) {
		AppsBackUpErrCodes returnCode = AppsBackUpErrCodes.SUCCESSFUL;
		final File appsBackupDir = new File(mAppsBackupPath);
		File apkfile = null;
		for (final AppInfoObject appInfoObject : mApps) {
			if (appInfoObject != null) {
				// publicSourceDir gives the path of the app's installed APK.
				apkfile = new File(appInfoObject.mApplicationInfo.publicSourceDir);
				// An app whose source is not an existing file ending in ".apk" is skipped and does
				// not change the result code.
				if (apkfile != null
						&& (apkfile.isFile() && apkfile.getName() != null && apkfile.getName().endsWith(
								".apk"))) {

					final AppsBackUpErrCodes appCode = saveApkInSdCard(appInfoObject.mApplicationInfo.packageName,
							appsBackupDir, apkfile);
					if (appCode != AppsBackUpErrCodes.SUCCESSFUL) {
						returnCode = appCode;
					}

				}
			}

		}

		return returnCode;

	}

	private AppsBackUpErrCodes saveApkInSdCard(final String pkgName, final File appsBackupDir,
			final File apkfile) {
		AppsBackUpErrCodes returnCode = AppsBackUpErrCodes.SUCCESSFUL;
		// The directory is checked again for each app; the first app creates it and later apps
		// reuse it.
		if (appsBackupDir.exists()) {
			if (appsBackupDir.isDirectory()) {
				if (appsBackupDir.canWrite()) {
					returnCode = saveAPK(pkgName, appsBackupDir, apkfile);
				}
				else {
					returnCode = AppsBackUpErrCodes.PERM_DENIED;

				}
			}
			else {
				// The path exists but is a regular file, so nothing can be copied into it.
				returnCode = AppsBackUpErrCodes.BACUP_DIR_NOT_CREATED;
			}
		}
		else {
			// mkdir creates only the last path element, so this fails if the storage root above it
			// is missing.
			final boolean isCreated = appsBackupDir.mkdir();
			if (isCreated) {
				returnCode = saveAPK(pkgName, appsBackupDir, apkfile);
			}
			else {
				returnCode = AppsBackUpErrCodes.BACUP_DIR_NOT_CREATED;
			}

		}

		return returnCode;
	}

	private AppsBackUpErrCodes saveAPK(final String pkgName, final File appsBackupDir,
			final File apkfile) {
		try {

			// A source named "pkg.apk" or "base.apk" is saved as the package name, e.g.
			// "com.example.app.apk". Any other name is copied unchanged. The false argument leaves
			// the copy's modification date unset.
			if ((apkfile.getName().equalsIgnoreCase(("pkg.apk")) || apkfile.getName().equalsIgnoreCase("base.apk"))
					&& pkgName != null && pkgName.length() > 0) {
				final File backupFile = new File(appsBackupDir, String.valueOf(pkgName)
						.concat(".apk"));
				FileUtils.copyFile(apkfile, backupFile, false);
			}
			else {
				FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
			}

		}
		catch (final Exception e) {
			e.printStackTrace();
			// Any copy error for this app, such as a full card, turns into COPY_FAILED.
			return AppsBackUpErrCodes.COPY_FAILED;
		}
		return AppsBackUpErrCodes.SUCCESSFUL;
	}

	@Override
	protected void onPostExecute(final AppsBackUpErrCodes errorcodes) {
		// Runs on the UI thread with the final code, e.g. COPY_FAILED if any app's copy failed.
		Toast.makeText(mContext, errorcodes.mMessage, Toast.LENGTH_LONG).show();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
