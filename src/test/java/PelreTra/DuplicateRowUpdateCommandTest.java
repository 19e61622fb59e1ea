/*
 * Runs DuplicateRowUpdateCommand against an in-memory H2 table T holding keys 1 to 3, reading
 * source rows from a table S whose columns come in another order, and checks the rows changed, the
 * count returned, the log text and the rollback of a failing transaction.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DuplicateRowUpdateCommandTest {
	private Connection connection;
	private Statement sql;
	private ColumnInfo[] columns;

	@BeforeEach
	void open() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:duplicates");
		sql = connection.createStatement();
		sql.execute("CREATE TABLE T (ID INT PRIMARY KEY, A VARCHAR(10) NOT NULL, B VARCHAR(10))");
		sql.execute("INSERT INTO T VALUES (1, 'a1', 'b1'), (2, 'a2', 'b2'), (3, 'a3', 'b3')");
		sql.execute("CREATE TABLE S (A VARCHAR(10), ID INT, B VARCHAR(10))");
		columns = new ColumnInfo[3];
		// T's three columns as its metadata reports them, passed to every update.
		ColumnSchema schema = MetadataProvider.getTableColumns(new ConnectionConfig(connection), null, null, "T");
		for (int i = 0; i < columns.length; i++) {
			columns[i] = schema.getColumn(i);
		}
	}

	@AfterEach
	void close() throws Exception {
		connection.close();
	}

	private UpdateResult update(Logger logger, boolean useTransaction, Integer... indexes) throws Exception {
		UpdateOptions options = new UpdateOptions();
		options.useTransaction = useTransaction;
		// Source rows come in key order, so in the transaction test the failing row is the second.
		ResultSet source = connection.createStatement().executeQuery("SELECT * FROM S ORDER BY ID");
		return new DuplicateRowUpdateCommand(new QueryProcessor(connection, logger), new DatabaseFeatures(), 0)
				.execute(new RowReader(source), new TableReference("T"), columns, indexes, options);
	}

	private String rows() throws Exception {
		StringBuilder text = new StringBuilder();
		ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM T ORDER BY ID");
		while (rs.next()) {
			// Each row prints as key, A and B run together, e.g. "1a1b1", so the whole table
			// compares as one string.
			text.append(rs.getInt(1)).append(rs.getString(2)).append(rs.getString(3)).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void updatesTheRowWithTheSameKeyAndLogs() throws Exception {
		sql.execute("INSERT INTO S VALUES ('x1', 1, 'y1'), ('x3', 3, 'y3'), ('x9', 9, 'y9')");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Keys 1 and 3 take S's A values while B keeps T's, key 2 is untouched and key 9 matches
		// no row, so 2 rows count.
		UpdateResult result = update(new Logger(new PrintStream(out, true), 5), false, 0, 1, -1);
		assertEquals(2, result.affectedRows);
		assertEquals("1x1b1 2a2b2 3x3b3", rows());
		assertTrue(out.toString().contains("[Parameter Column:A, DataType:12, Value:x1], [Parameter Column:ID"), out.toString());
		assertTrue(out.toString().contains("Updating duplicate row is successful. Effected Row: 2"), out.toString());
	}

	@Test
	void shorterIndexListTakesEachValueFromItsOwnColumn() throws Exception {
		sql.execute("INSERT INTO S VALUES ('x2', 2, 'y2')");
		// A null logger is accepted; only B of key 2 changes, to S's y2.
		assertEquals(1, update(null, false, 0, 2).affectedRows);
		assertEquals("1a1b1 2a2y2 3a3b3", rows());
	}

	@Test
	void failingRowRollsBackEveryRowAndRestoresAutoCommit() throws Exception {
		// The second source row puts NULL into the NOT NULL column A, so it fails after the first
		// row was applied inside the transaction.
		sql.execute("INSERT INTO S VALUES ('x1', 1, 'y1'), (NULL, 2, 'y2')");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertThrows(Exception.class, () -> update(new Logger(new PrintStream(out, true), 2), true, 0, 1, 2));
		assertTrue(connection.getAutoCommit());
		// Key 1 still holds a1, so the first row's change was rolled back as well.
		assertEquals("1a1b1 2a2b2 3a3b3", rows());
		assertTrue(out.toString().contains("Updating duplicate row is failed."), out.toString());
	}
}
