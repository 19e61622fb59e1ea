package PelreTra;

import java.sql.Types;

/**
 * Default column size, precision and scale of the JDBC types.
 */
public final class TypeDefaults {
	private TypeDefaults() {
	}

	/**
	 * {columnSize, precision, scale} of the type: each given value where not null, else the type's
	 * default (INTEGER 10, 10, 0 and DOUBLE 15, 15, 0; 0 for the others); the dialect and the flag
	 * change none of these defaults.
	 */
	public static int[] getTypeInfo(String dialect, int sqlType, Integer size, Integer precision, Integer scale,
			boolean flag) {
		int[] info;
		switch (sqlType) {
		case Types.INTEGER:
			info = new int[] { 10, 10, 0 };
			break;
		case Types.DOUBLE:
			info = new int[] { 15, 15, 0 };
			break;
		default:
			info = new int[] { 0, 0, 0 };
		}
		if (size != null) {
			info[0] = size.intValue();
		}
		if (precision != null) {
			info[1] = precision.intValue();
		}
		if (scale != null) {
			info[2] = scale.intValue();
		}
		return info;
	}
}
