/*
 * Checks that RemotingDataSourceFactory builds a working H2 source, rejects an empty driver or
 * connection string with fixed messages, and passes on the driver's message and its own source
 * name when connecting fails.
 */
package PelreTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class RemotingDataSourceFactoryTest {
	private final RemotingDataSourceFactory factory = new RemotingDataSourceFactory();

	@Test
	void createsConnectedSource() throws Exception {
		DriverDataSource source = factory.create("n", "org.h2.Driver", "jdbc:h2:mem:remoting", null);
		try (Connection connection = ((RemotingDataSource) source).getConnection()) {
			assertTrue(connection.isValid(1));
		}
	}

	@Test
	void refusesEmptyDriverOrConnectionStringBeforeConnecting() {
		// This URL cannot connect, so getting the empty-input messages shows those checks run
		// before any connection attempt.
		String bad = "jdbc:h2:mem:x;NO_SUCH_SETTING=1";
		assertEquals("The driver can't be empty.",
				assertThrows(DriverException.class, () -> factory.create("n", "", bad, null)).getMessage());
		assertEquals("The connection string can't be empty.",
				assertThrows(DriverException.class, () -> factory.create("n", "org.h2.Driver", null, null)).getMessage());
	}

	@Test
	void failedConnectionCarriesTheDriverMessage() {
		String bad = "jdbc:h2:mem:x;NO_SUCH_SETTING=1";
		// The driver's own failure for the same URL gives the message the factory must carry.
		SQLException cause = assertThrows(SQLException.class, () -> DriverManager.getConnection(bad));
		DriverException e = assertThrows(DriverException.class, () -> factory.create("n", "org.h2.Driver", bad, null));
		assertEquals(cause.getMessage(), e.getMessage());
		assertEquals("MySqlRemotingDSFactory", e.getSource());
	}
}
