/*
 * Stand-in for the database driver's dbmaker.sql.JdbcOdbcConnection, which wraps the native
 * connection handle that the database server hands to XTM.spRun. This one is a real JDBC
 * connection to the in-memory H2 database named after the handle, jdbc:h2:mem:hdbc<handle>.
 */
package dbmaker.sql;

import java.sql.SQLException;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

public class JdbcOdbcConnection extends JdbcConnection {
	public JdbcOdbcConnection(long hdbc) throws SQLException {
		super("jdbc:h2:mem:hdbc" + hdbc, new Properties(), "", "", false);
	}
}
