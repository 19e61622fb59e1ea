/*
 * Base for functions of one row's values: subclasses implement evaluate, check the argument count
 * with validateArguments and read numbers through the shared converter.
 */
package PelreTra;

/**
 * A SQL function of one row's values, with its name and allowed argument count.
 */
public abstract class ScalarFunction {
	protected final Converter converter = new Converter();
	private final String name;
	private final int minArgs;
	private final int maxArgs;

	public ScalarFunction(String name, int returnType, int minArgs, int maxArgs) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvaluationContext evaluator, Object[] values) throws Exception;

	/**
	 * Both bounds are inclusive: with 1 and 3, two arguments pass and four throw, with the message
	 * naming the function, both bounds and the count given.
	 */
	protected void validateArguments(Object[] values) throws DriverException {
		if (values.length < this.minArgs || values.length > this.maxArgs) {
			throw ErrorBuilder.create(this.name, "{0} takes from {1} to {2} arguments, not {3}.",
					new Object[] { this.name, this.minArgs, this.maxArgs, values.length });
		}
	}

	protected boolean isNull(Object value) {
		return value == null;
	}

	/**
	 * Turns argument values into numbers.
	 */
	protected static class Converter {
		/**
		 * Numbers convert directly, strings go through PlatformInfo.parseDouble with the default,
		 * and null or any other type gives the default.
		 */
		public double toDouble(Object value, double def) {
			if (value instanceof Number) {
				return ((Number) value).doubleValue();
			}
			if (value instanceof String) {
				return PlatformInfo.parseDouble((String) value, def);
			}
			return def;
		}
	}
}
