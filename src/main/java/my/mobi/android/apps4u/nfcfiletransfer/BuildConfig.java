package my.mobi.android.apps4u.nfcfiletransfer;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
