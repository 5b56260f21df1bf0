package app.browser;

/** Static state reset by {@link Static} under id 19. */
public final class InputHandler {
    public static int mode;
    public static int caret;
    public static int length;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        mode = 0;
        caret = 0;
        length = 0;
    }
}
