package mobi.dorvemex.beauty_camera.magiceffects;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
