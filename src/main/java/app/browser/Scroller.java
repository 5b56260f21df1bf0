package app.browser;

/** Static state reset by {@link Static} under id 6. */
public final class Scroller {
    public static int offset;
    public static int position;
    public static int limit;
    public static int step;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        offset = 0;
        position = 0;
        limit = 0;
        step = 0;
    }
}
