package app.browser;

import javax.microedition.lcdui.Graphics;

/**
 * The menu of queued messages, opened over the page: a status line with a badge, then a
 * MenuItem for each message, one of them selected.
 */
public final class PopupMenu extends Container {
	public boolean visible;
	private String status = "";
	private String badge = "";

	public PopupMenu(BrowserView owner) {
		super(owner);
	}

	/**
	 * Index of the selected item, -1 when none is.
	 */
	public final int getSelectedIndex() {
		for (int i = 0; i < childCount; i++) {
			if (children[i] == MenuItem.selectedItem) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds an item with a new toast for the text.
	 */
	public final Toast createToast(String tag, String name) {
		Toast toast = new Toast(tag);
		addChild(new MenuItem(owner, name, toast));
		return toast;
	}

	/**
	 * The toast of the item with the name, or a new item's.
	 */
	public final Toast obtainToast(String tag, String name) {
		MenuItem item = find(name);
		return item != null ? item.toast : createToast(tag, name);
	}

	/**
	 * The toast of the item named by the number, null when there is none.
	 */
	public final Toast findToastById(int id) {
		MenuItem item = find(String.valueOf(id));
		return item != null ? item.toast : null;
	}

	private MenuItem find(String name) {
		for (int i = 0; i < childCount; i++) {
			if (((MenuItem) children[i]).name.equals(name)) {
				return (MenuItem) children[i];
			}
		}
		return null;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setBadge(String badge) {
		this.badge = badge;
	}

	public final void removeItem(String name) {
		MenuItem item = find(name);
		if (item == null) {
			return;
		}
		int i = 0;
		while (children[i] != item) {
			i++;
		}
		System.arraycopy(children, i + 1, children, i, childCount - i - 1);
		children[--childCount] = null;
		if (item == MenuItem.selectedItem) {
			MenuItem.selectedItem = null;
		}
	}

	public final void clearAll() {
		children = null;
		childCount = 0;
		MenuItem.selectedItem = null;
		setStatus(Messages.get(Messages.QUEUE_LABEL) + ": 0");
		refresh();
	}

	/**
	 * Lays the items out below the status line and keeps one selected.
	 */
	public final void refresh() {
		layout(10, 30 + IconFactory.getFontHeight(0) + 4, App.screenWidth - 20);
		if (getSelectedIndex() < 0 && childCount > 0) {
			MenuItem.selectedItem = (MenuItem) children[0];
		}
	}

	/**
	 * Moves the selection by the step, staying on the items.
	 */
	public final void moveSelection(int step) {
		int i = getSelectedIndex() + step;
		if (i >= 0 && i < childCount) {
			MenuItem.selectedItem = (MenuItem) children[i];
		}
	}

	public final void paint(Graphics g) {
		int h = IconFactory.getFontHeight(0) + 4;
		int height = h + childCount * h;
		g.setColor(Colors.panel);
		g.fillRect(10, 30, App.screenWidth - 20, height);
		g.setColor(Colors.primary);
		g.fillRect(10, 30, App.screenWidth - 20, h);
		g.drawRect(10, 30, App.screenWidth - 21, height);
		g.setColor(Colors.barText);
		IconFactory.drawText(g, status, 12, 32, 0, 0);
		IconFactory.drawText(g, badge, App.screenWidth - 12, 32, 3, 0);
		for (int i = 0; i < childCount; i++) {
			children[i].paint(g);
		}
	}

	/**
	 * Paints the toasts not yet dismissed, the newest lowest, up from the given line.
	 */
	public final void paintToasts(Graphics g, int bottom) {
		int h = IconFactory.getFontHeight(0) + 4;
		for (int i = childCount - 1; i >= 0; i--) {
			Toast toast = ((MenuItem) children[i]).toast;
			if (!toast.dismissed) {
				bottom -= h + 2;
				g.setColor(Colors.primary);
				g.fillRoundRect(4, bottom, App.screenWidth - 8, h, 6, 6);
				g.setColor(Colors.barText);
				IconFactory.drawText(g, toast.toString(), 8, bottom + 2, 0, 0);
			}
		}
	}
}
