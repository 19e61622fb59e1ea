package PelreTra;

import java.util.Hashtable;

/**
 * An HTTP request under test: its URL, headers, encoding and text (the test file, or the body to post).
 */
public class HttpMessage {
	private final String url;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();
	private String text = "";
	private String encoding = "utf-8";
	private boolean rawMode;

	public HttpMessage(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public void setContent(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public Hashtable<String, String> getHeaders() {
		return this.headers;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isRawMode() {
		return this.rawMode;
	}

	public void setRawMode(boolean rawMode) {
		this.rawMode = rawMode;
	}
}
