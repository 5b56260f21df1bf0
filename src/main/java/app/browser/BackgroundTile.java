package app.browser;

/** Static state reset by {@link Static} under id 18. */
public final class BackgroundTile {
    public static int size;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        size = 0;
    }
}
