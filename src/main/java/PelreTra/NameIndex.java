package PelreTra;

/**
 * Finds the position of a name among the names it was made with.
 */
public class NameIndex {
	private final String[] names;

	public NameIndex(String... names) {
		this.names = names;
	}

	/**
	 * The position of the name exactly as given, or -1.
	 */
	public int indexOf(String name) {
		for (int i = 0; i < this.names.length; i++) {
			if (this.names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
