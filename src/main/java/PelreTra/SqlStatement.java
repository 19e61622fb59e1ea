/*
 * Parses one data-changing statement in two passes: tokenize splits the text into tokens while
 * building the JDBC text, then parseStatement walks the tokens with a cursor and builds the
 * matching insert, update or delete node. A successful parse consumes each @name token through
 * parseValue, so the parameter list follows the order of the ? marks. Each instance parses once,
 * through parse; the cursor and lists are never reset.
 */
package PelreTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed INSERT, UPSERT, UPDATE or DELETE statement with its parameters and its JDBC text.
 */
public class SqlStatement {
	/**
	 * Tokens hold no whitespace; position is the index of the next token the parser reads.
	 */
	private final List<String> tokens = new ArrayList<String>();
	/**
	 * Whitespace is copied unchanged and each token is appended, or ? for a parameter, so the JDBC
	 * text keeps the original spacing.
	 */
	private final StringBuilder jdbcSql = new StringBuilder();
	private final NodeList<ParameterNode> parameters = new NodeList<ParameterNode>();
	private int position;
	private StatementType type;
	private InsertStatement insert;
	private UpdateStatement update;
	private DeleteStatement delete;

	private SqlStatement() {
	}

	/**
	 * Parses INSERT/UPSERT INTO t [(c, ...)] VALUES (v, ...), UPDATE t SET c = v, ... [WHERE c = v AND ...]
	 * or DELETE FROM t [WHERE c = v AND ...], where v is a parameter (@name), a column or a literal.
	 */
	public static SqlStatement parse(String sql) throws DriverException {
		SqlStatement statement = new SqlStatement();
		statement.tokenize(sql);
		statement.parseStatement();
		return statement;
	}

	public StatementType getType() {
		return this.type;
	}

	public InsertStatement getInsert() {
		return this.type == StatementType.INSERT ? this.insert : null;
	}

	public InsertStatement getUpsert() {
		return this.type == StatementType.UPSERT ? this.insert : null;
	}

	public UpdateStatement getUpdate() {
		return this.update;
	}

	public DeleteStatement getDelete() {
		return this.delete;
	}

	/**
	 * The root of the parsed tree, which is the statement itself.
	 */
	public SqlStatement getTree() {
		return this;
	}

	/**
	 * The parameters in order of appearance.
	 */
	public NodeList<ParameterNode> getParameters() {
		return this.parameters;
	}

	/**
	 * The statement's text with each parameter replaced by a JDBC ?.
	 */
	String getJdbcSql() {
		return this.jdbcSql.toString();
	}

	private void tokenize(String sql) throws DriverException {
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				this.jdbcSql.append(c);
				i++;
				continue;
			}
			// i already points past c, so any other character, such as ( or , or =, becomes a
			// one-character token.
			int start = i++;
			if (c == '\'') {
				// A doubled quote stands for one quote inside the string.
				while (true) {
					if (i >= sql.length()) {
						throw new DriverException("SqlStatement", "Unterminated string in: " + sql);
					}
					// For 'it''s' the doubled quote is stepped over and the token ends at the last
					// quote, quotes included.
					if (sql.charAt(i++) == '\'') {
						if (i < sql.length() && sql.charAt(i) == '\'') {
							i++;
						} else {
							break;
						}
					}
				}
			} else if (c == '@' || c == '_' || Character.isLetterOrDigit(c)) {
				// After the first character $ is allowed too, and only a token starting with a
				// digit takes dots: 1.5 stays one token, while s.t splits into s, . and t.
				while (i < sql.length() && (sql.charAt(i) == '_' || sql.charAt(i) == '$'
						|| Character.isLetterOrDigit(sql.charAt(i)) || (Character.isDigit(c) && sql.charAt(i) == '.'))) {
					i++;
				}
			}
			String token = sql.substring(start, i);
			this.tokens.add(token);
			// Only @ followed by at least one character counts as a parameter; a lone @ is copied
			// as written.
			this.jdbcSql.append(isParameter(token) ? "?" : token);
		}
	}

	private static boolean isParameter(String token) {
		return token.length() > 1 && token.charAt(0) == '@';
	}

	private void parseStatement() throws DriverException {
		String kind = next();
		if (kind.equalsIgnoreCase("INSERT") || kind.equalsIgnoreCase("UPSERT")) {
			this.type = kind.equalsIgnoreCase("INSERT") ? StatementType.INSERT : StatementType.UPSERT;
			expect("INTO");
			TableReference table = parseTable();
			NodeList<ColumnNode> columns = new NodeList<ColumnNode>();
			if (accept("(")) {
				do {
					columns.add(new SqlColumn(name()));
				} while (accept(","));
				expect(")");
			}
			expect("VALUES");
			expect("(");
			NodeList<ColumnNode> values = new NodeList<ColumnNode>();
			do {
				values.add(parseValue());
			} while (accept(","));
			expect(")");
			this.insert = new InsertStatement(table, columns, new ColumnSelection(values));
		} else if (kind.equalsIgnoreCase("UPDATE")) {
			this.type = StatementType.UPDATE;
			this.update = new UpdateStatement(parseTable());
			expect("SET");
			NodeList<ColumnNode> columns = new NodeList<ColumnNode>();
			do {
				String column = name();
				expect("=");
				columns.add(new SqlColumn(column, parseValue()));
			} while (accept(","));
			this.update.setColumns(columns);
			// UPDATE keeps only the condition, null without WHERE; the compared columns go into a
			// list that is not kept.
			this.update.setCondition(parseWhere(new NodeList<ColumnNode>()));
		} else if (kind.equalsIgnoreCase("DELETE")) {
			this.type = StatementType.DELETE;
			expect("FROM");
			TableReference table = parseTable();
			NodeList<ColumnNode> columns = new NodeList<ColumnNode>();
			// DELETE keeps the compared columns and not the returned condition; parameters among
			// the compared values are still recorded in order.
			parseWhere(columns);
			this.delete = new DeleteStatement(table, new ColumnSelection(columns));
		} else {
			throw new DriverException("SqlStatement", "Unsupported statement: " + kind
					+ ". Only INSERT, UPSERT, UPDATE and DELETE are supported.");
		}
		// One trailing semicolon is allowed; any token left after it is an error.
		accept(";");
		if (this.position < this.tokens.size()) {
			throw new DriverException("SqlStatement", "Unexpected '" + next() + "' at the end of the statement.");
		}
	}

	/**
	 * Parses an optional WHERE c = v AND ..., adding each compared column to the list.
	 */
	private Condition parseWhere(NodeList<ColumnNode> columns) throws DriverException {
		if (!accept("WHERE")) {
			return null;
		}
		Condition condition = null;
		do {
			SqlColumn column = new SqlColumn(name());
			expect("=");
			Comparison comparison = new Comparison(column, ComparisonOperator.EQUAL, parseValue());
			columns.add(column);
			// Comparisons chain to the left: a = 1 AND b = 2 AND c = 3 gives ((a = 1 AND b = 2)
			// AND c = 3).
			condition = condition == null ? comparison : new CompoundCondition(condition, LogicalOperator.And, comparison);
		} while (accept("AND"));
		return condition;
	}

	private TableReference parseTable() throws DriverException {
		String first = name();
		// One name is a table, two are schema.table and three are catalog.schema.table; a further
		// dot is left unread and fails a later check.
		if (!accept(".")) {
			return new TableReference(first);
		}
		String second = name();
		if (!accept(".")) {
			return new TableReference(null, first, second);
		}
		return new TableReference(first, second, name());
	}

	private ColumnNode parseValue() throws DriverException {
		String token = next();
		char c = token.charAt(0);
		if (isParameter(token)) {
			ParameterNode parameter = new ParameterNode(token);
			this.parameters.add(parameter);
			return parameter;
		}
		// Strings, numbers and bare names all become SqlColumn nodes holding the token text as
		// written, quotes included.
		if (c == '\'' || c == '_' || Character.isLetterOrDigit(c)) {
			return new SqlColumn(token);
		}
		throw new DriverException("SqlStatement", "Expected a value but found '" + token + "'.");
	}

	private String name() throws DriverException {
		String token = next();
		// A name starts with a letter or underscore, which rejects numbers, strings, punctuation
		// and @ parameters.
		if (token.charAt(0) != '_' && !Character.isLetter(token.charAt(0))) {
			throw new DriverException("SqlStatement", "Expected a name but found '" + token + "'.");
		}
		return token;
	}

	private String next() throws DriverException {
		if (this.position >= this.tokens.size()) {
			throw new DriverException("SqlStatement", "Unexpected end of statement.");
		}
		return this.tokens.get(this.position++);
	}

	private boolean accept(String token) {
		// Matching ignores case, so where and Values match; the cursor moves only on a match.
		if (this.position < this.tokens.size() && this.tokens.get(this.position).equalsIgnoreCase(token)) {
			this.position++;
			return true;
		}
		return false;
	}

	private void expect(String token) throws DriverException {
		if (!accept(token)) {
			throw new DriverException("SqlStatement", "Expected " + token + " but found '"
					+ (this.position < this.tokens.size() ? this.tokens.get(this.position) : "") + "'.");
		}
	}
}
