/*
 * Lets the host activity store and report the current folder path.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

public interface FileListCallback {
	
	void setCurrenPath(String path);
	String getCurrentPath();
	
}
