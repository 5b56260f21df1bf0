/*
 * Layout tests on containers built by hand, with the emulator started once for the class. box
 * makes a run of a fixed size, so each expected position can be worked out by hand. The tests
 * cover rows and alignment, a padded paragraph, a grid table whose cells join its parent, removal
 * by insertChildren, a row narrower than its field, and hit testing.
 */
package app.browser;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class LayoutTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** A run of text of a fixed size. */
    static FormField box(int boxWidth, int boxHeight) {
        // The override places the run at the given point and ignores the width offered, so a run
        // can be wider than its row.
        return new FormField(null, "") {
            public void layout(int x, int y, int w) {
                bounds.setPosition(x, y);
                bounds.setSize(boxWidth, boxHeight);
            }
        };
    }

    @Test
    public void rowsBreakWhenFullAndAlign() {
        Container root = new Container(null);
        FormField a = box(50, 10), b = box(50, 20), c = box(50, 10), d = box(30, 10), e = box(30, 10);
        a.setVerticalAlign(2);
        c.breaksLine = true;
        root.addChild(a);
        root.addChild(b);
        root.addChild(c);
        root.addChild(d);
        root.addChild(e);
        root.setHorizontalAlign(1);
        // In 120 pixels, a and b fill 100, and c would make 150, so c starts a new row. The first
        // row is 20 high from b, and a sits at its bottom: 20 - 10 = 10. c alone is centred at
        // (120 - 50) / 2 = 35, and its breaksLine sends d down to 20 + 10 = 30. Three rows of 20,
        // 10 and 10 give 40.
        root.layout(0, 0, 120);
        assertEquals("centred: (120 - 100) / 2", 10, a.bounds.getLeft());
        assertEquals("bottom of a 20 high row", 10, a.bounds.getTop());
        assertEquals(60, b.bounds.getLeft());
        assertEquals("third does not fit: next row", 20, c.bounds.getTop());
        assertEquals(35, c.bounds.getLeft());
        assertEquals("breaksLine ends the row", 30, d.bounds.getTop());
        assertEquals(d.bounds.getTop(), e.bounds.getTop());
        assertEquals(40, root.bounds.getHeight());
    }

    @Test
    public void paragraphRowGetsPaddingAndWideFirstChildIsTaken() {
        Container root = new Container(null);
        PaddedElement p = new PaddedElement(null);
        FormField wide = box(200, 10);
        p.addChild(wide);
        root.addChild(p);
        root.addChild(box(10, 10));
        // The 200 wide child keeps its width inside 100 pixels; the paragraph's row is 10 high
        // plus 8 padding.
        root.layout(0, 0, 100);
        assertEquals(200, wide.bounds.getWidth());
        assertEquals("row of 10 plus 8", 18, root.children[1].bounds.getTop());
    }

    @Test
    public void tableMeasuresColumnsAndRowsAndKeepsItsCells() throws Exception {
        XmlNode node = XmlNode.parse("<table><tr><td/><td/></tr><tr><td/><td/></tr></table>");
        Container root = new Container(null);
        GridTable table = new GridTable(node, -1, 0, 0, null);
        table.fixedWidth = 200;
        table.ensureColumnWidth(0, 80);
        table.getCell(0, 0).addChild(box(30, 10));
        table.getCell(1, 0).addChild(box(50, 12));
        table.getCell(0, 1).addChild(box(40, 25));
        table.getCell(1, 1).addChild(box(70, 10));
        root.addChild(table);
        FormField after = box(10, 10);
        after.breaksLine = true;
        root.addChild(after);
        // Column widths: the preset 80 beats column one's widest of 40, and column two's widest is
        // 70, so 150. Row heights 12 and 25 plus 8 give 45. The table's four cells become root's
        // children 1 to 4, after the table, so root holds 6. An inset of 4 puts the first row at 4
        // and the second at 4 + 12 = 16, and root's height is 4 + 45 = 49.
        root.layout(0, 0, 200);

        assertEquals("preset 80 plus widest of column two", 150, table.bounds.getWidth());
        assertEquals("tallest of each row plus the insets", 12 + 25 + 8, table.bounds.getHeight());
        assertEquals(4, table.cellCount);
        assertEquals(6, root.childCount);
        Hit second = root.children[2].bounds;
        assertEquals("td 1 of tr 0 starts after column one", 80, second.getLeft());
        assertEquals(4, second.getTop());
        Hit third = root.children[3].bounds;
        assertEquals("tr 1 starts below the 12 high first row", 16, third.getTop());
        for (int i = 1; i <= 4; i++) {
            assertTrue(table.bounds.contains(root.children[i].bounds));
        }
        assertEquals("laid out once, beside the table in its row", 150, after.bounds.getLeft());
        assertEquals("the table starts an inset down", 49, root.bounds.getHeight());
    }

    @Test
    public void insertingNothingRemovesTheSibling() {
        Container root = new Container(null);
        Container a = new Container(null), b = new Container(null), c = new Container(null);
        root.addChild(a);
        root.addChild(b);
        root.addChild(c);
        // Inserting an empty array in place of a child removes that child, first from the middle
        // and then from the front.
        root.insertChildren(b, new Container[0]);
        assertEquals(2, root.childCount);
        assertSame(a, root.children[0]);
        assertSame(c, root.children[1]);
        root.insertChildren(a, new Container[0]);
        assertEquals(1, root.childCount);
        assertSame(c, root.children[0]);
    }

    @Test(timeout = 5000)
    public void narrowRowStillTakesAFormField() {
        Container root = new Container(null);
        FormularField field = new FormularField(null, "n", "Name");
        field.row = new ScrollText(new KeyState(), "Name", new String[] {"a"}, null, true);
        root.addChild(field);
        root.layout(0, 0, 5);
        assertEquals(1, root.childCount);
        assertEquals(0, field.bounds.getTop());
    }

    @Test
    public void tapFindsTheInnermostElementButNotTheTable() throws Exception {
        Container root = new Container(null);
        Container inner = new Container(null);
        FormField text = box(20, 10);
        inner.addChild(text);
        root.addChild(inner);
        root.layout(0, 0, 100);
        // findAt returns the innermost run under a point; below every child it returns null.
        assertSame(text, root.findAt(new Hit(5, 5, 1, 1)));
        assertNull(root.findAt(new Hit(5, 50, 1, 1)));
    }
}
