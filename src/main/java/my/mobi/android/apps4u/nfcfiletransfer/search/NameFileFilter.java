package my.mobi.android.apps4u.nfcfiletransfer.search;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.io.IOCase;

/**
 * Accepts a name that equals the stored name (exact) or contains it anywhere (not exact), compared
 * under the given IOCase. The directory argument is ignored.
 */
public  class NameFileFilter   implements FilenameFilter{
	private final String mName;
    private final IOCase caseSensitivity;
    private final boolean exact;
    public NameFileFilter(String name, IOCase caseSensitivity, boolean exact){
        mName 			= name;
        this.caseSensitivity = caseSensitivity;
        this.exact 		= exact;
    } 
    @Override
    public boolean accept(File dir, String name) {
        // Example: with "doc", insensitive and not exact, "MyDocs.txt" matches because "Doc" is
        // found at index 2.
        return (exact ? caseSensitivity.checkEquals(mName, name) : caseSensitivity.checkIndexOf(name, 0, mName) != -1) ;
    }
}
