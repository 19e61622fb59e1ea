/*
 * Holds stateless static helpers for string tests, number parsing with fallbacks, splitting on
 * literal separators, charset conversion and Base64. Only the contains methods, isEmpty,
 * equalsIgnoreCase and decodeString check for a null text, list or data; the others call methods
 * on their argument directly.
 */
package PelreTra;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers for the platform name and for the text, number and encoding work the other classes share.
 */
public final class PlatformInfo {
	private PlatformInfo() {
	}

	public static String getOsName() {
		return System.getProperty("os.name");
	}

	/**
	 * The part comes first and the text second, the reverse of String.contains.
	 */
	public static boolean contains(String part, String text) {
		return text != null && text.contains(part);
	}

	public static boolean contains(String[] list, String s) {
		return list != null && Arrays.asList(list).contains(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		// Two nulls count as equal; one null against a string does not.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String messageOf(Exception e) {
		// Falls back to the class name, so the result is never null.
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	/**
	 * Any runtime failure gives the default, so toInt(" 12 ", 0) is 12 while toInt("1.5", 0) and
	 * toInt(null, 0) are 0.
	 */
	public static int toInt(String s, int def) {
		try {
			return parseInt(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static double parseDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * The formatter's name as scripts call it, such as "greaterthan" for GreaterThanFunction.
	 */
	public static String getFunctionName(Object formatter) {
		// Only a trailing "Function" is removed; any other class name is just lowercased.
		String name = formatter.getClass().getSimpleName();
		if (name.endsWith("Function")) {
			name = name.substring(0, name.length() - "Function".length());
		}
		return name.toLowerCase();
	}

	public static String replace(String s, String from, String to) {
		return s.replace(from, to);
	}

	/**
	 * The target is a regex replacement, so "$" and "\" in it are special.
	 */
	public static String replaceRegex(String s, String regex, String to) {
		return s.replaceAll(regex, to);
	}

	/**
	 * Empty fields are kept, so tokenize("a,,b", ",") gives "a", "" and "b".
	 */
	public static String[] tokenize(String s, String delim) {
		return split(s, false, delim);
	}

	/**
	 * Splits on the literal separator; empty fields stay unless dropEmpty, so line numbers do not shift.
	 */
	public static String[] splitLines(String s, boolean trim, String sep, boolean dropEmpty) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		// An empty separator would match at every position, so it is treated as absent and the
		// whole string becomes one part.
		int at = sep.isEmpty() ? -1 : s.indexOf(sep);
		while (true) {
			// A trailing separator yields a final empty part, so "a;" with ";" gives "a" and "",
			// or only "a" with dropEmpty; an empty input gives one empty part.
			String part = at < 0 ? s.substring(start) : s.substring(start, at);
			if (trim) {
				part = part.trim();
			}
			if (!(dropEmpty && part.isEmpty())) {
				parts.add(part);
			}
			if (at < 0) {
				return parts.toArray(new String[0]);
			}
			// Searching resumes after the whole separator, so a separator such as ";;" is not
			// matched again inside itself.
			start = at + sep.length();
			at = s.indexOf(sep, start);
		}
	}

	public static String[] split(String s, boolean dropEmpty, String sep) {
		return splitLines(s, false, sep, dropEmpty);
	}

	public static Vector<String> toVector(String[] items) {
		return new Vector<String>(Arrays.asList(items));
	}

	public static String normalize(String s) {
		// Decodes percent escapes and turns "+" into a space; a malformed escape throws
		// IllegalArgumentException.
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public static String convertCharset(String text, String charset) {
		Charset cs = Charset.forName(charset);
		// Characters the charset cannot encode are replaced on the way out, so in US-ASCII an "é"
		// comes back as "?".
		return new String(text.getBytes(cs), cs);
	}

	public static byte[] toBytes(String text, String charset) {
		return text.getBytes(Charset.forName(charset));
	}

	public static String asString(byte[] data) {
		return decodeString(data, "utf-8");
	}

	public static String decodeString(byte[] data, String charset) {
		// Null data gives an empty string rather than an exception, and asString reaches this path
		// too.
		return data == null ? "" : new String(data, Charset.forName(charset));
	}

	public static String encodeBytes(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static String encodeString(String text) {
		return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Base64 decoding that passes over line breaks between the encoded lines.
	 */
	public static byte[] decodeToBytes(String text) {
		// The MIME decoder also passes over any other character outside the Base64 alphabet, not
		// only line breaks.
		return Base64.getMimeDecoder().decode(text);
	}
}
