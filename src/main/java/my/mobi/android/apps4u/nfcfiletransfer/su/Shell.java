package my.mobi.android.apps4u.nfcfiletransfer.su;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs command lines in a shell program such as "su"; the lines are already shell-quoted by the
 * SuCommand classes.
 */
public class Shell {

	private final String shell;

	public Shell(String shell) {
		this.shell = shell;
	}

	/**
	 * Runs the lines in one shell, stopping at the first that fails.
	 */
	public Result run(String[] commands) {
		try {
			Process process = new ProcessBuilder(shell).redirectErrorStream(true).start();
			OutputStream in = process.getOutputStream();
			StringBuilder script = new StringBuilder("set -e\n");
			for (String command : commands) {
				script.append(command).append('\n');
			}
			script.append("exit\n");
			in.write(script.toString().getBytes("UTF-8"));
			in.close();
			InputStream out = process.getInputStream();
			byte[] buffer = new byte[4096];
			while (out.read(buffer) != -1) {
				// drained so the shell never blocks on a full pipe
			}
			return new Result(process.waitFor());
		} catch (Exception e) {
			return new Result(-1);
		}
	}

	/**
	 * The exit status of a run.
	 */
	public static class Result {

		private final int exitCode;

		Result(int exitCode) {
			this.exitCode = exitCode;
		}

		public boolean success() {
			return exitCode == 0;
		}
	}
}
