/*
 * Loads the user-facing texts once into a table and looks them up by the index constants below.
 * cinitclone reads the whole resource, decodes it as UTF-8 and splits it into lines, so each
 * constant's value is the line number of its text.
 */
package app.browser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The texts shown to the user, one a line in the resource /messages.txt, by index.
 */
public final class Messages {
	public static final int CLEAR = 0;
	public static final int CANCEL = 1;
	public static final int SMS_FAILED = 2;
	public static final int QUEUE_LABEL = 3;
	public static final int EXIT = 4;
	public static final int STOP = 5;
	public static final int CLEAR_QUEUE = 6;
	public static final int SMS_SENT = 7;
	public static final int NO_ANSWER = 8;
	public static final int LOADING = 9;
	public static final int PAGE_ERROR = 10;
	public static final int SMS_SENDING = 11;
	public static final int STOPPED = 12;
	public static final int CHOOSE = 13;

	public static int count;
	public static String[] texts;
	public static String[] keys;
	public static String[] titles;
	public static byte[] buffer;
	public static int cx;
	public static String current;

	static {
		Static.regClass(4);
		cinitclone();
	}

	/**
	 * The text at the given index, or an empty text past the end of the table.
	 */
	public static String get(int id) {
		// Checking against count rather than texts.length gives the same bound, because cinitclone
		// sets count from the table it builds.
		return id >= 0 && id < count ? texts[id] : "";
	}

	public static void cinitclone() {
		Vector lines = new Vector();
		try {
			InputStream in = Messages.class.getResourceAsStream("/messages.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the resource one byte at a time until read returns -1.
			for (int ch; (ch = in.read()) != -1; ) {
				out.write(ch);
			}
			in.close();
			buffer = out.toByteArray();
			// The whole text is trimmed before splitting, so a trailing newline adds no empty last
			// entry.
			lines = Memory.split(Utf8Decoder.decodeUtf8(buffer, 0, buffer.length).trim(), '\n');
		} catch (Exception e) {
		}
		texts = new String[lines.size()];
		for (int i = 0; i < texts.length; i++) {
			// Trimming each line also drops the carriage return that Windows-style line ends leave
			// before '\n'.
			texts[i] = ((String) lines.elementAt(i)).trim();
		}
		count = texts.length;
		keys = null;
		titles = null;
		cx = 0;
		current = null;
	}
}
