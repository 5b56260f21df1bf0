/*
 * Keeps a list of numeric class ids and, for each id, knows how to rerun that class's static
 * initialisation and how to reset its static fields. Classes register themselves from their own
 * static initialiser, as Container does by calling regClass(0) and then its cinitclone. The
 * constructor hands the shared id vector to the Stack superclass. The two switch methods use one
 * numbering: 0 is Container, 12 App, 28 the Midlet from another package, 36 Table, and so on. An
 * id outside 0 to 36 falls to default and does nothing in either method.
 */
package app.browser;

import b.galaxy.Midlet;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import lib.Stack;

/**
 * Registry that re-initialises and clears the static state of the registered classes.
 */
public final class Static extends Stack {
	// Ids of the registered classes, handed to the Stack
	private static Vector staticvector = new Vector();
	private Hit bounds;
	private Random random;
	private String title;
	private String subtitle;
	private boolean visible;
	private int state;
	private Image logoImage;
	private int previousState;
	private String status;
	private String[] menuLabels;
	private Messages messages;
	private String[] menuActions;
	private int selectedIndex;
	private String[][] table;
	private int width;
	private int height;
	private int scrollX;
	private int scrollY;
	private int offsetX;
	private int offsetY;
	private int keyCode;
	private int gameAction;
	private int lineHeight;
	private int fontHeight;
	private int margin;
	private CachedImage[] icons;
	private int iconCount;
	private int iconIndex;
	private int columns;
	private int rows;
	private int cellWidth;
	private int cellHeight;
	private int frame;
	private String address;
	private int ticks;
	private int delay;
	private ResourceCache resourceCache;
	private int progress;
	private Hashtable properties;
	private Vector queue;
	private Vector items;
	private boolean loading;
	private Animation animation;
	private CachedImage background;
	private Banner banner;
	private String footer;
	private String header;
	private Image arrowImage;
	private Image cursorImage;
	private int cursorX;
	private int cursorY;
	private BackgroundTile[] tiles;
	private int tileCount;
	private int tileIndex;
	private CachedImage splash;
	private Image bufferImage;
	private int bufferWidth;
	private Vector history;
	private Vector pages;
	private Softkeys softkeys;
	private MenuIcon menuIcon;
	private String leftLabel;
	private String rightLabel;
	private int leftCommand;
	private String centerLabel;
	private int rightCommand;
	private int centerCommand;
	private String message;
	private String errorMessage;
	private long startTime;
	private long lastTime;
	private long elapsed;
	private long timeout;
	private App app;
	private String[] lines;
	private int lineCount;
	private int firstLine;
	private int visibleLines;
	private Page page;
	private boolean paused;
	private boolean dirty;
	private int textX;
	private int textY;
	private int textWidth;
	private int textHeight;
	private int textColor;
	private int backgroundColor;
	private String[] names;
	private String[] values;
	private String[] keys;
	private String[] labels;
	private String[] links;
	private int nameCount;
	private int valueCount;
	private int[] colors;
	private int[] widths;
	private int[] heights;
	private String text;
	private int textLength;
	private ImageLoader imageLoader;
	private CacheObject cacheObject;
	private boolean showMenu;
	private boolean showDialog;
	private int dialogType;
	private String dialogText;
	private long dialogTime;
	private long keyTime;
	private long repeatTime;
	private int[] pointsX;
	private int[] pointsY;
	private int[] speeds;
	private long[] times;
	private int[][] grid;
	private int gridWidth;
	private int gridHeight;
	private int[] order;
	private String[] titles;
	private String[] descriptions;
	private int titleCount;
	private Menu menu;
	private MenuIcon[] menuIcons;
	private Hit menuBounds;
	private long menuTime;
	private long scrollTime;
	private Hit contentBounds;
	private int menuX;
	private int menuY;
	private int menuWidth;
	private int menuHeight;
	private CachedImage menuBackground;
	private CachedImage menuHighlight;
	private int menuIndex;
	private int menuCount;
	private int menuOffset;
	private int menuColumns;
	private int menuRows;
	private int menuSpacing;
	private Image menuImage;
	private Image selectionImage;
	private Vector menuItems;
	private Vector menuStack;
	private int animationStep;
	private long animationStart;
	private long animationEnd;
	private int animationX;
	private int animationY;
	private int animationFrame;
	private CachedImage animationImage;
	private int popupX;
	private int popupY;
	private int popupWidth;
	private CachedImage popupImage;
	private App owner;
	private Midlet midlet;
	private int popupHeight;
	private Popup popup;
	private Navigator navigator;
	private Animation transition;
	private History navigationHistory;
	private ImageLoader thumbnailLoader;
	private boolean fullScreen;
	private int orientation;
	private Prompt prompt;
	private String promptText;
	private Splash splashScreen;
	private App application;
	private int promptType;
	private Image promptImage;
	private Hit promptBounds;
	private Vector promptOptions;
	private String input;
	private Image keyboardImage;
	private Hit keyboardBounds;
	private Hit inputBounds;
	private boolean[] keyStates;
	private int[] keyCodes;
	private int[] keyX;
	private int[] keyY;
	private int[] keyWidths;
	private int[] keyHeights;
	private int[] keyColors;
	private int[] keyChars;
	private int keyCount;
	private int pressedKey;
	private long pressTime;
	private long releaseTime;
	private int[] pointerX;
	private int pointerCount;
	private int[] pointerY;
	private int[] pointerTimes;
	private Image topImage;
	private Image bottomImage;
	private Image leftImage;
	private Image rightImage;
	private CachedImage frameImage;
	private CachedImage shadowImage;
	private Vector images;
	private Vector thumbnails;
	private ImageView imageView;
	private Image scrollbarImage;
	private Image sliderImage;
	private Image checkImage;
	private int sliderX;
	private int sliderY;
	private int sliderWidth;
	private int sliderHeight;
	private int sliderValue;
	private Vector listeners;
	private Vector events;
	private Image overlayImage;
	private Image iconImage;

	/**
	 * Every instance gets the one static vector of registered ids, the same object that regClass
	 * appends to, so ids registered after construction are added to that same vector.
	 */
	public Static() {
		super(staticvector);
	}

	/**
	 * Appends the id without checking for duplicates, so a class that registers twice appears
	 * twice. Ids sit in the order of the regClass calls, which come from class static
	 * initialisers. The int is wrapped in an Integer because a Vector holds only objects.
	 */
	public static void regClass(int id) {
	    staticvector.addElement(new Integer(id));
	}

	/**
	 * Runs the static initialisation of the class registered under the given id.
	 */
	public final void cinitclones(int id) {
		// Each case calls one class's cinitclone and returns. An id means the same class here, in
		// clears and in the regClass call of that class, so adding a class takes a new id and a
		// case in both switches.
		switch (id) {
			case 0:
				// Container's cinitclone has an empty body, so id 0 runs nothing here. Its only
				// static field, viewport, is set again by Container.paint whenever the owning view
				// has a page.
				Container.cinitclone();
				return;
			case 1:
				Bookmarks.cinitclone();
				return;
			case 2:
				Loader.cinitclone();
				return;
			case 3:
				ImageLoader.cinitclone();
				return;
			case 4:
				Messages.cinitclone();
				return;
			case 5:
				Layout.cinitclone();
				return;
			case 6:
				Scroller.cinitclone();
				return;
			case 7:
				Animation.cinitclone();
				return;
			case 8:
				ResourceCache.cinitclone();
				return;
			case 9:
				Page.cinitclone();
				return;
			case 10:
				Theme.cinitclone();
				return;
			case 11:
				MenuIcon.cinitclone();
				return;
			case 12:
				App.cinitclone();
				return;
			case 13:
				Menu.cinitclone();
				return;
			case 14:
				Settings.cinitclone();
				return;
			case 15:
				Link.cinitclone();
				return;
			case 16:
				Clock.cinitclone();
				return;
			case 17:
				MenuItem.cinitclone();
				return;
			case 18:
				BackgroundTile.cinitclone();
				return;
			case 19:
				InputHandler.cinitclone();
				return;
			case 20:
				Dialog.cinitclone();
				return;
			case 21:
				Scrollbar.cinitclone();
				return;
			case 22:
				Cursor.cinitclone();
				return;
			case 23:
				Form.cinitclone();
				return;
			case 24:
				Download.cinitclone();
				return;
			case 25:
				FormField.cinitclone();
				return;
			case 26:
				Header.cinitclone();
				return;
			case 27:
				Ticker.cinitclone();
				return;
			case 28:
				// Midlet comes from the imported b.galaxy package rather than app.browser, yet it
				// is numbered like the other classes.
				Midlet.cinitclone();
				return;
			case 29:
				BrowserView.cinitclone();
				return;
			case 30:
				PhoneEntry.cinitclone();
				return;
			case 31:
				Session.cinitclone();
				return;
			case 32:
				Renderer.cinitclone();
				return;
			case 33:
				ImageView.cinitclone();
				return;
			case 34:
				TextBlock.cinitclone();
				return;
			case 35:
				ListView.cinitclone();
				return;
			case 36:
				Table.cinitclone();
				// The last case breaks instead of returning; no code follows the switch, so the
				// effect is the same.
				break;
			// An unregistered or out-of-range id is ignored without any error.
			default:
				break;
		}
	}

	/**
	 * Resets the static fields of the class registered under the given id.
	 */
	public final void clears(int id) {
		// Each case sets one class's static fields to null, 0, 0L or false, the Java default
		// values for their types, so state from earlier use is not read again. Objects those
		// fields held are no longer reachable through them.
		switch (id) {
			case 0:
				// After this, Container.paint restores viewport from owner.page.viewport only when
				// owner.page is non-null; until then any code reading Container.viewport sees
				// null.
				Container.viewport = null;
				return;
			case 1:
				Bookmarks.entries = null;
				Bookmarks.titles = null;
				return;
			case 2:
				// Loader's queue, busy flag and count are reset together, so after a clear busy is
				// false and count is 0 alongside a null queue.
				Loader.queue = null;
				Loader.busy = false;
				Loader.count = 0;
				return;
			case 3:
				ImageLoader.pending = null;
				return;
			case 4:
				// Messages' count goes to 0 along with its null arrays and buffer, so the count
				// never claims entries that texts and keys no longer hold.
				Messages.count = 0;
				Messages.texts = null;
				Messages.keys = null;
				Messages.titles = null;
				Messages.buffer = null;
				Messages.cx = 0;
				Messages.current = null;
				return;
			case 5:
				// Layout's position, size, margins, spacing, indent and column count all become 0
				// and its font null, so a layout computed after a clear starts from zero values
				// until the fields are set again.
				Layout.x = 0;
				Layout.y = 0;
				Layout.width = 0;
				Layout.height = 0;
				Layout.marginLeft = 0;
				Layout.marginTop = 0;
				Layout.marginRight = 0;
				Layout.marginBottom = 0;
				Layout.lineHeight = 0;
				Layout.indent = 0;
				Layout.spacing = 0;
				Layout.font = null;
				Layout.columns = 0;
				return;
			case 6:
				Scroller.offset = 0;
				Scroller.position = 0;
				Scroller.limit = 0;
				Scroller.step = 0;
				return;
			case 7:
				Animation.frame = 0;
				Animation.frameCount = 0;
				Animation.frames = null;
				Animation.delay = 0;
				Animation.duration = 0;
				return;
			case 8:
				ResourceCache.entries = null;
				ResourceCache.size = 0;
				ResourceCache.names = null;
				ResourceCache.types = null;
				ResourceCache.keys = null;
				ResourceCache.loading = false;
				ResourceCache.pending = null;
				ResourceCache.loaded = null;
				ResourceCache.images = null;
				ResourceCache.sounds = null;
				ResourceCache.fonts = null;
				ResourceCache.data = null;
				ResourceCache.listeners = null;
				return;
			case 9:
				// Page's scroll offsets, focus index and element and link lists are reset
				// together, so a focus index of 0 is never left pointing into an earlier page's
				// lists.
				Page.scrollX = 0;
				Page.scrollY = 0;
				Page.title = null;
				Page.width = 0;
				Page.height = 0;
				Page.elements = null;
				Page.links = null;
				Page.focusIndex = 0;
				Page.source = null;
				Page.referrer = null;
				return;
			case 10:
				Theme.colors = null;
				return;
			case 11:
				MenuIcon.icons = null;
				MenuIcon.labels = null;
				MenuIcon.actions = null;
				MenuIcon.selected = 0;
				return;
			case 12:
				// App has more static fields reset than any other class in this switch: display,
				// fonts, timers, view references, menu state, labels, images, settings and
				// download values. The time and size fields take 0L because they are long.
				App.display = null;
				App.screenWidth = 0;
				App.screenHeight = 0;
				App.font = null;
				App.smallFont = null;
				App.startTime = 0L;
				App.lastFrameTime = 0L;
				App.lastKeyTime = 0L;
				App.idleTime = 0L;
				App.currentView = null;
				App.nextView = null;
				App.keyCode = 0;
				App.keyState = 0;
				App.repeatCount = 0;
				App.history = null;
				App.paused = false;
				App.running = false;
				App.frameCount = 0;
				App.state = 0;
				App.menuIndex = 0;
				App.menuCount = 0;
				App.menuOffset = 0;
				App.menuTop = 0;
				App.title = null;
				App.status = null;
				App.leftLabel = null;
				App.rightLabel = null;
				App.centerLabel = null;
				App.leftCommand = 0;
				App.rightCommand = 0;
				App.backgroundImage = null;
				App.logoImage = null;
				App.busyImage = null;
				App.arrowImage = null;
				App.busyFrame = 0;
				App.settings = null;
				App.userAgent = null;
				App.soundEnabled = false;
				App.vibraEnabled = false;
				App.volume = 0;
				App.language = null;
				App.downloadStart = 0L;
				App.downloadTime = 0L;
				App.downloadSize = 0L;
				App.cookies = null;
				App.cache = null;
				App.pendingRequest = null;
				App.lastError = null;
				App.lastAddress = null;
				return;
			case 13:
				Menu.selected = 0;
				Menu.scroll = 0;
				Menu.items = null;
				Menu.labels = null;
				Menu.icons = null;
				Menu.itemHeight = 0;
				Menu.title = null;
				return;
			case 14:
				Settings.values = null;
				return;
			case 15:
				Link.visited = null;
				return;
			case 16:
				Clock.start = 0L;
				Clock.last = 0L;
				return;
			case 17:
				MenuItem.selectedItem = null;
				return;
			case 18:
				BackgroundTile.size = 0;
				return;
			case 19:
				InputHandler.mode = 0;
				InputHandler.caret = 0;
				InputHandler.length = 0;
				return;
			case 20:
				Dialog.title = null;
				Dialog.text = null;
				return;
			case 21:
				Scrollbar.position = 0;
				Scrollbar.extent = 0;
				Scrollbar.total = 0;
				Scrollbar.thumbSize = 0;
				return;
			case 22:
				Cursor.x = 0;
				Cursor.y = 0;
				return;
			case 23:
				Form.fields = null;
				Form.values = null;
				return;
			case 24:
				Download.request = null;
				Download.response = null;
				Download.status = 0;
				Download.startTime = 0L;
				Download.bytes = 0L;
				return;
			case 25:
				FormField.width = 0;
				FormField.height = 0;
				FormField.maxLength = 0;
				return;
			case 26:
				Header.title = null;
				return;
			case 27:
				Ticker.position = 0;
				Ticker.speed = 0;
				Ticker.textWidth = 0;
				Ticker.text = null;
				return;
			case 28:
				// Clearing Midlet.app and Midlet.instance drops the static references held in the
				// b.galaxy class, and memoryFreeAtStart goes back to 0.
				Midlet.app = null;
				Midlet.instance = null;
				Midlet.memoryFreeAtStart = 0;
				return;
			case 29:
				BrowserView.content = null;
				BrowserView.document = null;
				BrowserView.focused = null;
				// BrowserView.viewport is a separate field from Container.viewport; clearing id 29
				// does not touch Container.viewport, which is only reset under id 0.
				BrowserView.viewport = null;
				BrowserView.selection = null;
				BrowserView.scrolling = false;
				BrowserView.scrollSpeed = 0;
				BrowserView.elements = null;
				BrowserView.links = null;
				BrowserView.forms = null;
				BrowserView.images = null;
				BrowserView.focusIndex = 0;
				BrowserView.title = null;
				BrowserView.baseAddress = null;
				BrowserView.pendingLink = null;
				BrowserView.lastLink = null;
				return;
			case 30:
				PhoneEntry.number = null;
				PhoneEntry.prefix = null;
				PhoneEntry.country = null;
				return;
			case 31:
				Session.id = null;
				Session.name = null;
				Session.key = null;
				Session.locale = null;
				Session.device = null;
				Session.version = null;
				Session.platform = null;
				Session.profile = null;
				Session.state = 0;
				Session.retries = 0;
				Session.created = 0L;
				Session.expires = 0L;
				Session.data = null;
				Session.flags = 0;
				return;
			case 32:
				Renderer.font = null;
				Renderer.boldFont = null;
				Renderer.italicFont = null;
				Renderer.smallFont = null;
				Renderer.largeFont = null;
				Renderer.colors = null;
				Renderer.buffer = null;
				Renderer.graphics = null;
				Renderer.lineBreaks = null;
				Renderer.words = null;
				return;
			case 33:
				ImageView.image = null;
				return;
			case 34:
				TextBlock.text = null;
				TextBlock.lines = null;
				TextBlock.font = null;
				TextBlock.x = 0;
				TextBlock.y = 0;
				TextBlock.width = 0;
				TextBlock.height = 0;
				TextBlock.lineCount = 0;
				return;
			case 35:
				ListView.items = null;
				ListView.selected = null;
				return;
			case 36:
				// Table holds the highest id, 36; a newly registered class would take 37 and need
				// a matching case here and in cinitclones.
				Table.rows = null;
				Table.columns = null;
				break;
			default:
				break;
		}
	}
}
