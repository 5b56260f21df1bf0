package app.browser;

/**
 * A table kind of Container that keeps its height in a row; nothing builds it.
 */
public final class Table extends Container {
	public static Container[] rows;
	public static Container[] columns;

	static {
		Static.regClass(36);
		cinitclone();
	}

	public static void cinitclone() {
		rows = null;
		columns = null;
	}

	public Table(BrowserView owner) {
		super(owner);
	}
}
