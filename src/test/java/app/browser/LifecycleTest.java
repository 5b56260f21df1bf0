/*
 * Lifecycle tests on the running MIDlet: pause stops frames, resume keeps the same App and an open
 * text box, destroy exits only when allowed, and Static.reset reinitialises the registered
 * classes. Each test begins with Emulator.start, which restarts the App if an earlier test left it
 * destroyed.
 */
package app.browser;

import b.galaxy.Midlet;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class LifecycleTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void pauseResumeAndDestroyWithAndWithoutExit() throws Exception {
        App app = Midlet.app;
        Emulator.midlet.pauseApp();
        int frames = App.frameCount;
        Thread.sleep(200);
        assertTrue(App.paused);
        assertEquals(frames, App.frameCount);

        Emulator.midlet.startApp();
        Emulator.until(() -> App.frameCount > frames);
        assertSame("resume keeps the App", app, Midlet.app);

        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(Emulator.midlet);
        Emulator.open("/form");
        Emulator.select("Name");
        Emulator.until(() -> display.getCurrent() == Emulator.view().inputBox);
        Emulator.midlet.pauseApp();
        Emulator.midlet.startApp();
        Thread.sleep(200);
        assertSame("resume keeps the text box open", Emulator.view().inputBox, display.getCurrent());
        // Shows the App again in place of the text box.
        App.setCurrent(app);

        Emulator.midlet.destroyApp(false);
        assertSame("no exit: the App stays", app, Midlet.app);
        assertTrue(App.running);

        // Only with canExit set does destroyApp(true) drop the App and stop it; startApp then
        // builds a fresh one.
        app.canExit = true;
        Emulator.midlet.destroyApp(true);
        assertNull(Midlet.app);
        assertFalse(App.running);

        Emulator.midlet.startApp();
        assertNotSame(app, Midlet.app);
        Emulator.until(() -> App.state == 0 && Page.title != null);
    }

    @Test
    public void staticResetClearsThenReinitialisesRegisteredClasses() {
        Vector visited = Link.visited;
        visited.addElement("http://localhost/x");
        String[] texts = Messages.texts;
        Messages.texts = null;
        // reset also leaves Midlet.app null, so the next Emulator.start goes through startApp
        // again.
        new Static().reset();
        assertNotSame(visited, Link.visited);
        assertTrue(Link.visited.isEmpty());
        assertNotNull(Messages.texts);
        assertEquals("Cancel", Messages.get(Messages.CANCEL));
        assertNull(Midlet.app);
        assertNotSame(texts, Messages.texts);
    }
}
