/*
 * Builds one mv command renaming params[0] to params[1], with both paths single-quoted against
 * word splitting and shell expansion.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class RenameCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "mv " + quote(params[0]) + " " + quote(params[1]);
		final String[] command = { cmd };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}
}
