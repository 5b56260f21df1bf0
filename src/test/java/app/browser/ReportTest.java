/*
 * Checks what the app sends and counts. After a restart it must report device properties to the
 * last page shown. The HttpLoader byte counters must count each byte once, whether the page came
 * by HTTP or by the socket path.
 */
package app.browser;

import b.galaxy.Midlet;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import server.PageServer;

import static org.junit.Assert.*;

public class ReportTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
        Emulator.open("/");
    }

    @Test
    public void newStartReportsTheDeviceToTheLastPageShown() throws Exception {
        Emulator.select("Second page");
        Emulator.until(() -> "Second page".equals(Page.title));
        // Waiting for pending resources keeps later loads from changing the received count before
        // it is read.
        Emulator.until(() -> ResourceCache.pending.isEmpty() && !ResourceCache.loading);
        int received = HttpLoader.getBytesReceived();
        int before = Emulator.serverOutput.size();

        Midlet.app.canExit = true;
        Emulator.midlet.destroyApp(true);
        Emulator.midlet.startApp();
        Emulator.until(() -> App.state == 0 && "Second page".equals(Page.title));
        String output = Emulator.serverOutput.toString().substring(before);
        // PageServer prints one 'POST path key=value' line per parsed field, so each reported
        // property shows in its output.
        assertTrue(output, output.contains("POST /second microedition.platform=MicroEmulator"));
        assertTrue(output, output.contains("POST /second microedition.profiles="));
        assertTrue(output, output.contains("POST /second received=" + received + "\n"));
        assertTrue(output, output.contains("POST /second sent="));
        // The report's POST to /second is answered with second.txt itself, so the counter grows by
        // exactly that file's size.
        assertEquals("the report's answer is counted", received + Files.size(new File("stubs/pages/second.txt").toPath()),
                HttpLoader.getBytesReceived());
    }

    @Test
    public void countersCountEachByteOnce() throws Exception {
        HttpLoader.bytesReceived = 0;
        Emulator.open("/second");
        // Only the file's bytes are counted, not the HTTP headers.
        assertEquals(Files.size(new File("stubs/pages/second.txt").toPath()), HttpLoader.getBytesReceived());

        // HTTP fails on port 1, so the post goes by the socket path (server.example:121).
        HttpServer raw = PageServer.start(new File("stubs/pages"), 121);
        try {
            HttpLoader.bytesSent = 0;
            HttpLoader post = new HttpLoader();
            post.url = "http://localhost:1/answer";
            post.useFixedHost = true;
            post.addFormField("a", "b");
            post.endMultipart();
            int size = ((ByteArrayOutputStream) FormTest.get(post, "postBody")).size();
            post.start();
            Emulator.until(() -> post.finished);
            assertTrue("the server read the field", new String(post.getResponse(), "UTF-8").contains("a: b"));
            // The sent count equals the body's size, so the failed HTTP attempt adds nothing to
            // it.
            assertEquals(size, HttpLoader.getBytesSent());
        } finally {
            raw.stop(0);
        }
    }
}
