package org.apache.commons.io;

import java.io.File;

/**
 * A file in a list together with its check box state. It is a File itself, so the commons-io
 * File comparators sort it, and two items are equal when their paths are.
 */
public class FileItem extends File {

	private static final long serialVersionUID = 1L;

	/** The file this item shows. */
	public File file;

	/** Whether the item is selected in the list. */
	public boolean isChecked;

	public FileItem(File file, boolean isChecked) {
		super(file.getPath());
		this.file = file;
		this.isChecked = isChecked;
	}
}
