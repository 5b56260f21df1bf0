package app.browser;

import java.util.Hashtable;
import java.util.Vector;

/** Static state reset by {@link Static} under id 23. */
public final class Form {
    public static Vector fields;
    public static Hashtable values;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public static void cinitclone() {
        fields = new Vector();
        values = new Hashtable();
    }
}
