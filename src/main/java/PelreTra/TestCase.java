package PelreTra;

/**
 * A test case, known by the address its verifier is fetched from.
 */
public class TestCase {
	private final String source;

	public TestCase(String source) {
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}
}
