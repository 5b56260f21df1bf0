package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Wraps text into lines of a given width. The result is left in the static fields: lines,
 * lineCount, width (the widest line) and height.
 */
public final class TextBlock {
	public static String text;
	public static String[] lines;
	public static Font font;
	public static int x;
	public static int y;
	public static int width;
	public static int height;
	public static int lineCount;

	static {
		Static.regClass(34);
		cinitclone();
	}

	public static void cinitclone() {
		text = null;
		lines = new String[0];
		font = null;
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		lineCount = 0;
	}

	/**
	 * Breaks the text at blanks into lines no wider than maxWidth; a word wider than that gets a
	 * line of its own. A blank at either end of the text is kept, so runs of text stay apart.
	 */
	public static void wrap(String s, Font f, int maxWidth) {
		text = s;
		font = f;
		Vector result = new Vector();
		String line = s.startsWith(" ") ? " " : "";
		int start = 0;
		while (start < s.length()) {
			int end = s.indexOf(' ', start);
			if (end < 0) {
				end = s.length();
			}
			String word = s.substring(start, end);
			start = end + 1;
			if (word.length() == 0) {
				continue;
			}
			String joined = line.trim().length() == 0 ? line + word : line + " " + word;
			if (f.stringWidth(joined) > maxWidth && line.trim().length() > 0) {
				result.addElement(line);
				line = word;
			} else {
				line = joined;
			}
		}
		if (s.endsWith(" ") && line.length() > 0) {
			line += " ";
		}
		result.addElement(line);
		lineCount = result.size();
		lines = new String[lineCount];
		result.copyInto(lines);
		width = 0;
		for (int i = 0; i < lineCount; i++) {
			width = Math.max(width, f.stringWidth(lines[i]));
		}
		height = lineCount * f.getHeight();
	}
}
