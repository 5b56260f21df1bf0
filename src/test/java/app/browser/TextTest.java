/*
 * Unit tests for header parsing, UTF-8 decoding and line wrapping. Only the wrap test needs the
 * emulator, for its fonts.
 */
package app.browser;

import org.junit.Test;

import static org.junit.Assert.*;

public class TextTest {
    @Test
    public void headerLinesKeepWholeValues() {
        // Names match in any case, a blank line does not end the headers, and a missing int header
        // gives -1.
        HttpHeaders h = new HttpHeaders("weather=2\r\n\r\nWidths=80,60\r\nbroken\r\na=1   \r\n  \r\nafter=1");
        assertEquals("2", h.getHeader("weather"));
        assertEquals(2, h.getIntHeader("WEATHER"));
        assertEquals("80,60", h.getHeader("widths"));
        assertEquals(-1, h.getIntHeader("missing"));
        assertEquals("a line without '=' or with blanks does not end the parsing", "1", h.getHeader("after"));
        assertArrayEquals(new int[] {80, 60}, HttpHeaders.parseIntList(h.getHeader("widths")));
        assertArrayEquals(new int[][] {{1, 2}, {3}}, HttpHeaders.parseIntMatrix("1,2;3"));
    }

    @Test
    public void utf8DecodesAndReplacesBadBytes() throws Exception {
        byte[] good = "aé€".getBytes("UTF-8");
        assertEquals("aé€", Utf8Decoder.decodeUtf8(good, 0, good.length));
        // A stray continuation byte becomes '?', and a cut-off three-byte sequence becomes a
        // single '?'.
        assertEquals("?a", Utf8Decoder.decodeUtf8(new byte[] {(byte) 0x80, 'a'}, 0, 2));
        assertEquals("?", Utf8Decoder.decodeUtf8(new byte[] {(byte) 0xE2, (byte) 0x82}, 0, 2));
    }

    @Test
    public void textWrapsAtBlanksKeepingEndBlanks() throws Exception {
        Emulator.start();
        javax.microedition.lcdui.Font f = IconFactory.getFont(1);
        // The width fits ' one two' exactly, so the break comes before 'three'. That leaves two
        // lines of one font height each.
        int w = f.stringWidth(" one two");
        TextBlock.wrap(" one two three ", f, w);
        assertArrayEquals(new String[] {" one two", "three "}, TextBlock.lines);
        assertEquals(2 * f.getHeight(), TextBlock.height);
    }
}
