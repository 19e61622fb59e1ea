/*
 * Holds a test's directives as public fields that are set directly; each start and end pair marks
 * where request or response headers and body lines sit in lines.
 */
package PelreTra;

/**
 * The directives of a test file line: which file lines hold each part of the exchange and how to check it.
 */
public class TestScript {
	public String[] lines;
	public int requestHeadersStart;
	public int requestHeadersEnd;
	public int requestLinesStart;
	public int requestLinesEnd;
	public int responseHeadersStart;
	public int responseHeadersEnd;
	public int responseLinesStart;
	public int responseLinesEnd;
	/**
	 * By default the request type is empty, checks are case-sensitive and no headers are skipped.
	 */
	public String requestType = "";
	public boolean caseSensitive = true;
	public boolean ignoreOrder;
	public boolean encodeRequest;
	public boolean encodeResponse;
	public boolean fireDisconnect;
	public boolean normalizeNewlines;
	public String statusCode;
	public String expectedUrl;
	public String[] skipHeaders = new String[0];
	private String httpMethod;

	public String getHttpMethod() {
		return this.httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	/**
	 * A range counts as present when either bound is non-zero, so the default pair of zeros means
	 * that part is absent.
	 */
	public boolean hasRequestHeaders() {
		return requestHeadersStart != 0 || requestHeadersEnd != 0;
	}

	public boolean hasRequestLines() {
		return requestLinesStart != 0 || requestLinesEnd != 0;
	}

	public boolean hasResponseHeaders() {
		return responseHeadersStart != 0 || responseHeadersEnd != 0;
	}

	public boolean hasResponseLines() {
		return responseLinesStart != 0 || responseLinesEnd != 0;
	}
}
