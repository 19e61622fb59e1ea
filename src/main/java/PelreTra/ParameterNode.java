package PelreTra;

/**
 * A statement parameter, named with its leading @.
 */
public class ParameterNode extends ColumnNode {
	private final String name;

	public ParameterNode(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void writeTo(SqlWriter writer) {
		writer.append(this.name);
	}
}
