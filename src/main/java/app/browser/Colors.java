/*
 * Fixed colours as 0xRRGGBB values for Graphics.setColor; App paints its title and status bars in
 * primary with barText on them, and BrowserView frames the focus in focus.
 */
package app.browser;

/**
 * The colours the screens are painted in.
 */
public final class Colors {
	public static final int primary = 0x203060;
	public static final int background = 0xB8C8DC;
	public static final int field = 0xFFFFFF;
	public static final int text = 0x000000;
	public static final int link = 0x0000CC;
	public static final int visited = 0x660099;
	public static final int focus = 0xFF8800;
	public static final int panel = 0xEEEEF4;
	public static final int barText = 0xFFFFFF;
}
