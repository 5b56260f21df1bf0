package app.browser;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single-line label that scrolls text sideways when it is wider than the room left beside a
 * selectable item list shown on the right.
 */
public final class ScrollText extends Panel
{
	// text to scroll (might be null if text set later)
	public String text;
	// texts shown at the right side (might be null)
	private String[] texts;
	private String visibleText;
	private int maxWidth = 170;
	public boolean truncated;
	private long lastStepTime;
	// scroll step time
	private long stepInterval = 250L;
	// true: show texts at the right side, false: show images
	private boolean textMode;
	private Image[] images;
	public int index;
	private int itemCount;
	public int spacing;
	
	public ScrollText(KeyState display, String text, String[] texts, Image[] images, boolean textMode)
	{
		super(display);
		fontIndex = 2;
		setTexts(texts);
		setImages(images);
		this.textMode = textMode;
		setText(text);
	}
	private void setText(String text)
	{
		this.text = text;	
		wrapText();
	}	
	private void setTexts(String[] texts)
	{
		if (texts == null)
			return;
		
		this.texts = texts;
		itemCount = this.texts.length;
	}
	private void setImages(Image[] images)
	{
		if (images == null)
			return;
		
		this.images = images;
		itemCount = this.images.length;
	}

	public final void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// set max width
		int longestWidth = 0;
		int itemWidth = 0;
		if (textMode)
		{
			for (int t = 0; t < itemCount; t++)
			{
				if ((itemWidth = IconFactory.measureText(texts[t], 3)) > longestWidth)
					longestWidth = itemWidth;
			}
			longestWidth += 5;
		}
		else
			longestWidth = 20;
		// Right-side column is reserved: widest item text plus 5 pixels in text mode, or a fixed
		// 20 pixels for images. Example: width 176, widest text 40 gives maxWidth 131.
		maxWidth = this.width - longestWidth;
		
		wrapText();
	}
	/**
	 * Cuts text from offset to the longest prefix that fits maxWidth; truncated stays true unless
	 * the last character fits, or nothing is left past offset. Null or empty text keeps the
	 * previous visibleText.
	 */
	private void wrapText()
	{
		if (text == null)
			return;
		
		if (text.length() == 0)
			return;
				
		if (offset < 0)
			offset = 0;
		
		visibleText = text.substring(offset);
		
		// check for max width
		int charWidth = 0;
		int totalWidth = 0;
		int endIndex = -1;
		final int length = visibleText.length();
		truncated = length > 0;
		for (int t = 0; t < length; t++)
		{
			charWidth = IconFactory.measureChar(visibleText.charAt(t), fontIndex);
			totalWidth += charWidth;
			
			// exceeded the max width?
			if (totalWidth > maxWidth)
			{
				// endIndex is the first character that no longer fits, so the substring excludes
				// it.
				endIndex = t;
				break;
			}
			
			if (t == length - 1)
			{
				endIndex = length;
				truncated = false;
			}
		}

		if (endIndex != -1)
			visibleText = visibleText.substring(0, endIndex);
	}
	/**
	 * Steps one character per call while text is cut off; once the tail fits, jumps back to the
	 * start.
	 */
	private void advance()
	{
		if (truncated)
		{
			offset++;
			wrapText();
		}
		else
		{
			// start scrolling back the text again
			if (offset > 0)
			{
				// A future lastStepTime holds the restarted text still for about two seconds
				// before scrolling again.
				lastStepTime = System.currentTimeMillis() + 2000L;
				offset = 0;
			}
			else
			{
				// turn back text
				reset(true);
			}
		}
	}
	public final void reset(boolean startOffset)
	{
		offset = 0;
		wrapText();
		if (startOffset)
			lastStepTime = System.currentTimeMillis() + 2000L;
	}
	public final int update()
	{
		// Advances at most one step per stepInterval (250 ms), however often update is called.
		if (System.currentTimeMillis() - lastStepTime >= stepInterval)
		{
			lastStepTime = System.currentTimeMillis();
			advance();
		}
		return 0;
	}
	public final int paint(Graphics g)
	{
		IconFactory.drawText(g, visibleText, x, y, 0, fontIndex);
		if (textMode)
		{
			if (texts != null)
				IconFactory.drawText(g, texts[index], x + width, y, 3, 3);
		}
		else
		{
			if (images != null)
				g.drawImage(images[index], x+width, y+1, Graphics.TOP | Graphics.RIGHT);
		}
		
		return 0;
	}
	public final void fillBackground(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(x - 2, y, width + 4, height);
	}
	public final int handleInput()
	{
		action = 0;
		
		final int keyCode = keys.getKeyCode();
		if (keys.isDownPressed())
		{
			index++;
		}
		else if (keys.isUpPressed())
		{
			index--;
		}
		else if (KeyState.isSoftKey(keyCode) || KeyState.isSelectKey(keyCode))
			action = 3;
	
		// Index wraps around in both directions; with itemCount 0 it ends at -1, so paint must not
		// run with items present but count zero.
		if (index >= itemCount)
			index = 0;
		
		if (index < 0)
			index = itemCount - 1;
		
		return action;
	}

	public final void moveBy(int dx, int dy)
	{
		setPosition(x + dx, y + dy);
	}
	public final void setIndex(int index)
	{
		if (index < 0 || index >= itemCount)
			return;
		
		this.index = index;
	}
	
}
