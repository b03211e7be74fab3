package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Application;

import my.mobi.android.apps4u.nfcfiletransfer.utils.StorageHelper;

/**
 * The application: holds the one StorageHelper and ImageLoader that every screen shares, and the
 * direction of the next sort.
 */
public class NfcFileTransferApp extends Application {

	private StorageHelper storageHelper;
	private ImageLoader imageLoader;
	/**
	 * True sorts ascending; the adapter flips it after each sort.
	 */
	private boolean desc = true;

	@Override
	public void onCreate() {
		super.onCreate();
		storageHelper = new StorageHelper();
		imageLoader = new ImageLoader();
	}

	public StorageHelper getStorageHelper() {
		return storageHelper;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public boolean getDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}
}
