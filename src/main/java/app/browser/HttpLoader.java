/*
 * Fetches a url on a background thread, by GET, or by multipart POST once a body has been built.
 * It tries the platform HttpConnection first and falls back to a hand-written request over
 * HttpSocket. Callers add parts with addFormField or addFile, close them with endMultipart, then
 * call start. run stores the bytes in response, which getResponse hands over once, and sets
 * finished and status for callers to read. If an attempt yields nothing and useFixedHost is off,
 * run calls itself again on the next host from App.hosts. The url "rms" and a pending Task are
 * handled without a request.
 */
package app.browser;

import b.galaxy.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpLoader implements Runnable {

	public String url;
	private Thread thread;
	private int status;
	private byte[] response;
	
	private ByteArrayOutputStream postBody;
	private String boundary = null;
	
	public boolean finished;
	public boolean useFixedHost;
	private int retryCount;
	public static int bytesReceived;
	public static int bytesSent;
	private boolean cancelled;
	private int startCount;
	private boolean retryFirst;
	

	public HttpLoader() {
		
}
	
	/**
	 * A pending Task is created with every new url, so the next run executes that Task instead of
	 * fetching; run clears it afterwards, and later starts fetch normally.
	 */
	public final void setUrl(String url) {
		pendingTask = new Task(this);
		this.url = url;
	}
	
	public final Thread start(){
		return startThread(true);
	}

	/**
	 * Resets the per-start retry state. With retryFirst false, run skips HttpConnection and goes
	 * straight to the socket.
	 */
	public final Thread startThread(boolean retryFirst) {
		retryCount = 0;
		finished = false;
		startCount++;
		this.retryFirst = retryFirst;
		thread = new Thread(this);
		thread.start();
		return thread;
	}
	
	public final void clearThread() {
		if (thread!=null) {
			thread = null;
		}
	}
	
	/**
	 * The thread field is cleared by run when it ends and by cancel, so this turns false in either
	 * case.
	 */
	public final boolean isRunning() {
		if(thread!=null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * With clear true the bytes are handed over once; a second getResponse returns null until the
	 * next run stores a result.
	 */
	private byte[] takeResponse(boolean clear) {
		byte[] out = response;
		if (clear) {
			response = null;
		}
		return out;
	}
	
	public final byte[] getResponse() {
		return takeResponse(true);
	}

	/**
	 * Posts on the caller's thread through HttpConnection only, with no socket fallback and no
	 * host rotation. If no body was built, postBody is null, the resulting exception is caught,
	 * and response stays null.
	 */
	public final void finishPost() {
		try {
			response = postViaHttp(url, postBody.toByteArray());
			// This post does not go through run(), which counts the other responses.
			if (response!=null) {
				bytesReceived += response.length;
			}
		}
		catch (Exception e) {
			response = null;
		}
		postBody = null;
	}
	
	private static String withHost(String url, String host) {
		int pathStart = url.indexOf("/", "http://".length()+1);
		return "http://" + host + url.substring(pathStart);
	}

	private static String toGalaxyHost(String url) {
		return withHost (url, "server.example");
	}

	/**
	 * hostIndex is shared through App and advances on every call, so successive retries walk round
	 * the host list.
	 */
	private static String rotateHost(String url) {
		String result = withHost (url, App.hosts[App.hostIndex%App.hosts.length]);
		App.hostIndex++;
		// never retry on the same host twice in a row
		if (result.equals(url)) {
			// hostIndex was already advanced, so this picks the following host; with a single host
			// it yields the same url again.
			result = withHost (url, App.hosts[App.hostIndex%App.hosts.length]);
		}
		return result;
	}
	
	/**
	 * Raised by one on each socket fallback, and set to 6 by a failed HttpConnection request that
	 * was not cancelled. Once it is above 5, run skips HttpConnection, which lasts for the life of
	 * this loader.
	 */
	private int errorCount = 0;
	
	private Task pendingTask = null;
	
	public final void run() {
		// Reset per attempt; the request methods set it again to 0, 1, -1 or a non-200 HTTP code.
		status = 0;
		try {
			// The url "rms" is served by ResourceCache and never reaches the network; a page whose
			// address only ends in "rms" is loaded as any other.
			if (url!=null && url.equals("rms")) {
				ResourceCache.handleRmsRequest();				
			}
			else {
				if (pendingTask!=null) {
					postBody = null;
					pendingTask.execute();
					pendingTask = null;
				}
				else {
					// Hosts rotate only from the second attempt on. The rotated url is stored in
					// the field, so a later start on this loader begins at that host.
					if (!useFixedHost) {
						if (App.hosts!=null) {
							if (retryCount>0) {
								url = rotateHost(url);
							}
						}
					}
					
					// postBody stays set until the attempt ends, so a recursive retry resends the
					// same body and adds its size to bytesSent again.
					if (postBody!= null) {
						try {
							bytesSent += postBody.size();
							if (retryFirst && errorCount<=5) {
								response = postViaHttp(url, postBody.toByteArray());
							}
							else {
								response = null;
							}
							// The socket is tried only when HttpConnection gave nothing and no
							// cancel was requested.
							if (response==null && !cancelled) {
								response = postViaSocket(url, postBody.toByteArray());
								Midlet.sout("POST by socket");
								errorCount++;
							}
						}
						catch (SecurityException se) {
						}
					}
					else {
						try {
							if (retryFirst && errorCount<=5) {
								response = getViaHttp(url);
							}
							else {
								response = null;
							}
							if (response==null && !cancelled) {
								// getViaSocket connects to the fixed host in any case; here the
								// url's host part is replaced as well.
								if (useFixedHost) {
									url = toGalaxyHost(url);
								}
								response = getViaSocket(url);
								Midlet.sout("GET by socket");
								errorCount++;
							}
						}
						catch (Exception e) {
							
						}
					}
					if (response!=null) {
						bytesReceived += response.length;
					}
					else if (!useFixedHost) {
						retryCount++;
						if (App.hosts!=null) {
							if (retryCount<App.hosts.length) {
								run();
								return;
							}
						}
					}
					postBody = null;
				}
			}
		}
		catch (Exception e) {
			// Exceptions that reach here follow the same retry rule. A final failure sets status
			// to 1 so hasError reports it.
			if (!useFixedHost) {
				retryCount++;
				if (App.hosts!=null) {
					if (retryCount<App.hosts.length) {
						run();
						return;
					}
				}
			}
			response = null;
			finished = true;
			thread = null;
			cancelled = false;
			status = 1;
			return;
		}
		// finished is set even when response is null, so callers must check hasError or the
		// returned bytes.
		finished = true;
		thread = null;
		cancelled = false;
	}
	
	/**
	 * The value passes through addFormField, which turns a null property into the text "null".
	 */
	public final void addSystemProperty(String key) {
		addFormField(key, System.getProperty(key));
	}

	/**
	 * Public so cancel can abort a request that is blocked in the socket.
	 */
	public HttpSocket socket;
	
	/**
	 * Drops the first seven characters when the url starts with "http", takes the path from the
	 * first '/', and sends a hand-built HTTP/1.1 GET to the fixed host. status becomes -1 if the
	 * connection fails and 1 if no reply is read.
	 */
	private byte[] getViaSocket(String url) {
		url = appendRandParam(url);
		if (url.startsWith("http")) {
			url = url.substring(7);
		}
		String site = "server.example";
		url = url.substring(url.indexOf("/"));
		byte[] response = null;
		status = 0;
		socket = new HttpSocket("UTF-8", 1024);
		socket.connect("server.example", "121");
		if (socket.connected) {
			String str = "GET "+url+" HTTP/1.1"+lineBreak+
			"Host: "+site+lineBreak+
			"KBversion: 68"+lineBreak+
			"Connection: keep-alive"+lineBreak+
			"w: "+App.screenWidth+lineBreak+
			"p1: 0"+lineBreak+
			"Content-Length: 0"+lineBreak+lineBreak;
			
			
			socket.sendText(str);
			
			
			response = socket.readResponse();
			if (response==null) {
				status = 1;
			}
		}
		else {
			status = -1;
			return null;
		}
		socket.close();
		socket = null;
		return response;
	}
	
	/**
	 * Unlike the socket GET, no rand checksum is appended. The multipart header reuses the current
	 * boundary, so it must match the one written into data.
	 */
	private byte[] postViaSocket(String url, byte[] data) {
		if (url.startsWith("http")) {
			url = url.substring(7);
		}
		String site = "server.example";
		url = url.substring(url.indexOf("/"));
		byte[] response = null;
		status = 0;
		socket = new HttpSocket("UTF-8", 1024);
		socket.connect("server.example", "121");
		if (socket.connected) {
			String str = "POST "+url+" HTTP/1.1"+lineBreak+
			"Host: "+site+lineBreak+
			"KBversion: 68"+lineBreak+
			"Connection: close"+lineBreak+
			"w: "+App.screenWidth+lineBreak+
			"p1: "+BrowserView.getImei()+lineBreak+
			"Content-Type: multipart/form-data"+"; boundary="+boundary+lineBreak+
			"Content-Length: "+data.length+lineBreak+lineBreak;
			
			socket.sendText(str);
			socket.sendBytes(data);
			
			response = socket.readResponse();
			if (response==null) {
				status = 1;
			}
		}
		else {
			status = -1;
			return null;
		}
		socket.close();
		socket = null;
		return response;
	}
	
	
	/**
	 * Read by getViaHttp to decide whether to send the p2 header.
	 */
	private boolean hasRandParam = false;
	public static int randSeed = 0;
	// appends a checksum of the "?rand=" part to the url
	private String appendRandParam(String url) {
		hasRandParam = false;
		int v = url.indexOf("?rand=");
		// Example: for "x?rand=", v is 1 and the characters of "?rand=" sum to 545, so randSeed
		// becomes 7-1+2+545 = 553 and the url becomes "x?rand=553". A match at index 0 is ignored
		// because v must be above 0.
		if (v>0) {
			randSeed = 0;
			String s = url.substring(v);
			for (int i=0; i<s.length(); i++) {
				randSeed += s.charAt(i);
			}
			randSeed = url.length()-v+2+randSeed;
			url = url+randSeed;
			hasRandParam = true;
		}
		return url;
	}
	
	private byte[] getViaHttp(String url) throws IOException {
		HttpConnection conn = null;
		InputStream inStream = null;
		ByteArrayOutputStream baos = null; 
		byte[] response = null;
		status = 0;
		try {
			url = appendRandParam(url);
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("KBversion", "68");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("w", ""+App.screenWidth);
			conn.setRequestProperty("p1", ""+BrowserView.getImei());
			if (hasRandParam) {
				conn.setRequestProperty("p2", ""+App.extraHeaderValue);
			}
			// status takes the reply code, so a non-200 reply returns null and leaves the code in
			// status for hasError. On 200 it goes back to 0.
			if ((status=conn.getResponseCode())== HttpConnection.HTTP_OK) {
				status = 0;
				final int length = (int) conn.getLength();
				inStream = conn.openInputStream();
				// getLength returns -1 when the length is unknown, and the byte-by-byte loop then
				// reads until end of stream.
				if (length > 0) {
					int totalRead = 0;
					int readLength = 0;
					byte[] chunk = new byte[chunkSize];
					baos = new ByteArrayOutputStream();
					while (totalRead!=length && readLength!=-1 ) {
						if (cancelled) {
							Midlet.sout("stop loading 1");
							break;
						}
						// Each read asks for at most chunkSize bytes and never more than remain.
						// For a length of 150 with chunkSize 64, the reads ask for 64, 64 and 22.
						readLength = length-totalRead>chunkSize?chunkSize:length-totalRead;
						readLength = inStream.read(chunk, 0, readLength);
						if (readLength > 0) {
							baos.write(chunk, 0, readLength);
							totalRead += readLength;
						}
					}
					response = baos.toByteArray();
				}
				else {
					baos = new ByteArrayOutputStream();
					for (int ch = 0; (ch = inStream.read()) != -1; ) {
						if (cancelled) {
							Midlet.sout("stop loading 2");
							break;
						}
						baos.write(ch);
					}
					if (!cancelled) {
						baos.flush();
						response = baos.toByteArray();
					}
				}
				// A cancel discards the partial data, so a cancelled load never yields bytes.
				if (cancelled) {
					response = null;
				}
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			if (!cancelled) {
				errorCount = 6;
			}
			response = null;
			status = 1;
		}
		finally {
			// Errors from close escape as IOException. run's GET branch swallows them, while in
			// the POST branch they reach the outer catch and its retry.
			if (inStream != null)
				inStream.close();
			if (conn != null)
				conn.close();
			if (baos != null)
				baos.close();
		}
		return response;
	}

	/**
	 * Differs from getViaHttp: no rand checksum, "Connection: close", and the body is written and
	 * its stream closed before the reply code is read.
	 */
	private byte[] postViaHttp(String url, byte[] data) throws IOException {
		HttpConnection conn = null;
		InputStream inStream = null;
		OutputStream os = null;
		ByteArrayOutputStream baos = null;
		byte[] response = null;
		status = 0;
		try {
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data"
					+ "; boundary="
					+ boundary);
			conn.setRequestProperty("KBversion", "68");
			conn.setRequestProperty("w", ""+App.screenWidth);
			conn.setRequestProperty("p1", ""+BrowserView.getImei());
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			conn.setRequestProperty("Connection", "close");
			os = conn.openOutputStream();
			os.write(data);
			os.close();
			os = null;
			if ((status=conn.getResponseCode())== HttpConnection.HTTP_OK) {
				status = 0;
				final int length = (int) conn.getLength();
				inStream = conn.openInputStream();
				if (length > 0) {
					int totalRead = 0;
					int readLength = 0;
					byte[] chunk = new byte[chunkSize];
					baos = new ByteArrayOutputStream();
					while (totalRead!= length && readLength!= -1 && !cancelled) {
						readLength = length-totalRead>chunkSize?chunkSize:length-totalRead;
						readLength = inStream.read(chunk, 0, readLength);
						if (readLength > 0) {
							baos.write(chunk, 0, readLength);
							totalRead += readLength;
						}
					}
					response = baos.toByteArray();
				}
				else {
					baos = new ByteArrayOutputStream();
					for (int ch = 0; (ch = inStream.read()) != -1 && !cancelled; ) {
						baos.write(ch);
					}
					if (!cancelled) {
						baos.flush();
						response = baos.toByteArray();
					}
				}
				if (cancelled) {
					response = null;
				}
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			if (!cancelled) {
				errorCount = 6;
			}
			response = null;
			status = 1;
		}
		finally {
			if (inStream != null)
				inStream.close();
			if (os != null)
				os.close();
			if (conn != null)
				conn.close();
		}
		return response;
	}

	/**
	 * A nonzero status is 1 for a failed read, -1 for a failed socket connect, or the code of a
	 * non-200 HTTP reply.
	 */
	public final boolean hasError() {
        if (status!=0) {
        	return true;
        }
        return false;
    }
	
	/**
	 * The boundary is the current time in milliseconds. Both post methods put it into
	 * Content-Type, so it must stay unchanged until the body is sent.
	 */
	private void startMultipart() {
		postBody = new ByteArrayOutputStream();
		boundary = String.valueOf(System.currentTimeMillis());
		String bnd = "--"+boundary + "\r\n";
		try {
			postBody.write(bnd.getBytes());
		}
		catch (Exception e) {

		}
	}
	
	/**
	 * The first part starts the body, whose opening delimiter is already written. Each later part
	 * is preceded by CRLF and a delimiter, which also end the previous part's data. Header text
	 * goes through getBytes with the default encoding, and the value goes through
	 * HttpSocket.encode.
	 */
	public final void addFormField(String key, String value) {
		String res = "";
		if (postBody==null) {
			startMultipart();
		}
		else {
			res = "\r\n"+"--"+boundary+"\r\n";
		}
		res +=
				"content-disposition: form-data; name=\""
						+ key
						+ "\"" + "\r\n" + "\r\n";
		try {
			postBody.write(res.getBytes());
			value = ""+value;
			postBody.write(HttpSocket.encode(value));
		}
		catch (Exception e) {
		}
	}

	public final void addFile(String key, String fileName, byte[] myFile) {
		addFilePart(""+key, ""+fileName, myFile, myFile.length);
	}
	
	/**
	 * length is clamped to the array size, so a larger request writes the whole array.
	 */
	private void addFilePart(String key, String fileName, byte[] myFile, int length) {
		if (myFile.length < length) {
			length = myFile.length;
		}
		
		String file = "";
		if (postBody==null) {
			startMultipart();
		}
		else {
			// As in addFormField, a further part is preceded by CRLF and a boundary line.
			file = "\r\n"+"--"+boundary+"\r\n";
		}
		
		file += "content-disposition: form-data; name=\""
				+ key
				+ "\"; filename=\""
				+ fileName
				+ "\"" + "\r\n"
				+ "Content-Type: application/octet-stream"+"\r\n"+"\r\n";

		try {
			postBody.write(file.getBytes());
			postBody.write(myFile, 0, length);
		}
		catch (Exception e) {

		}
	}

	/**
	 * Writes the closing delimiter with its trailing "--". Call it once after the last part and
	 * before start or finishPost; it does nothing when no part was added.
	 */
	public final void endMultipart() {
		if (postBody==null) {
			return;
		}

		String header = "\r\n"+"--" + boundary+"--" + "\r\n";
		try {
			postBody.write(header.getBytes());
		}
		catch (Exception e) {
		}
	}

	/**
	 * Acts only while running. The worker thread keeps going until a read loop sees cancelled, and
	 * run clears that flag when it ends.
	 */
	public final void cancel(){
		if (isRunning()) {
			cancelled = true;
			if (socket!=null) {
				socket.abort();
			}
			clearThread();
			finished = true;
			
			response = null;
			postBody = null;
		}
	}
	
	public static int getBytesReceived() {
		return bytesReceived;
	}

	public static int getBytesSent() {
		return bytesSent;
	}
	
	public static String lineBreak;
	
	public static int chunkSize;
	
	/**
	 * Restores the static defaults; it runs from the static initializer.
	 */
	public static void cinitclone() {
		lineBreak = "\r\n";
		randSeed = 0;
		chunkSize = 64;
	}
	
	static {
		Static.regClass(7);
		cinitclone();
	}
}
