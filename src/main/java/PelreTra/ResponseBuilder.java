/*
 * Forwards status, cookie, transfer and error events straight to the wrapped writer, while headers
 * are only stored in a table that the caller reads back through getHeaders.
 */
package PelreTra;

import java.util.Hashtable;

/**
 * Receives a scripted response and passes each event on to the caller's ResponseWriter, keeping the headers.
 */
public class ResponseBuilder {
	private final ResponseWriter writer;
	/**
	 * A Hashtable keeps one value per name, so a repeated header keeps the last value, and a null
	 * name or value throws.
	 */
	private final Hashtable<String, String> headers = new Hashtable<String, String>();

	public ResponseBuilder(ResponseWriter writer) {
		this.writer = writer;
	}

	/**
	 * The version is dropped; only the code and text reach the writer.
	 */
	public void setStatus(String version, int code, String text) {
		writer.reportStatus(code, text);
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public Hashtable<String, String> getHeaders() {
		return this.headers;
	}

	public void setCookie(String name, String value, String domain, String path, String expires, boolean secure) {
		// The two extra cookie arguments the writer takes are passed as null.
		writer.setCookie(name, value, domain, path, expires, null, null, secure);
	}

	public void startTransfer(int id) {
		writer.startTransfer(id);
	}

	public void transfer(int id, long length, int kind, byte[] data) {
		writer.transfer(id, length, kind, data);
	}

	public void endTransfer(int id) {
		writer.endTransfer(id);
	}

	public void reportError(int code, String message) {
		writer.reportError(code, message);
	}
}
