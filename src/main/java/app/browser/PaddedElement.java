package app.browser;

/**
 * A paragraph: its children laid out in rows of their own; the parent gives its row 8 pixels more.
 */
public final class PaddedElement extends Container {
	public PaddedElement(BrowserView owner) {
		super(owner);
	}
}
