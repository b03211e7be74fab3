package my.mobi.android.apps4u.nfcfiletransfer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileItem;

/**
 * Sorts files by reverse order of comparator.
 */
public class ReverseComparator implements Comparator<FileItem> {
	private final Comparator<? super FileItem> delegate;

	public ReverseComparator( Comparator<? super FileItem> delegate ) {
		this.delegate = delegate;
	}
	
	/**
	 * Apply default comparator on reversed input.
	 */
	public int compare( FileItem file1, FileItem file2 ) {
		// delegate sorting but revert order of compared arguments
		return delegate.compare( file2, file1 );
	}
	
	/**
	 * Default sort order.
	 */
	public List<FileItem> sort( List<FileItem> files ) {
		// Sorts the list in place and returns the same list. A null list is returned as null.
		if ( files != null ) {
			Collections.sort( files, this );
		}
		
		return files;
	}
}
