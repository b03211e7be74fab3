/*
 * Lists the archive formats; getType matches a name ignoring case and returns zip for anything
 * unrecognized.
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

public enum ArchiveType {
	
	zip, tar, jar;
	
	public static ArchiveType getType( String type){
		
		return type.equalsIgnoreCase(zip.toString()) ? zip : (type.equalsIgnoreCase(tar.toString())? tar: (type.equalsIgnoreCase(jar.toString()) ? jar :zip));
	}

}
