package app.browser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * An element of a page's markup, or a run of its text (name "", the text in text).
 */
public final class XmlNode {
	public String name;
	public String text;
	public XmlNode[] children;
	private final Hashtable attributes = new Hashtable();

	/**
	 * The attribute's value, or the given default when the element has none.
	 */
	public final String getAttribute(String key, String otherwise) {
		String value = (String) attributes.get(key);
		return value != null ? value : otherwise;
	}

	/**
	 * Reads the markup into a tree and returns its root element. Text that is only blanks is
	 * dropped.
	 */
	public static XmlNode parse(String markup) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(HttpSocket.encode(markup)), "UTF-8"));
		parser.nextTag();
		return read(parser);
	}

	private static XmlNode read(KXmlParser parser) throws Exception {
		XmlNode node = new XmlNode();
		node.name = parser.getName();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		Vector kids = new Vector();
		for (int event; (event = parser.next()) != XmlPullParser.END_TAG; ) {
			if (event == XmlPullParser.START_TAG) {
				kids.addElement(read(parser));
			} else if (event == XmlPullParser.TEXT && !parser.isWhitespace()) {
				XmlNode text = new XmlNode();
				text.name = "";
				text.text = parser.getText();
				kids.addElement(text);
			} else if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
		}
		node.children = new XmlNode[kids.size()];
		kids.copyInto(node.children);
		return node;
	}
}
