/*
 * RADIANS takes exactly one argument and returns DOUBLE; null stays null and other values are
 * converted to double.
 */
package PelreTra;

import java.sql.Types;

public class RadiansFunction extends ScalarFunction {
	public RadiansFunction() {
		super("RADIANS", Types.DOUBLE, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext evaluator, Object[] values)
			throws Exception {
		validateArguments(values);

		if (isNull(values[0])) {
			return null;
		}

		double degrees = converter.toDouble(values[0], 0.0D);
		// Multiplies by pi/180, so 180 gives about 3.14159.
		return Double.valueOf(degrees * 0.017453292519943295D);
	}
}
