package app.browser;

import javax.microedition.lcdui.Image;

/** Static state reset by {@link Static} under id 33. */
public final class ImageView {
    public static Image image;

    static {
        Static.regClass(33);
        cinitclone();
    }

    public static void cinitclone() {
        image = null;
    }
}
