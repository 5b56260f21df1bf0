package app.browser;

/** Static state reset by {@link Static} under id 27. */
public final class Ticker {
    public static int position;
    public static int speed;
    public static int textWidth;
    public static String text;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        position = 0;
        speed = 0;
        textWidth = 0;
        text = null;
    }
}
