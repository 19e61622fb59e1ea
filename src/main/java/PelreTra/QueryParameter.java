/*
 * Pairs a fixed name with a value that setValue can replace after construction.
 */
package PelreTra;

/**
 * A named parameter value.
 */
public class QueryParameter {
	private final String name;
	private Object value;

	public QueryParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
