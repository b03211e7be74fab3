/*
 * Outcomes of an apps backup; each holds the toast text that AppsBackUpTask shows when it
 * finishes.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

enum AppsBackUpErrCodes {
	PERM_DENIED("BackUp Directory Exists but No write permission in the SD Card"),
	BACUP_DIR_NOT_CREATED("Unable to Create Apps Backup Directory(apps_backup)"),
	COPY_FAILED("Unable to Copy the Application into apps_backup folder"),
	SUCCESSFUL("Applications Backed Up in apps_backup floder");

	final String mMessage;

	AppsBackUpErrCodes(final String msg) {
		mMessage = msg;
	}
}
