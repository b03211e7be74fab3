/*
 * Offers four sort keys in a list dialog and applies the chosen one to the SearchBaseAdapter. The
 * direction comes from the application object's getDesc flag, read on every click. True uses the
 * plain comparators and false uses their reversed forms; the flag is also passed on to the
 * adapter's sort.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import my.mobi.android.apps4u.nfcfiletransfer.search.SearchBaseAdapter;

import org.apache.commons.io.comparator.CompositeFileComparator;
import org.apache.commons.io.comparator.DirectoryFileComparator;
import org.apache.commons.io.comparator.ExtensionFileComparator;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.NameFileComparator;
import org.apache.commons.io.comparator.SizeFileComparator;

/**
 * File Sort Operation Dialog.
 */
public class SortDialog extends AlertDialog.Builder {
	private SearchBaseAdapter searchBaseAdapter;
	private Activity activity;
	
	public SortDialog( final Activity activity,
					SearchBaseAdapter searchBaseAdapter ) {
		super( activity );
		
		this.searchBaseAdapter = searchBaseAdapter;
		this.activity = activity;
	}

	/**
	 * Create the Sort By Dialog.
	 */
	public AlertDialog buildDialog( final Object... params ) {		
		this.setTitle("Sort By");		
		
		// Array order fixes the choice index in the click handler: 0 name, 1 size, 2 type, 3 last
		// modified.
		final String[] sortView = new String[] { "Name", "Size", "Type", "LastModified" };
	    
	
		this.setItems( sortView, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick( DialogInterface d, int choice ) {
							
				// Without an adapter a click does nothing beyond the list dialog closing itself.
				if ( searchBaseAdapter != null ) {
					//get the current sort order
					//if desc is true, then it will sort in ascending order.
					//if desc is false, then it will sort in descending order.
					NfcFileTransferApp app = (NfcFileTransferApp)activity.getApplication();
					boolean sortOrder = app.getDesc();
					
					switch ( choice ) {
						case 0:
							if(sortOrder) {
								// Directories are compared first and the name only breaks ties, so
								// folders stay grouped ahead of files. The false branch reverses
								// both keys, which also moves folders after files.
								searchBaseAdapter.sort( new CompositeFileComparator(
										DirectoryFileComparator.DIRECTORY_COMPARATOR,
										NameFileComparator.NAME_COMPARATOR ),sortOrder);
							} else {
								searchBaseAdapter.sort( new CompositeFileComparator(
										DirectoryFileComparator.DIRECTORY_REVERSE,
										NameFileComparator.NAME_REVERSE ),sortOrder);
							}
							break;
						case 1:
							if(sortOrder) {								
								searchBaseAdapter.sort(SizeFileComparator.SIZE_COMPARATOR,sortOrder);
							} else {
								// ReverseComparator swaps the two arguments before delegating, so
								// a size order of small before large becomes large before small.
								searchBaseAdapter.sort( new ReverseComparator (
								SizeFileComparator.SIZE_COMPARATOR ),sortOrder);
							}
							break;
						case 2:
							if(sortOrder) {
								searchBaseAdapter.sort(ExtensionFileComparator.EXTENSION_COMPARATOR,sortOrder);
								
							} else {
								searchBaseAdapter.sort( new ReverseComparator ( 
								ExtensionFileComparator.EXTENSION_COMPARATOR ),sortOrder);
							}
							break;
						case 3:
							if(sortOrder) {	
								searchBaseAdapter.sort(LastModifiedFileComparator.LASTMODIFIED_COMPARATOR,sortOrder);																
							} else {
								searchBaseAdapter.sort( new ReverseComparator ( 
								LastModifiedFileComparator.LASTMODIFIED_COMPARATOR ),sortOrder);						
							}
							break;
					}
				}
			}
		});
		
		setCancelable( true );
		
		return create();
	}
}
