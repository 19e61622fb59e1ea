/*
 * Checks one incoming HTTP request against a test file and then plays back the response that file
 * scripts. validate cuts the file text into lines and picks a directive line through
 * parseNextDataLines. applyDirectives fills a TestScript with line ranges and flags from that
 * line. validate then checks the URL, method, request headers and post body, and writes status,
 * headers and body to the ResponseBuilder. The static retryCount and lastFingerprint are shared by
 * every instance, so successive validate calls walk further along a nextdata chain until the chain
 * ends, resetIfChanged sees different text, or a caught failure resets the count. requestVerifier
 * is a separate static helper that posts a token and checks the host and port in the JSON answer.
 */
package PelreTra;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RequestValidator {

	private HttpMessage testFile;
	private String fileText;
	/**
	 * Number of nextdata hops the next parseNextDataLines call follows. It grows by one each time
	 * a call stops on a line that still holds nextdata=. It drops back to 0 at the end of a chain
	 * or on the failures that validate and requestVerifier catch.
	 */
	private static int retryCount = 0;
	/**
	 * File text seen by the last resetIfChanged call on any instance; it starts empty.
	 */
	private static String lastFingerprint = "";
	
	public RequestValidator(HttpMessage testFile) {
		this.testFile = testFile;
		// The text is read once here, and resetIfChanged and validate both work on this stored
		// value.
		fileText = testFile.getText();
	}
	
	/**
	 * Restarts the nextdata chain when this file's text differs from the one seen last. When the
	 * same text comes back the count is kept, so repeated runs of one file step through its chain.
	 */
	public void resetIfChanged()
	{
		if(!fileText.equals(lastFingerprint))
		{
			resetRetryCount();
		}
		// Stored whether or not a reset happened, so the next comparison is against this file.
		lastFingerprint = fileText;
	}
	
	/**
	 * Replaces the per-request timestamp, nonce and signature values with fixed tokens, so two
	 * OAuth Authorization headers compare equal when only those differ. For example,
	 * oauth_nonce="abc123" becomes oauth_nonce="NONCE". The lazy patterns stop at the first
	 * closing quote, so neighbouring parameters stay intact.
	 */
	private String normalizeOauthHeader(String input)
	{
		String normalized = input;
		normalized = PlatformInfo.replaceRegex(normalized, "oauth_timestamp=\"\\d*?\"", "oauth_timestamp=\"TIMESTAMP\"");
		normalized = PlatformInfo.replaceRegex(normalized, "oauth_nonce=\".*?\"", "oauth_nonce=\"NONCE\"");
		normalized = PlatformInfo.replaceRegex(normalized, "oauth_signature=\".*?\"", "oauth_signature=\"CONSTANT_SIGNATURE\"");
		return normalized;
	}
	
	public static String requestVerifier(TestCase mainCase, String verifToken, String thisHost, int thisPort) throws TestException
	{
		try {
			// Builds a POST from the test case's source with verifToken as the body. The answer
			// must be a JSON object whose members supply localhost, localport and verifier.
			HttpMessage message = new HttpMessage(mainCase.getSource());	
						
			message.setContent(verifToken);
						
			HttpRequestWrapper request = new HttpRequestWrapper( message );		
			RequestSender sender = new RequestSender();
			String result = sender.send(request, "POST");
			JsonNode answer = new JsonNode();
			answer.parse(result);
			answer.setPath("/");
			// An answer with no members cannot hold the expected keys, so it is reported as a
			// broken test file.
			if(answer.getChildCount() == 0)
			{
				throw new TestException("", "There is a problem with the test file.");
			}
			Hashtable<String, String> valueCases = new Hashtable<String, String>();
			for(int i = 0; i < answer.getChildCount(); i++)
			{
				// Member names are lowercased and double quotes are stripped from values, so a
				// member LocalPort holding "8080" is stored as localport with value 8080. A
				// repeated name keeps the last value.
				valueCases.put(answer.getChildName(i).toLowerCase(), PlatformInfo.replace(answer.getChildValue(i), "\"", ""));
			}
			String testHost = valueCases.get("localhost");
			int testPort = PlatformInfo.toInt(valueCases.get("localport"), 0);
			if("localhost".equals(thisHost))
			{
				thisHost = "127.0.0.1";
			}
			if("localhost".equals(testHost))
			{
				testHost = "127.0.0.1";
			}
			if(!thisHost.equals(testHost))
			{
				throw new TestException("", "A different localhost was expected");
			}
			if(thisPort != testPort)
			{
				throw new TestException("", "A different port was expected");
			}
			// Returns the verifier member, or null when the answer has none.
			return valueCases.get("verifier");
		}
		catch (TestException ex) {
			resetRetryCount();
			throw new TestException("", PlatformInfo.messageOf(ex));
		}
	}
	
	/**
	 * Static, so it restarts the nextdata chain for every instance at once.
	 */
	public static void resetRetryCount()
	{
		retryCount = 0;
	}
	
	/**
	 * Validates the test by transforming the test file and applying it to the request and response.
	 * @param responseBuilder The response.
	 * @param requestMethod The request method.
	 * @param postData The post data associated with the request.
	 * @throws TestException
	 * @throws AbortException
	 */
	public void validate(ResponseBuilder responseBuilder, String requestMethod, Object postData) throws TestException {
	
		// Order matters below: method, URL and header checks all run before anything is written to
		// responseBuilder. The status is set before the headers, and the headers before startTransfer.
		String encoding = testFile.getEncoding();
		String data = PlatformInfo.convertCharset(fileText, "utf-8");
		String useNewLine = "\r\n";
		
		// The newline style decides how the file is cut into lines. Outside raw mode CRLF wins if
		// present, then LF, and text with neither gets an empty separator; raw mode always uses
		// CRLF.
		if(!testFile.isRawMode())
		{
			if(data.contains("\r\n"))
			{
				useNewLine = "\r\n";
			}
			else if(data.contains("\n"))
			{
				useNewLine = "\n";
			}
			else
			{
				useNewLine = "";
			}
		}
		
		TestScript script = new TestScript();
		script.lines = PlatformInfo.splitLines(data, 
				false, useNewLine, false);
		try{
			// Directives are read only when a separator was chosen, so single-line text outside
			// raw mode leaves the TestScript with the values it was created with.
			if(useNewLine.length() > 0)
			{
				applyDirectives(script, parseNextDataLines(script.lines));
			}
			String request = "";
			String response = "";
			
			if(!PlatformInfo.isEmpty(script.expectedUrl))
			{
				validateUrl(script);
			}
			
			String expMethod = script.getHttpMethod();
			
			// The comparison ignores case, and an empty expected method accepts any method; for
			// example, expected post matches submitted POST.
			if(!PlatformInfo.isEmpty(expMethod) && !(expMethod.equalsIgnoreCase(requestMethod)))
			{
				throw new ValidationException("The submitted method does not match the expected method." +
						" Submitted " + requestMethod + ". Expected " + expMethod + 
						".\r\nLines: " + script.requestLinesStart + "-" + script.responseLinesStart);
			}
			
			if(script.hasRequestHeaders())
			{
				validateRequestHeaders(script);
			}
			
			if(script.hasRequestLines())
			{
				request = extractRequestLines(script);
			}
			
			// A disconnect is reported after the request headers and lines are read but before any
			// status or header is written. It returns without endTransfer, and the post body is
			// not checked on this path.
			if(script.fireDisconnect)
			{
				responseBuilder.reportError(1, "Disconnect error");
				return;
			}
			
			if(!PlatformInfo.isEmpty(script.statusCode))
			{
				responseBuilder.setStatus("1.1", 
						PlatformInfo.toInt(script.statusCode, 200), "");
			}
			
			
			if(script.hasResponseHeaders())
			{
				applyResponseHeaders(script, responseBuilder);
			}
			
			// startTransfer runs only when a status code was given, while the transfer and
			// endTransfer calls below run in either case.
			if(!PlatformInfo.isEmpty(script.statusCode))
			{
				responseBuilder.startTransfer(1);
			}
			
			if(script.hasResponseLines())
			{
				response = extractResponseLines(script);
			}
			
			// The post body is checked only after the status and headers have been written, so a
			// mismatch here throws with no body sent.
			if(!PlatformInfo.isEmpty(request))
			{
				validatePostData(request, postData, script);
			}
			
			byte[] binData = null;
			
			// With encoderesponse the response lines are decoded into raw bytes; otherwise the
			// text is converted to bytes with the test file's encoding.
			if (script.encodeResponse)
			{
				binData = PlatformInfo.decodeToBytes(response);
			}
			else
			{
				binData = PlatformInfo.toBytes(response, encoding);
			}
			
			// An empty body skips the loop, and only endTransfer is called.
			if (binData != null)
			{
				int chunkEnd = 0;
				int chunkStart = 0;
				byte[] toSend = null;
				// Send the response in chunks of at most 1024 bytes.
				while (chunkEnd < binData.length)
				{
					// chunkStart keeps the start of the chunk and chunkEnd moves to its end. For
					// example, 2500 bytes go out as 1024, 1024 and 452.
					chunkStart = chunkEnd;
					// When exactly 1024 bytes remain, the < test fails and the else branch adds
					// the same 1024.
					chunkEnd += (chunkEnd + 1024) < binData.length ? 1024 
							: binData.length - chunkEnd;
					toSend = new byte[chunkEnd - chunkStart];
					for (int i = 0; i < toSend.length; i++)
					{
						toSend[i] = binData[chunkStart + i];
					}
					responseBuilder.transfer(1,
							toSend.length, 10, toSend);
				}
			}
			responseBuilder.endTransfer(1);			
		}
		catch (AbortException ase) {
			throw ase;
		}
		catch (Exception ex) {
			resetRetryCount();
			throw new TestException("Validate HTTP Request", ex.getMessage());
		}
		
	}
	
	private String[] parseNextDataLines(String[] fileList) throws TestException
	{
		int mainWorkingLine = 0;
		int hops = 0;
		while(mainWorkingLine < fileList.length)
		{

			// Fields are split on '|'. "%7C" then restores a literal bar inside a field, and " ="
			// is closed up so that "statuscode =404" reads as statuscode=404.
			String[] dataList = PlatformInfo.tokenize(fileList[mainWorkingLine], "|");
			for(int i = 0; i < dataList.length; i++)
			{
				dataList[i] = PlatformInfo.replace(dataList[i], "%7C", "|");
				dataList[i] = PlatformInfo.replace(dataList[i], " =", "=");
			}
			// Follows at most retryCount hops. A field counts as nextdata with spaces around it, as
			// other directives do. A line whose "nextdata=" sits inside another field ends the chain.
			if(retryCount > 0 && hops != retryCount 
					&& fileList[mainWorkingLine].toLowerCase().contains("nextdata="))
			{
				int hopsBefore = hops;
				for(String thisData : dataList)
				{
					if(thisData.trim().toLowerCase().startsWith("nextdata="))
					{
						// nextdata targets are 1-based, hence the minus one. A target past the
						// last line ends the loop and raises the error below.
						mainWorkingLine = PlatformInfo.parseInt(
								thisData.trim().substring("nextdata=".length())) - 1;
						hops++;
						break;
					}
				}
				// The line mentions nextdata= but no field starts with it, so the chain stops
				// here.
				if(hopsBefore == hops)
				{
					resetRetryCount();
					return dataList;
				}
			}
			else{
				if(hops == retryCount && fileList[mainWorkingLine].toLowerCase().contains("nextdata="))
				{
					// The chain's current end still points further, so the next call takes one
					// more hop.
					retryCount++;
				}
				else
				{
					resetRetryCount();
				}
				return dataList;
			}
		}
		// Also reached when the file has no lines.
		throw new ValidationException("The working line: " + mainWorkingLine + " is greater than file lines.");
	}
	
	/**
	 * Each field is trimmed and matched by a lowercased copy, while values are cut from the
	 * original text so their case is kept. Ranges are written start,end, 1-based and inclusive:
	 * requestlines=5,8 covers lines[4] to lines[7]. A range with no comma after its first
	 * character is ignored. Unknown fields are skipped, and a later duplicate overrides an earlier
	 * one.
	 */
	private void applyDirectives(TestScript script, String[] lines) throws TestException
	{
		for(String line : lines)
		{
			String theVal = line.trim();
			String theKey = theVal.toLowerCase();
			
			if(theKey.startsWith("requestheaders="))
			{
				theKey = theVal.substring("requestheaders=".length());
				if(theKey.indexOf(",") > 0)
				{
					script.requestHeadersStart = PlatformInfo.parseInt(
							theKey.substring(0, theKey.indexOf(",")).trim());
					script.requestHeadersEnd = PlatformInfo.parseInt(
							theKey.substring(theKey.indexOf(",") + 1).trim());					
				}
			}
			else if(theKey.startsWith("requestlines="))
			{
				theKey = theVal.substring("requestlines=".length());
				if(theKey.indexOf(",") > 0)
				{
					script.requestLinesStart = PlatformInfo.parseInt(
							theKey.substring(0, theKey.indexOf(",")).trim());
					script.requestLinesEnd = PlatformInfo.parseInt(
							theKey.substring(theKey.indexOf(",") + 1).trim());					
				}
			}
			else if(theKey.startsWith("responselines="))
			{
				theKey = theVal.substring("responselines=".length());
				if(theKey.indexOf(",") > 0)
				{
					script.responseLinesStart = PlatformInfo.parseInt(
							theKey.substring(0, theKey.indexOf(",")).trim());
					script.responseLinesEnd = PlatformInfo.parseInt(
							theKey.substring(theKey.indexOf(",") + 1).trim());					
				}
			}
			else if(theKey.startsWith("responseheaders="))
			{
				theKey = theVal.substring("responseheaders=".length());
				if(theKey.indexOf(",") > 0)
				{
					script.responseHeadersStart = PlatformInfo.parseInt(
							theKey.substring(0, theKey.indexOf(",")).trim());
					script.responseHeadersEnd = PlatformInfo.parseInt(
							theKey.substring(theKey.indexOf(",") + 1).trim());					
				}
			}
			else if(theKey.startsWith("validaterequest="))
			{
				script.requestType = theVal.substring("validaterequest=".length()).trim();
			}
			else if(theKey.equals("caseinsensitive"))
			{
				// Flag directives must be the whole field, so caseinsensitive=true is not
				// recognised.
				script.caseSensitive = false;
			}
			else if(theKey.equals("ignoreorder"))
			{
				script.ignoreOrder = true;
			}
			else if(theKey.equals("encoderequest"))
			{
				script.encodeRequest = true;
			}
			else if(theKey.equals("encoderesponse"))
			{
				script.encodeResponse = true;
			}
			else if(theKey.startsWith("statuscode="))
			{
				script.statusCode = theVal.substring("statuscode=".length()).trim();
			}
			else if(theKey.startsWith("validateurl="))
			{
				script.expectedUrl = theVal.substring("validateurl=".length()).trim();
			}
			else if(theKey.startsWith("validatehttpmethod="))
			{
				script.setHttpMethod(theVal.substring("validatehttpmethod=".length()).trim());
			}
			else if(theKey.equals("firedisconnect"))
			{
				script.fireDisconnect = true;
			}
			else if(theKey.equals("normalizenewlines"))
			{
				script.normalizeNewlines = true;
			}
			else if(theKey.startsWith("skipheaders="))
			{
				// skipheaders is cut from the lowercased text, so its names are stored in lower
				// case to match the lowercased header names in validateRequestHeaders.
				script.skipHeaders = PlatformInfo.tokenize(theKey.substring("skipheaders=".length()), ",");
			}
		}
	}
	
	private void validateUrl(TestScript script) throws TestException
	{
		compareUrls(script, script.expectedUrl, testFile.getUrl());
	}

	/**
	 * Compares URLs as a path plus an unordered set of query parameters. Each side is split at the
	 * first '?', its parameters are split on '&' and passed through PlatformInfo.normalize, and
	 * empty ones are dropped. So a?b=2&a=1 matches a?a=1&b=2, and a?a=1& matches a?a=1. A '?' at
	 * index 0 is not treated as the start of a query.
	 */
	private static void compareUrls(TestScript script, String expectedUrl, String submittedUrl)
			throws TestException {
		
		Vector<String> submittedParams = new Vector<String>();
		Vector<String> expectedParams = new Vector<String>();

		String expectedStripped = expectedUrl;
		String submittedStripped = submittedUrl;
		
		/*
		 * The expected url.
		 */
		if ((expectedUrl.indexOf('?') > 0) && (expectedUrl.length() > expectedUrl.indexOf('?')) ) {
			expectedParams = PlatformInfo.toVector(
					PlatformInfo.tokenize(expectedUrl.substring(expectedUrl.indexOf('?') + 1), "&"));
			
			// Normalize each parameter and drop the empty ones.
			for (int eParam = 0; eParam < expectedParams.size(); eParam++) {
				if (!PlatformInfo.isEmpty(expectedParams.get(eParam))) {
					expectedParams.set(eParam, 
							PlatformInfo.normalize(expectedParams.get(eParam)));
				} else {
					// Removing shifts the next parameter into this index, so the index steps back
					// to check it.
					expectedParams.remove(eParam);
					eParam--;
				}
			}
			
			expectedStripped = expectedUrl.substring(0, expectedUrl.indexOf('?'));
		}

		/*
		 * The submitted url.
		 */
		if ((submittedUrl.indexOf('?') > 0) && (submittedUrl.length() > submittedUrl.indexOf('?')) ) {
			submittedParams = PlatformInfo.toVector(
					PlatformInfo.tokenize(submittedUrl.substring(submittedUrl.indexOf('?') + 1), "&"));
			
			// Normalize each parameter and drop the empty ones.
			for (int sParam = 0; sParam < submittedParams.size(); sParam++) {
				if (!PlatformInfo.isEmpty(submittedParams.get(sParam))) {
					submittedParams.set(sParam,
							PlatformInfo.normalize(submittedParams.get(sParam)));
				} else {
					submittedParams.remove(sParam);
					sParam--;
				}
			}

			submittedStripped = submittedUrl.substring(0, submittedUrl.indexOf('?'));
		}

		// The parts before '?' must match after normalize. The parameter count is checked next,
		// then each expected parameter must appear among the submitted ones, and all missing ones
		// are listed joined by '&'.
		if(!PlatformInfo.normalize(submittedStripped).equals(
				PlatformInfo.normalize(expectedStripped)))
		{
			throw new ValidationException("The submitted url does not match the expected url." +
					"\r\nSubmitted " + submittedUrl + ".\r\nExpected " + expectedUrl +
					".\r\nLines: " + script.requestLinesStart + "-" + script.responseLinesStart);
		}

		if(submittedParams.size() != expectedParams.size())
		{
			throw new ValidationException("The number of submitted parameters does not match" +
					" the expected parameters.\r\nSubmitted " + submittedUrl + ".\r\nExpected " + expectedUrl +
					".\r\nLines: " + script.requestLinesStart + "-" + script.responseLinesStart);
		}

		/*
		 * At this point the size of expectedParams and submittedParams are the same,
		 * and the first parts of the URL match.  Compare the parameters to see if any
		 * are missed.
		 */
		StringBuilder sb = new StringBuilder();
		for (String thisExp : expectedParams) {
			if (!submittedParams.contains(thisExp)) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(thisExp);
			}
		}

		if (sb.length() > 0) {
			throw new ValidationException("The submitted parameters do not match the expected parameters." +
					"\r\nMissing parameters include " + sb.toString() + ".\r\nLines: " +
					script.requestLinesStart + "-" + script.responseLinesStart);
		}
	}
	
	/**
	 * The range check below, like those of the other range methods, needs start of at least 1, end
	 * no less than start, and end no more than the line count. For example, 4,4 checks one line,
	 * while 0,3 and 5,4 fail.
	 */
	private void validateRequestHeaders(TestScript script) throws TestException
	{
		if(script.requestHeadersEnd <= script.requestHeadersStart - 1 || script.requestHeadersStart - 1 <= -1 
				|| script.requestHeadersEnd > script.lines.length)
		{
			throw new ValidationException("There is a problem with the test. Please make sure the RequestHeaders are set properly.");
		}
			Hashtable<String, String> sourceDict = new Hashtable<String, String>();
			Enumeration<String> testKeys = testFile.getHeaders().keys();
			while(testKeys.hasMoreElements())
			{
				String name = testKeys.nextElement();
				sourceDict.put(name, testFile.getHeaders().get(name));
			}
			for(int i = script.requestHeadersStart - 1; i < script.requestHeadersEnd; i++)
			{
				String theLine = script.lines[i];
				// Lines with no colon pass only when they contain HTTP, as a request line like GET
				// / HTTP/1.1 does.
				if(theLine.startsWith(":"))
				{
					// Lines starting with ':' are not checked.
				}
				else if(theLine.indexOf(":") < 0)
				{
					if(!theLine.contains("HTTP"))
					{
						throw new ValidationException("The request header (" + theLine + ") is not valid.");
					}
				}
				else
				{
					String tfHeadKey = theLine.substring(0, theLine.indexOf(":"));
					String tfHeadVal = theLine.substring(theLine.indexOf(":") + 1).trim();
					
					// Names from the file are matched case-sensitively against the submitted
					// header names, while skipheaders is checked with the lowercased name. A
					// header that is in the file but absent from the request is not an error. Only
					// the file's value is trimmed before the exact comparison.
					if(!PlatformInfo.contains(script.skipHeaders, tfHeadKey.toLowerCase()) && sourceDict.containsKey(tfHeadKey))
					{
						String valueCheck = sourceDict.get(tfHeadKey);
						// Only a key spelled exactly Authorization whose file value mentions OAuth
						// gets both sides normalized.
						if(tfHeadKey.equals("Authorization") && tfHeadVal.contains("OAuth"))
						{
							tfHeadVal = normalizeOauthHeader(tfHeadVal);
							valueCheck = normalizeOauthHeader(valueCheck);
						}
						
						if(!valueCheck.equals(tfHeadVal))
						{
							throw new ValidationException("The request header (" + 
									tfHeadKey + ") value does not match: \r\n" +
									"Expected: " + tfHeadVal + "\r\n" +
									"Actual: " + valueCheck);
						}						
					}
				}
			}
	}
	
	private String extractRequestLines(TestScript script) throws TestException
	{
		StringBuilder sb = new StringBuilder();
		if(script.requestLinesEnd <= script.requestLinesStart - 1 || script.requestLinesStart - 1 <= -1 
				|| script.requestLinesEnd > script.lines.length)
		{
			throw new ValidationException("There is a problem with the test. Please make sure the RequestLines are set properly.");
		}
		// Outside raw mode each line is followed by CRLF, so lines a and b give "a\r\nb\r\n"; raw
		// mode joins them with nothing between.
		for(int i = script.requestLinesStart - 1; i < script.requestLinesEnd; i++)
		{
			sb.append(script.lines[i]);
			if(!testFile.isRawMode())
			{
				sb.append("\r\n");
			}
		}
			
		return sb.toString();
			
	}
	
	/**
	 * The separator starts as ": ", and a line beginning with ':' switches it to ":" for every
	 * later line. Before the switch, a line such as X-A:1 has no ": ", so indexOf gives -1,
	 * substring throws, and the catch reports a badly specified header.
	 */
	private void applyResponseHeaders(TestScript script, ResponseBuilder responseBuilder) throws TestException
	{
		String splitIdentifier = ": ";
		if(script.responseHeadersEnd <= script.responseHeadersStart - 1 || script.responseHeadersStart  - 1<= -1 
				|| script.responseHeadersEnd > script.lines.length)
		{
			throw new ValidationException("There is a problem with the test. Please make sure the ResponseHeaders are set properly.");
		}
		for(int i = script.responseHeadersStart - 1; i < script.responseHeadersEnd; i ++)
		{
			String theLine = script.lines[i];
			if(theLine.startsWith(":"))
			{
				splitIdentifier = ":";
			}
			else
			{
				try {
					int splitIndex = theLine.indexOf(splitIdentifier);
					String headKey = theLine.substring(0, splitIndex);
					String headVal = theLine.substring(splitIndex + splitIdentifier.length());
					// Set-Cookie values are split at the first '=', so id=abc; Path=/ sets cookie
					// id with value abc; Path=/. The line is still sent as an ordinary header as
					// well, with its name lowercased.
					if(PlatformInfo.equalsIgnoreCase(headKey, "Set-Cookie"))
					{
						int toSplitIndex = headVal.indexOf("=");
						responseBuilder.setCookie(headVal.substring(0, toSplitIndex), 
								headVal.substring(toSplitIndex + 1), null, null, null, false);
					}
					responseBuilder.setHeader(headKey.toLowerCase(), headVal);
				} 
				catch (Exception ex) {
					throw new ValidationException("There is a problem with the test. Please make sure the ResponseHeaders are specified properly.");
				}
			}
		}
	}

	private String extractResponseLines(TestScript script) throws TestException
	{
		StringBuilder sb = new StringBuilder();
		if(script.responseLinesEnd <= script.responseLinesStart - 1 || script.responseLinesStart  - 1<= -1 
				|| script.responseLinesEnd > script.lines.length)
		{
			throw new ValidationException("There is a problem with the test. Please make sure the ResponseLines are set properly.");
		}
		for(int i = script.responseLinesStart - 1; i < script.responseLinesEnd; i++)
		{
			sb.append(script.lines[i]);
			if(!testFile.isRawMode())
			{
				sb.append("\r\n");
			}
		}
		
		return sb.toString();
	}

	/**
	 * byte[] bodies are kept for the text branch and converted with asString for the others, while
	 * String bodies are used as given. The lowercased validaterequest value picks the comparison.
	 */
	private void validatePostData(String expected, Object postData, TestScript script) throws TestException
	{
	
		if(postData == null)
		{
			throw new ValidationException("Component failed to submit postdata when postdata was expected.");
		}

		String submitted = "";
		byte[] submittedBytes = null;
		if(postData instanceof byte[])
		{
			submittedBytes = (byte[])postData;
		}
		
		if(postData instanceof String)
		{
			submitted = (String)postData;
		}
		else
		{
			submitted = PlatformInfo.asString(
					submittedBytes);
		}

		
		String requestType = script.requestType.toLowerCase();
		
		if(requestType.equals("url"))
		{
			// Prefixing both sides with URL? turns the whole body into query parameters under an
			// identical path, so form bodies compare order-free through compareUrls.
			compareUrls(script, "URL?"+expected.trim(), "URL?"+submitted.trim());
		}
		else if(requestType.equals("xml"))
		{
			XmlNode theResult = new XmlNode();
			XmlNode theCheck = new XmlNode();
			theResult.configure("ResolveXPathOnSet=false");
			theCheck.configure("ResolveXPathOnSet=false");
			theResult.parse(submitted);
			theCheck.parse(expected);
			// Both cursors start on the first root element, and comparison errors are rethrown
			// with the test's line range appended.
			theResult.setPath("/[1]");
			theCheck.setPath("/[1]");
			try {
				compareXmlElements(theResult, theCheck, script.caseSensitive, script.ignoreOrder);
			} catch (TestException ex) {
				throw new TestException("", ex.getMessage() + " Lines: " + script.requestLinesStart + "-" + script.responseLinesStart + ".");
			}
		}
		else if (requestType.equals("json"))
		{
			JsonNode theResult = new JsonNode();
			JsonNode theCheck = new JsonNode();
			theResult.parse(submitted);
			theCheck.parse(expected);
			theResult.setPath("/");
			theCheck.setPath("/");
			try {
				compareJsonElements(theResult, theCheck, script.caseSensitive, script.ignoreOrder);
			} catch (TestException ex) {
				throw new TestException("", ex.getMessage() + " Lines: " + script.requestLinesStart + "-" + script.responseLinesStart + ".");
			}
		}
		else if (requestType.equals("ndjson") || requestType.equals("ldjson") 
				|| requestType.equals("jsonlines") || requestType.equals("jsonl"))
		{
			// Each body is cut on LF and the line counts must agree. Line i of the submission is
			// then compared with line i of the file in order, and the reported Index is 0-based.
			String[] expLines = PlatformInfo.split(expected, true, "\n");
			String[] obLines = PlatformInfo.split(submitted, true, "\n");
			if(obLines.length != expLines.length)
			{
				throw new ValidationException("Unable to validate " + script.requestType + " request."
						+ "  The number of submitted lines does not match the number of lines in the file.");
			}
			for(int i = 0; i < obLines.length; i++)
			{
				JsonNode theResult = new JsonNode();
				JsonNode theCheck = new JsonNode();
				theResult.parse(obLines[i]);
				theCheck.parse(expLines[i]);
				theResult.setPath("/");
				theCheck.setPath("/");
				try {
					compareJsonElements(theResult, theCheck, script.caseSensitive, script.ignoreOrder);
				} catch (TestException ex) {
					throw new TestException("", ex.getMessage() + " Lines: " + script.requestLinesStart + 
							"-" + script.responseLinesStart + "; Index: " + i + ".");
				}
			}
		}
		else if (requestType.equals("text"))
		{
			String submittedText = null;
			// With encoderequest the submission is encoded (its bytes when present, else the
			// trimmed string), so the file's request lines must hold the encoded form.
			if(script.encodeRequest)
			{
				if(submittedBytes != null)
				{
					submittedText = PlatformInfo.encodeBytes(submittedBytes);
				}
				else
				{
					submittedText = PlatformInfo.encodeString(submitted.trim());
				}
				
			}
			else
			{
				// Otherwise the bytes are decoded with the test file's encoding, falling back to
				// the trimmed string when that gives empty text.
				submittedText = PlatformInfo.decodeString(submittedBytes, 
						testFile.getEncoding());
				if(PlatformInfo.isEmpty(submittedText))
				{
					submittedText = submitted.trim();
				}
			}
			
			String expectedText = expected;
			
			// In raw mode the expected text keeps its surrounding whitespace.
			if(!testFile.isRawMode())
			{
				expectedText = expectedText.trim();
			}
			
			if(script.normalizeNewlines)
			{
				submittedText = submittedText.replace("\r\n", "\n");
				expectedText = expectedText.replace("\r\n", "\n");
			}
			
			boolean valMatch = script.caseSensitive && expectedText.equals(submittedText) ||
					!script.caseSensitive && PlatformInfo.equalsIgnoreCase(expectedText, submittedText);
			
			if (!valMatch)
			{
				// The message shows the trimmed expected text even in raw mode.
				throw new ValidationException("The submitted request text does not match the expected request text." +
						"\r\nSubmitted: " + submittedText + ".\r\nExpected: " + expected.trim());
			}
		}
		else
		{
			throw new ValidationException("Unable to validate a request of type " + script.requestType + ". Only XML, JSON, NDJSON, URL and TEXT are currently supported.");
		}
	}
	
	/**
	 * Recursively compares the elements under the two cursors. Name and prefix follow
	 * caseSensitive, then come child count, attribute count, attributes, value and children.
	 * Expected attributes are found by name and prefix ignoring case, and with caseSensitive the
	 * spelling must then match too, so ID against id fails only then. Attribute values always
	 * compare exactly, and an expected element value of * skips the value check.
	 */
	private void compareXmlElements(XmlNode theResult, XmlNode theCheck, boolean caseSensitive, boolean ignoreOrder) 
			throws TestException
	{
		 // Check that elements have the same names.
		 if ((!caseSensitive 
				 && !(theCheck.getName().toLowerCase().equals(theResult.getName().toLowerCase()))
				 ) 
				 || (caseSensitive 
						 && !(theCheck.getName().equals(theResult.getName()))
						 )
		 ) {
			 throw new ValidationException(
					 "Element names do not match. Expected " + theCheck.getName() 
						 + " but found " + theResult.getName());
		 }
		
		 // Check that elements have the same prefixes.
		 if ((!caseSensitive 
				 && !(theCheck.getPrefix().toLowerCase().equals(theResult.getPrefix().toLowerCase()))
				 )
				|| (caseSensitive 
						 && !(theCheck.getPrefix().equals(theResult.getPrefix()))
						 )
		 ) {
			 throw new ValidationException(
					 "Prefixes do not match. For element " + theCheck.getName()
						 + " expected prefix " + theCheck.getPrefix() + " but found " 
						 + theResult.getPrefix());
		 }

		 // Check that the elements have the same children count.
		 if (theCheck.getChildCount() != theResult.getChildCount())
		 {
			 throw new ValidationException(
					 "Children count does not match for element " + theCheck.getName() +
					 ".");
		 }
		
		 // Check that the element has the same number of attributes
		 if (theCheck.getAttributeCount() != theResult.getAttributeCount())
		 {
			 throw new ValidationException(
					 "Attribute count does not match for element " + theCheck.getName() +
					 ".");
		 }

		 // Compare attributes
		
		 // Check each attribute to see if the ones in the expected case match
		 // the ones in the other case.
		 for (int i = 0; i < theCheck.getAttributeCount(); i++) {

			 String checkAttrName = theCheck.getAttributeName(i);
			 String checkAttrPrefix = theCheck.getAttributePrefix(i);
			 String checkAttrValue = theCheck.getAttributeValue(i);
			 String obAttrName = null;
			 String obAttrPref = null;
			 String obAttrVal = null;

			 // Find an attribute that matches the non-value portion of the expected.
			 for (int j = 0; j < theResult.getAttributeCount(); j++) {
				 if (PlatformInfo.equalsIgnoreCase(checkAttrName, theResult.getAttributeName(j))) {
					 if (PlatformInfo.equalsIgnoreCase(checkAttrPrefix, theResult.getAttributePrefix(j))) {
						 obAttrName = theResult.getAttributeName(j);
						 obAttrPref = theResult.getAttributePrefix(j);
						 obAttrVal = theResult.getAttributeValue(j);
						 break;
					 }
				 }
			 }

			 // Post-condition.  obAttrName is null if no attribute with the same name
			 // and prefix (ignoring case) was found.
			 if (obAttrName == null) {
				 throw new ValidationException(
						 "Provider missing attribute [" +
						 checkAttrName + "] for element [" + theCheck.getName() + "]");
			 }


			 if ((caseSensitive 
						 && !(checkAttrName.equals(obAttrName))
						 )
			 ) {
				 throw new ValidationException(
					 "Attributes do not match for element " + theCheck.getName() +
					 ". Expected attribute named " +theCheck.getAttributeName(i) + " but "
					 + "instead found " + obAttrName + ".");
			 }
		
			 if ( (
					(caseSensitive 
						 && !(checkAttrPrefix.equals(obAttrPref))
						 )
				 )
				 ||
				 (
				    (!caseSensitive
						 && !PlatformInfo.equalsIgnoreCase(checkAttrPrefix, obAttrPref)
						 )
				 )
			 ) {
				 throw new ValidationException(
					 "Attribute prefixes do not match for element " +
					 theCheck.getName() +
					 " attribute " + theCheck.getAttributeName(i) + ". Expected prefix "
					 + theCheck.getAttributePrefix(i) + " but instead found " 
					 + obAttrPref
					 + ".");
			 }			
			 
			 if (!checkAttrValue.equals(obAttrVal)) {
				 throw new ValidationException(
						 "Attribute values do not match for element " + theCheck.getName() +
						 " attribute " + theCheck.getAttributeName(i) + ". Expected value "
						 + theCheck.getAttributeValue(i)
						 + " but instead found " + obAttrVal + ".");
			 }

			 // The values match.
		 }
		
		 // if the expected has a value other than *, make sure value matches.
		 if (!theCheck.getValue().equals("*")) {
			 if (!theCheck.getValue().equals(theResult.getValue())) {
				throw new ValidationException(
						"Element values do not match. Expected element " + theCheck.getName() +
						" to have value " + theCheck.getValue() + ", but instead found " +
						theResult.getValue() + ".");
			 }
		 }
		
		 // With ignoreOrder each expected child is first tried at the same index. If the names
		 // differ ignoring case, the first submitted child with that name is used, and a failed
		 // comparison there throws without trying later ones.
		 if(ignoreOrder)
		 {
			 for (int i = 0; i < theCheck.getChildCount(); i++) {
				 String checkSave = theCheck.getPath();
				 String resultSave = theResult.getPath();
				 
				 theCheck.setPath(checkSave + "/[" + (i+1) + "]");
				 // Counted while the cursor is still on the parent, since after the setPath below
				 // getChildCount would describe the child.
				 int resultCount = theResult.getChildCount();
				 theResult.setPath(resultSave + "/[" + (i+1) + "]");
				 
				 if(PlatformInfo.equalsIgnoreCase(theResult.getName(), theCheck.getName()))
				 {
					compareXmlElements(theResult, theCheck, caseSensitive, ignoreOrder);
				 }
				 else
				 {
					 boolean matched = false;
					 for (int k = 0; k < resultCount; k++) {
						 theResult.setPath(resultSave + "/[" + (k+1) + "]");
						 if (PlatformInfo.equalsIgnoreCase(theResult.getName(), theCheck.getName())) {
							 compareXmlElements(theResult, theCheck, caseSensitive, ignoreOrder);
							 matched = true;
							 break;
						 }
					 }
			 
					 if (!matched) 
					 {
						 throw new ValidationException(
								"Element name not found in submitted xml. Expected " + theCheck.getName() +
								" but could not find it.");
					 }
				 }
				 // Restoring both paths returns the cursors to the parent, so the next index is
				 // appended to the parent's path rather than a child's.
				 theCheck.setPath(checkSave);
				 theResult.setPath(resultSave);
			 }
		 }
		 else
		 {
			 for (int i = 0; i < theCheck.getChildCount(); i++) {
				 String checkSave = theCheck.getPath();
				 String resultSave = theResult.getPath();
				 theCheck.setPath(checkSave + "/[" + (i+1) + "]");
				 theResult.setPath(resultSave + "/[" + (i+1) + "]");	
				 compareXmlElements(theResult, theCheck, caseSensitive, ignoreOrder);
				 theCheck.setPath(checkSave);
				 theResult.setPath(resultSave);
			 }
		 }
		
		 return;
	}

	/**
	 * Follows the same steps as the XML comparison but without prefixes or attributes. Values
	 * always compare exactly, whatever caseSensitive says.
	 */
	private void compareJsonElements(JsonNode theResult, JsonNode theCheck, boolean caseSensitive, boolean ignoreOrder) 
			throws TestException
	{
		 // Check that elements have the same names.
		 if ((!caseSensitive && !(theCheck.getName().toLowerCase().equals(theResult.getName().toLowerCase()))) 
				 || (caseSensitive && !(theCheck.getName().equals(theResult.getName())))
		 ) {
			 throw new ValidationException(
					 "Element names do not match. Expected " + theCheck.getName() 
						 + " but found " + theResult.getName());
		 }
				
		 // Check that the elements have the same children count.
		 if (theCheck.getChildCount() != theResult.getChildCount())
		 {
			 throw new ValidationException(
					 "Children count does not match for element " + theCheck.getName() +
					 ".");
		 }
						
		 // Make sure the values match.
		 if (!theCheck.getValue().equals(theResult.getValue())) {
			throw new ValidationException(
				"Element values do not match. Expected element " + theCheck.getName() +
				" to have value " + theCheck.getValue() + ", but instead found " +
				theResult.getValue() + ".");
		 }
				
		 if(ignoreOrder)
		 {
			 for (int i = 0; i < theCheck.getChildCount(); i++) {
				 // Hang on to the current path, since we're going to append an index to it when doing
				 // the next series of checks.
				 String checkSave = theCheck.getPath();
				 theCheck.setPath(checkSave + "/[" + (i+1) + "]");
				 String resultSave = theResult.getPath();
				 theResult.setPath(resultSave + "/[" + (i+1) + "]");
				 
				 boolean needCompare = true;
				 if(theResult.getName().equalsIgnoreCase(theCheck.getName()))
				 {
					 // No search is needed when the names match, unless both elements
					 // are unnamed and their values differ.
					 if(!theResult.getName().equals("") || !theCheck.getName().equals("")
							 || PlatformInfo.equalsIgnoreCase(theResult.getValue(), theCheck.getValue()))
					 {
						 needCompare = false;
					 }
				 }
				 
				 // Take expected [1,2] against submitted [2,1]. For the first expected item both
				 // names are empty and the values differ, so the search finds submitted item 1 at
				 // index 2, and the recursive call runs there.
				 if(needCompare)
				 {
					 theResult.setPath(resultSave);
					 boolean matched = false;
					 String found = null;
					
					 for (int k = 0; k < theResult.getChildCount(); k++)
					 {
						 theResult.setPath(resultSave + "/[" + (k+1) + "]");
						 if (theResult.getName().equalsIgnoreCase(theCheck.getName())) 
						 {
							 matched = PlatformInfo.equalsIgnoreCase(theResult.getValue(), theCheck.getValue());
							 if(matched)
							 {
								 break;
							 }
							 // Unnamed siblings share a name, so the search goes on to the next one.
							 found = found == null ? theResult.getValue() : found;
						 }
						 // Only unmatched children reset the cursor; on a match the break leaves
						 // it on that child for the call below.
						 theResult.setPath(resultSave);
					 }
					 // When children with the name exist but none has an equal value, the first
					 // such value is reported.
					 if(!matched && found != null)
					 {
						throw new ValidationException(
								"Element values do not match. Expected element " + theCheck.getName() +
							" to have value " + theCheck.getValue() + ", but instead found " +
							found + ".");
					 }
				 }
				
				 compareJsonElements(theResult, theCheck, caseSensitive, ignoreOrder);
				 theCheck.setPath(checkSave);
				 theResult.setPath(resultSave);
			 }
		 }
		 else
		 {
			 for (int i = 0; i < theCheck.getChildCount(); i++) {
				 // Hang on to the current path, since we're going to append an index to it when doing
				 // the next series of checks.
				 String checkSave = theCheck.getPath();
				 theCheck.setPath(checkSave + "/[" + (i+1) + "]");
				 // Both cursors take theCheck's saved path, which holds because they start at /
				 // and move in step here.
				 theResult.setPath(checkSave + "/[" + (i+1) + "]");
				 compareJsonElements(theResult, theCheck, caseSensitive, ignoreOrder);
				 theCheck.setPath(checkSave);
				 theResult.setPath(checkSave);
			 }
		 }
		
		 return;
	}
	
}
