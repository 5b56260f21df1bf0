package app.browser;

import javax.microedition.lcdui.Graphics;

/**
 * A form field. This kind is a choice row: its label and the chosen option in a ScrollText;
 * PhoneEntry is the kind that takes typed text.
 */
public class FormularField extends Container {
	/**
	 * Width of the whole container the field lies in, set before each layout.
	 */
	public int availableWidth;
	/**
	 * Set by layout when the field asks to be laid out again with the same width.
	 */
	public boolean relayout;
	public final String name;
	public final String label;
	public String value = "";
	public String[] options;
	public ScrollText row;

	public FormularField(BrowserView owner, String name, String label) {
		super(owner);
		this.name = name;
		this.label = label;
	}

	/**
	 * The value posted with the form: the chosen option, or the typed text.
	 */
	public final String getValue() {
		return row != null ? options[row.index] : value;
	}

	public void layout(int x, int y, int w) {
		bounds.setPosition(x, y);
		bounds.setSize(w, IconFactory.getFontHeight(1) + 4);
		row.setBounds(x + 2, y + 2, w - 4, IconFactory.getFontHeight(1));
	}

	public void paint(Graphics g) {
		if (this == BrowserView.selection) {
			bounds.fill(g, Colors.panel);
		}
		bounds.drawBorder(g, Colors.primary);
		row.setPosition(bounds.getX() + 2, bounds.getY() + 2);
		g.setColor(Colors.text);
		row.paint(g);
	}
}
