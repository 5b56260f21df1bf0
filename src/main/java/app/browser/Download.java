/*
 * Keeps a request, response, status, start time and byte count in static fields, registered with
 * Static under id 24; cinitclone sets them to null and zero at class load.
 */
package app.browser;

/** Static state reset by {@link Static} under id 24. */
public final class Download {
    public static Object request;
    public static Object response;
    public static int status;
    public static long startTime;
    public static long bytes;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        request = null;
        response = null;
        status = 0;
        startTime = 0L;
        bytes = 0L;
    }
}
