package jp.co.welmetec.mechakun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
