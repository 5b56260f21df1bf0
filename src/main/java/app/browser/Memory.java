package app.browser;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Small helpers: memory, number parsing, random numbers and boxes.
 */
public final class Memory {
	private static final Random random = new Random();

	public static int freeMemory() {
		return (int) Runtime.getRuntime().freeMemory();
	}

	/**
	 * Parses a decimal number, surrounding blanks allowed; anything else gives 0.
	 */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Splits the text at each separator and parses every part, e.g. "80,60" gives {80, 60}.
	 */
	public static int[] splitInts(String s, char sep) {
		Vector parts = split(s, sep);
		int[] values = new int[parts.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = parseInt((String) parts.elementAt(i));
		}
		return values;
	}

	/**
	 * Splits the text into rows at rowSep and each row into numbers at sep.
	 */
	public static int[][] splitIntMatrix(String s, char rowSep, char sep) {
		Vector rows = split(s, rowSep);
		int[][] values = new int[rows.size()][];
		for (int i = 0; i < values.length; i++) {
			values[i] = splitInts((String) rows.elementAt(i), sep);
		}
		return values;
	}

	public static Vector split(String s, char sep) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = s.indexOf(sep, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));
		return parts;
	}

	/**
	 * A random number from 0 to n - 1.
	 */
	public static int random(int n) {
		return n > 0 ? random.nextInt(n) : 0;
	}

	/**
	 * Draws the outline of a box in the given colour, its corners rounded by arc pixels.
	 */
	public static void drawBox(Graphics g, int x, int y, int w, int h, int color, int arc) {
		g.setColor(color);
		g.drawRoundRect(x, y, w, h, arc, arc);
	}
}
