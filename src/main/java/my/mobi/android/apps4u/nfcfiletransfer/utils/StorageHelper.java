/*
 * Finds writable mounted vfat volumes by reading /proc/mounts once in the constructor and keeps
 * their mount points. isSdCardsExist and getSdCardPaths then filter that cached list by mount
 * names that mark a second card. getSdCardPaths also drops the primary external storage path.
 */
package my.mobi.android.apps4u.nfcfiletransfer.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {

	private List<String> sdCardPaths = new ArrayList<String>();

	public StorageHelper() {

		BufferedReader bufferedReader = null;
		try {
			sdCardPaths.clear();
			bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
			String inputString;
			while ((inputString = bufferedReader.readLine()) != null) {

				// The fields are device, mount point and type. For a line like /dev/block/vold/x
				// /storage/sdcard1 vfat rw, the mount point is kept if it is a readable and
				// writable directory.
				String[] tokens = inputString.split(" ");

				// A line with fewer than three space-separated fields throws, and the catch below
				// ends the scan, keeping the paths already found.
				if (tokens[0].contains("/dev/block/")
						&& !tokens[0].contains("/dev/block/mtdblock")
						&& tokens[2].contains("vfat")
						&& !tokens[1].contains("/secure")
						&& !tokens[1].contains("/mnt/asec")) {
					File file = new File(tokens[1]);
					if (file.exists() && file.isDirectory() && file.canRead()
							&& file.canWrite()) {
						sdCardPaths.add(tokens[1]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Throwable err) {
				}
			}
		} catch (Throwable err) {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Throwable errIn) {
				}
			}
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Throwable errIn) {
				}
			}
		}
	}

	public boolean isSdCardsExist() {
		boolean found = false;

		// A secondary SD card is recognised by its mount name.
		if (!sdCardPaths.isEmpty()) {
			for (String path : sdCardPaths) {
				if (path.contains("sdcard1") || path.contains("extSdCard")
						|| path.contains("sdcard2")) {
					found = true;
				}
			}
		}
		return found;
	}

	public List<String> getSdCardPaths() {
		List<String> secondSdCard = new ArrayList<String>();
		String primaryPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// The primary path is compared ignoring case, so a card mounted at that same path is not
		// returned.
		if (isSdCardsExist()) {
			for (String path : sdCardPaths) {
				if ((path.contains("sdcard1") || path.contains("extSdCard") || path
						.contains("sdcard2")) && (primaryPath != null)
						&& (!primaryPath.equalsIgnoreCase(path))) {
					secondSdCard.add(path);
					// Found a second SD card.
				}
			}
		}
		return secondSdCard;
	}

	public String getExternalStorageDirectory(){
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		
		// For example, /storage/emulated/0 becomes /storage/emulated/0/, so callers can append a
		// name directly.
		if(!path.endsWith("/")){
			path = path.concat("/");
		}
		return path;
	}
}
