package PelreTra;

/**
 * The pieces of a schema text, in order.
 */
class SchemaChunks {
	private final String[] chunks;

	public SchemaChunks(String... chunks) {
		this.chunks = chunks;
	}

	public String[] getChunks() {
		return this.chunks;
	}

	public static String join(String[] chunks) {
		return String.join("", chunks);
	}
}
