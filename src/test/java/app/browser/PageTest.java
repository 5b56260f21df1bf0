/*
 * End-to-end browser tests. Each test starts the emulator on the start page, then drives it by
 * keys, taps, selections or markup fed straight to the view. It then waits with Emulator.until for
 * a page title, or for App.state to return to 0. Results are read from static state in Page, Link,
 * App and the view's layout tree. Tests that point App.hosts at local PageServer instances restore
 * the old array in finally, since it is shared static state.
 */
package app.browser;

import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import server.PageServer;

import static org.junit.Assert.*;

public class PageTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
        Emulator.open("/");
    }

    @Test
    public void startPageShowsAndKeysAndTapsFollowLinks() throws Exception {
        assertEquals("Start", Page.title);
        assertTrue(Emulator.pageText().contains("Welcome to the test pages."));
        assertEquals(0, Page.focusIndex);

        // -2 must move the focus from link 0 to link 1. The two keys after it must end in that
        // link being followed, as the wait below only ends on the second page's title.
        Emulator.key(-2);
        assertEquals("down moves the focus to the next link", 1, Page.focusIndex);
        Emulator.key(-1);
        Emulator.key(-5);
        Emulator.until(() -> "Second page".equals(Page.title));
        // Visited links are recorded as absolute addresses, prefixed with the server base.
        assertTrue(Link.visited.contains(Emulator.base + "/second"));

        Link back = (Link) Page.elements.elementAt(0);
        Hit link = back.bounds;
        // Link bounds are page coordinates. The y adds the app's areaTop and subtracts the
        // viewport top to reach the screen. The +2 on both axes puts the tap inside the box, not
        // on its edge.
        Emulator.view().pointerPressed(link.getLeft() + 2, b.galaxy.Midlet.app.areaTop + link.getTop() + 2 - Emulator.view().page.viewport.getTop());
        Emulator.until(() -> "Start".equals(Page.title));
    }

    @Test
    public void tablePageLaysCellsInsideTheGrid() throws Exception {
        Emulator.select("Table");
        Emulator.until(() -> "Table".equals(Page.title));
        Container root = Emulator.view().page.root;
        GridTable table = null;
        for (int i = 0; i < root.childCount; i++) {
            if (root.children[i] instanceof GridTable) {
                table = (GridTable) root.children[i];
            }
        }
        assertNotNull(table);
        assertTrue("border asked for", table.highlighted);
        assertEquals(6, table.cellCount);
        assertTrue(table.bounds.getWidth() >= 160);
        for (int i = 1; i <= table.cellCount; i++) {
            // The six cells are the root children that directly follow the table.
            Hit cell = root.children[indexOf(root, table) + i].bounds;
            assertTrue("cell text inside the grid", table.bounds.contains(cell));
        }
    }

    @Test
    public void tablesAfterAShortFirstRowOrAParagraphAreBuiltOnce() throws Exception {
        synchronized (Emulator.view()) {
            Emulator.view().show("<page><table><tr><td>Title</td></tr><tr><td>a</td><td>b</td></tr></table>"
                    + "<p>Prices.</p><p><table><tr><td>A</td><td>B</td></tr></table></p></page>", Emulator.base + "/");
        }
        // The first row holds one td, so the second row yields only 'a' and 'b' is dropped. The
        // table inside a paragraph appears once. Runs of blanks are squeezed to one before
        // comparing.
        assertEquals("each cell once, and no cell for a td past the first row's count", "Title a Prices. A B ",
                Emulator.pageText().replaceAll(" +", " "));
    }

    /**
     * Finds the child by identity. The child must be among the parent's children, or the loop runs
     * past the array's end.
     */
    private static int indexOf(Container parent, Container child) {
        int i = 0;
        while (parent.children[i] != child) {
            i++;
        }
        return i;
    }

    @Test
    public void nextHostServesWhenTheFirstFails() throws Exception {
        // This server serves an empty directory on a free port, so it answers 404 to every GET.
        HttpServer failing = PageServer.start(Files.createTempDirectory("empty").toFile(), 0);
        String[] hosts = App.hosts;
        try {
            String good = Emulator.base.substring("http://".length());
            // The failing host comes first, so the load must move on to the next one. Page.source
            // below shows the page was taken from the good host.
            App.hosts = new String[] {"localhost:" + failing.getAddress().getPort(), good};
            synchronized (Emulator.view()) {
                Emulator.view().open("http://" + App.hosts[0] + "/second", null);
            }
            Emulator.until(() -> App.state == 0);
            assertEquals("Second page", Page.title);
            assertEquals("http://" + good + "/second", Page.source);
        } finally {
            App.hosts = hosts;
            failing.stop(0);
        }
    }

    @Test
    public void socketPathBringsThePageWhenHttpFails() throws Exception {
        // stubs/hosts maps server.example, the socket path's host, to this machine.
        HttpServer raw = PageServer.start(new java.io.File("stubs/pages"), 121);
        String[] hosts = App.hosts;
        try {
            // Nothing is expected to answer HTTP on port 1, so only the socket path can deliver
            // the page.
            App.hosts = new String[] {"localhost:1"};
            synchronized (Emulator.view()) {
                Emulator.view().open("http://localhost:1/second", null);
            }
            Emulator.until(() -> App.state == 0);
            assertEquals("Second page", Page.title);
        } finally {
            App.hosts = hosts;
            raw.stop(0);
        }
    }

    @Test
    public void addressEndingInRmsIsPostedToTheServer() throws Exception {
        HttpLoader post = new HttpLoader();
        post.url = Emulator.base + "/terms";
        // The field is added and the multipart body closed before start. The server lists the
        // fields it parsed, so the answer echoes 'a: b'.
        post.useFixedHost = true;
        post.addFormField("a", "b");
        post.endMultipart();
        post.start();
        Emulator.until(() -> post.finished);
        assertTrue(new String(post.getResponse(), "UTF-8").contains("a: b"));
    }

    @Test
    public void noAnswerShowsTheError() throws Exception {
        HttpServer failing = PageServer.start(Files.createTempDirectory("empty").toFile(), 0);
        String[] hosts = App.hosts;
        try {
            // The only host answers 404, so the load ends with the no-answer message in
            // App.lastError.
            App.hosts = new String[] {"localhost:" + failing.getAddress().getPort()};
            synchronized (Emulator.view()) {
                Emulator.view().open("http://" + App.hosts[0] + "/", null);
            }
            Emulator.until(() -> App.state == 0);
            assertEquals(Messages.get(Messages.NO_ANSWER), App.lastError);
        } finally {
            App.hosts = hosts;
            failing.stop(0);
        }
    }
}
