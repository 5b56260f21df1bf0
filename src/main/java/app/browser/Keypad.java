/*
 * Draws a centred numeric keypad: an optional icon, a one-line display of displayText, and a 3×4
 * grid labelled 1–9, Ok, 0 and C. setup must run before paint or pointer handling, since it
 * computes the position, cell sizes and grid top from the requested width and height. A tap
 * returns the code of the grid cell hit. Key presses taken from the KeyState append digits up to
 * maxLength, delete the last digit, or set result.
 */
package app.browser;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Keypad extends Panel {
	
	public Keypad(KeyState display) {
		super(display);
	}

	public String displayText = "";
	
	private int imageHeight;
	private int displayHeight;
	private int keypadTop;
	private Image icon;
	/**
	 * At most this many digits are kept; further digits are dropped.
	 */
	private int maxLength = 4;

	private static String[][] keyLabels;
	private int cellHeight = 36;
	private int halfWidth;
	private int width;
	private int height;
	private int cellWidth = 50;
	
	/**
	 * Example: width 162 gives cellWidth (162-12)/3 = 50 and panelWidth 162. cellHeight is
	 * (height-keypadTop-6)/4 with integer division, so panelHeight can fall up to 3 below height.
	 * With keypadTop 50, a height of 200 or 201 gives cellHeight 36 and panelHeight 200.
	 */
	public final void setup(String title, String displayText, Image icon, int width, int height) {
		if(displayText!=null){
			this.displayText = displayText;
		}
		this.width = width;
		this.height = height;
		
		halfWidth = this.width/2;
		left = App.screenWidth/2-halfWidth;
		top = (App.screenHeight-this.height)/2;
		cellWidth = (this.width-12)/3;
		panelWidth = cellWidth*3+6+6;
		this.title = title;
		this.icon = icon;
		if(this.icon!=null){
			imageHeight = this.icon.getHeight();
		}else{
			imageHeight = 0;
		}
		displayHeight = 2+IconFactory.getFontHeight(font);
		keypadTop = 3+imageHeight+displayHeight+9+headerHeight();
		cellHeight = (this.height-(keypadTop+3+3))/4;
		panelHeight = keypadTop+cellHeight*4+3+3;
		
		contentHeight = panelHeight;
		updateLayout();
	}
	private static int[][] keyCodes;
	
	@Override
	public final int paint(Graphics g) {
		int r = super.paint(g);
		if (r==-1){
			return -1;
		}
		int yPos = top+border;
		// A positive result from super.paint shifts the content below the header.
		if(r>0){
			yPos += headerHeight(); 
			yPos += 3;  
		}

		if(icon!=null){
			g.drawImage(icon, left+halfWidth, yPos, Graphics.TOP|Graphics.HCENTER);
			yPos += imageHeight+3;
		}
		Memory.drawBox(g, left+border+3, yPos,
				panelWidth-(2*(border+3)), displayHeight,
				Colors.primary, 0);
		IconFactory.drawText(g, this.displayText, left+border+3+3, yPos, 0, font);
		// The grid is placed from keypadTop rather than yPos, so it relies on the layout that
		// setup computed.
		int gridTop = top+keypadTop;
		g.setColor(Colors.primary);
		// Each row draws its top line, and row 0 alone draws each column's left edge; the bottom
		// and right edges follow the loop.
		for(int row=0; row<4; row++){
			g.drawLine(left+border+3, gridTop+cellHeight*row, left+border+3+cellWidth*3, gridTop+cellHeight*row);
			for(int col=0; col<3; col++){
				if(row==0){
					g.drawLine(left+border+3+cellWidth*col, gridTop, left+border+3+cellWidth*col, gridTop+cellHeight*4);
				}
				IconFactory.drawText(g, keyLabels[row][col], left+border+3+cellWidth/2+cellWidth*col, gridTop+cellHeight/2+cellHeight*row, 4, font);
			}
		}
		g.drawLine(left+border+3, gridTop+cellHeight*4, left+border+3+cellWidth*3, gridTop+cellHeight*4);
		g.drawLine(left+border+3+cellWidth*3, gridTop, left+border+3+cellWidth*3, gridTop+cellHeight*4);
		return 0;
	}
	
	@Override
	public final int handlePointer(int x, int y){
		int r = super.handlePointer(x, y);
		if (r == -1)
			return 0;
		// Code 262144 is handled by handleKeyPress like a delete key.
		if (r == 2) {
			this.display.queueKey(262144);
			return 0;
		}
		// Taps outside the 3x4 grid are ignored. The hit area starts at left+border+3, where the
		// grid is painted.
		if(!Hit.inRect(left+border+3, top+keypadTop, left+border+3+cellWidth*3, top+keypadTop+cellHeight*4, x, y)){
			return 0;
		}
		// Example: with cellWidth 50, a tap 120 pixels right of the grid's left edge gives column
		// 2. The cell at row 3, column 0 returns 42.
		int col = (x-(left+border+3))/cellWidth;
		int row = (y-(top+keypadTop))/cellHeight;
		
		return keyCodes[row][col];
	}
	
	@Override
	public final int handleKeyPress(){
		int key = super.handleKeyPress();
		if (key == -1)
			return 0;
		// Every handled press starts with result 5; the cases below may change it to 4 or 2.
		result = 5;
		String s = null;
		key = this.display.takeKey();
		if (key == 0) {
			return result;
		}
		// digit keys arrive as bit flags: 1 is "0", 2 is "1", ... 512 is "9"
		switch (key) {
		case 1:
			s = "0";
			break;
		case 2:
			s = "1";
			break;
		case 4:
			s = "2";
			break;
		case 8:
			s = "3";
			break;
		case 16:
			s = "4";
			break;
		case 32:
			s = "5";
			break;
		case 64:
			s = "6";
			break;
		case 128:
			s = "7";
			break;
		case 256:
			s = "8";
			break;
		case 512:
			s = "9";
			break;
		case 16384:
		case 32768:
		case 131072:
			result = 4;
			break;
		case 65536:
		case 262144:
			// Delete removes the last digit, and on empty text it sets result 2 instead. For
			// example, "12" becomes "1", then "", then result 2.
			if (displayText.length() > 0) {
				displayText = displayText.substring(0,
						displayText.length() - 1);
			} else {
				result = 2;
			}
			break;
		default:
			break;
		}
		if (s != null) {
			if (displayText.length() < maxLength) {
				displayText += s;
			}
		}
		return result;
	}
	
	public static void cinitclone() {
		// Parallel 4×3 tables indexed [row][col]: labels are painted in each cell, and
		// handlePointer returns the code for the same cell.
		keyLabels = new String[][] {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {"Ok", "0", "C"},
                };
		keyCodes = new int[][] {
                {49, 50, 51},
                {52, 53, 54},
                {55, 56, 57},
                {42, 48, 35}
                };
	}
	
	static {
		Static.regClass(8);
		cinitclone();
	}
}
