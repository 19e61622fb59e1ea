/*
 * Drives RequestValidator with test files held in HttpMessage objects: the first content line
 * holds |-separated directives, and the 1-based line ranges they name mark the expected request
 * headers and body and the response to play back. Each run records the ResponseWriter calls made
 * through ResponseBuilder, so tests compare the event list and body, or the message of the
 * TestException a failed check raises. The nextdata chain keeps its position across new
 * validators, so the chain test clears it first.
 */
package PelreTra;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class RequestValidatorTest {

	/** The caller's writer: records each event and collects the body. */
	static class Recorder implements ResponseWriter {
		/**
		 * Each call appends one line such as "status 201" or "chunk 25", so the order of calls is
		 * checked as a list.
		 */
		final List<String> events = new ArrayList<String>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		public void reportStatus(int code, String text) { events.add("status " + code); }
		public void reportError(int code, String text) { events.add("error " + code + " " + text); }
		public void setCookie(String name, String value, String domain, String path, String expires,
				String visibility, String notation, boolean secure) { events.add("cookie " + name + "=" + value); }
		public void startTransfer(int id) { events.add("start"); }
		public void transfer(int id, long length, int kind, byte[] data) {
			events.add("chunk " + length);
			// Chunks are appended in arrival order, rebuilding the whole response body.
			body.writeBytes(data);
		}
		public void endTransfer(int id) { events.add("end"); }
		public void reportMessage(int number, String value) { }
		public void authenticate(byte[] signal, String port, String width, String stream, boolean[] tempo) { }
		public void reportText(String text) { }
		public void reportEntry(String a, String b, String c, long d, String e, String f) { }
	}

	private ResponseBuilder builder;

	private static HttpMessage file(String url, String... lines) {
		HttpMessage message = new HttpMessage(url);
		message.setContent(String.join("\n", lines));
		return message;
	}

	/**
	 * A fresh recorder, builder and validator per call; builder stays in the field so a test can
	 * read its headers afterwards.
	 */
	private Recorder run(HttpMessage file, String method, Object body) throws TestException {
		Recorder recorder = new Recorder();
		builder = new ResponseBuilder(recorder);
		RequestValidator validator = new RequestValidator(file);
		validator.resetIfChanged();
		validator.validate(builder, method, body);
		return recorder;
	}

	/** "ok", or the message of the TestException the run fails with. */
	private String outcome(HttpMessage file, String method, Object body) {
		try {
			run(file, method, body);
			return "ok";
		} catch (TestException e) {
			return e.getMessage();
		}
	}

	/** Checks a submitted body against expected request lines under the given directives. */
	private String body(String directives, Object submitted, String... expected) {
		String[] lines = new String[expected.length + 1];
		lines[0] = directives + "|requestlines=2," + (expected.length + 1);
		System.arraycopy(expected, 0, lines, 1, expected.length);
		return outcome(file("http://svc/", lines), "POST", submitted);
	}

	private static void fails(String part, String message) {
		assertTrue(message.contains(part), message);
	}

	@Test
	void validateChecksRequestAndPlaysResponse() throws Exception {
		HttpMessage exchange = file("http://svc/items?b=2&a=1",
				"validatehttpmethod=POST|validateurl=http://svc/items?a=1&b=2|requestheaders=2,4|requestlines=6,6"
						+ "|validaterequest=json|statuscode=201|responseheaders=8,9|responselines=11,12",
				"POST /items HTTP/1.1",
				"Content-Type: application/json",
				"Authorization: OAuth oauth_consumer_key=\"k\", oauth_nonce=\"n1\", oauth_signature=\"s1\", oauth_timestamp=\"1\"",
				"",
				"{\"name\":\"pen\",\"tags\":[\"a\",1]}",
				"",
				"Content-Type: application/json",
				"Set-Cookie: sid=abc",
				"",
				"{\"id\":7,",
				"\"name\":\"pen\"}");
		// Headers the request arrives with; the Authorization nonce, signature and timestamp
		// differ from the file's and still pass.
		exchange.getHeaders().put("Content-Type", "application/json");
		exchange.getHeaders().put("Authorization",
				"OAuth oauth_consumer_key=\"k\", oauth_nonce=\"n2\", oauth_signature=\"s2\", oauth_timestamp=\"2\"");
		Recorder recorder = run(exchange, "post", "{\"name\": \"pen\", \"tags\": [\"a\", 1]}");
		// Each body line ends with CRLF, so 8 + 2 + 13 + 2 = 25 bytes go in one chunk; the
		// Set-Cookie header is also reported as a cookie.
		assertEquals(List.of("status 201", "cookie sid=abc", "start", "chunk 25", "end"), recorder.events);
		assertEquals("{\"id\":7,\r\n\"name\":\"pen\"}\r\n", recorder.body.toString(UTF_8));
		// Response header names are kept in lower case.
		assertEquals(Map.of("content-type", "application/json", "set-cookie", "sid=abc"), builder.getHeaders());
		fails("Expected element name to have value \"pen\", but instead found \"pencil\"",
				outcome(exchange, "POST", "{\"name\":\"pencil\",\"tags\":[\"a\",1]}"));

		byte[] big = new byte[2500];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		// encoderesponse turns the Base64 line back into the 2500 raw bytes, sent as 1024 + 1024 +
		// 452.
		recorder = run(file("http://svc/", "statuscode=200|encoderesponse|responselines=2,2",
				Base64.getEncoder().encodeToString(big)), "GET", null);
		assertEquals(List.of("status 200", "start", "chunk 1024", "chunk 1024", "chunk 452", "end"), recorder.events);
		assertArrayEquals(big, recorder.body.toByteArray());

		// firedisconnect reports only an error: no status, headers or body are played.
		recorder = run(file("http://svc/", "firedisconnect|statuscode=200|responseheaders=2,2|responselines=3,3",
				"X-A: 1", "body"), "GET", null);
		assertEquals(List.of("error 1 Disconnect error"), recorder.events);
		assertTrue(builder.getHeaders().isEmpty());
	}

	@Test
	void requestVerifierReturnsVerifierOfMatchingHostAndPort() throws Exception {
		// Port 0 picks a free port; the handler turns the posted token into a verifier, or answers
		// "{}" for "none".
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int port = server.getAddress().getPort();
		server.createContext("/verify", http -> {
			String token = new String(http.getRequestBody().readAllBytes(), UTF_8);
			String json = token.equals("none") ? "{}"
					: "{\"LocalHost\":\"localhost\",\"LocalPort\":" + port + ",\"Verifier\":\"v-" + token + "\"}";
			byte[] out = json.getBytes(UTF_8);
			http.sendResponseHeaders(200, out.length);
			http.getResponseBody().write(out);
			http.close();
		});
		server.start();
		TestCase source = new TestCase("http://127.0.0.1:" + port + "/verify");
		try {
			assertEquals("v-tok", RequestValidator.requestVerifier(source, "tok", "127.0.0.1", port));
			fails("A different port was expected", assertThrows(TestException.class,
					() -> RequestValidator.requestVerifier(source, "tok", "localhost", port + 1)).getMessage());
			fails("A different localhost was expected", assertThrows(TestException.class,
					() -> RequestValidator.requestVerifier(source, "tok", "10.1.1.1", port)).getMessage());
			// An answer without the expected fields is reported as a problem with the test file.
			fails("problem with the test file", assertThrows(TestException.class,
					() -> RequestValidator.requestVerifier(source, "none", "127.0.0.1", port)).getMessage());
		} finally {
			server.stop(0);
		}
		// With the server stopped the call still ends in a TestException.
		assertThrows(TestException.class, () -> RequestValidator.requestVerifier(source, "tok", "127.0.0.1", port));
	}

	@Test
	void bodyKindsCompareEachFormat() {
		// URL-encoded bodies compare as unordered, decoded pairs: "x%20y" matches "x y".
		assertEquals("ok", body("validaterequest=url", "a=1&b=x%20y", "b=x y&a=1"));
		fails("Missing parameters include b=2", body("validaterequest=url", "a=1&b=3", "a=1&b=2"));

		String order = "<p:order xmlns:p=\"urn:o\" id=\"1\"><item>pen</item><qty>*</qty></p:order>";
		// Attribute order and whitespace between elements are ignored, and the expected qty value
		// "*" accepts 3.
		assertEquals("ok", body("validaterequest=xml", "<p:order id=\"1\" xmlns:p=\"urn:o\">\n <item>pen</item><qty>3</qty></p:order>", order));
		fails("Attribute values do not match", body("validaterequest=xml", "<p:order xmlns:p=\"urn:o\" id=\"2\"><item>pen</item><qty>3</qty></p:order>", order));
		// The same namespace URI under another prefix still fails.
		fails("Prefixes do not match", body("validaterequest=xml", "<q:order xmlns:q=\"urn:o\" id=\"1\"><item>pen</item><qty>3</qty></q:order>", order));
		fails("Expected element a to have value 1, but instead found 2", body("validaterequest=xml", "<o><a>2</a></o>", "<o><a>1</a></o>"));
		// Child order counts unless ignoreorder is given; caseinsensitive lets element names
		// differ in case.
		fails("Expected a but found b", body("validaterequest=xml", "<o><b>2</b><a>1</a></o>", "<o><a>1</a><b>2</b></o>"));
		assertEquals("ok", body("validaterequest=xml|ignoreorder", "<o><b>2</b><a>1</a></o>", "<o><a>1</a><b>2</b></o>"));
		assertEquals("ok", body("validaterequest=xml|caseinsensitive", "<o><a>1</a></o>", "<O><A>1</A></O>"));

		String json = "{\"a\":{\"x\":1},\"b\":[true,\"y\"]}";
		assertEquals("ok", body("validaterequest=json", "{\"a\": {\"x\": 1}, \"b\": [true, \"y\"]}", json));
		fails("Expected a but found b", body("validaterequest=json", "{\"b\":[true,\"y\"],\"a\":{\"x\":1}}", json));
		assertEquals("ok", body("validaterequest=json|ignoreorder", "{\"b\":[true,\"y\"],\"a\":{\"x\":1}}", json));
		fails("Expected element x to have value 1, but instead found 2",
				body("validaterequest=json|ignoreorder", "{\"b\":[true,\"y\"],\"a\":{\"x\":2}}", json));
		// With ignoreorder array items may swap; array items have no name, hence the empty name in
		// the next failure message.
		assertEquals("ok", body("validaterequest=json|ignoreorder", "{\"b\":[\"y\",true],\"a\":{\"x\":1}}", json));
		fails("Expected element  to have value true, but instead found \"y\"",
				body("validaterequest=json|ignoreorder", "{\"b\":[\"y\",\"z\"],\"a\":{\"x\":1}}", json));
		assertEquals("ok", body("validaterequest=json|caseinsensitive", "{\"a\":1}", "{\"A\":1}"));
		fails("Expected A but found a", body("validaterequest=json", "{\"a\":1}", "{\"A\":1}"));

		// Each ndjson line is compared with one expected line and a trailing newline is allowed;
		// the index in the message counts from 0, so the second line is "Index: 1".
		assertEquals("ok", body("validaterequest=ndjson", "{\"a\":1}\n{\"b\":2}\n", "{\"a\":1}", "{\"b\":2}"));
		fails("Index: 1", body("validaterequest=ndjson", "{\"a\":1}\n{\"b\":3}", "{\"a\":1}", "{\"b\":2}"));
		fails("number of submitted lines", body("validaterequest=ndjson", "{\"a\":1}", "{\"a\":1}", "{\"b\":2}"));

		// Text bodies may come as bytes or a String; with encoderequest the expected line is the
		// Base64 form of the body.
		assertEquals("ok", body("validaterequest=text", "hello".getBytes(UTF_8), "hello"));
		fails("Submitted: Hello", body("validaterequest=text", "Hello", "hello"));
		assertEquals("ok", body("validaterequest=text|caseinsensitive", "Hello", "hello"));
		assertEquals("ok", body("validaterequest=text|encoderequest", "hello".getBytes(UTF_8), "aGVsbG8="));
		assertEquals("ok", body("validaterequest=text|encoderequest", "hello", "aGVsbG8="));
		// Two expected lines do not equal "l1\nl2" unless normalizenewlines is given.
		fails("does not match the expected request text", body("validaterequest=text", "l1\nl2", "l1", "l2"));
		assertEquals("ok", body("validaterequest=text|normalizenewlines", "l1\nl2", "l1", "l2"));

		// csv is not a supported kind, and a null body counts as a failed submit.
		fails("type csv", body("validaterequest=csv", "a", "a"));
		fails("failed to submit postdata", body("validaterequest=text", null, "a"));
	}

	/** Runs a GET whose headers and URL are checked by the first line, with the given request parts. */
	private String headers(String url, String skip, String consumerKey, String method) {
		HttpMessage message = file(url,
				"validateurl=http://svc/a?x=1&y=2|validatehttpmethod=GET|requestheaders=2,4" + skip,
				"GET /a HTTP/1.1",
				"Authorization: OAuth oauth_consumer_key=\"k\", oauth_nonce=\"n1\", oauth_signature=\"s1\", oauth_timestamp=\"1\"",
				"X-Trace: 1");
		message.getHeaders().put("Authorization", "OAuth oauth_consumer_key=\"" + consumerKey
				+ "\", oauth_nonce=\"n2\", oauth_signature=\"s2\", oauth_timestamp=\"2\"");
		message.getHeaders().put("X-Trace", "2");
		return outcome(message, method, null);
	}

	@Test
	void headerAndUrlRules() {
		// Passes despite reordered parameters, an empty pair from "&&", a lower-case method and a
		// lower-case header name in skipheaders.
		assertEquals("ok", headers("http://svc/a?y=2&&x=1", "|skipheaders=x-trace", "k", "get"));
		fails("The request header (X-Trace) value does not match", headers("http://svc/a?x=1&y=2", "", "k", "GET"));
		// Only the consumer key now differs in a way that fails; the nonce, signature and
		// timestamp differ in every case here.
		fails("The request header (Authorization) value does not match",
				headers("http://svc/a?x=1&y=2", "|skipheaders=x-trace", "other", "GET"));
		fails("The submitted url does not match", headers("http://svc/b?x=1&y=2", "|skipheaders=x-trace", "k", "GET"));
		// A missing parameter fails on the count; a changed value names the expected pair.
		fails("number of submitted parameters", headers("http://svc/a?x=1", "|skipheaders=x-trace", "k", "GET"));
		fails("Missing parameters include y=2", headers("http://svc/a?x=1&y=3", "|skipheaders=x-trace", "k", "GET"));
		fails("The submitted method does not match", headers("http://svc/a?x=1&y=2", "|skipheaders=x-trace", "k", "POST"));
	}

	private int status(HttpMessage file, String method) throws TestException {
		// The first event of a normal run is "status N"; its number is returned.
		String first = run(file, method, null).events.get(0);
		return Integer.parseInt(first.substring("status ".length()));
	}

	@Test
	void nextDataChainWalksAndRestarts() throws Exception {
		// The first directive line chains to the second and the second to the third, which ends
		// the chain; the last content line is the response body.
		HttpMessage a = file("http://svc/",
				"statuscode=200|responselines=4,4|nextdata=2",
				"statuscode=201|validatehttpmethod=GET|responselines=4,4|nextdata=3",
				"statuscode=202|responselines=4,4",
				"x");
		HttpMessage b = file("http://svc/",
				"statuscode=300|responselines=3,3|nextdata=2",
				"statuscode=301|responselines=3,3",
				"y");
		// The chain position outlives each validator, so it is cleared before counting.
		RequestValidator.resetRetryCount();
		assertEquals(200, status(a, "GET"));
		assertEquals(201, status(a, "GET"));
		assertEquals(202, status(a, "GET"));
		// After the end of the chain, the next call starts at the first directive line again.
		assertEquals(200, status(a, "GET"));
		// The second link needs GET; after it fails, the next call starts again at the first line.
		fails("method does not match", outcome(a, "POST", null));
		assertEquals(200, status(a, "GET"));
		// Another file starts at its own first line, and going back to a restarts a as well.
		assertEquals(300, status(b, "GET"));
		assertEquals(200, status(a, "GET"));

		HttpMessage c = file("http://svc/", "statuscode=200|nextdata=9", "z");
		assertEquals(200, status(c, "GET"));
		// nextdata=9 points past the file's two lines, so the second call fails.
		fails("greater than file lines", outcome(c, "GET", null));

		// The space before nextdata=2 still lets it be read; the expected order is the first line,
		// the second line twice, then the first again.
		HttpMessage d = file("http://svc/", "statuscode=200| nextdata=2", "statuscode=201|xnextdata=3", "w");
		RequestValidator.resetRetryCount();
		// A 5-second limit makes a chain that never comes back fail the test instead of hanging
		// it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			assertEquals(200, status(d, "GET"));
			assertEquals(201, status(d, "GET"));
			assertEquals(201, status(d, "GET"));
			assertEquals(200, status(d, "GET"));
		});
	}
}
