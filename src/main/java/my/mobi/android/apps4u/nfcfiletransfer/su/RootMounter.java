package my.mobi.android.apps4u.nfcfiletransfer.su;

/**
 * Remounts the system partition read-write for the root explorer.
 */
public class RootMounter {

	/**
	 * Returns false where there is no /system or no root.
	 */
	public static boolean mountSystemRw() {
		String[] commands = { "mount -o remount,rw /system" };
		return new Shell("su").run(commands).success();
	}
}
