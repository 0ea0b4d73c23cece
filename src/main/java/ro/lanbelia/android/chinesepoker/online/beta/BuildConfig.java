package ro.lanbelia.android.chinesepoker.online.beta;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
