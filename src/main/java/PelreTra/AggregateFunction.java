package PelreTra;

import java.util.List;

/**
 * A SQL aggregate over its parameters, typed by default as its first parameter.
 */
public abstract class AggregateFunction extends QueryNode {
	private final FunctionScope scope;
	private final String name;
	private final List<QueryNode> parameters;

	public AggregateFunction(FunctionScope scope, String name, List<QueryNode> parameters) {
		this.scope = scope;
		this.name = name;
		this.parameters = parameters;
	}

	@Override
	public ColumnType getDataType(QueryContext context) throws Exception {
		return this.parameters.get(0).getDataType(context);
	}
}
