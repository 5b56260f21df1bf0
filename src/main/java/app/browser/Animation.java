/*
 * Holds animation state in static fields, registered with Static under id 7; cinitclone gives them
 * their starting values of zero and null when the class loads.
 */
package app.browser;

import javax.microedition.lcdui.Image;

/** Static state reset by {@link Static} under id 7. */
public final class Animation {
    public static int frame;
    public static int frameCount;
    public static Image[] frames;
    public static int delay;
    public static int duration;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        frame = 0;
        frameCount = 0;
        frames = null;
        delay = 0;
        duration = 0;
    }
}
