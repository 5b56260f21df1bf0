package app.browser;

import javax.microedition.lcdui.Graphics;

/**
 * A box drawn over the screen, with an optional header holding a title and a close button, and a
 * content area that reads the keys.
 */
public class Panel {
	public int left;
	public int top;
	public int panelWidth;
	public int panelHeight;
	public int contentHeight;
	public String title;
	public int font = 1;
	public int border = 3;
	public int result;
	public KeyState display;
	public KeyState keys;
	public int x;
	public int y;
	public int width;
	public int height;
	public int offset;
	public int fontIndex = 1;
	public int action;

	public Panel(KeyState display) {
		this.display = display;
		this.keys = display;
	}

	/**
	 * Height of the header, 0 without a title.
	 */
	public int headerHeight() {
		return title == null ? 0 : IconFactory.getFontHeight(font) + 4;
	}

	/**
	 * Sets the content area to what lies inside the border and below the header.
	 */
	public void updateLayout() {
		setBounds(left + border, top + border + headerHeight(), panelWidth - 2 * border,
				contentHeight - 2 * border - headerHeight());
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Paints the box and its header; -1 when the panel has no size yet, else the header height.
	 */
	public int paint(Graphics g) {
		if (panelHeight <= 0) {
			return -1;
		}
		g.setColor(Colors.panel);
		g.fillRect(left, top, panelWidth, panelHeight);
		g.setColor(Colors.primary);
		for (int i = 0; i < border; i++) {
			g.drawRect(left + i, top + i, panelWidth - 1 - 2 * i, panelHeight - 1 - 2 * i);
		}
		int h = headerHeight();
		if (h > 0) {
			g.fillRect(left + border, top + border, panelWidth - 2 * border, h);
			g.setColor(Colors.barText);
			IconFactory.drawText(g, title, left + border + 2, top + border + 2, 0, font);
			IconFactory.drawText(g, "X", left + panelWidth - border - h / 2, top + border + h / 2, 4, font);
		}
		return h;
	}

	/**
	 * -1 for a tap outside the panel, 2 on the close button, else 0.
	 */
	public int handlePointer(int x, int y) {
		if (!Hit.inRect(left, top, left + panelWidth, top + panelHeight, x, y)) {
			return -1;
		}
		int h = headerHeight();
		if (h > 0 && Hit.inRect(left + panelWidth - border - h, top + border, left + panelWidth, top + border + h, x, y)) {
			return 2;
		}
		return 0;
	}

	/**
	 * -1 when no key is queued, else 0.
	 */
	public int handleKeyPress() {
		return display.queue.isEmpty() ? -1 : 0;
	}
}
