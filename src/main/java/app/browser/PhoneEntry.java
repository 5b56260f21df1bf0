/*
 * Lays out and draws a labelled text field, either on one row or with the label stacked above the
 * box. layout chooses the arrangement and stores it in stacked and labelWidth, and paint reads
 * both, so layout must run before paint. A PIN is shown as stars, and the text is wrapped inside
 * the box and clipped to it.
 */
package app.browser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A field that takes typed text: an input line, a text area, or a PIN typed on the keypad.
 */
public final class PhoneEntry extends FormularField {
	public static String number;
	public static String prefix;
	public static String country;

	static {
		Static.regClass(30);
		cinitclone();
	}

	public static void cinitclone() {
		number = null;
		prefix = null;
		country = null;
	}

	public final boolean textArea;
	public final boolean pin;
	private boolean stacked;
	private int labelWidth;

	public PhoneEntry(BrowserView owner, String name, String label, String value, boolean textArea, boolean pin) {
		super(owner, name, label);
		this.value = value;
		this.textArea = textArea;
		this.pin = pin;
	}

	public static boolean isInput(Container c) {
		return c instanceof PhoneEntry && !((PhoneEntry) c).textArea;
	}

	public static boolean isTextArea(Container c) {
		return c instanceof PhoneEntry && ((PhoneEntry) c).textArea;
	}

	/**
	 * A text area spans the whole container with its label above it; an input line keeps its label
	 * beside the box while both fit in the width it is given.
	 */
	public void layout(int x, int y, int w) {
		Font f = IconFactory.getFont(1);
		labelWidth = f.stringWidth(label + " ");
		// For a text area the width is availableWidth. For an input line it is the room left
		// beside the label, held between 60 and 120. For example, w 200 and labelWidth 50 give
		// min(120, 150) = 120.
		int boxWidth = textArea ? availableWidth : Math.min(120, Math.max(60, w - labelWidth));
		// With w 100 and labelWidth 60, the box width becomes max(60, 40) = 60, and 60 + 60 > 100,
		// so the label goes above the box.
		stacked = textArea || labelWidth + boxWidth > w;
		// A text area has three text lines and an input line has one, each with 4 pixels of
		// padding.
		int boxHeight = (textArea ? 3 : 1) * f.getHeight() + 4;
		bounds.setPosition(x, y);
		if (stacked) {
			bounds.setSize(Math.max(labelWidth, boxWidth), f.getHeight() + boxHeight);
		} else {
			bounds.setSize(labelWidth + boxWidth, boxHeight);
		}
	}

	public void paint(Graphics g) {
		int fh = IconFactory.getFontHeight(1);
		int boxX = stacked ? bounds.getX() : bounds.getX() + labelWidth;
		int boxY = stacked ? bounds.getY() + fh : bounds.getY();
		g.setColor(Colors.text);
		IconFactory.drawText(g, label, bounds.getX(), bounds.getY() + 2, 0, 1);
		// The box runs from its corner to the right and bottom edges of the bounds, so it fills
		// whatever the label leaves.
		Hit box = new Hit(boxX, boxY, bounds.getX() + bounds.getWidth() - boxX, bounds.getY() + bounds.getHeight() - boxY);
		box.fill(g, Colors.field);
		box.drawBorder(g, Colors.primary);
		String shown = value;
		if (pin) {
			shown = "";
			for (int i = 0; i < value.length(); i++) {
				shown += "*";
			}
		}
		g.setColor(Colors.text);
		// The current clip is saved so it can be restored after the text has been clipped to the
		// box.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(box.getX(), box.getY(), box.getWidth(), box.getHeight());
		// wrap leaves its result in TextBlock.lines and TextBlock.lineCount, which the loop below
		// reads. The width is reduced by 4 for the 2-pixel inset on each side.
		TextBlock.wrap(shown, IconFactory.getFont(1), box.getWidth() - 4);
		for (int i = 0; i < TextBlock.lineCount; i++) {
			IconFactory.drawText(g, TextBlock.lines[i], boxX + 2, boxY + 2 + i * fh, 0, 1);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
