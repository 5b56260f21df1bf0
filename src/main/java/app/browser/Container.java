package app.browser;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A layout node that groups child elements and arranges them in rows.
 */
public class Container {
	/**
	 * View this container belongs to.
	 */
	public final BrowserView owner;
	/**
	 * Area covered by this container.
	 */
	public final Hit bounds;
    public Container[] children;
	/**
	 * Number of children added so far.
	 */
	public int childCount;
	public int padding;
	/**
	 * If true, the background is filled with {@link #backgroundColor}.
	 */ 
	public boolean hasBackground;
	/**
	 * If true, a border in {@link #highlightColor} is drawn.
	 */ 
	public boolean highlighted;
	public Container parent;
	public int highlightColor;
	public int backgroundColor;
	/**
	 * How the children of a row align horizontally: 0 left, 1 center, 2 right
	 */	
	public int horizontalAlign;
	/**
	 * How the container aligns vertically within its row: 0 top, 1 center, 2 bottom
	 */	
	public int verticalAlign;
	/**
	 * If greater than 0, replaces the width given to {@link #layout(int, int, int)}
	 */
	public int fixedWidth;
	/**
	 * Visible area used while painting.
	 */
	public static Hit viewport;

	static {
		// Registration comes before cinitclone, so id 0 is in the registry by the time this
		// class's static state is set up.
		Static.regClass(0);
		cinitclone();
	}
	
	/**
	 * Children start unallocated; the first addChild creates the array.
	 */
	public Container( BrowserView owner )
	{
		bounds = new Hit();
		this.owner = owner;
		childCount = 0;
	    highlightColor  = 0;
	    // The default background is white but is only painted once hasBackground is set.
	    backgroundColor = 0xFFFFFF;
	    hasBackground   = false;
	    highlighted     = false;
	    horizontalAlign = 0;	
	    verticalAlign = 0;
	}

	public final void setHighlight(int highlightColor) {
		this.highlightColor = highlightColor;
		highlighted = true;
	}

	/**
	 * The alignment is pushed down through the whole subtree before it is stored on this node.
	 */
	public final void setHorizontalAlign(int horizontalAlign) {
		for (int i = 0; i < childCount; i++) {
			children[i].setHorizontalAlign(horizontalAlign);
		}
		this.horizontalAlign = horizontalAlign;
	}

	public final void setVerticalAlign(int verticalAlign) {
		for (int i = 0; i < childCount; i++) {
			children[i].setVerticalAlign(verticalAlign);
		}
		this.verticalAlign = verticalAlign;
	}
	
	public void paint( Graphics g ) {
		// Background
		if ( hasBackground ) {
			bounds.fill( g,backgroundColor);
		}

		// Children are painted only when the owner has a page; without one, only the background
		// and border are drawn.
		if (owner.page != null) {
			// The page viewport is stored in the shared static field, so every container painted
			// afterwards reads the same visible area.
			Container.viewport = owner.page.viewport;
			final int top = Container.viewport.getTop();
			final int bottom = Container.viewport.getBottom();

			// only children near the visible area are painted
			for (int i = 0; 
					i < childCount && 
					children[i].bounds.getTop() <= bottom + Container.viewport.getHeight() / 2;
					++i
				)
			{
				// Only children overlapping the visible band are drawn. The loop stops at the
				// first child whose top lies more than half a viewport below the bottom. With top
				// 100 and height 200 (bottom 300), it stops at a top greater than 400. This relies
				// on children being ordered by their top edge.
				if (children[i].bounds.getBottom() > top && children[i].bounds.getTop() < bottom)
				{
					children[i].paint(g);
				}
			}
		}
		
		// Highlighted border
		if (highlighted) {
			bounds.drawBorder(g, this.highlightColor);
		}
	}
	/**
	 * Returns the innermost element containing the hit, or null if this container does not contain it.
	 */
	public final Container findAt( Hit hit )
	{
		// A miss on this container's bounds skips all its children, so a child drawn outside its
		// parent cannot be hit.
		if ( !bounds.contains( hit ) ) {
			return null;
		}
		
		for ( int i = 0; i < childCount; i++ ) {
			Container e;
			// A hit that resolves to a GridTable is passed over and the search continues with
			// the next child. If no child yields another match, this container is returned.
			if ( !( ( e = children[ i ].findAt( hit ) ) instanceof GridTable ) ) // tables are not returned
			{
				if ( e != null ) {
					return e;
				}
			}
		}
		return this;
	}
	/**
	 * This adds a pre-order listing: the node itself, then each child's subtree in order.
	 */
	public final void collectInto(Vector list) {
		list.addElement(this);
		for ( int i = 0; i < childCount; i++ ) {
			children[i].collectInto(list);
		}
	}
	
	/**
	 * The width is measured from the leftmost child to the farthest right edge. Children at left
	 * 10 and 40, with widths 50 and 30, give max(0+50, 30+30) = 60. With no children, the current
	 * bounds width is returned.
	 */
	public int getPreferredWidth() {
		if (childCount == 0) {
			return bounds.getWidth();
		}
		
		int maxWidth = 0;
		int left = children[0].bounds.getLeft();
		
		for (int i = 1; i < childCount; ++i) {
			left = Math.min(left, children[i].bounds.getLeft());
		}
		
		for (int i = 0; i < childCount; ++i) {
			int x = children[i].bounds.getLeft() - left;
			x += children[i].getPreferredWidth();
			
			if (x > maxWidth) {
				maxWidth = x;
			}
		}
		
		return maxWidth;
	}
	/**
	 * Moves this container and its children.
	 */
	public final void translate( int x, int y )
	{
		bounds.translate( x, y );
		translateChildren( x, y );		
	}	
	/**
	 * Moves the children.
	 */
	public final void translateChildren( int x, int y )
	{	
		for ( int i = 0; i < childCount; i++ ) {
			children[ i ].translate( x, y );
		}
	}	
	/**
	 * This works the same as getPreferredWidth, but along the vertical axis.
	 */
	public final int getPreferredHeight() {		
		if (childCount == 0) {
			return bounds.getHeight();
		}
		
		int maxHeight = 0;
		int top = children[0].bounds.getTop();
		
		for (int i = 1; i < childCount; ++i) {
			top = Math.min(top, children[i].bounds.getTop());
		}
		
		for (int i = 0; i < childCount; ++i) {
			int y = children[i].bounds.getTop() - top;
			y += children[i].getPreferredHeight();
			
			if (y > maxHeight) {
				maxHeight = y;
			}
		}
		
		return maxHeight;
	}	
	
	/**
	 * Lays out the children in rows, breaking to a new row when a child does not fit,
	 * and aligns each finished row.
	 */
	public void layout(int x, int y, int width)
	{
		// The position is set even when there are no children. In that case the size is left as it
		// was.
		this.bounds.setPosition(x, y);		
		if (this.childCount == 0) 
		{
			return;
		}
		
		if(fixedWidth > 0)
		{
			width = fixedWidth;
		}		
		bounds.setSize(width, 0);	
		
		int startX = 0; // width used in the current row
		int offsetY = 0;
		int lineHeight = 0;
		int currentWidth = 0; // width left for the current child
		int i = 0;
		int childrenInLine = 0; // children in the current row
		boolean hasInputInLine = false;
		boolean retry = false;
		FormularField currentFormularField = null;
		
		while (i < this.childCount)				
		{
			// App.tick is called once per loop pass, including retries, so long layouts keep
			// ticking.
			App.tick();
			boolean isLastItemInLine = false;
			boolean skipped = false;
			Container child = this.children[i];
			boolean breaksLine = child instanceof FormField && 
			 ( (FormField) ( child ) ).breaksLine;
		
			if (child instanceof PhoneEntry){
				if(PhoneEntry.isTextArea(child)) {
					currentFormularField = (FormularField) child;
				}
			} else if (child instanceof FormularField) {
				currentFormularField = (FormularField) child;
			} else {
				currentFormularField = null;
			}
			
			if (PhoneEntry.isInput(child) || 
			 	PhoneEntry.isTextArea(child) ||
			 	child instanceof Link || 
			 	child instanceof MenuItem) {
				hasInputInLine = true;
			}
			
			// On a retry the previous width is kept, so a field that asked for relayout gets the
			// same width again.
			if( !retry ) {
				currentWidth = width-startX;
			}
			
			retry = false; 
			
			if( currentFormularField != null ) {
				// Form fields with less than 10 pixels left are not laid out in this row. The row
				// is closed and the same child is tried again at the start of the next row, where
				// it is taken whatever the width.
				if (currentWidth < 10 && startX > 0) {
					skipped = true;
				}
				// The field receives the full container width, not just the space left in the row.
				currentFormularField.availableWidth = width;
			}		
				
			if( !skipped ) {
				child.layout( x+startX, y+offsetY, currentWidth );				

				// the field asks to be laid out again with the same width
				if(currentFormularField!= null && currentFormularField.relayout) {
					retry = true;
					continue;
				}
							
				// A child wider than the space left ends the row. If it is not the first in the
				// row, i does not advance and it is laid out again on the next row.
				isLastItemInLine = child.bounds.getWidth() > currentWidth;

				// the first element of a row is taken even if it does not fit
				if ((startX == 0 && isLastItemInLine)||(!isLastItemInLine))
				{
					this.bounds.include(child.bounds);
					lineHeight = Math.max(lineHeight, child.bounds.getHeight());
					if( child instanceof PaddedElement ) {
						// A padded element adds 8 pixels to the row height each time it is placed.
						lineHeight += 8;
					}
					startX += child.bounds.getWidth();
					childrenInLine++;
					i++;
				}
			}	
			
			// finish the current row
			if( skipped || breaksLine || isLastItemInLine || i == this.childCount ) {
				// The shift spreads the free space: right alignment moves the row by all of it and
				// center by half. With width 240 and 180 used, center alignment shifts by 30.
				int hDelta = horizontalAlign == 2 ? width - startX : horizontalAlign == 1 ? width - startX >> 1 : 0;
				
				for(;childrenInLine > 0; childrenInLine--) {
					// The children of the finished row are the last childrenInLine entries before
					// i.
					children[i-childrenInLine].translate(hDelta, 0);
					children[i-childrenInLine].alignInside(lineHeight);					
				}
				childrenInLine = 0;
				offsetY += lineHeight;
				if( hasInputInLine ) {
					// Rows holding inputs, links or menu items get 2 extra pixels below them.
					offsetY += 2;
				}
				hasInputInLine = false;
				startX = 0;
				lineHeight = 0; 
			}	
			
			// skip the cell elements a table handed to this container
			if (child instanceof GridTable)
			{
				// The table has already placed its cells' children, which follow it here, so
				// they are skipped and not laid out by this loop. cellCount must not run past
				// childCount.
				i += ((GridTable) (child)).cellCount;
				childrenInLine = 0;				
			}						
		}
	}	

	/**
	 * Aligns this container vertically within a row of the given height.
	 */
	public final void alignInside(int lineHeight) {
		// A padded element or table keeps its own height and position. Other elements are only
		// adjusted when the row is taller than they are.
		if (!(this instanceof PaddedElement) && !(this instanceof GridTable)) {
			int free;
			if ((free = lineHeight - bounds.getHeight()) > 0) {
				if (!(this instanceof FormField) && !(this instanceof Link) && !(this instanceof FormularField)
						&& !(this instanceof MenuItem) && !(this instanceof Table)) {
					// Only plain containers are stretched to the row height. Fields, links, menu
					// items and tables keep their height and are only shifted.
					bounds.height = lineHeight;
				}
				int shift;
				if (verticalAlign == 1) {
					// With a row of 30 and a height of 20, 10 is free: center alignment moves down
					// 5 and bottom alignment moves down 10.
					shift = free / 2;
				} else if (verticalAlign == 2) {
					shift = free;
				} else {
					shift = 0;
				}
				if (shift != 0) {
					bounds.translate(0, shift);
					for (int i = 0; i < childCount; i++) {
						children[i].translate(0, shift);
					}
				}
			}
		}
	}

	public boolean needsUpdate() {
		boolean r = false;
		for (int i = 0; i < childCount; i++) {
			// Every child is asked, with no early exit, so each child's needsUpdate runs even
			// after one returns true.
			r |= children[i].needsUpdate();
		}
		return r;
	}
	/**
	 * Appends a child and makes this container its parent.
	 */	
	public final void addChild(Container child)
	{
		// The array grows by 10 when it is full, and also whenever childCount is 0, even if an
		// array already exists.
		if ( childCount == 0 || childCount == children.length ) {
			children = growArray( children, 10 );
		}

		children[ childCount ] = child;

		++childCount;
		child.parent = this;
	}
	
	/**
	 * Inserts an array of elements replacing the specific element
	 * 
	 * @see #insertChildrenAt(Container, Container[], int)
	 */	
	public final void insertChildren(Container sibling, Container[] newChildren ) {
		insertChildrenAt( sibling, newChildren, 0 );
	}
	/**
	 * Inserts an array of elements at the position of the sibling, shifted by index;
	 * with index 0 the sibling is replaced.
	 */
	public final void insertChildrenAt( Container sibling, Container[] newChildren, int index )
	{
		if ( newChildren == null ) {
			return;
		}

		// The sibling is found by identity. If it is not a child, nothing is inserted.
		int i = -1;
		for ( int idx = 0; idx < childCount; idx++ )
		{
			if ( children[ idx ] == sibling ) {
				i = idx;
				break;
			}
		}

		if ( i < 0 ) {
			return;
		}

		i += index;
		// growth is the net change in childCount. With index 0, three new children replacing one
		// sibling give a growth of 2. With index 1, nothing is replaced and the growth is 3.
		int growth = newChildren.length - 1 + index;

		int targetSize;
		if ( ( targetSize = childCount + growth - children.length ) > 0 )
		{
			children = growArray( children, targetSize );
		}
		
		//shuffle up elements
		int idx;
		// The entries after the sibling (from i on with index 1) move by growth. arraycopy copies
		// overlapping ranges either way, so a negative growth moves them down without loss.
		System.arraycopy( children, i + 1 - index, children, i + 1 - index + growth, childCount - i - 1 + index );

		//insert children
		for ( idx = 0; idx <= growth - index; ++idx  )
		{
			children[ i + idx ] = newChildren[ idx ];
		}

		childCount += growth;
	}
	
	/**
	 * Returns a copy of the array enlarged by sizeDelta.
	 */
	public static Container[] growArray( Container[] array, int sizeDelta )		
	{
		// A null array yields a new array of exactly sizeDelta slots, with nothing copied.
		if ( array == null ) {
			return new Container[sizeDelta];
		}
		
		Container[] newArray = new Container[ array.length + sizeDelta ];
		System.arraycopy( array, 0, newArray, 0, array.length );

		return newArray;
	}
	
    public static void cinitclone() {
    }
}
