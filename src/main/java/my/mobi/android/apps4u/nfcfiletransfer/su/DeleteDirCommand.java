/*
 * Builds a single forced recursive delete of params[0]; quote wraps it in single quotes, turning
 * each ' into '\''.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class DeleteDirCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "rm -rf " + quote(params[0]);
		final String[] command = { cmd };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

}
