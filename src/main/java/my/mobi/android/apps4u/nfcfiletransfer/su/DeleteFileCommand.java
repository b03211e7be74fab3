/*
 * Builds a single rm of params[0]; quote turns it's into 'it'\''s' so the shell sees one literal
 * word.
 */
package my.mobi.android.apps4u.nfcfiletransfer.su;

public class DeleteFileCommand implements SuCommand {

	@Override
	public String[] buildCommand(String... params) {
		final String cmd = "rm " + quote(params[0]);
		final String[] command = { cmd };
		return command;
	}

	private static String quote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

}
