/*
 * Listing modes; in these files only ALL is ever passed.
 */
package my.mobi.android.apps4u.nfcfiletransfer.applist;

public enum ShowAppEnum {
	ALL,
	RUNNING_APPS,
	RUNNING_SERVICES,
	ONSDCARD
}
