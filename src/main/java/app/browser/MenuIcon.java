/*
 * Keeps the icons, labels, actions and selected index of an icon menu as static fields, registered
 * with Static under id 11 and reset by cinitclone.
 */
package app.browser;

import javax.microedition.lcdui.Image;

/** Static state reset by {@link Static} under id 11. */
public final class MenuIcon {
    public static Image[] icons;
    public static String[] labels;
    public static String[] actions;
    public static int selected;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone() {
        icons = null;
        labels = null;
        actions = null;
        selected = 0;
    }
}
