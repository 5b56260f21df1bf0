/*
 * Builds a grid of cell Containers from a table node, sized by the number of td children in its
 * first tr and the number of tr children. Each td position becomes a vertical strip holding one
 * cell per tr position. The constructor fills per-cell background and alignment arrays with
 * defaults, which callers can override before layout. layout measures widths per td position, then
 * heights per tr position, positions every cell and moves all cell children into the parent
 * container. paint then draws backgrounds and borders from those measured sizes, so it depends on
 * layout having run first.
 */
package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A table container laid out from the tr and td children of a node.
 */
public final class GridTable extends Container {

    /** The 2D array of grid cells, indexed by td position and then tr position. */
    private Container[][] cells;

    /** Number of td cells in the first tr row. */
    private int columns;

    /** Number of tr rows. */
    private int rows;

    /** Width for each td position. */
    private int[] columnWidths;

    /** Height for each tr position. */
    private int[] rowHeights;

    /** Measured preferred heights of the cells. */
    private int[][] cellHeights;

    private int[][] cellBackgrounds; // Background colour per cell
    private int[][] cellHorizontalAligns; // Horizontal alignment per cell
    private int[][] cellVerticalAligns; // Vertical alignment per cell
    public int cellPadding;
    public int inset;
    public int cellCount;


    /**
     * Constructs a new GridTable for the given table node.
     *
     * @param node       The node whose tr and td children form the table.
     * @param background The default background colour of the cells.
     * @param align      The horizontal alignment of the table and the default
     *                   horizontal alignment of its cells.
     * @param valign     The default vertical alignment of the cells.
     * @param view       The view passed to every cell container.
     */
    public GridTable(XmlNode node, int background, int align,
        int valign, BrowserView view) {
        super(view);

        // columns holds the td count of the first tr and rows holds the tr count, so cells is
        // indexed [td position][tr position]. A node with no tr, or a first tr with no children,
        // gives zero and an empty grid.
        this.columns = countColumns(node);
        this.rows = countRows(node);

        this.cells = new Container[columns][rows];
        this.cellBackgrounds = new int[columns][rows];
        this.cellHorizontalAligns = new int[columns][rows];
        this.cellVerticalAligns = new int[columns][rows];
        this.cellHeights = new int[columns][rows];
        this.columnWidths = new int[columns];
        this.rowHeights = new int[rows];

        // Every cell starts with the table-wide defaults; the setters below override them per tr
        // position or per cell.
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                cells[i][j] = new Container(view);
                cellBackgrounds[i][j] = background;
                cellHorizontalAligns[i][j] = align;
                cellVerticalAligns[i][j] = valign;
            }
        }

        // cellPadding starts at 0, so layout adds no cell padding unless a caller sets it. The
        // inset of 4 leaves a margin above and below the grid.
        this.cellPadding = 0;
        this.inset = 4;
        setHorizontalAlign(align);
    }

    /**
     * Sets the background colour of all cells at the given tr position.
     *
     * @param  row      The tr position.
     * @param  background  The colour value.
     * @scope  public
     */
    public final void setRowBackground(int row, int background) {
        // Walks every td position at the given tr position; a row outside 0 to rows-1 throws
        // ArrayIndexOutOfBoundsException.
        for (int column = 0; column < columns; column++) {
            cellBackgrounds[column][row] = background;
        }
    }

    /**
     * Sets the vertical alignment of all cells at the given tr position.
     *
     * @param  row  The tr position.
     * @param  align   The alignment value.
     * @scope  public
     */
    public final void setRowVerticalAlign(int row, int align) {
        for (int column = 0; column < columns; column++) {
            cellVerticalAligns[column][row] = align;
        }
    }

    /**
     * Sets the horizontal alignment of all cells at the given tr position.
     *
     * @param  row  The tr position.
     * @param  align   The alignment value.
     * @scope  public
     */
    public final void setRowHorizontalAlign(int row, int align) {
        for (int column = 0; column < columns; column++) {
            cellHorizontalAligns[column][row] = align;
        }
    }

    /**
     * Counts only direct children named tr; other children are ignored, and a node with null
     * children gives 0.
     */
    private static int countRows(XmlNode node) {
        int count;
        XmlNode[] children;

        count    = 0;
        children = node.children;

        if (children == null) {
            return 0;
        }

        for (int i = 0; i < children.length; i++) {
            if (children[i].name.equals("tr")) {
                count++;
            }
        }

        return count;
    }

    private static int countColumns(XmlNode node) {
        int count;
        XmlNode[] tr;        // Children of the first tr
        XmlNode[] children;  // Children of the table node

        count    = 0;
        children = node.children;

        if (children == null) {
            return 0;
        }

        // Only the first tr found decides the td count. Later tr rows with more td children get no
        // extra cells, and non-td children of that tr are not counted.
        for (int i = 0; i < children.length; i++) {
            if (children[i].name.equals("tr")) { // First row
                tr = children[i].children;

                if (tr == null) {
                    return 0;
                }

                for (int j = 0; j < tr.length; j++) {
                    if (tr[j].name.equals("td")) {
                        count++;
                    }
                }

                break;
            }
        }

        return count;
    }

    /**
     * Returns the Container representing a cell in the grid.
     *
     * @param  column  The td position.
     * @param  row  The tr position.
     * @return Returns the Container instance.
     * @scope  public
     */
    public final Container getCell(int column, int row) {
        return cells[column][row];
    }

    /**
     * Paints the cell backgrounds and the borders of the grid.
     * @param  g  The graphics context.
     * @scope  public
     */
    public final void paint(Graphics g) {
        paintGrid(g);
    }

    /**
     * Lays out the cells from the given position and inserts their children
     * into the parent container.
     *
     * @param  x   The left position.
     * @param  y   The top position.
     * @param  width  Not used.
     */
    public final void layout(int x, int y, int width) {
        int actualWidth;
        int startx;
        int starty;
        int oy;
        int gridWidth;
        int sum;
        int dif;
        int gridHeight;
        int paddedRowHeight;
        Vector allchildren;
        Container[] nchildren;

        // bounds starts inset pixels below y, and the cells start cellPadding further in on both
        // axes.
        starty       = y + inset;

        bounds.setPosition(x, starty);

        x      = x + cellPadding;
        y      = starty + cellPadding;
        startx = x;
        starty = y;
        oy     = starty;
        sum    = 0;
        gridWidth = 0;
        allchildren = new Vector();

        // Lay out the cells to measure them; an unset width becomes the widest cell.
        sum = 0;

        // First pass, per td position. A preset width from ensureColumnWidth is used if there is
        // one; otherwise the position gets what remains of fixedWidth after the earlier
        // positions. Cells are laid out at that width so their preferred sizes can be measured.
        // Example with fixedWidth 200, cellPadding 0 and no preset widths: position 0 gets 200 and
        // measures its widest cell at 80, so position 1 then gets 120.
        for (int i = 0; i < columns; i++) {
            actualWidth = columnWidths[i];

            if (actualWidth == 0) {
                actualWidth = fixedWidth - sum;
            }

            actualWidth = actualWidth - (cellPadding * 2);

            // A preset width is stored back without its padding; a zero width stays zero until it
            // is measured below.
            if (columnWidths[i] != 0) {
                columnWidths[i] = actualWidth;
            }

            for (int j = 0; j < rows; j++) {
                cells[i][j].fixedWidth = actualWidth;
                cells[i][j].setHorizontalAlign(cellHorizontalAligns[i][j]);
                cells[i][j].layout(0, 0, actualWidth);
            }

            if (columnWidths[i] == 0) {
                columnWidths[i] = measureColumnWidth(i);
            }

            sum = sum + columnWidths[i] + (cellPadding * 2);
        }

        // Heights per tr position need the cells already laid out at their final widths, so this
        // call must follow the first pass.
        computeRowHeights();

        gridWidth  = 0;
        gridHeight = 0;

        // Second pass: each td position is a vertical strip starting at startx, with its cells
        // stacked downwards by the tr heights; y returns to oy before the next strip.
        for (int i = 0; i < columns; i++) {
            actualWidth = columnWidths[i] + (cellPadding * 2);
            gridWidth   = gridWidth + actualWidth;

            for (int j = 0; j < rows; j++) {
                paddedRowHeight = rowHeights[j] - (cellPadding * 2);

                // Heights are summed only for the first strip, because every strip shares the same
                // tr heights; gridHeight ends up as the grid's total height.
                if (i == 0) {
                    gridHeight = gridHeight + rowHeights[j];
                }

                cells[i][j].setVerticalAlign(cellVerticalAligns[i][j]);
                cells[i][j].translate(startx, y);
                // Each cell is aligned within its tr height minus the padding on both sides.
                cells[i][j].alignInside(paddedRowHeight);
                y = y + rowHeights[j];
            }

            // columnWidths now holds the padded width, which paintGrid uses as the strip width.
            columnWidths[i] = actualWidth;
            startx          = startx + columnWidths[i];
            y               = oy;
        }

        // Children are gathered by tr position first and td position second, so they reach the
        // parent in order across each tr.
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                for (int k = 0; k < cells[i][j].childCount; k++) {
                    allchildren.addElement(cells[i][j].children[k]);
                }
            }
        }

        nchildren = new Container[allchildren.size()];
        allchildren.copyInto(nchildren);
        // Hands the flattened cell children to the parent's insertChildrenAt together with this
        // table and 1; cellCount records how many were handed over. A table laid out again (the
        // row it started had no room) keeps the ones it handed over the first time.
        if (cellCount == 0) {
            parent.insertChildrenAt(this, nchildren, 1);
            cellCount = allchildren.size();
        }
        // The height adds inset above and below the summed tr heights; the width is the sum of the
        // padded strip widths.
        bounds.setSize(gridWidth, gridHeight + (2 * inset));

        // Alignment 2 shifts the table fully to the right, 1 centres it.
        dif         = fixedWidth - gridWidth;
        // Example: fixedWidth 200 and gridWidth 150 give dif 50, so alignment 2 offsets by 50,
        // alignment 1 by 25 and any other value by 0. A table wider than fixedWidth gets a negative
        // offset.
        actualWidth = (horizontalAlign == 2)
            ? dif
            : (horizontalAlign == 1) ? dif >> 1 : 0;
        bounds.setOffset(actualWidth, 0);
    }

    /**
     * Sets the border visibility for all cells in the grid.
     *
     * @param borders {@code true} to show borders, {@code false} otherwise.
     * @scope public
     */
    public final void setBorders(boolean borders) {
        // The cells are not painted: paintGrid draws the borders from the table's own flag.
        highlighted = borders;
    }

    /**
     * Raises the width at the given td position to at least the given value.
     *
     * @param column The td position.
     * @param width The required width.
     * @scope public
     */
    public final void ensureColumnWidth(int column, int width) {
        // Only ever raises a width. layout then treats any non-zero value as fixed and subtracts 2
        // * cellPadding from it.
        if (width > columnWidths[column]) {
            columnWidths[column] = width;
        }
    }

    /**
     * Returns the widest preferred width of the cells at a td position.
     *
     * @param column The td position.
     * @return The widest preferred width.
     * @scope private
     */
    private int measureColumnWidth(int column) {
        int width;
        int maxWidth;

        width    = 0;
        maxWidth = 0;

        // The column parameter is a td position: the loop scans every tr position in that strip
        // and keeps the largest getPreferredWidth, or 0 when there are no tr positions.
        for (int i = 0; i < rows; i++) {
            width = cells[column][i].getPreferredWidth();

            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        return maxWidth;
    }

    /**
     * Returns the tallest preferred height of the cells at a tr position and
     * stores each cell's height.
     *
     * @param row The tr position.
     * @return The tallest preferred height.
     * @scope private
     */
    private int measureRowHeight(int row) {
        int height;
        int maxHeight;

        height    = 0;
        maxHeight = 0;

        // The row parameter is a tr position: every td position's cell is measured, its height is
        // kept in cellHeights and the tallest is returned.
        for (int i = 0; i < columns; i++) {
            height = cells[i][row].getPreferredHeight();

            if (height > maxHeight) {
                maxHeight = height;
            }

            cellHeights[i][row] = height;
        }

        return maxHeight;
    }

    /**
     * Computes the height of every tr position, padding included.
     * @scope private
     */
    private void computeRowHeights() {
        for (int j = 0; j < rows; j++) {
            // Example: a tallest cell of 18 with cellPadding of 2 gives a tr height of 22.
            rowHeights[j] = measureRowHeight(j) + (2 * cellPadding);
        }
    }

    /**
     * Paints the grid with background colors and borders.
     *
     * @param g The Graphics context.
     * @scope private
     */
    private void paintGrid(Graphics g) {
        int gridWidth;
        int gridHeight;
        int x;
        int y;
        int ox;
        int oy;
        int b;

        // Reads the position and size that layout stored in bounds; gridHeight is the grid height
        // without the two insets and serves as the length of the vertical borders.
        x          = bounds.getX();
        y          = bounds.getY();
        gridWidth  = bounds.getWidth();
        gridHeight = bounds.getHeight() - (2 * inset);
        g.setColor(highlightColor);
        b  = 0;

        // With borders on, each fill starts one pixel right of the strip's left border line so the
        // line is not painted over.
        if (highlighted) {
            b = 1;
        }

        ox = x;
        oy = y;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // A negative background means the cell is not filled; each fill starts one pixel
                // down and spans the strip width and the tr height.
                if (cellBackgrounds[j][i] >= 0) {
                    g.setColor(cellBackgrounds[j][i]);
                    g.fillRect(x + b, y + 1, columnWidths[j] - b, rowHeights[i]);
                    g.setColor(highlightColor);
                }

                // Vertical lines are drawn only during the first tr pass, each spanning the whole
                // grid height, so they are not repeated for every tr.
                if ((i == 0) && highlighted) {
                    g.drawLine(x, oy, x, oy + gridHeight);
                }

                x = x + columnWidths[j];
            }

            // After the first tr, the right-most vertical line is drawn at the final x; a top
            // border line is drawn for every tr.
            if (highlighted) {
                if (i == 0) {
                    g.drawLine(x, oy, x, oy + gridHeight);
                }

                g.drawLine(ox, y, ox + gridWidth, y);
            }

            y = y + rowHeights[i];
            x = ox;
        }

        // Closes the grid with a bottom border below the last tr.
        if (highlighted) {
            g.drawLine(ox, y, ox + gridWidth, y);
        }
    }

    /**
     * Sets the background color for a specific cell.
     *
     * @param column The td position.
     * @param row The tr position.
     * @param background The background color.
     * @scope public
     */
    public final void setCellBackground(int column, int row, int background) {
        cellBackgrounds[column][row] = background;
    }

    /**
     * Sets the vertical alignment for a specific cell.
     *
     * @param column The td position.
     * @param row The tr position.
     * @param align The vertical alignment.
     * @scope public
     */
    public final void setCellVerticalAlign(int column, int row, int align) {
        cellVerticalAligns[column][row] = align;
    }

    /**
     * Sets the horizontal alignment for a specific cell.
     *
     * @param column The td position.
     * @param row The tr position.
     * @param align The horizontal alignment.
     * @scope public
     */
    public final void setCellHorizontalAlign(int column, int row, int align) {
        cellHorizontalAligns[column][row] = align;
    }
}
