/*
 * Builds one mv command moving params[0] to params[1]; two parameters are required, or the array
 * indexing throws.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class MoveCommand implements SuCommand {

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
