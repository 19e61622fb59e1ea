/*
 * Checks that cloning an AliasedColumn gives a separate object with the same name, qualifier and
 * alias, and that after copyFrom takes a SqlColumn's value the clone keeps its alias but writes an
 * assignment.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AliasedColumnTest {
	@Test
	void cloneKeepsNamesAliasAndCopiedState() {
		AliasedColumn column = new AliasedColumn("b", "t", "x");
		AliasedColumn copy = (AliasedColumn) column.clone();
		assertNotSame(column, copy);
		assertEquals("b|t|x", copy.getName() + "|" + copy.getQualifier() + "|" + copy.getAlias());
		assertEquals("t.b", SqlWriter.create().write(copy).toSql());

		column.copyFrom(new SqlColumn("b", new ParameterNode("@p1")));
		copy = (AliasedColumn) column.clone();
		assertEquals("x", copy.getAlias());
		assertEquals("b = @p1", SqlWriter.create().write(copy).toSql());
	}
}
