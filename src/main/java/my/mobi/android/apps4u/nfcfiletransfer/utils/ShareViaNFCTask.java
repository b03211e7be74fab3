/*
 * Copies the APK files of the given apps into a backup directory in the background and hands the
 * copies to Utils.sendUsingAndroidBeamMultiple. doInBackground goes through saveApkInSdCard, which
 * checks or creates the directory, and saveAPK, which does the copy. The progress dialog created
 * in onPreExecute is the state shared with onPostExecute, which dismisses it after the hand-off.
 */
package my.mobi.android.apps4u.nfcfiletransfer.utils;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.applist.AppInfoObject;

import org.apache.commons.io.FileItem;
import org.apache.commons.io.FileUtils;

public class ShareViaNFCTask extends AsyncTask<Object, Void, List<File>> {

	private final Context mContext;
	private final ArrayList<AppInfoObject> mApps;
	private final String mAppsBackupPath;
	private FragmentManager fragmentManager;
	private ProgressDialog progressDialog;

	public ShareViaNFCTask(final Context context,
			FragmentManager fragmentManager,
			final ArrayList<AppInfoObject> values, String appsBackUpPath) {

		this.mContext = context;
		this.mApps = values;
		this.fragmentManager = fragmentManager;
		this.mAppsBackupPath = appsBackUpPath;
	}

	@Override
	protected void onPreExecute() {

		progressDialog = ProgressDialog.show(mContext,
				"Please Wait", "Sending Via Android Beam");
	}

	@Override
	protected List<File> doInBackground(Object... arg0) {

		File appsBackupDir = new File(mAppsBackupPath);

		List<File> files = new ArrayList<File>();

		// An app is skipped when it is null, when its source path is not a file, or when its name
		// does not end in .apk. Failed copies are skipped too, so the list may be empty.
		for (AppInfoObject app : mApps) {

			if (app != null) {
				File apkfile = new File(app.mApplicationInfo.publicSourceDir);

				if (apkfile != null && apkfile.isFile()
						&& apkfile.getName() != null
						&& apkfile.getName().endsWith(".apk")) {
					File backupFile = saveApkInSdCard(
							app.mApplicationInfo.packageName, appsBackupDir,
							apkfile);
					if (backupFile != null) {

						files.add(backupFile);
					}
				}
			}

		}

		return files;
	}

	private File saveApkInSdCard(String pkgName, File appsBackupDir, File apkfile) {

		// Create the backup directory if it does not exist

		File backupFile = null;

		// A path that exists but is not a writable directory yields null. A missing one is made
		// with mkdir, which fails when its parent is missing.
		if (appsBackupDir.exists()) {

			if (appsBackupDir.isDirectory() && appsBackupDir.canWrite()) {
				backupFile = saveAPK(pkgName, appsBackupDir, apkfile);
			}

		} else {

			boolean isCreated = appsBackupDir.mkdir();

			if (isCreated) {
				backupFile = saveAPK(pkgName, appsBackupDir, apkfile);
			}
		}

		return backupFile;
	}

	private File saveAPK(String pkgName, File appsBackupDir, File apkfile) {

		File apkFile = null;

		try {
			// Every pkg.apk or base.apk source would land on the same name, so the package name
			// is used instead.
			if ((apkfile.getName().equalsIgnoreCase("pkg.apk") || apkfile.getName().equalsIgnoreCase("base.apk"))
					&& pkgName != null && pkgName.length() > 0) {

				apkFile = new File(appsBackupDir, pkgName + ".apk");

				FileUtils.copyFile(apkfile, apkFile, false);
			} else {

				// This branch keeps the source name, so x.apk becomes appsBackupDir/x.apk, and the
				// returned File is rebuilt to point there.
				FileUtils.copyFileToDirectory(apkfile, appsBackupDir, false);
				apkFile = new File(appsBackupDir.getAbsolutePath() + "/"
						+ apkfile.getName());

			}

		} catch (Exception e) {
			// A failed copy is logged and returned as null, so only this app is left out.
			e.printStackTrace();
			apkFile = null;
		}

		return apkFile;

	}

	@Override
	protected void onPostExecute(List<File> values) {
		if (values != null && values.size() > 0) {

			List<FileItem> fileItems = new ArrayList<FileItem>();

			for (File val : values) {
				// Each copy is wrapped as a FileItem with false, the form the send helper takes.
				fileItems.add(new FileItem(val, false));
			}

			Utils.sendUsingAndroidBeamMultiple(mContext, fileItems,
					fragmentManager, "Beam Apps");

		}
		
		// The dialog is dismissed whether or not anything was sent; errors from a detached window
		// are only logged.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
