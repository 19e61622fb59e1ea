/*
 * Accumulates SQL text: write lets a node append its own text through append, and both return the
 * writer so calls chain.
 */
package PelreTra;

/**
 * Collects the SQL text that statement nodes write.
 */
public class SqlWriter {
	private final StringBuilder sql = new StringBuilder();

	public static SqlWriter create() {
		return new SqlWriter();
	}

	public SqlWriter write(WritableNode node) {
		node.writeTo(this);
		return this;
	}

	SqlWriter append(String text) {
		this.sql.append(text);
		return this;
	}

	public String toSql() {
		return this.sql.toString();
	}
}
