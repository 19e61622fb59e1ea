/*
 * Checks that every connection-property table, including the merged one from getProperties, is
 * made of at least two groups of 15 strings, each group opening with a capitalized name, with
 * AccountKey opening the second group, SENSITIVE in its tenth slot and
 * ValidateStoredProcedureParameters opening the last.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ConnectionPropertiesTest {
	@Test
	void everyTableHoldsWholeFifteenSlotGroups() {
		CosmosDbConnectionProperties merged = new CosmosDbConnectionProperties();
		String[][] tables = { new CosmosDBConnectionProperties().getConnectionProperties(),
				merged.getConnectionProperties(), merged.getProperties(),
				new CosmosDbConnectionProperties2().getConnectionProperties(),
				new CosmosDbConnectionProperties3().getConnectionProperties(),
				new CosmosDbConnectionProperties4().getConnectionProperties(),
				new CosmosDbConnectionProperties6().getConnectionProperties() };
		for (String[] table : tables) {
			// A length above 15 ensures the second group exists, so table[15] and table[24] can be
			// read.
			assertTrue(table.length > 15 && table.length % 15 == 0, "length " + table.length);
			for (int i = 0; i < table.length; i += 15) {
				assertTrue(table[i].matches("[A-Z][A-Za-z0-9]*"), "slot " + i + ": " + table[i]);
			}
			assertEquals("AccountKey", table[15]);
			assertEquals("SENSITIVE", table[24]);
			assertEquals("ValidateStoredProcedureParameters", table[table.length - 15]);
		}
	}
}
