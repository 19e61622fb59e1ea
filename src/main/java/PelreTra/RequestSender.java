/*
 * Opens an HTTP connection to the message's URL, sets the given method and each header, writes the
 * encoded text as the body when it is not empty, then reads the whole answer and decodes it with
 * the same encoding; I/O and bad-address failures become a TestException.
 */
package PelreTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

/**
 * Sends a request over HTTP and returns the text of the answer.
 */
public class RequestSender {
	public String send(HttpRequestWrapper request, String method) throws TestException {
		HttpMessage message = request.getMessage();
		try {
			HttpURLConnection connection = (HttpURLConnection) URI.create(message.getUrl()).toURL().openConnection();
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : message.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = PlatformInfo.toBytes(message.getText(), message.getEncoding());
			// Output is turned on only for a non-empty body, so an empty text sends no body at
			// all.
			if (body.length > 0) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			// HttpURLConnection throws an IOException here for error status codes, so those also
			// end as a TestException.
			try (InputStream in = connection.getInputStream()) {
				return PlatformInfo.decodeString(in.readAllBytes(), message.getEncoding());
			}
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException covers an address URI.create or toURL cannot take.
			throw new TestException("RequestSender", PlatformInfo.messageOf(e));
		}
	}
}
