/*
 * Holds shared layout values as static fields: a position and size, four margins, line height,
 * indent, spacing, a font and a column count. The static initializer registers the class with
 * Static under id 5 and then calls cinitclone, so the first values and any later reset come from
 * the same method.
 */
package app.browser;

import javax.microedition.lcdui.Font;

/** Static state reset by {@link Static} under id 5. */
public final class Layout {
    public static int x;
    public static int y;
    public static int width;
    public static int height;
    public static int marginLeft;
    public static int marginTop;
    public static int marginRight;
    public static int marginBottom;
    public static int lineHeight;
    public static int indent;
    public static int spacing;
    public static Font font;
    public static int columns;

    static {
        Static.regClass(5);
        cinitclone();
    }

    /**
     * Sets every number to 0 and the font to null.
     */
    public static void cinitclone() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        marginBottom = 0;
        lineHeight = 0;
        indent = 0;
        spacing = 0;
        font = null;
        columns = 0;
    }
}
