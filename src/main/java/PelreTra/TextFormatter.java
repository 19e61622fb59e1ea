package PelreTra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills each {n} of a pattern with the text of the n-th argument.
 */
public final class TextFormatter {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

	private TextFormatter() {
	}

	public static String format(String pattern, Object[] args) {
		Matcher m = PLACEHOLDER.matcher(pattern);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(n < args.length ? String.valueOf(args[n]) : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
