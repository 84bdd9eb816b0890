/*
 * Writes a stylesheet and a two-row source to the working directory once. It then runs them
 * through XTM against in-memory H2 databases that each test creates with table T. Success is 0;
 * failures give ERR_XTM_PROCESS or the database's error code, with text from getError. spRun takes
 * a handle number, reaches the in-memory database named hdbc plus that number, and copies any
 * error text into the caller's byte buffer.
 */
package dbmaker.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * XSL transforms through XTM: a stylesheet that inserts each row of its source, with the user and
 * password parameters, into the table named by its table parameter, through the connection XTM
 * hands in.
 */
public class XTMTest {
	static final String XSL = "insert.xsl", SOURCE = "rows.xml";

	@BeforeAll
	static void writeFiles() throws Exception {
		// The stylesheet calls Connection and PreparedStatement methods through Xalan's Java
		// extension namespaces. It therefore depends on the connection parameter XTM passes in,
		// and it inserts one row per row element.
		Files.writeString(Path.of(XSL), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
			+ " xmlns:conn='http://xml.apache.org/xalan/java/java.sql.Connection'"
			+ " xmlns:stmt='http://xml.apache.org/xalan/java/java.sql.PreparedStatement'>"
			+ "<xsl:param name='connection'/><xsl:param name='user'/><xsl:param name='password'/><xsl:param name='table' select=\"'T'\"/>"
			+ "<xsl:template match='/'>"
			+ "<xsl:variable name='s' select=\"conn:prepareStatement($connection, concat('INSERT INTO ', $table, ' VALUES (?, ?, ?)'))\"/>"
			+ "<xsl:for-each select='rows/row'><xsl:value-of select='stmt:setString($s, 1, string(.))'/>"
			+ "<xsl:value-of select='stmt:setString($s, 2, $user)'/><xsl:value-of select='stmt:setString($s, 3, $password)'/>"
			+ "<xsl:value-of select='stmt:executeUpdate($s)'/></xsl:for-each></xsl:template></xsl:stylesheet>");
		Files.writeString(Path.of(SOURCE), "<rows><row>a</row><row>b</row></rows>");
	}

	/**
	 * Connections to an in-memory H2 database of the same name share it, which is how this test's
	 * connection sees the rows XTM inserts.
	 */
	static Connection database(String name) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:" + name);
		con.createStatement().execute("CREATE TABLE T (V VARCHAR(10), U VARCHAR(10), P VARCHAR(10))");
		return con;
	}

	static String rows(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT V, U, P FROM T ORDER BY V");
		String out = "";
		while (rs.next())
			out += rs.getString(1) + rs.getString(2) + rs.getString(3) + ";";
		return out;
	}

	@Test
	void runsAStylesheetWithItsParameters() throws Exception {
		Connection con = database("xtm"), hdbc = database("hdbc7");
		XTM xtm = new XTM();
		xtm.setConnection(con);
		xtm.setUser("u");
		xtm.setPassword("p");
		assertEquals(0, xtm.run(XSL, SOURCE));
		assertEquals("aup;bup;", rows(con));

		// A numeric setConnection reaches database hdbc7, and setParameter replaces the user. The
		// inserted password comes out empty, giving av;.
		assertEquals(0, xtm.setConnection(7));
		xtm.setParameter("user", "v");
		assertEquals(0, xtm.run(XSL, SOURCE));
		assertEquals("av;bv;", rows(hdbc));
		con.close();
		hdbc.close();
	}

	@Test
	void runReportsMissingFilesFailingStylesheetsAndSqlErrors() throws Exception {
		XTM xtm = new XTM();
		// A missing stylesheet or source is reported by file name before any transform starts.
		assertEquals(XTM.ERR_XTM_PROCESS, xtm.run("none.xsl", SOURCE));
		assertEquals("none.xsl is not existing.", xtm.getError());
		assertEquals(XTM.ERR_XTM_PROCESS, xtm.run(XSL, "none.xml"));
		assertEquals("none.xml is not existing.", xtm.getError());

		Files.writeString(Path.of("stop.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:template match='/'><xsl:message terminate='yes'>stopped</xsl:message></xsl:template></xsl:stylesheet>");
		// xsl:message with terminate='yes' stops the transform, and getError gives the processor's
		// message.
		assertEquals(XTM.ERR_XTM_PROCESS, xtm.run("stop.xsl", SOURCE));
		assertEquals("Stylesheet directed termination", xtm.getError());

		Connection con = database("xtmerr");
		xtm.setConnection(con);
		xtm.setParameter("table", "MISSING");
		// An insert into a table that does not exist returns the database's error code instead of
		// ERR_XTM_PROCESS.
		assertEquals(42102, xtm.run(XSL, SOURCE));
		assertNotNull(xtm.getError());
		con.close();
	}

	@Test
	void spRunImportsIntoTheDatabaseOfTheHandle() throws Exception {
		Connection con = database("hdbc9");
		byte[] err = new byte[256];
		// On success the buffer's first byte stays zero, so no message was written.
		assertEquals(0, XTM.spRun(9, XSL, SOURCE, err, "DBMAKER"));
		assertEquals("a;b;", rows(con));
		assertEquals(0, err[0]);
		con.close();
	}

	@Test
	void spRunReturnsTheCodeAndTheMessageInTheCharsetOfLcode() throws Exception {
		byte[] err = new byte[256];
		// With this lcode the message is written in Shift_JIS, and the Japanese file name survives
		// the round trip.
		assertEquals(XTM.ERR_XTM_PROCESS, XTM.spRun(9, XSL, "データ.xml", err, "DBMASTER"));
		assertEquals("データ.xml is not existing.", new String(err, Charset.forName("Shift_JIS")).trim());

		// An 8-byte buffer takes only the first 8 bytes of the message with no terminator. So
		// none.xsl is not existing. becomes none.xsl, and other.xsl becomes other.xs.
		byte[] small = new byte[8];
		assertEquals(XTM.ERR_XTM_PROCESS, XTM.spRun(9, "none.xsl", SOURCE, small, "DBMAKER"));
		assertEquals("none.xsl", new String(small, "US-ASCII"));
		assertEquals(XTM.ERR_XTM_PROCESS, XTM.spRun(9, "other.xsl", SOURCE, small, "en"));
		assertEquals("other.xs", new String(small));

		// the handle's database is empty
		assertEquals(42104, XTM.spRun(10, XSL, SOURCE, err, "DBMAKER"));
	}
}
