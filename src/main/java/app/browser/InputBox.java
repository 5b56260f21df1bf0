/*
 * A text-entry screen that is filled by show with a title, starting text, size limit and
 * constraints, and that records which command the user chose instead of acting on it at once.
 * setHandlerKeepKey stores a PageHost and its key, makes the box current and forgets any saved
 * caret. commandAction then sets a result code, and a later deliverResult call hands the text,
 * code and key to the handler and resets the code.
 */
package app.browser;

import b.galaxy.Midlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class InputBox extends TextBox implements CommandListener
{
	private PageHost handler;
	private int handlerKey;
	private int caretPosition = -1;
	private Command clearCommand;
	private Command cancelCommand;
	private Command okCommand;
	// 0: no event, 1: ok, 2: clear, 3: cancel, 4: no handler
	private int result; 
	
	public Displayable parentScreen;
	
	public InputBox(Display display, Displayable parentScreen)
	{
		// Starts with no title or text, a 255-character limit and constraints 0; show replaces all
		// of these before each use.
		super(null, null, 255, 0);
		this.parentScreen = parentScreen;
		createCommands();
		setCommandListener(this);
	}
	
	private void createCommands()
	{
		okCommand = new Command("OK", Command.OK, 1);
		// Created here but only added when setClearEnabled(true) is called.
		clearCommand = new Command(Messages.get(Messages.CLEAR), Command.ITEM, 2);
		cancelCommand = new Command(Messages.get(Messages.CANCEL), Command.CANCEL, 3);
		
		addCommand(okCommand);
		addCommand(cancelCommand);
	}
	public final void show(String hint, String text, int maxSize, int constraints)
	{
		try{
			if (hint == null)
				hint = "";
			
			if (text == null)
				text = "";
			else if (text.length() > maxSize)
				maxSize = text.length();
			
			// maxSize was raised to the text length above, so a 300-character text with maxSize
			// 100 gets a limit of 300 and setString does not refuse it.
			setMaxSize(maxSize);
			setTitle(hint);
			// The constraints come first, so text that the old constraints refuse is still taken.
			setConstraints(constraints);
			setString(text);
		}catch(Exception e){}
	}
	public final void insertText(String text)
	{
		// A caretPosition of -1 means no caret was saved on Clear, so the text goes at the start.
		int caretPos = caretPosition;
		if (caretPos < 0)
			caretPos = 0;
		
		try{
			insert(text, caretPos);
		}catch(Exception e){}
	}
	public final void setClearEnabled(boolean enabled)
	{
		try{
			if (enabled)
				addCommand(clearCommand);
			else
				removeCommand(clearCommand);
		}catch(Exception e){}
	}

	public final void setHandlerKeepKey(PageHost handler, int key)
	{
		this.handler = handler;
		this.handlerKey = key;
		App.setCurrent(this);
		// Reset so a new session does not insert at a caret saved in the previous one.
		caretPosition = -1;
	}
	public final void setHandlerKeepKey(PageHost handler)
	{
		setHandlerKeepKey(handler, handlerKey);
	}
	public final void reapplyHandler()
	{
		setHandlerKeepKey(handler, handlerKey);
	}

	public final void commandAction(Command c, Displayable d)
	{
		try{
			if (handler == null)
			{
				Midlet.sout("textbox handler is NULL");
				result = 4;
				return;
			}
			
			if (c == okCommand)
				result = 1;
			else if (c == clearCommand)
			{
				// parent takes care of clearing text
				result = 2;
				// Saved so a following insertText puts text where the caret was when Clear was
				// pressed.
				caretPosition = getCaretPosition();
			}
			else if (c == cancelCommand)
				result = 3;
		}catch(Exception e){}
	}
	public final boolean deliverResult()
	{
		if (result == 0)
			return false;
		
		// Result 4 came with no handler set: it is cleared, as there is nobody to hand it to.
		if (handler != null)
			handler.onResult(getString(), result, handlerKey);
		result = 0;
		// True only when a handler actually received the result.
		return handler != null;
	}
}
