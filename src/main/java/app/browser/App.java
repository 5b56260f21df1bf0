package app.browser;

import b.galaxy.Midlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main screen and its loop: a title bar, the page area with the weather over it, and a status
 * line. The loop thread takes the finished loads, the text box's results, the message expiries
 * and the SMS outcome, and moves the weather, once a frame.
 */
public final class App extends Canvas implements Runnable, CommandListener {
	public static Display display;
	public static int screenWidth;
	public static int screenHeight;
	public static Font font;
	public static Font smallFont;
	public static long startTime;
	public static long lastFrameTime;
	public static long lastKeyTime;
	public static long idleTime;
	public static BrowserView currentView;
	public static BrowserView nextView;
	public static int keyCode;
	public static int keyState;
	public static int repeatCount;
	public static Vector history;
	public static boolean paused;
	public static boolean running;
	public static int frameCount;
	/**
	 * 0 showing the page, 1 loading, 2 laying out.
	 */
	public static int state;
	public static int menuIndex;
	public static int menuCount;
	public static int menuOffset;
	public static int menuTop;
	public static String title;
	/**
	 * The status line's text, for the outcome of an action.
	 */
	public static String status;
	public static String leftLabel;
	public static String rightLabel;
	public static String centerLabel;
	public static int leftCommand;
	public static int rightCommand;
	public static Image backgroundImage;
	public static Image logoImage;
	public static Image busyImage;
	public static Image arrowImage;
	public static int busyFrame;
	public static Hashtable settings;
	public static String userAgent;
	public static boolean soundEnabled;
	public static boolean vibraEnabled;
	public static int volume;
	public static String language;
	public static long downloadStart;
	public static long downloadTime;
	public static long downloadSize;
	public static Hashtable cookies;
	public static Hashtable cache;
	public static HttpLoader pendingRequest;
	/**
	 * Why the last page could not be shown, shown in the status line.
	 */
	public static String lastError;
	/**
	 * The address of the page last shown.
	 */
	public static String lastAddress;

	/**
	 * The server hosts, "host:port", from the descriptor's Hosts setting.
	 */
	public static String[] hosts;
	public static int hostIndex;
	public static String extraHeaderValue;

	static {
		Static.regClass(12);
		cinitclone();
	}

	public static void cinitclone() {
		hosts = null;
		hostIndex = 0;
		extraHeaderValue = null;
	}

	/**
	 * Set by the Exit command, so destroyApp shuts the App down.
	 */
	public boolean canExit;
	public final WeatherView weather = new WeatherView();
	/**
	 * Top and height of the page area, between the title bar and the status line.
	 */
	public final int areaTop;
	public final int areaHeight;
	private final Midlet midlet;
	private final Command exitCommand;
	private final Command stopCommand;
	private final Command queueCommand;
	private final Command clearCommand;
	private Thread loop;

	public App(Midlet midlet) {
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		screenWidth = getWidth();
		screenHeight = getHeight();
		font = IconFactory.getFont(2);
		areaTop = font.getHeight() + 4;
		areaHeight = screenHeight - 2 * areaTop;
		Vector list = Memory.split(midlet.getAppProperty("Hosts"), ',');
		hosts = new String[list.size()];
		for (int i = 0; i < hosts.length; i++) {
			hosts[i] = ((String) list.elementAt(i)).trim();
		}
		extraHeaderValue = midlet.getAppProperty("MIDlet-Version");
		weather.setBounds(0, areaTop, screenWidth, areaHeight);
		currentView = new BrowserView(this);
		exitCommand = new Command(Messages.get(Messages.EXIT), Command.EXIT, 1);
		stopCommand = new Command(Messages.get(Messages.STOP), Command.STOP, 2);
		queueCommand = new Command(Messages.get(Messages.QUEUE_LABEL), Command.SCREEN, 3);
		clearCommand = new Command(Messages.get(Messages.CLEAR_QUEUE), Command.SCREEN, 4);
		addCommand(exitCommand);
		addCommand(stopCommand);
		addCommand(queueCommand);
		addCommand(clearCommand);
		setCommandListener(this);
	}

	/**
	 * Shows the screen, starts the loop and the first page's load.
	 */
	public final void start() {
		startTime = System.currentTimeMillis();
		running = true;
		setCurrent(this);
		loop = new Thread(this);
		loop.start();
		currentView.start();
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		paused = false;
		// An open text box stays open, with what was typed in it.
		display.setCurrent(shown);
	}

	/**
	 * Ends the loop, then clears and re-initialises the statics of every registered class.
	 */
	public final void shutdown() {
		running = false;
		try {
			loop.join();
		} catch (InterruptedException e) {
		}
		new Static().reset();
	}

	/** The screen last shown: the App or the text box. */
	private static Displayable shown;

	public static void setCurrent(Displayable d) {
		shown = d;
		display.setCurrent(d);
	}

	/**
	 * Called while a page loads or is laid out: moves the busy indicator.
	 */
	public static void tick() {
		busyFrame++;
		if (Midlet.app != null) {
			Midlet.app.repaint();
		}
	}

	public final void run() {
		while (running) {
			if (!paused) {
				lastFrameTime = System.currentTimeMillis();
				frameCount++;
				synchronized (currentView) {
					currentView.update();
					currentView.inputBox.deliverResult();
					currentView.messages.expireOld();
					SmsSender sms = currentView.sms;
					if (sms != null && sms.finished) {
						status = sms.sent ? Messages.get(Messages.SMS_SENT) : sms.errorMessage;
						currentView.sms = null;
					}
				}
				synchronized (weather) {
					weather.update();
				}
				repaint();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics g) {
		BrowserView view = currentView;
		if (view == null) {
			return;
		}
		g.setColor(Colors.background);
		g.fillRect(0, 0, screenWidth, screenHeight);
		synchronized (weather) {
			weather.paint(g);
		}
		if (state == 0) {
			view.paint(g);
		}
		synchronized (weather) {
			weather.paintForeground(g);
		}
		g.setColor(Colors.primary);
		g.fillRect(0, 0, screenWidth, areaTop);
		g.fillRect(0, areaTop + areaHeight, screenWidth, screenHeight - areaTop - areaHeight);
		g.setColor(Colors.barText);
		g.setFont(font);
		String line = state != 0 ? Messages.get(Messages.LOADING) : Page.title;
		g.drawString(line != null ? line : "", 2, 2, Graphics.TOP | Graphics.LEFT);
		if (state != 0) {
			// The busy indicator: a lit square that walks along eight.
			for (int i = 0; i < 8; i++) {
				int x = screenWidth - 6 * (8 - i) - 2;
				if (i == busyFrame / 4 % 8) {
					g.fillRect(x, areaTop / 2 - 2, 5, 5);
				} else {
					g.drawRect(x, areaTop / 2 - 2, 4, 4);
				}
			}
		}
		line = lastError != null ? lastError : status;
		g.drawString(line != null ? line : "", 2, areaTop + areaHeight + 2, Graphics.TOP | Graphics.LEFT);
		if (state == 0) {
			view.paintOverlays(g);
		}
	}

	protected final void keyPressed(int code) {
		int action = 0;
		try {
			action = getGameAction(code);
		} catch (Exception e) {
		}
		currentView.keyPressed(code, action);
		repaint();
	}

	protected final void pointerPressed(int x, int y) {
		currentView.pointerPressed(x, y);
		repaint();
	}

	/**
	 * Exit ends the MIDlet; Stop cancels the load; the queue command opens or closes the message
	 * menu, and the clear command empties the queue.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			canExit = true;
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			return;
		}
		synchronized (currentView) {
			if (c == stopCommand) {
				currentView.stop();
			} else if (c == queueCommand) {
				currentView.popup.visible = !currentView.popup.visible;
				currentView.popup.refresh();
			} else if (c == clearCommand) {
				currentView.messages.clear();
			}
		}
		repaint();
	}
}
