/*
 * Builds BatchColumnMapping objects over an in-memory H2 table T (key ID, integer A, varchar B)
 * and checks how each statement kind pairs its source parameter names with positions in a lookup
 * and with the table's column metadata, including how the table is found when similarly named
 * tables exist.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BatchColumnMappingTest {
	private Connection connection;
	private ConnectionConfig conf;

	@BeforeEach
	void open() throws Exception {
		// The in-memory database lives only while this connection is open, so closing it after
		// each test drops T and every test starts anew.
		connection = DriverManager.getConnection("jdbc:h2:mem:mapping");
		connection.createStatement().execute("CREATE TABLE T (ID INT PRIMARY KEY, A INT, B VARCHAR(10))");
		conf = new ConnectionConfig(connection);
	}

	@AfterEach
	void close() throws Exception {
		connection.close();
	}

	private BatchColumnMapping map(String sql, boolean ignoreCase, String... lookup) throws Exception {
		return new BatchColumnMapping(new NameIndex(lookup), SqlStatement.parse(sql), conf, ignoreCase);
	}

	private static String describe(ColumnInfo column) {
		return column == null ? null : column.getName() + ":" + column.getDataType() + ":" + column.isKey();
	}

	@Test
	void mapsTheFourStatementKinds() throws Exception {
		BatchColumnMapping insert = map("INSERT INTO t (a, b) VALUES (@a, @b)", true, "@b", "@x", "@a");
		assertEquals(List.of("@a", "@b"), Arrays.asList(insert.sourceNames));
		// Each index is the source name's position in the lookup: "@a" is third (2) and "@b" first
		// (0); "@x" goes unused.
		assertArrayEquals(new int[] { 2, 0 }, insert.sourceIndexes);
		assertEquals(List.of("a", "b"), Arrays.asList(insert.targetNames));
		// Metadata gives H2's upper-case column names, while targetNames keep the statement's own
		// spelling.
		assertEquals("A:" + Types.INTEGER + ":false", describe(insert.targetColumns[0]));
		assertEquals("B:" + Types.VARCHAR + ":false", describe(insert.targetColumns[1]));

		// No target columns: every column of the table, named as its metadata names it.
		BatchColumnMapping upsert = map("UPSERT INTO T VALUES (@id, @a, @q)", false, "@id", "@a");
		// "@q" is not in the lookup, so its index is -1.
		assertArrayEquals(new int[] { 0, 1, -1 }, upsert.sourceIndexes);
		assertEquals(List.of("id", "a", "b"), Arrays.asList(upsert.targetNames));
		assertEquals("ID:" + Types.INTEGER + ":true", describe(upsert.targetColumns[0]));

		BatchColumnMapping update = map("UPDATE t SET B = @b WHERE ID = @id", false, "@id", "@b");
		// Only the SET value is a source; the WHERE parameter @id is left out.
		assertEquals(List.of("@b"), Arrays.asList(update.sourceNames));
		assertArrayEquals(new int[] { 1 }, update.sourceIndexes);
		assertEquals("B:" + Types.VARCHAR + ":false", describe(update.targetColumns[0]));

		BatchColumnMapping delete = map("DELETE FROM t WHERE ID = @id", false, "id");
		// Here the source is named after the key column, ID, and is found at position 0 of the
		// lookup.
		assertEquals(List.of("ID"), Arrays.asList(delete.sourceNames));
		assertArrayEquals(new int[] { 0 }, delete.sourceIndexes);
		assertEquals("ID:" + Types.INTEGER + ":true", describe(delete.targetColumns[0]));
	}

	@Test
	void metadataReadsOnlyTheNamedTable() throws Exception {
		connection.createStatement().execute("CREATE TABLE USERS (USER_ID INT PRIMARY KEY, NICK VARCHAR(20));"
				+ "CREATE SCHEMA ARCHIVE; CREATE TABLE ARCHIVE.T (OLD INT); CREATE TABLE TX1 (X INT); CREATE TABLE T_1 (Y INT)");
		// Beside H2's own INFORMATION_SCHEMA.USERS and ARCHIVE.T; "_" is no wildcard.
		assertEquals(List.of("user_id", "nick"), Arrays.asList(map("UPSERT INTO users VALUES (@uid, @nick)", false).targetNames));
		assertEquals(List.of("id", "a", "b"), Arrays.asList(map("UPSERT INTO t VALUES (@id, @a, @b)", false).targetNames));
		// Expects only T_1's column y, so the columns of TX1 must not be read.
		assertEquals(List.of("y"), Arrays.asList(map("UPSERT INTO T_1 VALUES (@y)", false).targetNames));
	}

	@Test
	void exactMappingLeavesColumnsOfOtherCaseNull() throws Exception {
		BatchColumnMapping exact = new BatchColumnMapping(new NameIndex("@a"),
				SqlStatement.parse("INSERT INTO t (a, B) VALUES (@a, @b)"), conf);
		// Without the ignore-case argument, "a" does not match the metadata name A and its column
		// stays null, while "B" is found.
		assertNull(exact.targetColumns[0]);
		assertEquals("B:" + Types.VARCHAR + ":false", describe(exact.targetColumns[1]));
	}
}
