package app.browser;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle: the area of a layout node, the visible part of a page or a tapped point. The offset
 * moves where it is painted without moving the area itself.
 */
public final class Hit {
	public int left;
	public int top;
	public int width;
	public int height;
	private int offsetX;
	private int offsetY;

	public Hit() {
	}

	public Hit(int left, int top, int width, int height) {
		setPosition(left, top);
		setSize(width, height);
	}

	public final void fill(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(getX(), getY(), width, height);
	}

	public final void drawBorder(Graphics g, int color) {
		g.setColor(color);
		g.drawRect(getX(), getY(), width - 1, height - 1);
	}

	public final int getTop() {
		return top;
	}

	public final int getBottom() {
		return top + height;
	}

	public final int getLeft() {
		return left;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Left edge where the area is painted, the offset included.
	 */
	public final int getX() {
		return left + offsetX;
	}

	public final int getY() {
		return top + offsetY;
	}

	/**
	 * True when the top-left point of the given hit lies inside this area.
	 */
	public final boolean contains(Hit hit) {
		return inRect(left, top, left + width, top + height, hit.left, hit.top);
	}

	public final void translate(int x, int y) {
		left += x;
		top += y;
	}

	public final void setPosition(int x, int y) {
		left = x;
		top = y;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Grows this area to the smallest one that also covers the given one.
	 */
	public final void include(Hit hit) {
		int right = Math.max(left + width, hit.left + hit.width);
		int bottom = Math.max(top + height, hit.top + hit.height);
		left = Math.min(left, hit.left);
		top = Math.min(top, hit.top);
		width = right - left;
		height = bottom - top;
	}

	public final void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * True when (x, y) lies in the rectangle from (x1, y1) inclusive to (x2, y2) exclusive.
	 */
	public static boolean inRect(int x1, int y1, int x2, int y2, int x, int y) {
		return x >= x1 && x < x2 && y >= y1 && y < y2;
	}
}
