package PelreTra;

/**
 * Types of a typed value.
 */
enum ValueType {
	DATETIME
}
