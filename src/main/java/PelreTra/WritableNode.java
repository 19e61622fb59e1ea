package PelreTra;

/**
 * A statement node that writes its SQL text through a SqlWriter.
 */
public interface WritableNode {
	void writeTo(SqlWriter writer);
}
