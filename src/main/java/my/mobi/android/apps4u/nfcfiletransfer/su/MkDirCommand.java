/*
 * Builds mkdir, then chmod -R 0755, for params[0]; mkdir has no -p, so the parent directory must
 * already exist.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class MkDirCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "mkdir " + quote(params[0]);
		final String changePermission = "chmod -R 0755 " + quote(params[0]);
		final String[] command = { cmd, changePermission };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

}
