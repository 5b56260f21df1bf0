/*
 * Holds one name and value pair, read through static getters; the HttpHeaders constructor argument
 * is not stored.
 */
package app.browser;

public final class HeaderEntry {
	private String name;
	private String value;
	
	public HeaderEntry(HttpHeaders h, String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static String getName(HeaderEntry h) {
		return h.name;
	}
	
	public static String getValue(HeaderEntry h) {
		return h.value;
	}
}
