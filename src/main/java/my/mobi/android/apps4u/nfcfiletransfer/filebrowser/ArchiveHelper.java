/*
 * Extracts archives into a folder and provides the pieces used to write zip, tar and jar archives
 * with Apache Commons Compress. One shared instance holds one ArchiveStreamFactory. Extraction
 * detects the format from the stream itself. To create an archive, a caller gets a stream from
 * getArchiveOutputStream, then adds entries with addArchiveEntry for single files or
 * archiveDirectory for a folder tree. Entry names are joined with "/", and each folder entry ends
 * with "/".
 */
package my.mobi.android.apps4u.nfcfiletransfer.filebrowser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.io.IOUtils;

public class ArchiveHelper {
	
	/**
	 * The constructor is private, so this single instance creates the factory only once.
	 */
	public static final ArchiveHelper mInstance = new ArchiveHelper();
	
	private ArchiveStreamFactory streamFactory;
	
	private ArchiveHelper() {
		streamFactory = new ArchiveStreamFactory();
	}
	
	/**
	 * Returns false when the archive could not be read or written out.
	 */
	public boolean extract(String location,File archive,boolean overwrite) {
		try {
			// BufferedInputStream supports mark and reset, which the factory needs to read the
			// header and detect the format without a name or type.
			InputStream inputStream = new BufferedInputStream(new FileInputStream(archive) );
			ArchiveInputStream aeis = streamFactory.createArchiveInputStream(inputStream);
			String basePath = location;
			ArchiveEntry entry;
			// getNextEntry moves past any unread data of the previous entry, so a skipped entry
			// needs no reading.
			while((entry = aeis.getNextEntry()) != null)  {
				if (entry.isDirectory()) {
					// mkdir makes only the last folder and fails quietly if a parent is missing;
					// file entries below create their parents themselves.
					String dirPath = basePath + "/" + entry.getName();
					File dirFile = new File(dirPath);
					if(!dirFile.exists()) {
					  dirFile.mkdir();
					}
					continue;
				}
				 File f = new File(basePath,entry.getName());
				 // skip entries that would be written outside the extract location
				 if(!f.getCanonicalPath().startsWith(new File(basePath).getCanonicalPath() + File.separator)) {
					// Example: base "/sdcard/out" and entry "../x.txt" resolve to "/sdcard/x.txt",
					// which lacks the prefix "/sdcard/out/" and is skipped; the added separator
					// also stops "/sdcard/outer/x" from passing.
					continue;
				 }
				 // A new file is always written, but an existing one only when overwrite is true;
				 // otherwise its data stays in the stream and is skipped.
				 if(!f.exists() || (f.exists() && overwrite)) {
					// An archive may hold a file without entries for its parent folders.
					f.getParentFile().mkdirs();
					OutputStream outputStream = new FileOutputStream(new File(basePath,entry.getName()));  
					// The archive stream ends at the end of the current entry, so only this
					// entry's bytes are copied.
					IOUtils.copy(aeis, outputStream);
					outputStream.close();
				 }
			}
			if(inputStream != null) {
			  inputStream.close();
			}
			if(aeis != null) {
			  aeis.close();
			}
			// true once every entry has been handled, including entries skipped by the path check
			// or the overwrite rule.
			return true;
		}
		catch(Exception e)  {
			e.printStackTrace();
			// Any failure, such as an unknown format or a read error partway through, yields
			// false, and files already written stay on disk.
			return false;
		}
	}
	
	
	/**
	 * f must be a directory that listFiles can read, since it returns null otherwise. Each
	 * subfolder is added as its own entry and then walked: entryBasePath "docs" with folder "a"
	 * holding "b.txt" gives "docs/a/" and then "docs/a/b.txt". The folder f itself gets no entry
	 * here.
	 */
	public void archiveDirectory(ArchiveOutputStream aeos, File f,String entryBasePath,ArchiveType archiveType) throws Exception {
		File [] files = f.listFiles();
		for(int j = 0; j < files.length ;j++) {
			if(files[j].isDirectory() && files[j].getName().length() > 0) {
				String dirEntryPath = entryBasePath + "/" + files[j].getName();
				addArchiveEntry(aeos, files[j] , dirEntryPath + "/",archiveType,true);
				archiveDirectory(aeos, files[j], dirEntryPath,archiveType);		
			}
			else if(files[j].isFile()){
				addArchiveEntry(aeos, files[j] , entryBasePath + "/" +files[j].getName(),archiveType,false);
			}
		}
	}
	
	public void addArchiveEntry(ArchiveOutputStream aos, File file, String entry,ArchiveType archiveType,boolean isDirectory) throws Exception {
		// getArchiveEntry yields null for a type outside zip, tar and jar, and then nothing is
		// written.
		ArchiveEntry archiveEntry = getArchiveEntry(archiveType, file, entry);
		if(archiveEntry != null) {
			if(isDirectory) {
				//for directory..no need to write contents..only for files
			    aos.putArchiveEntry(archiveEntry);
			    aos.closeArchiveEntry();
			}
			else {
				writeArchiveEntry(aos, archiveEntry, file);
			}
				
		}
	}
	
	/**
	 * Returns null for a type that none of the cases match; otherwise the archive stream writes
	 * into the given output stream.
	 */
	public ArchiveOutputStream getArchiveOutputStream(ArchiveType archiveType,OutputStream archiveFileOutPutSream) throws ArchiveException {
		ArchiveOutputStream aos = null;
		switch(archiveType) {
			case zip:
				aos = streamFactory.createArchiveOutputStream("zip",archiveFileOutPutSream);
				break;
			case tar:
				aos = streamFactory.createArchiveOutputStream("tar",archiveFileOutPutSream);
				break;
			case jar:
				aos = streamFactory.createArchiveOutputStream("jar",archiveFileOutPutSream);
				break;
		}
		return aos;
	}
	
	public ArchiveEntry getArchiveEntry(ArchiveType archiveType,File file,String entry) {
		ArchiveEntry aentry = null;
		switch(archiveType) {
		case zip:
			aentry = new ZipArchiveEntry(entry);
			break;
		case tar:
			// Tar and jar entries get the file length up front; TarArchiveOutputStream checks on
			// closeArchiveEntry that the bytes written match this size. Zip entries are given no
			// size.
			aentry = new TarArchiveEntry(entry);
			((TarArchiveEntry)aentry).setSize(file.length());
			break;
		case jar:
			aentry = new JarArchiveEntry(entry);
			((JarArchiveEntry)aentry).setSize(file.length());
			break;
		}
		
		return aentry;
	}
	
	public void writeArchiveEntry(ArchiveOutputStream aos,ArchiveEntry aentry,File file) throws Exception {
		// Writes the entry header first, then the file's bytes, then closes the entry; the archive
		// stream stays open for the next entry.
		aos.putArchiveEntry(aentry);
		InputStream inputStream = new FileInputStream(file);
		IOUtils.copy(inputStream, aos);
		aos.closeArchiveEntry();
		inputStream.close();
	}
	
	
	

}
