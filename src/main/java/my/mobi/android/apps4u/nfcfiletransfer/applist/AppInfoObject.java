/*
 * Wraps one ApplicationInfo together with its ShowAppEnum value and a mutable isChecked selection
 * flag. Equality and hashing are by value over all three fields.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

import android.content.pm.ApplicationInfo;

public class AppInfoObject {

	public final ShowAppEnum mShowAppEnum;
	/**
	 * Set by the grid adapter's checkbox listener and by its bulk select methods.
	 */
	public boolean isChecked = false;
	public final ApplicationInfo mApplicationInfo;
	
	public AppInfoObject(ApplicationInfo applicationInfo, ShowAppEnum showAppEnum) {
		super();
		this.mApplicationInfo = applicationInfo;
		this.mShowAppEnum = showAppEnum;
	}
	
	public boolean isSystemPackage(ApplicationInfo pkgInfo){
        return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0);
    }
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode returns. Because isChecked is included,
		// checking an item changes both its hash and its equality.
		result = prime * result + (isChecked ? 1231 : 1237);
		result = prime
				* result
				+ ((mApplicationInfo == null) ? 0 : mApplicationInfo.hashCode());
		result = prime * result
				+ ((mShowAppEnum != null) ? mShowAppEnum.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppInfoObject other = (AppInfoObject) obj;
		if (isChecked != other.isChecked)
			return false;
		if (mApplicationInfo == null) {
			if (other.mApplicationInfo != null)
				return false;
		} else if (!mApplicationInfo.equals(other.mApplicationInfo))
			return false;
		if (mShowAppEnum != other.mShowAppEnum)
			return false;
		return true;
	}
	
}
