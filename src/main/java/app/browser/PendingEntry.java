package app.browser;

/**
 * A message waiting in the MessageQueue: its id, type, text and the time it arrived.
 */
public final class PendingEntry {
	public final int id;
	public int type;
	public final String tag;
	public long timestamp;

	public PendingEntry(int id, String tag) {
		this.id = id;
		this.tag = tag;
		timestamp = System.currentTimeMillis();
	}

	public final void setType(int type) {
		this.type = type;
	}
}
