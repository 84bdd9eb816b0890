/*
 * Creates an in-memory H2 database with a table and calls XTM.spRun twice: once with a source
 * file, then printing the imported rows, and once with a missing source, then printing the error.
 * It then opens each database section that JdmConfig lists from the config file read-only and
 * prints its DB_DBDIR with the online backup directory.
 */
import com.dravaza.ut.JdmConfig;

import dbmaker.xml.XTM;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Does the database server's part for XTM.spRun: the database that handle 1 names, with a table
 * for the stylesheet to import into. Then lists the local databases of example/dmconfig.ini.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// This connection stays open past both spRun calls, because an H2 in-memory database is
		// dropped when its last connection closes.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:hdbc1");
		db.createStatement().execute("CREATE TABLE PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(64))");
		byte[] err = new byte[256];
		int rc = XTM.spRun(1, "example/import.xsl", "example/rows.xml", err, "DBMAKER");
		System.out.println("spRun rc=" + rc);
		ResultSet rs = db.createStatement().executeQuery("SELECT ID, NAME FROM PEOPLE ORDER BY ID");
		while (rs.next())
			System.out.println("  " + rs.getInt(1) + " " + rs.getString(2));
		rc = XTM.spRun(1, "example/import.xsl", "example/missing.xml", err, "DBMAKER");
		// trim also strips the zero bytes left in the unused end of the 256-byte buffer.
		System.out.println("spRun rc=" + rc + " error=" + new String(err, "US-ASCII").trim());
		db.close();

		String file = "example/dmconfig.ini";
		Vector names = JdmConfig.getDatabaseNames(file, true);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JdmConfig config = new JdmConfig();
			// getPara reads from the section opened here, so the open must come first.
			config.fileOpen(file, name, "r");
			String dbDir = (String) config.getPara("DB_DBDIR", 4096);
			config.fileClose();
			System.out.println(name + ": DB_DBDIR=" + dbDir + ", online backup=" + JdmConfig.getOnlineBackupDir(file, name));
		}
	}
}
