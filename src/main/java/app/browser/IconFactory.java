package app.browser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The fonts, by index: 0 small, 1 medium, 2 small bold, 3 medium bold; and text drawn in them.
 */
public final class IconFactory {
	private static final Font[] fonts = {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
	};

	public static Font getFont(int f) {
		return fonts[f];
	}

	public static int getFontHeight(int f) {
		return fonts[f].getHeight();
	}

	public static int measureText(String s, int f) {
		return fonts[f].stringWidth(s);
	}

	public static int measureChar(char c, int f) {
		return fonts[f].charWidth(c);
	}

	/**
	 * Draws the text in the current colour with its top at y; anchor 0 puts its left edge at x,
	 * 3 its right edge, and 4 centres it on (x, y).
	 */
	public static void drawText(Graphics g, String s, int x, int y, int anchor, int f) {
		if (s == null) {
			return;
		}
		g.setFont(fonts[f]);
		if (anchor == 4) {
			g.drawString(s, x, y - fonts[f].getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString(s, x, y, Graphics.TOP | (anchor == 3 ? Graphics.RIGHT : Graphics.LEFT));
		}
	}
}
