package PelreTra;

/**
 * A formatter applied to an attribute's value with the parameters it is given.
 */
public abstract class AttributeFormatter {
	public abstract String apply(String value, String[] parms) throws DriverException;
}
