package app.browser;

/** Static state reset by {@link Static} under id 10. */
public final class Theme {
    public static int[] colors;

    static {
        Static.regClass(10);
        cinitclone();
    }

    public static void cinitclone() {
        colors = null;
    }
}
