/*
 * Keeps rendering state in static fields: five fonts, a colour table, an off-screen image with its
 * Graphics, line breaks and a word list, registered with Static under id 32.
 */
package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Static state reset by {@link Static} under id 32. */
public final class Renderer {
    public static Font font;
    public static Font boldFont;
    public static Font italicFont;
    public static Font smallFont;
    public static Font largeFont;
    public static int[] colors;
    public static Image buffer;
    public static Graphics graphics;
    public static int[] lineBreaks;
    public static Vector words;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
        font = null;
        boldFont = null;
        italicFont = null;
        smallFont = null;
        largeFont = null;
        colors = null;
        buffer = null;
        graphics = null;
        lineBreaks = null;
        // Only words is reset to a new empty Vector; every other field goes back to null.
        words = new Vector();
    }
}
