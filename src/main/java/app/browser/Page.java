package app.browser;

import java.util.Vector;

/**
 * A laid-out page: its tree, the visible part of it (viewport) and the elements that take the
 * focus, in the order they stand.
 */
public final class Page {
	public static int scrollX;
	public static int scrollY;
	public static String title;
	public static int width;
	public static int height;
	public static Vector elements;
	public static Vector links;
	public static int focusIndex;
	public static String source;
	public static String referrer;

	static {
		Static.regClass(9);
		cinitclone();
	}

	public static void cinitclone() {
		scrollX = 0;
		scrollY = 0;
		title = null;
		width = 0;
		height = 0;
		elements = new Vector();
		links = null;
		focusIndex = -1;
		source = null;
		referrer = null;
	}

	public final Hit viewport;
	public final Container root;

	/**
	 * Lays the tree out to the screen width, for a view of the given height, and collects the
	 * links and fields. The first of them takes the focus when it is in view.
	 */
	public Page(Container root, String title, String source, int viewHeight) {
		this.root = root;
		root.layout(0, 0, App.screenWidth);
		viewport = new Hit(0, 0, App.screenWidth, viewHeight);
		referrer = Page.source;
		Page.source = source;
		Page.title = title;
		width = root.bounds.getWidth();
		height = root.bounds.getHeight();
		Vector all = new Vector();
		root.collectInto(all);
		elements = new Vector();
		for (int i = 0; i < all.size(); i++) {
			Object c = all.elementAt(i);
			if (c instanceof Link || c instanceof FormularField) {
				elements.addElement(c);
			}
		}
		focusIndex = !elements.isEmpty() && bounds(0).getTop() < viewHeight ? 0 : -1;
	}

	private Hit bounds(int i) {
		return ((Container) elements.elementAt(i)).bounds;
	}

	/**
	 * The focused element, or null.
	 */
	public final Container focused() {
		return focusIndex >= 0 ? (Container) elements.elementAt(focusIndex) : null;
	}

	/**
	 * Moves the focus one element down (1) or up (-1) when that element is in view or near it,
	 * scrolling it fully into view; else scrolls a third of the view that way. Without a focus the
	 * next element is the first one that is not behind the view.
	 */
	public final void move(int step) {
		int near = viewport.getHeight() / 3;
		int next = focusIndex + step;
		if (focusIndex < 0) {
			next = step > 0 ? 0 : elements.size() - 1;
			while (next >= 0 && next < elements.size() && (step > 0 ? bounds(next).getBottom() <= viewport.getTop()
					: bounds(next).getTop() >= viewport.getBottom())) {
				next += step;
			}
		}
		if (next >= 0 && next < elements.size()) {
			Hit b = bounds(next);
			if (b.getTop() < viewport.getBottom() + near && b.getBottom() > viewport.getTop() - near) {
				focusIndex = next;
				if (b.getBottom() > viewport.getBottom()) {
					scrollTo(b.getBottom() - viewport.getHeight());
				}
				if (b.getTop() < viewport.getTop()) {
					scrollTo(b.getTop());
				}
				return;
			}
		}
		scrollTo(viewport.getTop() + step * near);
		Container c = focused();
		if (c != null && (c.bounds.getBottom() <= viewport.getTop() || c.bounds.getTop() >= viewport.getBottom())) {
			focusIndex = -1;
		}
	}

	private void scrollTo(int y) {
		scrollY = Math.max(0, Math.min(y, height - viewport.getHeight()));
		viewport.setPosition(0, scrollY);
	}
}
