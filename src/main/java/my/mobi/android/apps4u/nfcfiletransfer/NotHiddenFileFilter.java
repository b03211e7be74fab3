/*
 * Accepts only paths that are not hidden; it holds no state, so the single shared NOT_HIDDEN
 * instance can be reused.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import java.io.File;
import java.io.FileFilter;

public class NotHiddenFileFilter implements FileFilter
{
	public static final NotHiddenFileFilter NOT_HIDDEN = new NotHiddenFileFilter();
	 
	@Override
	public boolean accept(File pathname)
	{
		return !pathname.isHidden();
	}	
}
