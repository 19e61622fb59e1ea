package PelreTra;

/**
 * A value's text with its type.
 */
class TypedValue {
	public final ValueType type;
	public final String value;

	public TypedValue(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}
}
