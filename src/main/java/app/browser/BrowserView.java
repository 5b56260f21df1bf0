package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Shows the server's pages: loads each one, builds its markup into a Container tree, lays it out
 * and paints it, and carries out what the user selects on it.
 */
public final class BrowserView implements PageHost {
	public static Container content;
	public static XmlNode document;
	public static Container focused;
	public static Hit viewport;
	/**
	 * The choice row that takes the keys, null when the page takes them.
	 */
	public static FormularField selection;
	public static boolean scrolling;
	public static int scrollSpeed;
	public static Vector elements;
	public static Vector links;
	/**
	 * The fields of the form being built.
	 */
	public static Vector forms;
	public static Vector images;
	public static int focusIndex;
	public static String title;
	/**
	 * Scheme, host and port of the page shown, which relative addresses are resolved against.
	 */
	public static String baseAddress;
	/**
	 * The address being loaded.
	 */
	public static String pendingLink;
	public static Link lastLink;

	static {
		Static.regClass(29);
		cinitclone();
	}

	public static void cinitclone() {
		content = null;
		document = null;
		selection = null;
		forms = null;
		baseAddress = null;
		pendingLink = null;
		lastLink = null;
	}

	public Page page;
	public final KeyState keys = new KeyState();
	public final PopupMenu popup;
	public final MessageQueue messages;
	public final InputBox inputBox;
	public final Keypad keypad;
	public SmsSender sms;
	private final App app;
	private HttpLoader loader;
	private HttpLoader startLoader;
	private boolean reporting;
	private String action;
	private PhoneEntry keypadField;

	public BrowserView(App app) {
		this.app = app;
		popup = new PopupMenu(this);
		messages = new MessageQueue(popup);
		inputBox = new InputBox(App.display, app);
		keypad = new Keypad(keys);
	}

	/**
	 * The device's IMEI, null where the device gives none.
	 */
	public static String getImei() {
		return System.getProperty("phone.imei");
	}

	/**
	 * Loads the address last shown; update then opens it, or the first host's start page.
	 */
	public final void start() {
		App.state = 1;
		startLoader = ResourceCache.load("lastAddress");
	}

	/**
	 * Takes what the loaders have finished and lets the choice rows scroll their labels.
	 */
	public final void update() {
		if (startLoader != null && startLoader.finished) {
			startLoader = null;
			String address = (String) ResourceCache.loaded.get("lastAddress");
			HttpLoader first = new HttpLoader();
			// setUrl makes the device report run in place of the first request.
			first.setUrl(address != null ? address : "http://" + App.hosts[0] + "/");
			reporting = true;
			request(first);
		}
		if (loader != null && loader.finished) {
			loaded();
		}
		for (int i = 0; page != null && i < Page.elements.size(); i++) {
			Object element = Page.elements.elementAt(i);
			if (element instanceof FormularField && ((FormularField) element).row != null) {
				((FormularField) element).row.update();
			}
		}
	}

	private void request(HttpLoader l) {
		loader = l;
		pendingLink = l.url;
		App.state = 1;
		App.lastError = null;
		App.status = null;
		l.start();
	}

	/**
	 * Asks for the address; with fields, posts them as a form.
	 */
	void open(String address, Vector fields) {
		HttpLoader l = new HttpLoader();
		l.url = address;
		for (int i = 0; fields != null && i < fields.size(); i++) {
			FormularField field = (FormularField) fields.elementAt(i);
			l.addFormField(field.name, field.getValue());
		}
		l.endMultipart();
		request(l);
	}

	private void loaded() {
		byte[] data = loader.getResponse();
		String address = loader.url;
		loader = null;
		if (data == null && reporting) {
			// The report got no answer: the first page is asked for plainly, which can go on to
			// the other hosts and the socket path.
			reporting = false;
			open(pendingLink, null);
			return;
		}
		reporting = false;
		if (data == null) {
			App.lastError = Messages.get(Messages.NO_ANSWER);
		} else {
			App.state = 2;
			try {
				show(Utf8Decoder.decodeUtf8(data, 0, data.length), address);
			} catch (Exception e) {
				App.lastError = Messages.get(Messages.PAGE_ERROR);
			}
		}
		App.state = 0;
	}

	/**
	 * Shows a page: its header lines, then an empty line, then its markup (a page that starts
	 * with '<' has no header lines). The address is saved as the one last shown.
	 */
	public final void show(String text, String address) throws Exception {
		int split = text.startsWith("<") ? -1 : text.indexOf("\r\n\r\n");
		HttpHeaders headers = new HttpHeaders(split < 0 ? "" : text.substring(0, split));
		document = XmlNode.parse(split < 0 ? text : text.substring(split + 4));
		int slash = address.indexOf('/', "http://".length());
		baseAddress = slash < 0 ? address : address.substring(0, slash);
		content = new Container(this);
		forms = null;
		build(document, content);
		page = new Page(content, document.getAttribute("title", ""), address, app.areaHeight);
		selection = null;
		synchronized (app.weather) {
			app.weather.setMode(Math.max(0, headers.getIntHeader("weather")));
		}
		App.lastAddress = address;
		ResourceCache.save("lastAddress", address);
	}

	private void build(XmlNode node, Container parent) {
		for (int i = 0; i < node.children.length; i++) {
			XmlNode n = node.children[i];
			String name = n.name;
			if (name.length() == 0) {
				parent.addChild(new FormField(this, n.text));
			} else if (name.equals("br")) {
				breakLine(parent);
			} else if (name.equals("p")) {
				PaddedElement p = new PaddedElement(this);
				build(n, p);
				breakLine(p);
				parent.addChild(p);
			} else if (name.equals("a")) {
				parent.addChild(new Link(this, text(n), resolve(n.getAttribute("href", ""))));
			} else if (name.equals("submit")) {
				Link submit = new Link(this, n.getAttribute("label", ""), action);
				submit.fields = forms;
				parent.addChild(submit);
			} else if (name.equals("input") || name.equals("textarea")) {
				boolean area = name.equals("textarea");
				addField(parent, new PhoneEntry(this, n.getAttribute("name", ""), n.getAttribute("label", ""),
						area ? text(n) : n.getAttribute("value", ""), area, "pin".equals(n.getAttribute("type", ""))));
			} else if (name.equals("select")) {
				FormularField field = new FormularField(this, n.getAttribute("name", ""), n.getAttribute("label", ""));
				field.options = new String[n.children.length];
				for (int j = 0; j < field.options.length; j++) {
					field.options[j] = text(n.children[j]);
				}
				field.row = new ScrollText(keys, field.label, field.options, null, true);
				addField(parent, field);
			} else if (name.equals("table")) {
				table(n, parent);
			} else if (name.equals("form")) {
				forms = new Vector();
				action = resolve(n.getAttribute("action", ""));
				build(n, parent);
			} else if (name.equals("msg")) {
				messages.enqueue(new PendingEntry(Memory.parseInt(n.getAttribute("id", "0")), text(n)),
						Memory.parseInt(n.getAttribute("type", "0")));
			} else {
				build(n, parent);
			}
		}
	}

	private void addField(Container parent, FormularField field) {
		parent.addChild(field);
		if (forms != null) {
			forms.addElement(field);
		}
	}

	/**
	 * Ends the row after the last text of the container, or adds an empty line that ends it.
	 */
	private void breakLine(Container parent) {
		Container last = parent.childCount > 0 ? parent.children[parent.childCount - 1] : null;
		if (!(last instanceof FormField) || ((FormField) last).breaksLine) {
			last = new FormField(this, "");
			parent.addChild(last);
		}
		((FormField) last).breaksLine = true;
	}

	/**
	 * Builds a table in rows of its own: its cells from the td elements, by td and tr position.
	 */
	private void table(XmlNode n, Container parent) {
		if (parent.childCount > 0) {
			breakLine(parent);
		}
		GridTable table = new GridTable(n, color(n.getAttribute("bgcolor", null)), align(n.getAttribute("align", null)),
				align(n.getAttribute("valign", null)), this);
		table.fixedWidth = App.screenWidth;
		table.setBorders("1".equals(n.getAttribute("border", "0")));
		int[] widths = HttpHeaders.parseIntList(n.getAttribute("widths", null));
		for (int i = 0; widths != null && i < widths.length; i++) {
			table.ensureColumnWidth(i, widths[i]);
		}
		int row = 0;
		int tds = -1;
		for (int j = 0; j < n.children.length; j++) {
			XmlNode tr = n.children[j];
			if (!tr.name.equals("tr")) {
				continue;
			}
			if (tr.getAttribute("bgcolor", null) != null) {
				table.setRowBackground(row, color(tr.getAttribute("bgcolor", null)));
			}
			if (tr.getAttribute("align", null) != null) {
				table.setRowHorizontalAlign(row, align(tr.getAttribute("align", null)));
			}
			if (tr.getAttribute("valign", null) != null) {
				table.setRowVerticalAlign(row, align(tr.getAttribute("valign", null)));
			}
			int cell = 0;
			for (int k = 0; k < tr.children.length; k++) {
				XmlNode td = tr.children[k];
				if (!td.name.equals("td")) {
					continue;
				}
				// The table has as many td positions as its first tr: further tds get no cell.
				if (tds >= 0 && cell >= tds) {
					break;
				}
				if (td.getAttribute("bgcolor", null) != null) {
					table.setCellBackground(cell, row, color(td.getAttribute("bgcolor", null)));
				}
				if (td.getAttribute("align", null) != null) {
					table.setCellHorizontalAlign(cell, row, align(td.getAttribute("align", null)));
				}
				if (td.getAttribute("valign", null) != null) {
					table.setCellVerticalAlign(cell, row, align(td.getAttribute("valign", null)));
				}
				build(td, table.getCell(cell++, row));
			}
			if (tds < 0) {
				tds = cell;
			}
			row++;
		}
		parent.addChild(table);
		breakLine(parent);
	}

	/**
	 * "#RRGGBB" as a colour; none gives -1, which leaves a cell unfilled.
	 */
	private static int color(String value) {
		return value == null ? -1 : Integer.parseInt(value.substring(1), 16);
	}

	/**
	 * 0 for left or top, 1 for center or middle, 2 for right or bottom.
	 */
	private static int align(String value) {
		return "center".equals(value) || "middle".equals(value) ? 1 : "right".equals(value) || "bottom".equals(value) ? 2 : 0;
	}

	private static String text(XmlNode n) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < n.children.length; i++) {
			text.append(n.children[i].name.length() == 0 ? n.children[i].text : text(n.children[i]));
		}
		return text.toString();
	}

	private static String resolve(String href) {
		if (href.startsWith("http:") || href.startsWith("sms:")) {
			return href;
		}
		return baseAddress + (href.startsWith("/") ? "" : "/") + href;
	}

	/**
	 * Handles a key: the keypad, the queue menu or a choice row takes it while open; else up and
	 * down move the focus and select carries out the focused element.
	 */
	public final synchronized void keyPressed(int code, int action) {
		keys.press(code, action);
		if (keypadField != null) {
			keypadKeys();
			return;
		}
		int flag = keys.takeKey();
		while (keys.takeKey() != 0) {
		}
		if (popup.visible) {
			popup.moveSelection(keys.isDownPressed() ? 1 : keys.isUpPressed() ? -1 : 0);
		} else if (selection != null) {
			if (selection.row.handleInput() == 3) {
				selection = null;
				App.status = null;
			}
		} else if (page != null && App.state == 0) {
			if (keys.isDownPressed()) {
				page.move(1);
			} else if (keys.isUpPressed()) {
				page.move(-1);
			} else if (flag == 32768 && page.focused() != null) {
				activate(page.focused());
			}
		}
	}

	/**
	 * Handles a tap: on the keypad while it is open, else on the element under it.
	 */
	public final synchronized void pointerPressed(int x, int y) {
		if (keypadField != null) {
			int code = keypad.handlePointer(x, y);
			if (code != 0) {
				keys.press(code, 0);
			}
			keypadKeys();
			return;
		}
		if (popup.visible || page == null || App.state != 0) {
			return;
		}
		selection = null;
		Hit hit = new Hit(x, y - app.areaTop + page.viewport.getTop(), 1, 1);
		for (Container c = page.root.findAt(hit); c != null; c = c.parent) {
			if (Page.elements.contains(c)) {
				Page.focusIndex = Page.elements.indexOf(c);
				activate(c);
				return;
			}
		}
	}

	private void activate(Container c) {
		if (c instanceof Link) {
			follow((Link) c);
		} else if (c instanceof PhoneEntry) {
			edit((PhoneEntry) c, Page.elements.indexOf(c));
		} else {
			selection = (FormularField) c;
			App.status = Messages.get(Messages.CHOOSE);
		}
	}

	/**
	 * Follows a link: sms: sends a text message, a submit link posts its form, any other opens
	 * the address.
	 */
	private void follow(Link link) {
		lastLink = link;
		if (link.href.startsWith("sms:")) {
			int body = link.href.indexOf("?body=");
			sms = new SmsSender(link.href.substring(4, body < 0 ? link.href.length() : body),
					body < 0 ? "" : link.href.substring(body + 6));
			sms.start();
			App.status = Messages.get(Messages.SMS_SENDING);
			return;
		}
		if (!Link.visited.contains(link.href)) {
			Link.visited.addElement(link.href);
		}
		open(link.href, link.fields);
	}

	/**
	 * Opens the keypad for a PIN field, the native text box for other fields.
	 */
	private void edit(PhoneEntry field, int key) {
		if (field.pin) {
			keypadField = field;
			keypad.setup(field.label, field.value, null, Math.min(App.screenWidth - 10, 150), Math.min(app.areaHeight, 200));
			return;
		}
		inputBox.show(field.label, field.value, 255, TextField.ANY);
		inputBox.setClearEnabled(field.value.length() > 0);
		inputBox.setHandlerKeepKey(this, key);
	}

	/**
	 * Lets the keypad take the queued keys: Ok puts its digits in the field, a delete on no
	 * digits closes it.
	 */
	private void keypadKeys() {
		int r;
		while ((r = keypad.handleKeyPress()) == 5) {
		}
		if (r == 4) {
			keypadField.value = keypad.displayText;
		}
		if (r == 4 || r == 2) {
			keypadField = null;
		}
	}

	/**
	 * The text box's result for the field at index key: OK takes the text, Clear empties the box
	 * and shows it again, Cancel leaves the field as it was.
	 */
	public final void onResult(String text, int result, int key) {
		PhoneEntry field = (PhoneEntry) Page.elements.elementAt(key);
		if (result == 2) {
			inputBox.show(field.label, "", 255, TextField.ANY);
			inputBox.setClearEnabled(false);
			inputBox.reapplyHandler();
			return;
		}
		if (result == 1) {
			field.value = text;
		}
		App.setCurrent(app);
	}

	/**
	 * Cancels the page being loaded.
	 */
	public final void stop() {
		if (loader != null) {
			loader.cancel();
			loader = null;
			reporting = false;
			App.state = 0;
			App.status = Messages.get(Messages.STOPPED);
		}
	}

	/**
	 * Paints the visible part of the page in the page area, the focus framed.
	 */
	public final void paint(Graphics g) {
		if (page == null) {
			return;
		}
		int shift = app.areaTop - page.viewport.getTop();
		g.clipRect(0, app.areaTop, App.screenWidth, app.areaHeight);
		g.translate(0, shift);
		page.root.paint(g);
		if (page.focused() != null) {
			page.focused().bounds.drawBorder(g, Colors.focus);
		}
		g.translate(0, -shift);
		g.setClip(0, 0, App.screenWidth, App.screenHeight);
	}

	/**
	 * Paints what lies over the page: the toasts, the queue menu and the keypad.
	 */
	public final void paintOverlays(Graphics g) {
		popup.paintToasts(g, app.areaTop + app.areaHeight);
		if (popup.visible) {
			popup.paint(g);
		}
		if (keypadField != null) {
			keypad.paint(g);
		}
	}
}
