package app.browser;

/**
 * Receives the result of an InputBox: the text, the command (1 ok, 2 clear, 3 cancel) and the key
 * it was opened with.
 */
public interface PageHost {
	void onResult(String text, int result, int key);
}
