package app.browser;

/** Static state reset by {@link Static} under id 20. */
public final class Dialog {
    public static String title;
    public static String text;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        title = null;
        text = null;
    }
}
