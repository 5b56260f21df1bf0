package app.browser;

/** Static state reset by {@link Static} under id 16. */
public final class Clock {
    public static long start;
    public static long last;

    static {
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        start = 0L;
        last = 0L;
    }
}
