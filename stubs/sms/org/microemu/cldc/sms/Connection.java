// Stand-in for the phone's SMS service: "sends" text messages by writing them to an outbox file.
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {

    private String address;

    /** Connections opened and not yet closed, as the phone counts them. */
    public static int openConnections;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = strip(name);
        openConnections++;
        return this;
    }

    static String strip(String a) {
        return a != null && a.startsWith("sms://") ? a.substring(6) : a;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    /**
     * The type is ignored and a text message is always returned. WMA has newMessage throw
     * IllegalArgumentException for a type it does not support.
     */
    public Message newMessage(String type, String addr) {
        Text t = new Text();
        t.setAddress(addr);
        return t;
    }

    /**
     * Always 1, whatever the text length. WMA has this count the segments the message would need.
     */
    public int numberOfSegments(Message msg) { return 1; }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported");
    }

    public void send(Message msg) throws IOException {
        String to = msg.getAddress();
        if (to == null || to.length() == 0) throw new IOException("no address");
        String text = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : "";
        OutputStream out = new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
        try {
            out.write((to + "\t" + text + "\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        System.out.println("SMS to " + to + ": " + text);
    }

    public void setMessageListener(MessageListener l) throws IOException {
        throw new IOException("receiving is not supported");
    }

    public void close() {
        openConnections--;
    }

    static class Text implements TextMessage {
        private String address, text;
        private final Date time = new Date();

        public String getAddress() { return address; }
        public void setAddress(String a) { address = strip(a); }
        public Date getTimestamp() { return time; }
        public String getPayloadText() { return text; }
        public void setPayloadText(String t) { text = t; }
    }
}
