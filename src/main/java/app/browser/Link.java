package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text that leads somewhere: an address, an sms: address, or, with fields, the form it posts.
 */
public final class Link extends FormField {
	/**
	 * The addresses followed so far.
	 */
	public static Vector visited;

	static {
		Static.regClass(15);
		cinitclone();
	}

	public static void cinitclone() {
		visited = new Vector();
	}

	public final String href;
	/**
	 * The fields of the form a submit link posts, null for other links.
	 */
	public Vector fields;

	public Link(BrowserView owner, String text, String href) {
		super(owner, text);
		this.href = href;
	}

	public void paint(Graphics g) {
		color = visited.contains(href) ? Colors.visited : Colors.link;
		super.paint(g);
		g.drawLine(bounds.getX(), bounds.getBottom() - 1, bounds.getX() + bounds.getWidth() - 1, bounds.getBottom() - 1);
	}
}
