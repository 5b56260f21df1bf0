package app.browser;

/**
 * A short notice shown on screen until it is dismissed: the text of a message, with a heading.
 */
public final class Toast {
	public final String tag;
	public String text;
	public boolean dismissed;

	public Toast(String tag) {
		this.tag = tag;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void dismiss() {
		dismissed = true;
	}

	public final String toString() {
		return text == null ? tag : text + ": " + tag;
	}
}
