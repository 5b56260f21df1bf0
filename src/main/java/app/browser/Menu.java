/*
 * Keeps a menu's state in static fields: the selected index, scroll offset, items, labels, icons,
 * item height and title, registered with Static under id 13.
 */
package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Static state reset by {@link Static} under id 13. */
public final class Menu {
    public static int selected;
    public static int scroll;
    public static Vector items;
    public static String[] labels;
    public static Image[] icons;
    public static int itemHeight;
    public static String title;

    static {
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
        selected = 0;
        scroll = 0;
        // Items get a new empty Vector rather than null, so they can be read right after a reset;
        // labels, icons and title stay null until they are set.
        items = new Vector();
        labels = null;
        icons = null;
        itemHeight = 0;
        title = null;
    }
}
