package app.browser;

import javax.microedition.lcdui.Graphics;

/**
 * A line of the PopupMenu, named for its entry, showing its Toast.
 */
public final class MenuItem extends Container {
	public static MenuItem selectedItem;

	static {
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone() {
		selectedItem = null;
	}

	public final String name;
	public final Toast toast;

	public MenuItem(BrowserView owner, String name, Toast toast) {
		super(owner);
		this.name = name;
		this.toast = toast;
	}

	/**
	 * Takes the menu's whole width, so each item has a row of its own.
	 */
	public void layout(int x, int y, int w) {
		bounds.setPosition(x, y);
		bounds.setSize(parent.bounds.getWidth(), IconFactory.getFontHeight(0) + 4);
	}

	public void paint(Graphics g) {
		if (this == selectedItem) {
			bounds.fill(g, Colors.focus);
		}
		g.setColor(Colors.text);
		IconFactory.drawText(g, toast.toString(), bounds.getX() + 2, bounds.getY() + 2, 0, 0);
	}
}
