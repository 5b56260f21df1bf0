package app.browser;

import java.util.Vector;

/** Static state reset by {@link Static} under id 35. */
public final class ListView {
    public static Vector items;
    public static Object selected;

    static {
        Static.regClass(35);
        cinitclone();
    }

    public static void cinitclone() {
        items = new Vector();
        selected = null;
    }
}
