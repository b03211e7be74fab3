/*
 * Builds one shell command that recursively copies params[0] to params[1], each single-quoted so
 * embedded quotes stay literal.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class CopyCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "cp -r " + quote(params[0]) + " " + quote(params[1]);
		final String[] command = { cmd };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

}
