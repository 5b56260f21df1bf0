/*
 * Test support that boots the page server and the MIDlet in the headless emulator on the first
 * start call, then reuses them on later calls. Every other helper reads the shared static fields
 * that start fills, so start must come first. The helpers then drive the running app: open loads a
 * page and waits for it, select focuses an element and presses select, key sends a key code, and
 * pageText reads the visible text back.
 */
package app.browser;

import b.galaxy.Midlet;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import org.microemu.app.Headless;
import server.PageServer;

import static org.junit.Assert.assertTrue;

/** Starts the page server stand-in and the MIDlet in the headless emulator, once for all tests. */
final class Emulator {
    static final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
    static HttpServer server;
    static String base;
    static File outbox;
    static Midlet midlet;

    static synchronized void start() throws Exception {
        if (server == null) {
            PrintStream out = System.out;
            // From here on, everything written to System.out is copied into serverOutput as well
            // as to the console, so tests can read what was printed.
            System.setOut(new PrintStream(new java.io.OutputStream() {
                public void write(int b) { out.write(b); serverOutput.write(b); }
            }, true));
            // Port 0 is passed, and base is built from the port the server reports; the JAD's
            // Hosts line below reuses that same port.
            server = PageServer.start(new File("stubs/pages"), 0);
            base = "http://localhost:" + server.getAddress().getPort();
            File jad = File.createTempFile("program", ".jad");
            try (FileWriter w = new FileWriter(jad)) {
                w.write("MIDlet-Name: Program\nMIDlet-Vendor: Program\nMIDlet-Version: 1.0\n"
                        + "MIDlet-1: Program,,b.galaxy.Midlet\nHosts: localhost:" + server.getAddress().getPort() + "\n");
            }
            outbox = File.createTempFile("sms", ".txt");
            System.setProperty("sms.outbox", outbox.getPath());
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "b.galaxy.Midlet"});
            midlet = Midlet.instance;
        } else if (Midlet.app == null) {
            midlet.startApp();
        }
        until(() -> App.state == 0 && Page.title != null);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds, then checks once more, so a success
        // that arrives on the last wait still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static BrowserView view() {
        return App.currentView;
    }

    /** Opens the page at the path as a followed link would, and waits for it. */
    static void open(String path) throws Exception {
        synchronized (view()) {
            view().open(base + path, null);
        }
        until(() -> App.state == 0);
    }

    static void key(int code) {
        Midlet.app.keyPressed(code);
    }

    /** Focuses the element whose label or text starts with the given text and presses select. */
    static void select(String text) {
        for (int i = 0; i < Page.elements.size(); i++) {
            Object e = Page.elements.elementAt(i);
            // Page elements are taken to be either Links or FormularFields; any other kind would
            // fail the cast.
            String label = e instanceof Link ? ((Link) e).text : ((FormularField) e).label;
            if (label.startsWith(text)) {
                Page.focusIndex = i;
                key(-5);
                return;
            }
        }
        throw new AssertionError("no element " + text);
    }

    /** The page's text, its runs joined by blanks. */
    static String pageText() {
        java.util.Vector all = new java.util.Vector();
        // collectInto flattens the tree. Only FormField runs are kept, each followed by a blank,
        // so the result ends in a blank.
        view().page.root.collectInto(all);
        StringBuilder text = new StringBuilder();
        for (Object c : all) {
            if (c instanceof FormField) {
                text.append(((FormField) c).text).append(' ');
            }
        }
        return text.toString();
    }
}
