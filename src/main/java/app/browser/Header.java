package app.browser;

/** Static state reset by {@link Static} under id 26. */
public final class Header {
    public static String title;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        title = null;
    }
}
