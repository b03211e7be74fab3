package my.mobi.android.apps4u.nfcfiletransfer;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

/**
 * Generic extension filter
 */
public class FileExtnFilter implements FilenameFilter
{
	/** The m extns. */
	private String[] mExtns;

	/** The caseSensitivity. */
	private IOCase caseSensitivity;

	/** The exact. */
	private boolean exact;

	/** The Constant imageExtns. */
	public final static String[] imageExtns =
	{ "jpg", "JPG", "jpeg", "JPEG", "GIF", "gif", "BMP", "bmp", "png", "PNG" };

	/** The Constant apkExtns. */
	public final static String[] apkExtns =
	{ "apk", "APK" };

	/** The Constant musicExtns. */
	public final static String[] musicExtns =
	{ "mp3", "MP3", "wav", "ogg", "wma", "ra", "m4a" };

	/** The Constant videoExtns. */
	public final static String[] videoExtns =
	{ "mp4", "mov", "flv", "avi", "3gp", "gp", "mpeg", "mpg", "vob" };

	/** The Constant docuExtns. */
	public final static String[] docuExtns =
	{ "doc", "pdf", "docx", "odt", "rtf", "ppt", "pptx", "odp" };

	/** The Constant zipFilesExtns. */
	public final static String[] zipFilesExtns =
	{ "zip", "tar", "jar" };

	/** The Constant IMAGE_EXTN_FILTER. */
	public final static FilenameFilter IMAGE_EXTN_FILTER =
			new FileExtnFilter(imageExtns, IOCase.INSENSITIVE, true);

	/** The Constant APK_EXTN_FILTER. */
	public final static FilenameFilter APK_EXTN_FILTER =
			new FileExtnFilter(apkExtns, IOCase.INSENSITIVE, true);

	/** The Constant MUSIC_EXTN_FILTER. */
	public final static FilenameFilter MUSIC_EXTN_FILTER =
			new FileExtnFilter(musicExtns, IOCase.INSENSITIVE, true);

	/** The Constant VIDEO_EXTN_FILTER. */
	public final static FilenameFilter VIDEO_EXTN_FILTER =
			new FileExtnFilter(videoExtns, IOCase.INSENSITIVE, true);

	/** The Constant DOCU_EXTN_FILTER. */
	public final static FilenameFilter DOCU_EXTN_FILTER =
			new FileExtnFilter(docuExtns, IOCase.INSENSITIVE, true);

	/** The Constant ZIP_FILES_EXTN_FILTER. */
	public final static FilenameFilter ZIP_FILES_EXTN_FILTER =
			new FileExtnFilter(zipFilesExtns, IOCase.INSENSITIVE, true);

	/**
	 * Instantiates a new file extension filter.
	 *
	 * @param extns the extensions
	 * @param caseSensitivity the CaseSensitivity
	 * @param exact the exact
	 */
	public FileExtnFilter(final String[] extns, final IOCase caseSensitivity, final boolean exact)
	{
		// Keeps the caller's array itself, so the shared static arrays above and every filter
		// built on them see any change to an entry.
		mExtns = extns;
		this.caseSensitivity = caseSensitivity;
		this.exact = exact;
	}

	/**
	 * Tests if a specified file should be included in a file list. 
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 *
	 * @param dir The directory in which the file was found
	 * @param name The name of the file.
	 * @return <code>true</code> if and only if the name should be included in
	 * the file list; <code>false</code> otherwise.
	 */
	@Override
	public boolean accept(final File dir, final String name)
	{
		boolean found = false;

		// FilenameUtils takes the text after the last dot: "a.tar.gz" gives "gz", and a name with
		// no dot gives "", which matches no entry here.
		final String ext = FilenameUtils.getExtension(name);

		// An empty extension list accepts nothing.
		for (final String extn : mExtns)
		{
			// Exact mode needs the whole extension to match; otherwise it only has to start with
			// an entry, so "doc" also accepts "docx".
			if (exact ?
					(caseSensitivity.checkEquals(extn, ext)) :
					(caseSensitivity.checkRegionMatches(ext, 0, extn)))
			{
				found = true;
				break;
			}
			found = false;
		}

		return found;
	}
}
