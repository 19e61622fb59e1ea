/*
 * Names a table by up to three parts and writes them joined by dots, leaving out each null part
 * along with its dot.
 */
package PelreTra;

/**
 * A table named by its catalog, schema and name, the first two optional.
 */
public class TableReference implements WritableNode {
	private final String catalog;
	private final String schema;
	private final String name;

	public TableReference(String name) {
		this(null, null, name);
	}

	public TableReference(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public String getCatalog() {
		return this.catalog;
	}

	public String getSchema() {
		return this.schema;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public void writeTo(SqlWriter writer) {
		// A catalog with a null schema writes catalog.name: new TableReference("c", null, "t")
		// writes c.t.
		if (this.catalog != null) {
			writer.append(this.catalog).append(".");
		}
		if (this.schema != null) {
			writer.append(this.schema).append(".");
		}
		writer.append(this.name);
	}
}
