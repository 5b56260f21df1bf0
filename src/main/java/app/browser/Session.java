/*
 * Holds session values as static fields. Loading the class registers it with Static under its id
 * and runs cinitclone. cinitclone sets every field back to its starting value and can be called
 * again to reset them.
 */
package app.browser;

import java.util.Hashtable;

/** Static state reset by {@link Static} under id 31. */
public final class Session {
    public static String id;
    public static String name;
    public static String key;
    public static String locale;
    public static String device;
    public static String version;
    public static String platform;
    public static String profile;
    public static int state;
    public static int retries;
    public static long created;
    public static long expires;
    public static Hashtable data;
    public static int flags;

    static {
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        id = null;
        name = null;
        key = null;
        locale = null;
        device = null;
        version = null;
        platform = null;
        profile = null;
        state = 0;
        retries = 0;
        created = 0L;
        expires = 0L;
        // Only data starts as an empty table rather than null, and each reset gives it a new one.
        data = new Hashtable();
        flags = 0;
    }
}
