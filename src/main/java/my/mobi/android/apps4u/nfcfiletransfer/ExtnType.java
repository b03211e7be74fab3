/*
 * Fixed set of file kinds with a catch-all OTHER value.
 */
package my.mobi.android.apps4u.nfcfiletransfer;

public enum ExtnType {
	TEXT, PDF, IMAGE, AUDIO, VEDIO, PACKAGE ,OTHER
}
