package app.browser;

import java.util.Vector;

/** Static state reset by {@link Static} under id 2. */
public final class Loader {
    public static Vector queue;
    public static boolean busy;
    public static int count;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        queue = new Vector();
        busy = false;
        count = 0;
    }
}
