package app.browser;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Saves and loads short texts in record stores. Requests are queued and carried out on the thread
 * of a loader whose url is "rms"; what a load finds is kept in loaded, by name.
 */
public final class ResourceCache {
	public static Hashtable entries;
	public static int size;
	public static String[] names;
	public static int[] types;
	public static String[] keys;
	public static boolean loading;
	public static Vector pending;
	public static Hashtable loaded;
	public static Vector images;
	public static Vector sounds;
	public static Vector fonts;
	public static Hashtable data;
	public static Vector listeners;

	static {
		Static.regClass(8);
		cinitclone();
	}

	public static void cinitclone() {
		entries = null;
		size = 0;
		names = null;
		types = null;
		keys = null;
		loading = false;
		pending = new Vector();
		loaded = new Hashtable();
		images = null;
		sounds = null;
		fonts = null;
		data = null;
		listeners = null;
	}

	/**
	 * Queues saving the text under the name and starts a loader to do it.
	 */
	public static HttpLoader save(String name, String value) {
		pending.addElement(new String[] {name, value});
		HttpLoader loader = new HttpLoader();
		loader.url = "rms";
		loader.start();
		return loader;
	}

	/**
	 * Queues loading the text saved under the name; the returned loader is finished when it is in
	 * loaded, or found missing.
	 */
	public static HttpLoader load(String name) {
		return save(name, null);
	}

	/**
	 * Carries out the queued requests in order: a save writes the store's first record, a load
	 * reads it into loaded.
	 */
	public static void handleRmsRequest() throws Exception {
		loading = true;
		while (true) {
			String[] request;
			synchronized (pending) {
				if (pending.isEmpty()) {
					break;
				}
				request = (String[]) pending.elementAt(0);
				pending.removeElementAt(0);
			}
			RecordStore store = RecordStore.openRecordStore(request[0], true);
			if (request[1] != null) {
				byte[] bytes = HttpSocket.encode(request[1]);
				if (store.getNumRecords() == 0) {
					store.addRecord(bytes, 0, bytes.length);
				} else {
					store.setRecord(1, bytes, 0, bytes.length);
				}
			} else if (store.getNumRecords() > 0) {
				byte[] bytes = store.getRecord(1);
				loaded.put(request[0], Utf8Decoder.decodeUtf8(bytes, 0, bytes.length));
			}
			store.closeRecordStore();
		}
		loading = false;
	}
}
