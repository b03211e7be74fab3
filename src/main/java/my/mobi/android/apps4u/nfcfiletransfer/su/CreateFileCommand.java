/*
 * Builds two shell commands: truncate or create params[0] as an empty file, then set its mode to
 * 0755; the path is single-quoted.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class CreateFileCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "echo -n > " + quote(params[0]);
		final String changePermission = "chmod -R 0755 " + quote(params[0]);
		final String[] command = { cmd, changePermission };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

}
