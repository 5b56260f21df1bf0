/*
 * Tests SMS links against the outbox stub, and the weather modes chosen by a page header.
 */
package app.browser;

import b.galaxy.Midlet;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class SmsWeatherTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
    }

    @Test
    public void smsLinksSendTheMessageOrShowTheFailure() throws Exception {
        Emulator.open("/sms");
        // The outbox stub appends one 'number TAB text' line per message sent.
        Emulator.select("Text 5551234");
        Emulator.until(() -> Messages.get(Messages.SMS_SENT).equals(App.status));
        assertTrue(new String(Files.readAllBytes(Emulator.outbox.toPath()), "UTF-8")
                .endsWith("5551234\tHello from the page\n"));
        Emulator.select("Text without");
        // A failed send shows the failure message followed by a period, and must still close its
        // connection.
        Emulator.until(() -> (Messages.get(Messages.SMS_FAILED) + ".").equals(App.status));
        assertEquals("the failed connection is closed too", 0, org.microemu.cldc.sms.Connection.openConnections);
    }

    @Test
    public void weatherHeaderLineSetsTheMode() throws Exception {
        Emulator.open("/snow");
        // Snow sets mode 1 with slopes under 150, and rain sets mode 2 with slopes of at least
        // 540. The start page returns the mode to 0 and drops the offsets.
        assertEquals(1, FormTest.get(Midlet.app.weather, "mode"));
        assertTrue("snow falls slowly", WeatherView.slopes[0] < 150);
        Emulator.open("/rain");
        assertEquals(2, FormTest.get(Midlet.app.weather, "mode"));
        assertTrue(WeatherView.slopes[0] >= 540);
        Emulator.open("/");
        assertEquals(0, FormTest.get(Midlet.app.weather, "mode"));
        assertNull(WeatherView.offsets);
    }
}
