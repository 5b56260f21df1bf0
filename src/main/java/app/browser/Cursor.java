package app.browser;

/** Static state reset by {@link Static} under id 22. */
public final class Cursor {
    public static int x;
    public static int y;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        x = 0;
        y = 0;
    }
}
