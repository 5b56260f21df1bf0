/*
 * Tests for page messages: toasts in the popup menu, and the MessageQueue's expiry, replacement
 * and pending count. The first test loads message pages in the running app and presses its
 * commands. The second drives a queue on its own, with entry timestamps set back in time to make
 * the entries old.
 */
package app.browser;

import b.galaxy.Midlet;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class MessagesTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
        Emulator.view().messages.clear();
    }

    /**
     * A toast reads "text: tag", or only its tag when it has no text, so the first expected toast
     * has the text New message and the tag First notice.
     */
    private static String toast(PopupMenu menu, int index) {
        return ((MenuItem) menu.children[index]).toast.toString();
    }

    @Test
    public void pageMessagesShowAsToastsInTheMenu() throws Exception {
        Emulator.open("/messages");
        PopupMenu menu = Emulator.view().popup;
        assertEquals(3, menu.childCount);
        assertEquals("New message: First notice", toast(menu, 0));
        assertEquals("Notice: Second notice", toast(menu, 1));
        assertEquals("Third notice", toast(menu, 2));
        assertEquals("Messages: 3", FormTest.get(menu, "status"));

        Emulator.select("More messages");
        Emulator.until(() -> "More messages".equals(Page.title));
        assertEquals(4, menu.childCount);
        // Menu items are named by the negated entry id, as findToastById(-1) also finds entry 1's
        // toast.
        assertEquals("one item for id 1, moved last", "-1", ((MenuItem) menu.children[2]).name);

        // queueCommand shows the menu, and after clear the same command hides it.
        command("queueCommand");
        assertTrue(menu.visible);
        assertTrue("a row each", menu.children[3].bounds.getTop() > menu.children[2].bounds.getTop());
        command("clearCommand");
        assertEquals(0, menu.childCount);
        command("queueCommand");
        assertFalse(menu.visible);
    }

    /**
     * Reads the App's private Command by reflection and delivers it as if pressed.
     */
    private static void command(String name) throws Exception {
        Midlet.app.commandAction((javax.microedition.lcdui.Command) FormTest.get(Midlet.app, name), Midlet.app);
    }

    @Test
    public void expiryReplacementAndPendingCount() throws Exception {
        PopupMenu menu = new PopupMenu(null);
        MessageQueue queue = new MessageQueue(menu);
        long now = System.currentTimeMillis();
        PendingEntry[] e = new PendingEntry[5];
        for (int i = 1; i < 5; i++) {
            e[i] = new PendingEntry(i, "t" + i);
            queue.enqueue(e[i], i == 4 ? 1 : i);
            // Entries 1 to 3 are queued as types 1 to 3, and entry 4 as type 1. All are backdated
            // 31 s except entry 4, which is backdated 9 s.
            e[i].timestamp = now - (i == 4 ? 9000 : 31000);
        }
        assertEquals(3, FormTest.get(queue, "pendingCount"));
        queue.expireOld();
        assertTrue("type 1 after 10 s: toast goes", menu.findToastById(-1).dismissed);
        assertNotNull("and the entry stays", queue.findById(1));
        assertNull("type 2 after 30 s goes", queue.findById(2));
        assertNull(menu.findToastById(-2));
        assertFalse("type 3 never", menu.findToastById(-3).dismissed);
        assertFalse(menu.findToastById(-4).dismissed);

        PendingEntry[] two = {new PendingEntry(5, "t5"), new PendingEntry(6, "t6")};
        for (PendingEntry p : two) {
            queue.enqueue(p, 2);
            p.timestamp = now - 31000;
        }
        // Two old type 2 entries in a row must both go, so removing one entry does not skip the
        // next.
        queue.expireOld();
        assertNull(queue.findById(5));
        assertNull("the next one after a removed entry goes too", queue.findById(6));

        queue.enqueue(new PendingEntry(4, "again"), 1);
        assertEquals("replacing keeps the count", 3, FormTest.get(queue, "pendingCount"));
        // Enqueuing id 4 again replaces its entry: as type 1 the count holds at 3, and as type 2
        // it drops to 2.
        queue.enqueue(new PendingEntry(4, "as 2"), 2);
        assertEquals("queued again as type 2", 2, FormTest.get(queue, "pendingCount"));
        assertEquals(3, menu.childCount);
        queue.clear();
        assertEquals(0, FormTest.get(queue, "pendingCount"));
        assertEquals(0, menu.childCount);
    }
}
