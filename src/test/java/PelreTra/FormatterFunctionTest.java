/*
 * Tests several query functions directly: XML flattening by XPath, the greater-than comparison
 * with its optional result values, degree-to-radian conversion, the result type of an average, and
 * the scale that CachedScaleResolver reads from a metadata row, the last through a one-row H2
 * query.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.jupiter.api.Test;

class FormatterFunctionTest {
	/**
	 * Three a elements, one nested in b: "//a" selects all three in document order, "/r/a" only
	 * the two direct children.
	 */
	private static final String XML = "<r><a>1</a><b><a>2</a></b><a>3</a></r>";

	@Test
	void flattenXmlJoinsSelectedNodesText() throws Exception {
		FlattenXmlFunction f = new FlattenXmlFunction();
		assertEquals("1,2,3", f.apply(new String[] { XML, "//a" }));
		assertTrue(f.getInfo().contains("XML_EXTRACT(xml, xpath [, separator])"));
	}

	@Test
	void flattenXmlSeparatorAndFailures() throws Exception {
		FlattenXmlFunction f = new FlattenXmlFunction();
		assertEquals("1; 3", f.apply(new String[] { XML, "/r/a", "; " }));
		// A missing XPath argument, malformed XML and an invalid XPath must each throw.
		assertThrows(DriverException.class, () -> f.apply(new String[] { XML }));
		assertThrows(DriverException.class, () -> f.apply(new String[] { "<r>", "//a" }));
		assertThrows(DriverException.class, () -> f.apply(new String[] { XML, "//[" }));
	}

	@Test
	void greaterComparesNumbers() throws Exception {
		// Compared as numbers, 10 is greater than 9.5, which text order would deny.
		assertEquals("true", new GreaterThanFunction().apply("10", new String[] { "9.5" }));
	}

	@Test
	void greaterBranches() throws Exception {
		GreaterThanFunction g = new GreaterThanFunction();
		// Equal values are not greater; a second argument is returned when greater, a third when
		// not.
		assertEquals("false", g.apply("3", new String[] { "3" }));
		assertEquals("big", g.apply("4", new String[] { "3", "big" }));
		assertEquals("small", g.apply("2", new String[] { "3", "big", "small" }));
		assertEquals("true", g.apply("abc", new String[] { "-1" }));
		DriverException e = assertThrows(DriverException.class, () -> g.apply("1", new String[0]));
		assertEquals("greaterthan", e.getSource());
	}

	@Test
	void radiansOf180IsPi() throws Exception {
		assertEquals(Math.PI, (Double) new RadiansFunction().evaluate(null, new Object[] { 180 }), 1e-12);
	}

	@Test
	void radiansArguments() throws Exception {
		RadiansFunction r = new RadiansFunction();
		assertEquals(Math.PI / 2, (Double) r.evaluate(null, new Object[] { " 90 " }), 1e-12);
		// A Boolean gives 0.0 and a null argument gives null; no argument or two arguments throw.
		assertEquals(0.0, (Double) r.evaluate(null, new Object[] { Boolean.TRUE }), 0);
		assertNull(r.evaluate(null, new Object[] { null }));
		assertThrows(DriverException.class, () -> r.evaluate(null, new Object[0]));
		assertThrows(DriverException.class, () -> r.evaluate(null, new Object[] { 1, 2 }));
	}

	@Test
	void averageOfIntegerIsDouble() throws Exception {
		QueryContext ctx = new QueryContext(null);
		AverageFunction avg = new AverageFunction(null, List.of(new CachedScaleResolver()));
		ColumnType t = avg.getDataType(ctx);
		// Type 8 is Types.DOUBLE, whose defaults from TypeDefaults are 15, 15 and 0.
		int[] d = TypeDefaults.getTypeInfo(null, 8, null, null, null, false);
		assertEquals(8, t.sqlType);
		assertEquals(List.of(d[0], d[1], d[2]), List.of(t.columnSize, t.precision, t.scale));
		// The computed type is kept: a second call returns the same instance.
		assertSame(t, avg.getDataType(ctx));
	}

	@Test
	void averageKeepsDecimalAndDateTimeTypes() throws Exception {
		// DECIMAL, DATE, TIME and TIMESTAMP: for these the average returns the argument's own type
		// object.
		for (int type : new int[] { 3, 91, 92, 93 }) {
			ColumnType argType = new ColumnType(type, 20, 18, 4);
			QueryNode arg = new QueryNode() {
				@Override
				public ColumnType getDataType(QueryContext context) {
					return argType;
				}
			};
			assertSame(argType, new AverageFunction(null, List.of(arg)).getDataType(new QueryContext(null)));
		}
	}

	@Test
	void scaleOfDecimalMetadataRow() throws Exception {
		// DataType 3 (DECIMAL) takes NumericScale as its scale, here 2.
		assertEquals(Integer.valueOf(2), scale(3, "2"));
		ColumnType t = new CachedScaleResolver().getDataType(new QueryContext(null));
		// The resolver's own result type is 4, INTEGER.
		assertEquals(4, t.sqlType);
	}

	@Test
	void scaleByTypeAndMissingScale() throws Exception {
		// INTEGER gives 0 whatever the scale column holds; VARCHAR and a null scale give null.
		assertEquals(Integer.valueOf(0), scale(4, "5"));
		assertNull(scale(12, "3"));
		assertNull(scale(3, null));
	}

	private static Object scale(int dataType, String numericScale) throws Exception {
		// The query only casts its two parameters, so no table is needed and it yields one row
		// with DataType and NumericScale.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:scale");
				PreparedStatement ps = c.prepareStatement(
						"SELECT CAST(? AS INT) AS DataType, CAST(? AS VARCHAR(10)) AS NumericScale")) {
			ps.setInt(1, dataType);
			ps.setString(2, numericScale);
			RowReader rows = new RowReader(ps.executeQuery());
			assertTrue(rows.next());
			return new CachedScaleResolver().evaluate(new QueryContext(null), rows);
		}
	}
}
