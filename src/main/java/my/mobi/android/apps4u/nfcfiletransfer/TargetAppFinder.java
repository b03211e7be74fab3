/*
 * Works out what kind of content a file holds from the end of its name, then asks the package
 * manager which activities can handle that kind, sorted by display label. Callers read the labels
 * with getAppList, pick one by index or by label, and pass it to launchApp, which builds an intent
 * to view the file in that app. The constructor must set extnType before loadApps runs, because
 * the query intent is chosen from it; the sorted list and the package manager are then shared by
 * every lookup.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.nfcfiletransfer.utils.Utils;

public final class TargetAppFinder {

	private final String fileName;
	private List<ResolveInfo> targetApps;
	private PackageManager pm;
	private Context context;
	private ExtnType extnType;

	public static final String[] imageTypes = Utils.imageTypes;
	public static final String[] pdfTypes = { ".pdf", ".PDF" };
	public static final String[] audioTypes = { ".mp3", ".MP3", ".wav", ".WAV",
			".OGG", ".ogg", ".wma", ".WMA", ".m4a" };
	
	public static final String[] vedioTypes = { ".mp4", ".MP4", ".mpeg",
			".MPEG", ".gp", ".GP", ".3gp", ".dat", ".DAT", ".flv", ".vob",
			".VOB", ".mpg", ".MPG", ".mov", ".MOV", ".avi", ".AVI" };

	public static final String[] txtTypes = { ".txt", ".java", ".c", ".php",
			".csv", ".xml", ".c++",".class" };

	public TargetAppFinder(String fileName, Context context,
			PackageManager pm) {
		this.fileName = fileName;
		this.context = context;
		this.pm = pm;
		extnType = loadExtnType();
		targetApps = loadApps();

	}

	private List<ResolveInfo> loadApps() {
		Intent i = new Intent();
		File file = null;
		switch (extnType) {
		case IMAGE:
			i = new Intent(android.content.Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			i.setType("image/*");
			break;
		case VEDIO:
			i = new Intent(Intent.ACTION_VIEW);
			i.setType("video/*");
			break;
		case AUDIO:
			i = new Intent();
			Uri data = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					"1");
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setData(data);
			i.setType("audio/*");
			break;
		case PDF:
			i = new Intent(Intent.ACTION_VIEW);
			i.setType("application/pdf");
			break;
		case TEXT:
			file = new File(fileName);
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			String mimeType = "text/plain";
			Uri path = Uri.parse("file://" + file.getAbsolutePath());
			i.setDataAndType(path, mimeType);
			break;
		}
		List<ResolveInfo> appList;
		try {
			appList = pm.queryIntentActivities(i, 0);
			if (appList != null)
				Collections.sort(appList, new ResolveInfo.DisplayNameComparator(
						pm));
		} catch (Exception e) {
			e.printStackTrace();
			appList = new ArrayList<ResolveInfo>();
		}
		return appList;
	}

	/**
	 * Maps each resolved activity to its app's label in the sorted order of targetApps, so
	 * position n here matches getApp(n). Returns null, not an empty list, when nothing was found.
	 */
	public List<String> getAppList() {
		if (targetApps != null && targetApps.size() > 0) {
			List<String> appList = new ArrayList<String>();
			for (ResolveInfo resloveInfo : targetApps) {
				appList.add(resloveInfo.activityInfo.applicationInfo.loadLabel(
						pm).toString());
			}
			return appList;
		}
		return null;
	}

	/**
	 * No bounds check is made: an index outside the list makes List.get throw
	 * IndexOutOfBoundsException, while a null or empty list gives null.
	 */
	public ResolveInfo getApp(int index) {
		if (targetApps != null && targetApps.size() > 0) {
			return targetApps.get(index);
		}
		return null;
	}

	/**
	 * Compares labels ignoring case and returns the first match in label order, or null when none
	 * matches.
	 */
	public ResolveInfo getApps(String targetApp) {
		if (targetApps != null && targetApps.size() > 0) {
			for (ResolveInfo resloveInfo : targetApps) {
				if (resloveInfo.activityInfo.applicationInfo.loadLabel(pm)
						.toString().equalsIgnoreCase(targetApp)) {
					return resloveInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Tests the lists in a fixed order and takes the first hit, with case-sensitive endsWith, so
	 * only the listed spellings count. For example "song.MP3" is AUDIO and "clip.3gp" is VEDIO,
	 * while "a.M4A" matches nothing and, like a name with no extension, falls back to TEXT. Only
	 * ".apk" or ".APK" gives PACKAGE.
	 */
	private ExtnType loadExtnType() {
		return extnTester(fileName, imageTypes) ? ExtnType.IMAGE
				: extnTester(fileName, audioTypes) ? ExtnType.AUDIO
						: extnTester(fileName, vedioTypes) ? ExtnType.VEDIO
								: extnTester(fileName, txtTypes) ? ExtnType.TEXT
										: extnTester(fileName, pdfTypes) ? ExtnType.PDF
												: (fileName.endsWith(".apk") || fileName
														.endsWith(".APK")) ? ExtnType.PACKAGE
														: ExtnType.TEXT;
	}

	public ExtnType getExtnType() {
		return extnType;
	}

	protected void launchApp(ResolveInfo resloveInfo) {
		Intent i = pm
				.getLaunchIntentForPackage(resloveInfo.activityInfo.applicationInfo.packageName);
		File file = new File(fileName);
		// A TEXT file whose app has no launch intent gets a plain text/plain view intent. For any
		// other type, no launch intent means nothing is started. With a launch intent, each type
		// below turns it into a view of the file.
		if (extnType.equals(ExtnType.TEXT) && i == null) {
			i = new Intent(android.content.Intent.ACTION_VIEW);
			i.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			Uri path = Uri.parse("file://" + file.getAbsolutePath());
			i.setDataAndType(path, "text/plain");
		} else if (i != null && extnType != null) {
			// PACKAGE has no case, so its launch intent is started unchanged, opening the chosen
			// app without the file.
			switch (extnType) {
			case PDF:
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "application/pdf");
				break;
			case VEDIO:
				// VEDIO and AUDIO replace the launch intent with a new view intent that names no
				// package, so the system picks the viewer; PDF, IMAGE and TEXT keep the launch
				// intent and change only its action, data and type.
				i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "video/*");
				break;
			case AUDIO:
				i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "audio/*");
				break;
			case IMAGE:
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "image/*");
				break;
			case TEXT:
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file), "text/plain");
				break;
			}
		}
		if (i != null) {
			context.startActivity(i);
		}
	}

	/**
	 * Returns true on the first suffix that ends the name; an empty array gives false.
	 */
	protected boolean extnTester(String name, String[] extns) {
		boolean isValid = false;
		for (String extn : extns) {
			if (name.endsWith(extn)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

}
