package jp.co.melvinor.android.rockmanxovercn;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
