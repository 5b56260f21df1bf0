package app.browser;

/**
 * The device report a start sends in place of its first request: the device's properties and the
 * traffic counters, posted to the first page's address, whose answer is the first page.
 */
public final class Task {
	private final HttpLoader loader;

	public Task(HttpLoader loader) {
		this.loader = loader;
	}

	public final void execute() {
		loader.addSystemProperty("microedition.platform");
		loader.addSystemProperty("microedition.locale");
		loader.addSystemProperty("microedition.configuration");
		loader.addSystemProperty("microedition.profiles");
		loader.addFormField("received", String.valueOf(HttpLoader.getBytesReceived()));
		loader.addFormField("sent", String.valueOf(HttpLoader.getBytesSent()));
		loader.endMultipart();
		loader.finishPost();
	}
}
