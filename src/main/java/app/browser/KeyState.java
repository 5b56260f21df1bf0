package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The state of the keys: the last key pressed, and the keys queued as flags for the panels.
 * Digit n is 1 << n; '*' 16384, select 32768, '#' 65536, left soft 131072, right soft 262144.
 */
public final class KeyState {
	final Vector queue = new Vector();
	private int keyCode;
	private int gameAction;

	/**
	 * Records a key press and queues its flag, if it has one.
	 */
	public final void press(int code, int action) {
		keyCode = code;
		gameAction = action;
		int flag = 0;
		if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
			flag = 1 << (code - Canvas.KEY_NUM0);
		} else if (code == Canvas.KEY_STAR) {
			flag = 16384;
		} else if (code == Canvas.KEY_POUND) {
			flag = 65536;
		} else if (isSoftKey(code)) {
			flag = code == -6 ? 131072 : 262144;
		} else if (isSelectKey(code) || action == Canvas.FIRE) {
			flag = 32768;
		}
		if (flag != 0) {
			queueKey(flag);
		}
	}

	public final void queueKey(int flag) {
		queue.addElement(new Integer(flag));
	}

	/**
	 * Takes the oldest queued flag, or 0 when none is queued.
	 */
	public final int takeKey() {
		if (queue.isEmpty()) {
			return 0;
		}
		int flag = ((Integer) queue.elementAt(0)).intValue();
		queue.removeElementAt(0);
		return flag;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	public final boolean isDownPressed() {
		return gameAction == Canvas.DOWN;
	}

	public final boolean isUpPressed() {
		return gameAction == Canvas.UP;
	}

	public static boolean isSoftKey(int code) {
		return code == -6 || code == -7;
	}

	public static boolean isSelectKey(int code) {
		return code == -5;
	}
}
