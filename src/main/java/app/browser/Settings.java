package app.browser;

import java.util.Hashtable;

/** Static state reset by {@link Static} under id 14. */
public final class Settings {
    public static Hashtable values;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        values = new Hashtable();
    }
}
