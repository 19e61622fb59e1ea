package PelreTra;

import java.util.List;

/**
 * A SQL aggregate over its parameters, typed by default as its first parameter.
 */
public abstract class AggregateFunction extends QueryNode {
	private final List<QueryNode> parameters;

	public AggregateFunction(FunctionScope scope, String name, List<QueryNode> parameters) {
		this.parameters = parameters;
	}

	@Override
	public ColumnType getDataType(QueryContext context) throws Exception {
		return this.parameters.get(0).getDataType(context);
	}
}
