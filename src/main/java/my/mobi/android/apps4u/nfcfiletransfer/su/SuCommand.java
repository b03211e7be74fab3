/*
 * Turns path parameters into an array of shell command strings.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public interface SuCommand {
	String[] buildCommand(String... params);
}
