package app.browser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * HTTP over a raw socket: the caller writes the request, readResponse reads the answer's body.
 */
public final class HttpSocket {
	private final String encoding;
	private final int bufferSize;
	private SocketConnection connection;
	private InputStream in;
	private OutputStream out;
	public boolean connected;
	/**
	 * Bytes written so far.
	 */
	public int bytesWritten;

	public HttpSocket(String encoding, int bufferSize) {
		this.encoding = encoding;
		this.bufferSize = bufferSize;
	}

	public final void connect(String host, String port) {
		try {
			connection = (SocketConnection) Connector.open("socket://" + host + ":" + port);
			out = connection.openOutputStream();
			in = connection.openInputStream();
			connected = true;
		} catch (Exception e) {
			close();
		}
	}

	public final void sendText(String text) {
		try {
			sendBytes(text.getBytes(encoding));
		} catch (Exception e) {
			close();
		}
	}

	public final void sendBytes(byte[] data) {
		try {
			out.write(data);
			out.flush();
			bytesWritten += data.length;
		} catch (Exception e) {
			close();
		}
	}

	/**
	 * Reads the status line and headers, then the body: Content-Length bytes of it, or all up to
	 * the end of the stream. Null unless the status is 200 and the body arrives whole.
	 */
	public final byte[] readResponse() {
		try {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int last = 0;
			for (int ch; last != 0x0D0A0D0A; ) {
				if ((ch = in.read()) == -1) {
					return null;
				}
				head.write(ch);
				last = (last << 8) | ch;
			}
			String headers = new String(head.toByteArray(), "ISO-8859-1").toLowerCase();
			int space = headers.indexOf(' ');
			if (!headers.startsWith("200", space + 1)) {
				return null;
			}
			int length = -1;
			int at = headers.indexOf("\r\ncontent-length:");
			if (at >= 0) {
				length = Memory.parseInt(headers.substring(at + 17, headers.indexOf("\r\n", at + 2)));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[bufferSize];
			while (length < 0 || body.size() < length) {
				int n = in.read(chunk, 0, length < 0 ? bufferSize : Math.min(bufferSize, length - body.size()));
				if (n == -1) {
					if (length >= 0) {
						return null;
					}
					break;
				}
				body.write(chunk, 0, n);
			}
			return body.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public final void close() {
		connected = false;
		try {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
		}
		in = null;
		out = null;
		connection = null;
	}

	/**
	 * Closes the socket from another thread, which ends a read waiting on it.
	 */
	public final void abort() {
		close();
	}

	/**
	 * The text's UTF-8 bytes.
	 */
	public static byte[] encode(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (Exception e) {
			return text.getBytes();
		}
	}
}
