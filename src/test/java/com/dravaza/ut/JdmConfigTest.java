/*
 * Every test rewrites the config file, then drives JdmConfig's section open, read, insert, delete
 * and close calls and its static lookups, checking return codes and parsed values. The read helper
 * opens a section read-only, takes one key and closes it, so each check reads the file afresh. A
 * section must be open before getPara, insertPara or procDelete. An r+ open locks the file against
 * a second r+ open until fileClose. The server test binds GETSYSTEMOPTION to systemOption, which
 * answers with bkdir.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reading and writing the config file through JdmConfig and the native library, on dmconfig.ini
 * in the working directory.
 */
public class JdmConfigTest {
	/**
	 * Sales holds a quoted backup path with a space, a number beyond int range, a comma list of
	 * addresses and file entries. hr appears twice, and ARCHIVE and beta differ in server address,
	 * so lookups by case, order and locality can be told apart.
	 */
	static final String INI = String.join("\n",
		"; databases of the tests",
		"[DM_COMMON_OPTION]",
		"DB_SVADR = localhost",
		"[Sales]",
		"DB_DBDIR = /data/sales",
		"DB_USRID = ALICE",
		"DB_SVADR = localhost",
		"DB_PTNUM = 23000",
		"DB_BKDIR = \"/bk dir\" 10 /bk2 5",
		"DB_BFRSZ = 5000000000",
		"DB_ADDRS = host1:2300, host2",
		"DB_USRFS = file1.dat 100",
		"DB_LOGFL = \"log 1.dat\" 0 200",
		"DB_RDONY = 1",
		"",
		"[hr]",
		"DB_DBDIR = /data/hr/",
		"DB_BKDIR = bk",
		"[ARCHIVE]",
		"DB_DBDIR = /data/archive",
		"DB_SVADR = db.example.net",
		"[beta]",
		"DB_SVADR = 127.0.0.1",
		"[hr]",
		"DB_DBDIR = /other/hr",
		"");

	static String bkdir;

	@BeforeEach
	void writeConfig() throws Exception {
		// Rewriting the shared file before each test undoes the inserts, deletes and section
		// changes that earlier tests made.
		Files.writeString(Path.of(JdmConfig.CONFIG_FILE), INI);
		Files.deleteIfExists(Path.of("other.ini"));
	}

	static Object read(String file, String section, String key, int type) {
		JdmConfig config = new JdmConfig();
		assertEquals(0, config.fileOpen(file, section, "r"));
		Object value = config.getPara(key, type);
		config.fileClose();
		return value;
	}

	@Test
	void readsEachTypeOfParameter() {
		JdmConfig config = new JdmConfig();
		// Section names match regardless of case, so SALES opens the section written as Sales; key
		// names do too, as db_usrid shows.
		assertEquals(0, config.fileOpen(JdmConfig.CONFIG_FILE, "SALES", "r"));
		assertEquals("/data/sales", config.getPara("DB_DBDIR", 4096));
		assertEquals("ALICE", config.getPara("db_usrid", 49152));
		// Read with 51200, the value comes back as written, quotes included. With 53504 it is
		// split into a String_array whose quoted item keeps its space, followed by an empty slot.
		assertEquals("\"/bk dir\" 10 /bk2 5", config.getPara("DB_BKDIR", 51200));
		String_array bk = (String_array) config.getPara("DB_BKDIR", 53504);
		assertEquals(Arrays.asList("/bk dir", "10", "/bk2", "5", ""), Arrays.asList(bk.content).subList(0, 5));
		assertEquals(23000, config.getPara("DB_PTNUM", 8192));
		assertEquals(23000, config.getPara("DB_PTNUM", 50176));
		assertEquals(Boolean.TRUE, config.getPara("DB_RDONY", 40960));
		// 5000000000 is beyond int range, so this assertion passes only if getPara returns a Long.
		// The 23000 checks pass only with an Integer.
		assertEquals(5000000000L, config.getPara("DB_BFRSZ", 45056));
		Address_array addrs = (Address_array) config.getPara("DB_ADDRS", 37120);
		assertEquals("host1:2300,host2", addrs.toString());
		assertEquals("file1.dat 100", config.getPara("DB_USRFS", 53760).toString());
		Logical_file log = (Logical_file) config.getPara("DB_LOGFL", 53760);
		assertEquals("log 1.dat", log.getFilename());
		assertEquals(0, log.getOffset());
		assertEquals("200", log.getPagenum());
		// A missing key, and a value that does not parse under the requested code, both give null
		// rather than an error.
		assertNull(config.getPara("DB_NONE", 4096));
		assertNull(config.getPara("DB_DBDIR", 8192));
		assertEquals(0, config.fileClose());
		assertNotEquals(0, config.fileOpen("none.ini", "Sales", "r"));
		assertNotEquals(0, config.fileOpen(JdmConfig.CONFIG_FILE, "NONE", "r"));
	}

	@Test
	void changesASectionUnderTheWriteLock() {
		JdmConfig config = new JdmConfig();
		assertEquals(0, config.fileOpen(JdmConfig.CONFIG_FILE, "hr", "r+"));
		// While hr is open for writing, a second r+ open of the same file is refused with -1, even
		// for another section.
		assertEquals(-1, new JdmConfig().fileOpen(JdmConfig.CONFIG_FILE, "Sales", "r+"));
		assertEquals(0, config.insertPara("DB_USRID", "BOB", 4096));
		assertEquals(0, config.insertPara("DB_PTNUM", "2400", 8192));
		assertEquals(0, config.insertPara("DB_RDONY", Boolean.TRUE, 40960));
		assertEquals(0, config.insertPara("DB_BKDIR", new String_array(new String[] {"/new bk", "3"}), 53504));
		assertEquals(0, config.insertPara("DB_USRFS", new Logical_file("my file.dat", 50, 4), 53760));
		assertEquals(0, config.procDelete("DB_DBDIR", 0));
		assertNotEquals(0, config.procDelete("DB_DBDIR", 0));
		assertEquals(0, config.fileClose());
		assertEquals(0, new JdmConfig().fileOpen(JdmConfig.CONFIG_FILE, "Sales", "r+"));
		new JdmConfig().fileClose();

		assertEquals("BOB", read(JdmConfig.CONFIG_FILE, "hr", "DB_USRID", 4096));
		assertEquals(2400, read(JdmConfig.CONFIG_FILE, "hr", "DB_PTNUM", 8192));
		assertEquals(Boolean.TRUE, read(JdmConfig.CONFIG_FILE, "hr", "DB_RDONY", 40960));
		String_array bk = (String_array) read(JdmConfig.CONFIG_FILE, "hr", "DB_BKDIR", 53504);
		assertEquals(Arrays.asList("/new bk", "3"), Arrays.asList(bk.content).subList(0, 2));
		assertEquals("my file.dat 4 50", read(JdmConfig.CONFIG_FILE, "hr", "DB_USRFS", 53760).toString());
		assertNull(read(JdmConfig.CONFIG_FILE, "hr", "DB_DBDIR", 4096));
		assertEquals("/data/archive", read(JdmConfig.CONFIG_FILE, "ARCHIVE", "DB_DBDIR", 4096));
	}

	@Test
	void writesNeedAnOpenSectionInWriteMode() {
		JdmConfig config = new JdmConfig();
		assertEquals(-1, config.insertPara("DB_USRID", "BOB", 4096));
		assertEquals(-1, config.procDelete("DB_USRID", 0));
		assertEquals(0, config.fileOpen(JdmConfig.CONFIG_FILE, "Sales", "r"));
		// A null value gives -2, even on a read-only open. A real value and a delete are refused
		// there with nonzero codes, and the read after closing shows the file kept its value.
		assertEquals(-2, config.insertPara("DB_USRID", null, 4096));
		assertNotEquals(0, config.insertPara("DB_USRID", "BOB", 4096));
		assertNotEquals(0, config.procDelete("DB_USRID", 0));
		config.fileClose();
		assertEquals("ALICE", read(JdmConfig.CONFIG_FILE, "Sales", "DB_USRID", 4096));
	}

	@Test
	void insertsAnAddressArrayOfOneAddress() {
		JdmConfig config = new JdmConfig();
		config.fileOpen(JdmConfig.CONFIG_FILE, "hr", "r+");
		assertEquals(0, config.insertPara("DB_SVADR", new Address_array(new String[] {"db1"}, new int[] {2300}), 4096));
		config.fileClose();
		assertEquals("db1:2300", read(JdmConfig.CONFIG_FILE, "hr", "DB_SVADR", 37120).toString());
	}

	@Test
	void listsTheDatabasesOfAConfigFile() {
		String f = JdmConfig.CONFIG_FILE;
		// Names come back in case-insensitive order, with hr listed once and DM_COMMON_OPTION left
		// out. Passing true leaves out ARCHIVE, and the third argument also leaves out hr.
		assertEquals(Arrays.asList("ARCHIVE", "beta", "hr", "Sales"), JdmConfig.getDatabaseNames(f, false));
		assertEquals(Arrays.asList("beta", "hr", "Sales"), JdmConfig.getDatabaseNames(f, true));
		assertEquals(Arrays.asList("beta", "Sales"), JdmConfig.getDatabaseNames(f, true, true));
		assertEquals(Arrays.asList(), JdmConfig.getDatabaseNames("none.ini", false));
		JdmConfig config = new JdmConfig();
		assertFalse(config.isLocalHost("ARCHIVE"));
		assertFalse(config.isLocalHost("NONE"));
		assertTrue(config.isTerminalServer("NONE"));
		assertFalse(config.isTerminalServer(f, "ARCHIVE"));
	}

	@Test
	void createsAndCopiesSections() {
		JdmConfig config = new JdmConfig();
		assertEquals(0, config.create("other.ini", "NEWDB"));
		assertNotEquals(0, config.create("other.ini", "newdb"));
		assertEquals(0, JdmConfig.copyDBSection(JdmConfig.CONFIG_FILE, "other.ini", "Sales"));
		// Copying a section that the target already has succeeds again, and the later name list
		// still shows Sales once; copying a missing section fails.
		assertEquals(0, JdmConfig.copyDBSection(JdmConfig.CONFIG_FILE, "other.ini", "Sales"));
		assertNotEquals(0, JdmConfig.copyDBSection(JdmConfig.CONFIG_FILE, "other.ini", "NONE"));
		assertEquals(Arrays.asList("NEWDB", "Sales"), JdmConfig.getDatabaseNames("other.ini", false));
		assertEquals("ALICE", read("other.ini", "Sales", "DB_USRID", 4096));
	}

	@Test
	void findsDatabaseAndBackupDirectories() {
		assertEquals("/data/sales", JdmConfig.getDBDir("Sales"));
		assertEquals("", JdmConfig.getDBDir("NONE"));
		assertEquals("/bk dir", JdmConfig.getOnlineBackupDir("Sales"));
		assertEquals("/bk dir/offline", JdmConfig.getOfflineBackupDir("Sales"));
		// A relative DB_BKDIR is joined to the first hr section's DB_DBDIR without doubling its
		// trailing slash. With no DB_BKDIR the default is backup under DB_DBDIR (ARCHIVE), or
		// under the working directory when DB_DBDIR is missing too (beta).
		assertEquals("/data/hr/bk", JdmConfig.getOnlineBackupDir(JdmConfig.CONFIG_FILE, "hr"));
		assertEquals("/data/archive/backup/offline", JdmConfig.getOfflineBackupDir("ARCHIVE"));
		assertEquals(new File("backup").getAbsolutePath(), JdmConfig.getOnlineBackupDir("beta"));
		assertNull(JdmConfig.getOnlineBackupDir("none.ini", "Sales"));
	}

	/**
	 * Bound to the SQL alias GETSYSTEMOPTION; it ignores both arguments and returns whatever the
	 * static bkdir holds.
	 */
	public static String systemOption(String name, String out) {
		return bkdir;
	}

	@Test
	void readsTheOnlineBackupDirectoryFromTheServer() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:options");
		con.createStatement().execute("CREATE ALIAS GETSYSTEMOPTION FOR \"" + getClass().getName() + ".systemOption\"");
		// Each pair is the server's backup setting and the expected directory. A quoted path keeps
		// its space, a trailing slash is dropped, a relative path goes under Sales's DB_DBDIR (rel
		// 2 gives /data/sales/rel), and a blank setting gives null.
		String[][] cases = {{"\"/bk x\" 0", "/bk x"}, {"/bk/ 3", "/bk"}, {"\"rel dir\" 1", "/data/sales/rel dir"},
			{"rel 2", "/data/sales/rel"}, {" ", null}};
		for (int i = 0; i < cases.length; i++) {
			bkdir = cases[i][0];
			assertEquals(cases[i][1], JdmConfig.getOnlineBackupDir("Sales", con));
		}
		con.close();
	}

	@Test
	void findsTheUserOfADatabase() {
		assertEquals("ALICE", JdmConfig.getUserId("Sales"));
		assertNull(JdmConfig.getUserId("NONE"));
		assertEquals("ALICE", JdmConfig.getDefaultUser("Sales"));
		assertEquals("SYSADM", JdmConfig.getDefaultUser("hr"));
	}

	@Test
	void turnsASectionIntoATerminalServerAndBack() {
		JdmConfig config = new JdmConfig();
		JdmConfig.setTerminalServer(true, "Sales", null, null);
		assertTrue(config.isTerminalServer("Sales"));
		assertNull(read(JdmConfig.CONFIG_FILE, "Sales", "DB_PTNUM", 8192));
		JdmConfig.setTerminalServer(false, "Sales", "db.example.net", 2300);
		assertFalse(config.isTerminalServer("Sales"));
		assertFalse(config.isLocalHost("Sales"));
		assertEquals(2300, read(JdmConfig.CONFIG_FILE, "Sales", "DB_PTNUM", 8192));
	}

	@Test
	void givesTheFullPathOfAFile() {
		JdmConfig config = new JdmConfig();
		assertEquals(new File("dmconfig.ini").getAbsolutePath(), config.filePath("dmconfig.ini"));
		assertEquals("/data/x.ini", config.filePath("/data/x.ini"));
	}

	@Test
	void formatsARestoreFileName() {
		JdmConfig config = new JdmConfig();
		// The directory and extension of the path are dropped and the given extension put on, so
		// /bk/db.bak with dif gives db.dif. A Windows path works too, and an empty path gives
		// null.
		assertEquals("db.dif", config.getFormatBackupName("/bk/db.bak", 4096, "dif", 0));
		assertEquals("db.bak", config.getFormatBackupName("C:\\bk\\db.bak", 4096, "", 1));
		assertNull(config.getFormatBackupName("", 4096, "dif", 0));
	}

	@Test
	void parsesAndChecksBackupDirectoryStrings() throws Exception {
		assertEquals(Arrays.asList("/a b", "0", "/c", "1"), Arrays.asList(JdmConfig.getBkdirStringArray("\"/a b\" 0 /c 1")));
		assertNull(JdmConfig.getBkdirStringArray(" "));
		assertNull(JdmConfig.getBkdirStringArray("\"/a b 0"));
		Files.createDirectories(Path.of("bkdir"));
		// The string passes when each path is an existing directory and each following count is an
		// integer, -1 included. A regular file, a non-number, a missing directory or an unclosed
		// quote make it fail.
		assertTrue(JdmConfig.isLegalBkdir("bkdir 10 \"bkdir\" -1"));
		assertFalse(JdmConfig.isLegalBkdir("dmconfig.ini 10"));
		assertFalse(JdmConfig.isLegalBkdir("bkdir ten"));
		assertFalse(JdmConfig.isLegalBkdir("/proc/none/bk 10"));
		assertFalse(JdmConfig.isLegalBkdir("\"bkdir 10"));
	}
}
