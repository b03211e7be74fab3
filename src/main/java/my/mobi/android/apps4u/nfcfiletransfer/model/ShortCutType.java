/*
 * Lists six shortcut categories; each constant's ordinal follows this declaration order.
 */
package my.mobi.android.apps4u.nfcfiletransfer.model;

public enum ShortCutType {
    FILES,
    PHOTO,
    VEDEOS,
    MUSIC,
    DOCUMENTS,
    APPS;
}
