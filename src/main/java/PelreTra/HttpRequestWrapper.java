package PelreTra;

/**
 * The request a RequestSender sends, made from an HttpMessage.
 */
public class HttpRequestWrapper {
	private final HttpMessage message;

	public HttpRequestWrapper(HttpMessage message) {
		this.message = message;
	}

	public HttpMessage getMessage() {
		return this.message;
	}
}
