package app.browser;

import java.util.Vector;

/** Static state reset by {@link Static} under id 3. */
public final class ImageLoader {
    public static Vector pending;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public static void cinitclone() {
        pending = new Vector();
    }
}
