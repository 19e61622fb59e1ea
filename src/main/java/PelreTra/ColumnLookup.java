package PelreTra;

/**
 * Finds a column by name in a list of columns.
 */
public final class ColumnLookup {
	private ColumnLookup() {
	}

	/**
	 * The position of the named column, or -1.
	 */
	public static int indexOf(ColumnInfo[] columns, String name, boolean ignoreCase) {
		for (int i = 0; i < columns.length; i++) {
			if (ignoreCase ? columns[i].getName().equalsIgnoreCase(name) : columns[i].getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
