/*
 * Unit tests for several small helpers: memory cells over a shared block, a month date range,
 * elapsed-time trackers, statement submission with logging, and a growable value list. Each test
 * builds its objects directly, drives them through a short sequence of calls and checks the
 * results with assertions.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SmallPartsTest {
	@Test
	void memoryCellReadsAndWrites() {
		MemoryBlock block = new MemoryBlock(12);
		MemoryCell a = new MemoryCell(block, 0);
		MemoryCell b = new MemoryCell(block, 6);
		// Cell a at offset 0 keeps its first short at char index 0 and its second at index 1, as
		// the asserts below confirm; the cast back to short turns the stored char of -5 back into
		// -5.
		a.writeFirstShort((short) -5);
		a.writeSecondShort(Short.MAX_VALUE);
		a.writeRef(new MemoryReference(block, 1234));
		b.writeFirstShort((short) 7);
		b.writeSecondShort((short) 8);
		b.writeRef(null);
		assertEquals(-5, (short) block.getChar(0));
		assertEquals(Short.MAX_VALUE, (short) block.getChar(1));
		// Adding 1 to Short.MAX_VALUE wraps: 32767 + 1 becomes -32768.
		a.addToSecondShort((short) 1);
		assertEquals(Short.MIN_VALUE, a.readSecondShort());
		assertEquals(-5, a.readFirstShort());
		assertEquals(1234, a.readRef().getAddress());
		assertNull(b.readRef());
		assertEquals(7, b.readFirstShort());
		assertEquals(8, b.readSecondShort());
		// The duplicate shares the block, so a write through the copy is seen through a.
		MemoryCell copy = a.duplicate();
		copy.writeFirstShort((short) 42);
		assertEquals(42, a.readFirstShort());
	}

	@Test
	void thisMonthRangeRunsFromFirstToFirstOfNextMonth() {
		DateTimeFormatter formatter = new DateTimeFormatter("yyyy-MM-dd HH:mm:ss");
		ThisMonthRange range = new ThisMonthRange(new RangeContext(formatter));
		// Expected bounds come from today's date, so the range is checked against the real current
		// month.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		assertEquals("THIS_MONTH", range.getRangeType());
		assertEquals(ValueType.DATETIME, range.getStart().type);
		assertEquals(first + " 00:00:00", range.getStart().value);
		assertEquals(ValueType.DATETIME, range.getEnd().type);
		assertEquals(first.plusMonths(1) + " 00:00:00", range.getEnd().value);

		// January 31 plus one month clamps to the last day of leap-year February, the 29th.
		LocalDateTime endOfJanuary = new LocalDateTime(2024, 1, 31, 10, 0, 0);
		endOfJanuary.addMonths(1);
		assertEquals("2024-02-29 10:00:00", formatter.format(endOfJanuary));
		// December plus one month rolls over to January of the next year.
		LocalDateTime december = new LocalDateTime(2023, 12, 15, 0, 0, 0);
		december.addMonths(1);
		assertEquals(2024, december.getYear());
		assertEquals(1, december.getMonth());
	}

	@Test
	void timeTrackerMeasuresOnItsClockAndNoOpSaysMinusOne() {
		// A one-element array lets the anonymous clock read a time the test can change later.
		long[] now = { 1000 };
		Clock clock = new Clock() {
			public ZoneId getZone() { return ZoneOffset.UTC; }
			public Clock withZone(ZoneId zone) { return this; }
			public Instant instant() { return Instant.ofEpochMilli(now[0]); }
		};
		TimeTracker tracker = new TimeTracker(clock);
		// Elapsed time is 1250 - 1000 = 250; after reset at 1250 it is 1300 - 1250 = 50.
		now[0] = 1250;
		assertEquals(250, tracker.getElapsed());
		tracker.reset();
		now[0] = 1300;
		assertEquals(50, tracker.getElapsed());

		NoOpTimer noOp = new NoOpTimer();
		noOp.reset();
		// The no-op timer reports -1 even after reset.
		assertEquals(-1, noOp.getElapsed());
	}

	@Test
	void submitLogsStatementWithJoinedChunks() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HandlerContext context = new HandlerContext(new Logger(new PrintStream(out, true), 2));
		ParsedStatement statement = new ParsedStatement("CREATE TABLE t");
		HandlerResult result = new SubmitStatement(statement, context).submit(new SchemaChunks("(a INT", ", b INT)"));
		// The logged line is the statement text, then a tab, then the chunks joined with no
		// separator.
		assertEquals("CREATE TABLE t\t(a INT, b INT)" + System.lineSeparator(), out.toString());
		assertSame(statement, ((SubmitResult) result).getStatement());
	}

	@Test
	void valueListAddsSetsInsertsAndResizes() {
		ValueList list = new ValueList();
		list.addInt(1);
		list.addLong(2L);
		list.addBoolean(true);
		list.add("x");
		list.setObject(0, "first");
		list.setBoolean(2, false);
		list.insertObject("ins", 1);
		// setObject replaced the int at index 0, setBoolean turned true into false, and
		// insertObject shifted later values right by one.
		assertEquals(Arrays.asList("first", "ins", 2L, false, "x"), list.values);
		// Growing pads the list with nulls; shrinking to 2 keeps only the first two values.
		list.setSize(7);
		assertEquals(7, list.size());
		assertNull(list.values.get(6));
		list.setSize(2);
		ValueList other = new ValueList();
		// Each addAll appends, so two calls give two copies.
		other.addAll(list);
		other.addAll(list);
		assertEquals(Arrays.asList("first", "ins", "first", "ins"), other.values);
	}
}
