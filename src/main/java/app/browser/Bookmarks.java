package app.browser;

import java.util.Vector;

/** Static state reset by {@link Static} under id 1. */
public final class Bookmarks {
    public static Vector entries;
    public static Vector titles;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new Vector();
        titles = new Vector();
    }
}
