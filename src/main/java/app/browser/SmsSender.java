package app.browser;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread; callers poll finished, then read sent or errorMessage.
 */
public final class SmsSender extends Thread
{
	public volatile boolean sent = false;
	public volatile boolean finished = false;
	private String address;
	private String message;
	public String errorMessage;
	
	public SmsSender(String address, String message)
	{
		this.address = address;
		this.message = message;
		
		finished = false;
	}
	public final void run()
	{
		finished = false;
		MessageConnection conn = null;
		try 
		{
			conn = (MessageConnection)Connector.open("sms://" + address);
			TextMessage textMsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
			textMsg.setPayloadText(message);
		    conn.send(textMsg);
		    // sent is set before close, so a failure while closing still clears it through the
		    // catch.
		    sent = true;
		    conn.close();
		}
		catch (Exception e) 
		{
			sent = false;
			errorMessage = Messages.get(Messages.SMS_FAILED) + ".";
			// The connection is released on failure too.
			try {
				if (conn != null)
					conn.close();
			} catch (Exception ce) {}
		}
		
		// Set on success and failure alike, so polling always ends.
		finished = true;
	}

}
