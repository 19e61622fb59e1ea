/*
 * Tests SqlStatement.parse on INSERT, UPSERT, UPDATE and DELETE, checking table name parts, column
 * and value lists, collected @-parameters and the JDBC text in which parameters become '?'. It
 * also checks that other statements are rejected with DriverException, and checks the UPDATE text
 * that DuplicateRowUpdateCommand builds from column metadata.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlStatementTest {
	/**
	 * Maps nodes to their names so that lists can be compared as plain strings.
	 */
	private static List<String> names(List<? extends ColumnNode> nodes) {
		List<String> names = new ArrayList<String>();
		for (ColumnNode node : nodes) {
			names.add(node.getName());
		}
		return names;
	}

	@Test
	void parsesTheFourKinds() throws Exception {
		SqlStatement insert = SqlStatement.parse("insert into c.s.t (a, b) values (@a, 'x@y''z');");
		assertEquals(StatementType.INSERT, insert.getType());
		TableReference table = insert.getInsert().getTable();
		assertEquals("c|s|t", table.getCatalog() + "|" + table.getSchema() + "|" + table.getName());
		assertEquals(List.of("a", "b"), names(insert.getInsert().getColumns()));
		// An @ inside a quoted literal with a doubled quote stays part of the literal; only @a
		// becomes a '?' in the JDBC text.
		assertEquals(List.of("@a", "'x@y''z'"), names(insert.getInsert().getValues().getColumns()));
		assertEquals("insert into c.s.t (a, b) values (?, 'x@y''z');", insert.getJdbcSql());

		SqlStatement upsert = SqlStatement.parse("UPSERT INTO s.t VALUES (@id, 5)");
		assertEquals(StatementType.UPSERT, upsert.getType());
		assertNull(upsert.getInsert());
		assertEquals("s", upsert.getUpsert().getTable().getSchema());
		// With no column list, UPSERT yields an empty column list rather than null.
		assertTrue(upsert.getUpsert().getColumns().isEmpty());
		assertEquals(List.of("@id", "5"), names(upsert.getUpsert().getValues().getColumns()));

		SqlStatement update = SqlStatement.parse("UPDATE t SET a = @a, b = c WHERE k = @k AND j = @j");
		assertEquals(List.of("a", "b"), names(update.getUpdate().getColumns()));
		assertEquals(List.of("@a", "c"), names(update.getUpdate().getSelection().getColumns()));
		// Parameters are collected from SET and WHERE in the order they appear.
		assertEquals(List.of("@a", "@k", "@j"), names(update.getTree().getParameters()));
		assertEquals("UPDATE t SET a = ?, b = c WHERE k = ? AND j = ?", update.getJdbcSql());

		SqlStatement delete = SqlStatement.parse("DELETE FROM t WHERE k = @k AND j = 1");
		assertEquals(StatementType.DELETE, delete.getType());
		assertEquals(List.of("k", "j"), names(delete.getDelete().getSelection().getColumns()));
		assertEquals(List.of("@k"), names(delete.getTree().getParameters()));
		// Without a WHERE clause, the selection has no columns.
		assertTrue(SqlStatement.parse("DELETE FROM t").getDelete().getSelection().getColumns().isEmpty());
	}

	@Test
	void refusesOtherStatements() {
		// Rejected inputs: SELECT, empty text, a trailing token, an incomplete SET, a '>'
		// comparison and an unterminated string.
		for (String sql : new String[] { "SELECT a FROM t", "", "INSERT INTO t VALUES (@a) x",
				"UPDATE t SET", "DELETE FROM t WHERE a > @a", "INSERT INTO t VALUES ('a)" }) {
			assertThrows(DriverException.class, () -> SqlStatement.parse(sql), sql);
		}
	}

	@Test
	void writesUpdateWithKeysInWhereAndValuesAsParameters() throws Exception {
		DuplicateRowUpdateCommand command = new DuplicateRowUpdateCommand(new QueryProcessor(null), null, 0);
		ColumnInfo[] columns = { new ColumnInfo("ID", Types.INTEGER, true), new ColumnInfo("A", Types.VARCHAR, false),
				new ColumnInfo("B", Types.VARCHAR, false), new ColumnInfo("K", Types.INTEGER, true) };
		// Indices pick columns, and -1 is skipped: index 0 (ID, key) and index 3 (K, key) go to
		// WHERE, index 2 (B) goes to SET, and each parameter is named @p followed by the column
		// index.
		assertEquals("UPDATE s.t SET B = @p2 WHERE ID = @p0 AND K = @p3",
				command.buildWhereClause(new TableReference(null, "s", "t"), columns, new Integer[] { 0, -1, 2, 3 }));
		// With no key column chosen there is no WHERE clause, and a table without a schema prints
		// only its name.
		assertEquals("UPDATE t SET A = @p1",
				command.buildWhereClause(new TableReference("t"), columns, new Integer[] { 1 }));
	}
}
