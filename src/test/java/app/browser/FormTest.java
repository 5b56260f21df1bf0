/*
 * UI tests for form input. Each test starts from the form page, then either fills fields through
 * the text box, the keypad and the choice row, or checks those parts and the multipart body on
 * their own. get and set read and write private fields by reflection, so the tests can reach
 * commands, layout sizes and timers.
 */
package app.browser;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class FormTest {
    @Before
    public void start() throws Exception {
        Emulator.start();
        Emulator.open("/form");
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static FormularField field(String name) {
        for (Object e : Page.elements) {
            if (e instanceof FormularField && ((FormularField) e).name.equals(name)) {
                return (FormularField) e;
            }
        }
        throw new AssertionError(name);
    }

    /** Presses a command of the text box, as the user does on its soft keys. */
    private static void command(String name) throws Exception {
        InputBox box = Emulator.view().inputBox;
        box.commandAction((Command) get(box, name), box);
    }

    /** Taps the keypad cell at the column and row where it is painted. */
    private static void tap(int col, int row) throws Exception {
        Keypad k = Emulator.view().keypad;
        // Aims at the middle of a cell: the panel's left edge, its border and a 3 pixel margin,
        // then whole cells plus half a cell. The keypad test below uses the same origin.
        int cell = (Integer) get(k, "cellWidth"), height = (Integer) get(k, "cellHeight");
        Emulator.view().pointerPressed(k.left + k.border + 3 + cell * col + cell / 2,
                k.top + (Integer) get(k, "keypadTop") + height * row + height / 2);
    }

    @Test
    public void fieldsTakeInputAndTheAnswerListsThem() throws Exception {
        // Name goes through the text box: set its text and press OK, then wait for the field to
        // take it.
        Emulator.select("Name");
        InputBox box = Emulator.view().inputBox;
        box.setString("Ann");
        command("okCommand");
        Emulator.until(() -> field("name").value.equals("Ann"));

        // Clear empties the box; then new text followed by Cancel must leave the note at its
        // default. The sleep gives a wrong update time to land before the check.
        Emulator.select("Note");
        command("clearCommand");
        Emulator.until(() -> box.getString().isEmpty());
        box.setString("changed");
        command("cancelCommand");
        Thread.sleep(150);
        assertEquals("cancel keeps the value", "Write a note here", field("note").value);

        // With 1 and 2 keyed, the taps must give 3 and 4 to make 1234, so row 0 holds 1 to 3 and
        // row 1 starts with 4.
        Emulator.select("PIN");
        Emulator.key('1');
        Emulator.key('2');
        tap(2, 0);
        tap(0, 1);
        Emulator.key('*');
        assertEquals("1234", field("pin").value);

        // After the two key codes the choice list is closed, since selection is null, and the
        // field reads Green.
        Emulator.select("Favourite");
        Emulator.key(-2);
        Emulator.key(-5);
        assertNull(BrowserView.selection);
        assertEquals("Green", field("colour").getValue());

        Emulator.select("Send");
        Emulator.until(() -> "Received".equals(Page.title));
        // pageText puts a blank after each run, so double blanks are folded before comparing.
        assertEquals("Received 4 fields name: Ann pin: 1234 note: Write a note here colour: Green Back to start ",
                Emulator.pageText().replace("  ", " "));
    }

    @Test
    public void textBoxShowAndCommandWithNoHandler() throws Exception {
        // A second show replaces the first: the text Ann stays although NUMERIC would refuse it,
        // and the constraints become ANY. With no handler, deliverResult reports false, also on a
        // second call.
        InputBox box = new InputBox(null, null);
        box.show("PIN", "12", 4, TextField.NUMERIC);
        box.show("Name", "Ann", 255, TextField.ANY);
        assertEquals("text refused by the old constraints", "Ann", box.getString());
        assertEquals(TextField.ANY, box.getConstraints());
        box.commandAction((Command) get(box, "okCommand"), box);
        assertFalse(box.deliverResult());
        assertFalse("delivered once", box.deliverResult());
    }

    @Test
    public void keypadTakesFourDigitsDeletesAndEnds() {
        KeyState keys = new KeyState();
        Keypad k = new Keypad(keys);
        k.setup("PIN", "", null, 150, 200);
        for (int d = 0; d < 6; d++) {
            keys.press('5', 0);
        }
        // Six presses are queued. The loop drains them while each returns 5, and the text still
        // stops at four digits.
        while (k.handleKeyPress() == 5) {
        }
        assertEquals("5555", k.displayText);
        keys.press('#', 0);
        // '#' takes back the last digit. On empty text, -7 returns 2, and with no key left
        // handleKeyPress gives 0.
        assertEquals(5, k.handleKeyPress());
        assertEquals("555", k.displayText);
        keys.press('*', 0);
        assertEquals(4, k.handleKeyPress());
        k.displayText = "";
        keys.press(-7, 0);
        assertEquals("delete on nothing cancels", 2, k.handleKeyPress());
        assertEquals(0, k.handleKeyPress());
    }

    @Test
    public void keypadTapsHitThePaintedCellsAndCloseButton() throws Exception {
        KeyState keys = new KeyState();
        Keypad k = new Keypad(keys);
        k.setup("PIN", "", null, 150, 200);
        int cell = (Integer) get(k, "cellWidth"), height = (Integer) get(k, "cellHeight");
        int gridTop = k.top + (Integer) get(k, "keypadTop"), gridLeft = k.left + k.border + 3;
        // Offsets of one pixel land just inside a cell: column 2 row 2 is '9', column 0 row 3 is
        // '*', and one pixel left of the grid hits nothing.
        assertEquals('9', k.handlePointer(gridLeft + 2 * cell + 1, gridTop + 2 * height + 1));
        assertEquals('*', k.handlePointer(gridLeft + 1, gridTop + 3 * height + 1));
        assertEquals(0, k.handlePointer(gridLeft - 1, gridTop + 1));
        // A point just inside the top right border is the close button: it returns 0 but queues
        // key 262144.
        assertEquals(0, k.handlePointer(k.left + k.panelWidth - k.border - 2, k.top + k.border + 2));
        assertEquals("the close button deletes", 262144, keys.takeKey());
    }

    @Test
    public void choiceRowStepsOptionsAndScrollsItsLabel() throws Exception {
        KeyState keys = new KeyState();
        ScrollText row = new ScrollText(keys, "A label much too long for the room", new String[] {"Red", "Green"}, null, true);
        row.setBounds(0, 0, 100, 10);
        // The label is too long for 100 pixels, so update moves its offset one step.
        assertTrue(row.truncated);
        row.update();
        assertEquals(1, row.offset);
        keys.press(-1, javax.microedition.lcdui.Canvas.UP);
        assertEquals(0, row.handleInput());
        assertEquals("up from the first wraps to the last", 1, row.index);
        keys.press(-5, 0);
        assertEquals("select leaves the row", 3, row.handleInput());

        ScrollText narrow = new ScrollText(keys, "Size", new String[] {"Extra large"}, null, true);
        narrow.setBounds(0, 0, 20, 10);
        // Setting lastStepTime to 0 before each update lets every call take a step without
        // waiting; after six steps the offset is back to 0.
        for (int i = 0; i < 6; i++) {
            set(narrow, "lastStepTime", 0L);
            narrow.update();
        }
        assertEquals("a label with no room scrolls back to its start", 0, narrow.offset);
    }

    @Test
    public void multipartBodyIsWellFormed() throws Exception {
        HttpLoader loader = new HttpLoader();
        loader.addFile("f", "a.txt", "xy".getBytes());
        loader.addFormField("k", "v");
        loader.addFile("g", "b.txt", "z".getBytes());
        loader.endMultipart();
        // Each part opens with two dashes and the boundary, and lines end in CRLF. File parts add
        // an octet-stream Content-Type. The last boundary closes with two more dashes.
        String b = "--" + get(loader, "boundary");
        String body = new String(((ByteArrayOutputStream) get(loader, "postBody")).toByteArray());
        assertEquals(b + "\r\ncontent-disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nxy\r\n"
                + b + "\r\ncontent-disposition: form-data; name=\"k\"\r\n\r\nv\r\n"
                + b + "\r\ncontent-disposition: form-data; name=\"g\"; filename=\"b.txt\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\nz\r\n" + b + "--\r\n", body);
    }
}
