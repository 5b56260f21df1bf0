package app.browser;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A run of text, wrapped to the width it is given. breaksLine ends the row after it.
 */
public class FormField extends Container {
	public static int width;
	public static int height;
	public static int maxLength;

	static {
		Static.regClass(25);
		cinitclone();
	}

	public static void cinitclone() {
		width = 0;
		height = 0;
		maxLength = 0;
	}

	public boolean breaksLine;
	public String text;
	public int fontIndex = 1;
	public int color = Colors.text;
	private String[] rows = new String[0];

	public FormField(BrowserView owner, String text) {
		super(owner);
		this.text = text;
	}

	/**
	 * Wraps the text at the width. Text that needs more than one line where only part of the row is
	 * left reports itself one pixel too wide, so the row ends and it starts the next one whole.
	 */
	public void layout(int x, int y, int w) {
		bounds.setPosition(x, y);
		TextBlock.wrap(text, IconFactory.getFont(fontIndex), w);
		rows = TextBlock.lines;
		int used = TextBlock.width;
		if (TextBlock.lineCount > 1 && parent != null && w < parent.bounds.getWidth()) {
			used = w + 1;
		}
		bounds.setSize(used, TextBlock.height);
	}

	public void paint(Graphics g) {
		Font f = IconFactory.getFont(fontIndex);
		g.setColor(color);
		for (int i = 0; i < rows.length; i++) {
			IconFactory.drawText(g, rows[i], bounds.getX(), bounds.getY() + i * f.getHeight(), 0, fontIndex);
		}
	}
}
