package app.browser;

/** Static state reset by {@link Static} under id 21. */
public final class Scrollbar {
    public static int position;
    public static int extent;
    public static int total;
    public static int thumbSize;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        position = 0;
        extent = 0;
        total = 0;
        thumbSize = 0;
    }
}
