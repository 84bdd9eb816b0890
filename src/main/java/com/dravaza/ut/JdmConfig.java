package com.dravaza.ut;

import zenvedex.dbalib;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Title: JdmConfig
 * </p>
 * <p>
 * Description: This class mainly handles the system configuration file and
 * database related settings.
 * </p>
 */
public class JdmConfig {

	public static final String CONFIG_FILE = "dmconfig.ini";

	public static final String DEFAULT_BACKUP_DIR = "backup";

	public static final String USER_DIR = System.getProperty( "user.dir" );

	public static final String FILE_SEPARATOR = System.getProperty( "file.separator" );

	public static final int FILE_SEPARATOR_LEN = FILE_SEPARATOR.length();

	public static final String OFFLINE_DIR = "offline";

	private dbalib cfun = new dbalib();

	private long[] handle = null; // FILE HANDLE

	private static final int LEN_FNAME = 256;

	private static final int DB_MAX_NMSTR = 8;

	public static String localHostName = null;

	public static String localIpAddress = null;

	public static volatile boolean isFileLock = false;

	public JdmConfig() {
		// The host lookup runs once per process. Later instances reuse the cached static values.
		if ( localHostName == null && localIpAddress == null )
			this.initialLocalHostInfo();
	}

	/**
	 * Copy database section information to another configuration file
	 *
	 * @param srcFile source configuration file
	 * @param destFile target configuration file
	 * @param section section name
	 * @return 0 if succeeded; otherwise the error code
	 */
	public synchronized static int copyDBSection( String srcFile, String destFile, String section ) {
		dbalib cfun = new dbalib();
		// Strings reach the native library as bytes in the platform default charset.
		int rc = cfun.procCopySection( srcFile.getBytes(), destFile.getBytes(), section.getBytes() );
		if ( rc != 0 ) {
			System.out.println( "Copy database section failed! rc=" + rc );
		}
		return rc;
	}

	/**
	 * Gets database directory for specified database section
	 *
	 * @param section database name
	 * @return database directory; empty string if not found
	 */
	public synchronized static String getDBDir( String section ) {
		String dir;
		if ( section == null )
			return "";

		JdmConfig config = new JdmConfig();
		int rc = config.fileOpen( CONFIG_FILE, section, "r" );
		if ( rc != 0 )
			return "";
		dir = ( String ) config.getPara( "DB_DBDIR", 4096 );
		config.fileClose();

		// Both a null and an empty DB_DBDIR give "".
		if ( dir != null && dir.length() > 0 ) {
			return dir.trim();
		} else {
			return "";
		}
	}

	/**
	 * Gets full path of offline backup directory for specified database section
	 *
	 * @param section database name
	 * @return backup directory full path
	 */
	public synchronized static String getOfflineBackupDir( String section ) {
		String dir = null;

		JdmConfig config = new JdmConfig();
		int rc = config.fileOpen( CONFIG_FILE, section, "r" );
		if ( rc != ZenveDexDef.RTN_OK ) {
			System.out.println( "Open " + CONFIG_FILE + " error " + rc );
			return null;
		}
		// The first DB_BKDIR entry wins. With no entries, the fallback is DB_DBDIR (or the working
		// directory) plus "backup".
		String_array bkDirArray = ( String_array ) config.getPara( "DB_BKDIR", 53504 );
		if ( bkDirArray == null || bkDirArray.content.length <= 0 ) {
			dir = ( String ) config.getPara( "DB_DBDIR", 4096 );
			if ( dir == null || dir.length() == 0 ) {
				dir = USER_DIR;
			}

			if ( dir.endsWith( FILE_SEPARATOR ) ) {
				dir += DEFAULT_BACKUP_DIR;
			} else {
				dir += ( FILE_SEPARATOR + DEFAULT_BACKUP_DIR );
			}
		} else {
			dir = bkDirArray.content[ 0 ].trim();
			// A value is absolute when it starts with "/", with two backslashes, or has a colon
			// past its first character. Anything else is resolved against DB_DBDIR, or the working
			// directory when that is empty. With DB_DBDIR "/data/db" and DB_BKDIR "bk" this yields
			// "/data/db/bk".
			if ( dir.startsWith( "/" ) || dir.startsWith(  "\\\\" ) || dir.indexOf( ":" ) > 0 ) {
				// is full path
			} else {
				// relative path
				String dbDir = ( String ) config.getPara( "DB_DBDIR", 4096 );
				if ( dbDir == null || dbDir.length() == 0 ) {
					dbDir = USER_DIR;
				}
				if ( dbDir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
					dir = dbDir + dir;
				} else {
					dir = dbDir + JdmConfig.FILE_SEPARATOR + dir;
				}
			}
		}

		config.fileClose();
		// The offline variant always appends "offline", e.g. "/data/db/bk/offline". The online
		// variants return the backup directory itself.
		if ( dir.endsWith( FILE_SEPARATOR ) ) {
			dir += OFFLINE_DIR;
		} else {
			dir += ( FILE_SEPARATOR + OFFLINE_DIR );
		}
		return dir;
	}

	/**
	 * Gets full path of online backup directory for specified database section
	 *
	 * @param section database name
	 * @return backup directory full path
	 */
	public synchronized static String getOnlineBackupDir( String section ) {
		String dir = null;

		JdmConfig config = new JdmConfig();
		int rc = config.fileOpen( CONFIG_FILE, section, "r" );
		if ( rc != ZenveDexDef.RTN_OK ) {
			System.out.println( "Open " + CONFIG_FILE + " error " + rc );
			return null;
		}
		String_array bkDirArray = ( String_array ) config.getPara( "DB_BKDIR", 53504 );
		if ( bkDirArray == null || bkDirArray.content.length <= 0 ) {
			dir = ( String ) config.getPara( "DB_DBDIR", 4096 );
			if ( dir == null || dir.length() == 0 ) {
				dir = USER_DIR;
			}

			if ( dir.endsWith( FILE_SEPARATOR ) ) {
				dir += DEFAULT_BACKUP_DIR;
			} else {
				dir += ( FILE_SEPARATOR + DEFAULT_BACKUP_DIR );
			}
		} else {
			dir = bkDirArray.content[ 0 ].trim();
			if ( dir.startsWith( "/" ) || dir.startsWith(  "\\\\" ) || dir.indexOf( ":" ) > 0 ) {
				// is full path
			} else {
				// relative path
				String dbDir = ( String ) config.getPara( "DB_DBDIR", 4096 );
				if ( dbDir == null || dbDir.length() == 0 ) {
					dbDir = USER_DIR;
				}
				if ( dbDir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
					dir = dbDir + dir;
				} else {
					dir = dbDir + JdmConfig.FILE_SEPARATOR + dir;
				}
			}
		}
		config.fileClose();
		return dir;
	}

	/**
	 * Gets full path of online backup directory for specified configuration
	 * file and database section
	 *
	 * @param configFile specified configuration file path
	 * @param section database name
	 * @return backup directory full path
	 */
	public synchronized static String getOnlineBackupDir( String configFile, String section ) {
		String dir = null;

		JdmConfig config = new JdmConfig();
		int rc = config.fileOpen( configFile, section, "r" );
		if ( rc != ZenveDexDef.RTN_OK ) {
			System.out.println( "Open " + configFile + " error " + rc );
			return null;
		}
		String_array bkDirArray = ( String_array ) config.getPara( "DB_BKDIR", 53504 );
		if ( bkDirArray == null || bkDirArray.content.length <= 0 ) {
			dir = ( String ) config.getPara( "DB_DBDIR", 4096 );
			if ( dir == null || dir.length() == 0 ) {
				dir = USER_DIR;
			}

			if ( dir.endsWith( FILE_SEPARATOR ) ) {
				dir += DEFAULT_BACKUP_DIR;
			} else {
				dir += ( FILE_SEPARATOR + DEFAULT_BACKUP_DIR );
			}
		} else {
			dir = bkDirArray.content[ 0 ].trim();
			if ( dir.startsWith( "/" ) || dir.startsWith(  "\\\\" ) || dir.indexOf( ":" ) > 0 ) {
				// is full path
			} else {
				// relative path
				String dbDir = ( String ) config.getPara( "DB_DBDIR", 4096 );
				if ( dbDir == null || dbDir.length() == 0 ) {
					dbDir = USER_DIR;
				}
				if ( dbDir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
					dir = dbDir + dir;
				} else {
					dir = dbDir + JdmConfig.FILE_SEPARATOR + dir;
				}
			}
		}
		config.fileClose();
		return dir;
	}

	/**
	 * Get online backup directory for the specified connection
	 *
	 * @param section name
	 * @param con db connection
	 * @return backup directory full path
	 */
	public synchronized static String getOnlineBackupDir( String section, Connection con ) throws SQLException {
		String dir = null;

		// The backup directory is read from the server's system option, not from the config file.
		// The file is consulted only to anchor a relative value.
		CallableStatement st = con.prepareCall("{call GETSYSTEMOPTION('bkdir', ?)}");
		try {
			st.registerOutParameter( 1, java.sql.Types.VARCHAR );
			st.executeQuery();
			dir = st.getString( 1 );
		} finally {
			st.close();
		}
		if ( dir == null )
			return null;
		dir = dir.trim();
		if ( dir.length() == 0 )
			return null;
		// A quoted value is cut at its closing quote, so "/bk x" followed by a count is taken
		// whole. For dir = "\"/bk x\" 0", dir2 finds the quote at 5 and dir.substring(1, 6) gives
		// "/bk x". Without a closing quote the value keeps its leading quote.
		if ( dir.charAt( 0 ) == '"' ) {
			String dir2 = dir.substring( 1 );
			if ( dir2.startsWith( "/" ) || dir2.startsWith(  "\\\\" ) || dir2.indexOf( ":" ) == 1 ) {
				int i = dir2.indexOf( "\"" );
				if ( i != -1 ) {
					dir = dir.substring( 1, i + 1 );
				}
			} else {
				int i = dir2.indexOf( "\"" );
				if ( i != -1 ) {
					dir = dir.substring( 1, i + 1 );
				}
				JdmConfig config = new JdmConfig();
				int rc = config.fileOpen( CONFIG_FILE, section, "r" );
				if ( rc != ZenveDexDef.RTN_OK ) {
					System.out.println( "Open " + CONFIG_FILE + " error " + rc );
					return null;
				}
				String dbDir = ( String ) config.getPara( "DB_DBDIR", 4096 );
				config.fileClose();
				if ( dbDir == null || dbDir.length() == 0 ) {
					dbDir = USER_DIR;
				}
				if ( dbDir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
					dir = dbDir + dir;
				} else {
					dir = dbDir + JdmConfig.FILE_SEPARATOR + dir;
				}
			}
		} else {
			// An unquoted value ends at the first space, so "/bk 3" yields "/bk". Here a drive
			// path needs its colon exactly at index 1, not just anywhere past index 0.
			if ( dir.startsWith( "/" ) || dir.startsWith(  "\\\\" ) || dir.indexOf( ":" ) == 1 ) {
				int i = dir.indexOf( " " );
				if ( i != -1 ) {
					dir = dir.substring( 0, i );
				}
			} else {
				int i = dir.indexOf( " " );
				if ( i != -1 ) {
					dir = dir.substring( 0, i );
				}
				JdmConfig config = new JdmConfig();
				int rc = config.fileOpen( CONFIG_FILE, section, "r" );
				if ( rc != ZenveDexDef.RTN_OK ) {
					System.out.println( "Open " + CONFIG_FILE + " error " + rc );
					return null;
				}
				String dbDir = ( String ) config.getPara( "DB_DBDIR", 4096 );
				config.fileClose();
				if ( dbDir == null || dbDir.length() == 0 ) {
					dbDir = USER_DIR;
				}
				if ( dbDir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
					dir = dbDir + dir;
				} else {
					dir = dbDir + JdmConfig.FILE_SEPARATOR + dir;
				}
			}
		}

		// A trailing separator is stripped, so "/bk/" becomes "/bk". Values with a colon at index
		// 1 keep theirs, so a drive root such as "C:\" is not cut down to "C:".
		if ( dir != null && dir.indexOf( ":" ) != 1 ) {
			if ( dir.endsWith( JdmConfig.FILE_SEPARATOR ) ) {
				dir = dir.substring( 0, dir.lastIndexOf( JdmConfig.FILE_SEPARATOR ) );
			}
		}
		return dir;
	}

	/**
	 * gets default user for specified database section
	 *
	 * @param section database name
	 * @return default user if user is not null; 'SYSADM' if user is null
	 */
	public static synchronized String getDefaultUser( String section ) {
		String user = JdmConfig.getUserId( section );
		// An empty user ID falls back to SYSADM, the same as a missing one.
		if ( user == null || user.length() <= 0 )
			user = "SYSADM";
		return user;
	}

	/**
	 * Scan database names in configuration file
	 *
	 * @param checkLocal ture if needed, only local databases will be returned
	 * @return vector of database names
	 */
	public static synchronized Vector getDatabaseNames( String srcFile, boolean checkLocal ) {
		return getDatabaseNames( srcFile, checkLocal, false );
	}

	public static synchronized Vector getDatabaseNames( String srcFile, boolean checkLocal, boolean notIncludeTsAndObd ) {
		JdmConfig config = new JdmConfig();
		Vector v = config.fileScan( srcFile );
		if ( v == null ) {
			return new Vector();
		}

		int i = 0;
		int j = -1;
		String dbName;
		while ( i < v.size() ) {
			dbName = ( String ) v.elementAt( i );
			if ( checkLocal && !config.isLocalHost( srcFile, dbName ) ) {
				v.removeElementAt( i );
				continue;
			}
			if ( notIncludeTsAndObd && config.isTerminalServer( srcFile, dbName ) ) {
				v.removeElementAt( i );
				continue;
			}
			// Drops later copies of the current name. indexOf starts at i + 1, so any hit is
			// greater than 0 and the loop ends only when no copy remains.
			while ( ( j = v.indexOf( dbName, i + 1 ) ) > 0 ) {
				v.removeElementAt( j );
			}
			i++;
		}

		String dbName1 = null;
		String dbName2 = null;
		// Bubble sort by name, ignoring case; the list is sorted in place after filtering.
		for ( int x = v.size(); x >= 1; x-- ) {
			for ( int y = 1; y < x; y++ ) {
				dbName1 = ( String ) v.elementAt( y - 1 );
				dbName2 = ( String ) v.elementAt( y );
				if ( dbName1.compareToIgnoreCase( dbName2 ) > 0 ) {
					v.setElementAt( dbName2, y - 1 );
					v.setElementAt( dbName1, y );
				}
			}
		}

		return v;
	}

	/**
	 * Gets local host information
	 */
	public void initialLocalHostInfo() {
		try {
			String inetInfo = InetAddress.getLocalHost().toString();
			int i = inetInfo.indexOf( "/" );
			int len = inetInfo.length();

			if ( i > 0 ) {
				localHostName = inetInfo.substring( 0, i );
				localIpAddress = inetInfo.substring( i + 1, len );
			} else {
				if ( inetInfo.indexOf( "." ) > 0 ) {
					localHostName = "";
					localIpAddress = inetInfo;
				} else {
					localHostName = inetInfo;
					localIpAddress = "";
				}
			}
		} catch ( UnknownHostException e ) {
			// On failure both statics stay null, so the next constructor tries the lookup again.
			System.out.println( e.getMessage() );
		}
	}

	/**
	 * Check if specified database is local or not
	 *
	 * @param section database name
	 * @return true if the database is local; false if not
	 */
	public synchronized boolean isLocalHost( String section ) {
		return isLocalHost( CONFIG_FILE, section );
	}

	/**
	 * Check if specified database is local or not
	 *
	 * @param cfgFile path of configuration file
	 * @param section database name
	 * @return true if the database is local; otherwise return false
	 */
	public synchronized boolean isLocalHost( String cfgFile, String section ) {
		String hostAddr;
		int rc = this.fileOpen( cfgFile, section, "r" );
		if ( rc != 0 )
			return false;
		hostAddr = ( String ) this.getPara( "DB_SVADR", 4096 );
		this.fileClose();
		// A section without DB_SVADR counts as local. A section that cannot be opened counts as
		// not local.
		if ( hostAddr != null ) {
			// Host name and IP are compared without case, along with the fixed loopback names.
			if ( hostAddr.equalsIgnoreCase( localHostName ) || hostAddr.equalsIgnoreCase( "localhost" ) )
				return true;
			if ( hostAddr.equalsIgnoreCase( localIpAddress ) || hostAddr.equalsIgnoreCase( "127.0.0.1" ) )
				return true;
			return false;
		}
		return true;
	}

	/**
	 * Check if specified database section is terminal server or not
	 *
	 * @param section database name
	 * @return true if the database is terminal server; false if not
	 */
	public synchronized boolean isTerminalServer( String section ) {
		return isTerminalServer( CONFIG_FILE, section );
	}

	/**
	 * Check if specified database section is terminal server or not
	 *
	 * @param srcFile full path of configuration file
	 * @param section database name
	 * @return true if the database is terminal server; false if not
	 */
	public synchronized boolean isTerminalServer( String srcFile, String section ) {
		String rs;
		int rc = this.fileOpen( srcFile, section, "r" );
		// A section that cannot be opened is treated as a terminal server, and so is one whose
		// DB_SVADR is missing or empty.
		if ( rc != 0 ) {
			return true;
		}
		rs = ( String ) this.getPara( "DB_SVADR", 4096 );
		this.fileClose();
		if ( rs != null && rs.length() > 0 )
			return false;
		return true;
	}

	/**
	 * Get full path of specified file or directory
	 *
	 * @param fileName file or directory name, can be relative path
	 * @return full path corresponding to the file or directory
	 */
	public synchronized String filePath( String fileName ) {
		// The resolved path must fit in 2048 bytes; trailing padding is trimmed.
		byte[] bs = new byte[ 2 * 1024 ];
		cfun.procFilePath( fileName.getBytes(), bs );
		return new String( bs ).trim();
	}

	/**
	 * Scan all database names in specified configuration file
	 *
	 * @param srcFile full path of configuration file
	 * @return vector of section names; null if the scan fails or finds none
	 */
	public synchronized Vector fileScan( String srcFile ) {
		Vector result = null;
		int[] num = new int[ 1 ];
		int MaxArraySize = 100;
		int i = 0;

		// The native scan puts each section name in a fixed 129-byte slot. A full buffer may mean
		// more names exist, so the capacity grows tenfold and the scan repeats: 100 slots (12900
		// bytes), then 1000 slots (129000 bytes). A result of zero names, or a non-zero rc,
		// returns null.
		while ( true ) {
			num[ 0 ] = MaxArraySize;
			byte[] bs = new byte[ MaxArraySize * 129 ];

			int rc = cfun.procFileScan( srcFile.getBytes(), bs, num, 0 );
			if ( rc != 0 ) {
				return null;
			}
			if ( num[ 0 ] == 0 ) {
				return null;
			}
			if ( num[ 0 ] != MaxArraySize ) {
				result = new Vector();
				for ( i = 0; i < num[ 0 ]; i++ ) {
					String temp = new String( bs, i * 129, 129 ).trim();
					// The common-option section is not a database and is left out.
					if ( temp.compareTo( "DM_COMMON_OPTION" ) != 0 ) {
						result.addElement( temp.trim() );
					}
				}
				return result;
			} else {
				// buffer was filled completely, retry with a larger one
				MaxArraySize *= 10;
			}
		}
	}

	/**
	 * Create a new section in the configuration file
	 *
	 * @param cfgFile full path of configuration file
	 * @param section name
	 * @return 0 if created successfully; otherwise the error code
	 */
	public synchronized int create( String cfgFile, String section ) {
		int rc = cfun.procCreate( cfgFile.getBytes(), section.getBytes() );
		if ( rc != 0 ) {
			System.out.println( "Error procCreate new section " + section + " in config file " + cfgFile );
		}
		return rc;
	}

	/**
	 * Gets user ID for the database section
	 *
	 * @param section database name
	 * @return DB_USRID value
	 */
	public synchronized static String getUserId( String section ) {
		int rc;
		JdmConfig config = new JdmConfig();
		rc = config.fileOpen( CONFIG_FILE, section, "r" );
		String userId = null;
		if ( rc == 0 ) {
			userId = ( String ) config.getPara( "DB_USRID", 4096 );
			config.fileClose();
		} else {
			System.out.println( "Error open " + CONFIG_FILE + " via JdmConfig" );
		}
		return userId;
	}

	/**
	 * Set file handle
	 *
	 * @param cfgFile full path of configuration file
	 * @param dbName database name
	 * @param openMode "r"/"r+"
	 * @return 0 if success; otherwise the error code
	 */
	public synchronized int fileOpen( String cfgFile, String dbName, String openMode ) {
		// A fresh handle is made on each open; getPara and insertPara refuse to work while handle
		// is null.
		handle = new long[ 2 ];
		byte[] bf = new byte[ 2 * 1024 ];
		// isFileLock is static, so a successful "r+" open on any instance blocks every later "r+"
		// open, returning -1, until some fileClose runs. "r" opens are never blocked. The check and
		// the set hold the class lock, as one instance's lock does not guard the others.
		synchronized ( JdmConfig.class ) {
			if ( openMode.equals( "r+" ) && isFileLock )
				return -1;
			int rc = cfun.procFileOpen( handle, bf, cfgFile.getBytes(), dbName.getBytes(), openMode.getBytes() );
			if ( rc != 0 ) {
				System.out.println( "Error procFileOpen section " + dbName + " in config file " + cfgFile );
			} else {
				if ( openMode.equals( "r+" ) ) {
					isFileLock = true;
				}
			}
			return rc;
		}
	}

	/**
	 * Get value from handle with specified keyword
	 *
	 * @param paraName parameter name
	 * @param type parameter type
	 * @return parameter value; null if it could not be read
	 */
	public synchronized Object getPara( String paraName, int type ) {
		return getPara( paraName, type, 0 );
	}

	public synchronized Object getPara( String paraName, int type, int bytes ) {
		if ( handle == null ) {
			System.out.println( "handle is null, fileOpen is required." );
			return null;
		}
		Object values = null;
		int rc = 0;

		switch ( type ) {
		case 49152:
		case 49408:
		case 49664: {
			if ( bytes <= 0 )
				bytes = 256;
			byte[] bf = new byte[ bytes ];
			rc = cfun.procGetPara( handle, paraName.getBytes(), bf, type, bytes );
			if ( rc == 0 ) {
				values = new String( bf, 0, bytes ).trim();
			}
			break;
		}
		// The value comes back as fixed 256-byte slots: 8 of them (2048 bytes) normally, 64 (16384
		// bytes) for DB_BKDIR and DB_BKODR. Every slot becomes an entry, so unused entries are
		// empty strings.
		case 53504: {
			int len = DB_MAX_NMSTR;
			int bufSize = 2 * 1024;
			if ( paraName.equalsIgnoreCase( "DB_BKDIR" ) || paraName.equalsIgnoreCase( "DB_BKODR" ) ) {
				len = 64;
				bufSize = 64 * LEN_FNAME;
			}
			byte[] bf = new byte[ bufSize ];
			rc = cfun.procGetPara( handle, paraName.getBytes(), bf, type, bufSize );
			if ( rc == 0 ) {
				byte[] bt = null;
				String[] ctt = new String[ len ];
				for ( int i = 0; i < len; i++ ) {
					bt = new byte[ LEN_FNAME ];
					System.arraycopy( bf, i * LEN_FNAME, bt, 0, LEN_FNAME );
					ctt[ i ] = new String( bt ).trim();
				}
				values = new String_array( ctt );
			}
			break;
		}
		case 51200: {
			if ( bytes <= 0 )
				bytes = 1024;
			byte[] bf = new byte[ bytes ];
			rc = cfun.procGetPara( handle, paraName.getBytes(), bf, type, bytes );
			if ( rc == 0 ) {
				values = new String( bf, 0, bytes ).trim();
			}
			break;
		}
		case 37120: {
			// 256 entries of 256 bytes, 65536 bytes in all, with one int per entry.
			byte[] bf = new byte[ 256 * 256 ];
			int[] intvalues = new int[ 256 ];
			rc = cfun.procGetParaAdrArray( handle, paraName.getBytes(), bf, intvalues );
			if ( rc == 0 ) {
				String[] ctt = new String[ 256 ];
				for ( int i = 0; i < 256; i++ ) {
					ctt[ i ] = new String( bf, i * 256, 256 ).trim();
				}
				values = new Address_array( ctt, intvalues );
			}
			break;
		}
		case 50176:
		case 8192: // int type
		case 40960: {
			int[] intvalues = new int[ 1 ];
			rc = cfun.procGetParaInt( handle, paraName.getBytes(), intvalues, type );
			if ( rc == 0 ) {
				// Booleans are true only when the native int is exactly 1.
				if ( type == 8192 )
					values = new Integer( intvalues[ 0 ] );
				else if ( type == 40960 )
					values = new Boolean( intvalues[ 0 ] == 1 ? true : false );
				else if ( type == 50176 )
					values = new Integer( intvalues[ 0 ] );
			} else {
				System.out.println( "procGetParaInt return rc = " + rc );
			}
			break;
		}
		case 45056: // long int type
		{
			long[] longvalues = new long[ 1 ];
			rc = cfun.procGetParaLong( handle, paraName.getBytes(), longvalues, type );
			if ( rc == 0 ) {
				values = new Long( longvalues[ 0 ] );
			}
			break;
		}
		case 53760: {
			byte[] bfFile = new byte[ LEN_FNAME ];
			byte[] bfPageNum = new byte[ LEN_FNAME ];
			int[] offset = new int[ 1 ];

			rc = cfun.procGetParaFile( handle, paraName.getBytes(), bfFile, bfPageNum, offset );
			if ( rc == 0 ) {
				values = new Logical_file( paraName, new String( bfFile, 0, LEN_FNAME ).trim(), new String( bfPageNum, 0, LEN_FNAME ).trim(), offset[ 0 ] );
			}
			break;
		}
		// Unknown codes are always read with code 4096 as a trimmed string, whatever type was
		// passed.
		default: {
			if ( bytes <= 0 )
				bytes = 1024;
			byte[] bf = new byte[ bytes ];
			rc = cfun.procGetPara( handle, paraName.getBytes(), bf, 4096, bytes );
			if ( rc == 0 ) {
				values = new String( bf, 0, bytes ).trim();
			}
			break;
		}
		}
		// Any non-zero rc turns into null, so callers cannot tell a missing key from a read error.
		if ( rc != 0 )
			return null;
		return values;
	}

	/**
	 * Close file handle
	 *
	 * @return 0 if success; otherwise the error code
	 */
	public synchronized int fileClose() {
		int rc = cfun.procFileClose( handle );
		handle = null;
		// Every close clears the shared flag, whatever mode this handle was opened in.
		isFileLock = false;
		return rc;
	}

	/**
	 * Insert value into handle
	 *
	 * @param paraName parameter name
	 * @param value parameter value
	 * @param type parameter type
	 * @return 0 if success; -1 if handle is null; -2 if value is null;
	 *         otherwise the error code
	 */
	public synchronized int insertPara( String paraName, Object value, int type ) {
		if ( handle == null ) {
			System.out.println( "handle is null, fileOpen is required." );
			return -1;
		}

		if ( value == null ) {
			System.out.println( "insert parameter value is null" );
			return -2;
		}

		int rc = 0;
		String fName = null;
		switch ( type ) {
		case 53760: // insert file
		{
			fName = ( ( Logical_file ) value ).getFilename();
			// A file name containing a space is wrapped in quotes unless it already starts with
			// one.
			if ( fName.indexOf( " " ) > 0 && !fName.startsWith( "\"" ) ) {
				fName = "\"" + fName + "\"";
			}
			String pNum = ( ( Logical_file ) value ).getPagenum();

			int fileOffset = ( ( Logical_file ) value ).getOffset();

			rc = cfun.procInsertFile( handle, paraName.getBytes(), fName.getBytes(), pNum.getBytes(), fileOffset );
			break;
		}
		case 40960: // Boolean
			// Booleans are stored through the int path as 1 or 0.
			int bln = ( ( Boolean ) value ).booleanValue() ? 1 : 0;
			rc = cfun.procInsertInt( handle, paraName.getBytes(), bln, 8192 );
			break;

		case 8192: // insert int
			// Any value whose toString is a decimal int is accepted. Other text throws
			// NumberFormatException.
			int i = new Integer( value.toString() ).intValue();
			rc = cfun.procInsertInt( handle, paraName.getBytes(), i, type );
			break;

		case 53504: // String_array
			// A value of the wrong class writes nothing and the method returns 0.
			if ( !( value instanceof String_array ) )
				break;
			byte[] bs = ( ( String_array ) value ).toBytes();
			rc = cfun.procInsert( handle, paraName.getBytes(), bs, 53504, ( ( String_array ) value ).size() );
			break;

		default: {
			byte[] bf = value.toString().getBytes();
			rc = cfun.procInsert( handle, paraName.getBytes(), bf, type, bf.length );
		}
		}
		return rc;
	}

	/**
	 * format the restore file name according to the source backup file path.
	 *
	 * @param srcBkPath source backup file path
	 * @param newPathNum new default path number
	 * @param difExt extern extension for difference database
	 * @param ctlPageSize page size
	 * @return restore file path
	 */
	public synchronized String getFormatBackupName( String srcBkPath, int ctlPageSize, String difExt, int newPathNum ) {
		// The formatted name is limited to 256 bytes; a non-zero rc gives null.
		byte[] bf = new byte[ LEN_FNAME ];
		byte[] bfSrcBkPath = srcBkPath.getBytes();
		int srcLen = bfSrcBkPath.length;
		int rc = cfun.getFormatBackupName( bfSrcBkPath, srcLen, ctlPageSize, difExt.getBytes(), bf, newPathNum );
		if ( rc == 0 ) {
			return new String( bf ).trim();
		} else {
			return null;
		}
	}

	/**
	 * Delete parameter "paraName" in the currently opened section.
	 */
	public synchronized int procDelete( String paraName, int index ) {
		// Returns -1 without an open handle; otherwise the native rc.
		if ( handle == null )
			return -1;
		return cfun.procDelete( handle, paraName.getBytes(), index );
	}

	/**
	 * Set to specified terminal server or not
	 *
	 * @param terminal true if it is terminal server; false if not
	 * @param srcFile terminal server database section
	 * @param ipAdr terminal server IP address
	 * @param port terminal server port number
	 */
	public static void setTerminalServer( boolean terminal, String srcFile, String ipAdr, Integer port ) {
		JdmConfig config = new JdmConfig();

		// Deleting DB_SVADR and DB_PTNUM is what makes isTerminalServer report true for the
		// section afterwards. Both branches need the shared "r+" lock and return silently if it is
		// taken.
		if ( terminal ) {
			int rc = config.fileOpen( CONFIG_FILE, srcFile, "r+" );
			if ( rc != 0 )
				return;
			config.procDelete( "DB_SVADR", 0 );
			config.procDelete( "DB_PTNUM", 0 );
			config.fileClose();
			System.out.println( "set terminal server on!" );
		} else {
			int rc = config.fileOpen( CONFIG_FILE, srcFile, "r+" );
			if ( rc != 0 )
				return;
			config.insertPara( "DB_SVADR", ipAdr, 4096 );
			config.insertPara( "DB_PTNUM", port, 8192 );
			config.fileClose();
			System.out.println( "set terminal server off!" );
		}
	}
	
	public static String[] getBkdirStringArray( String BK ){
		String result[] = null;
		List list = parseBkdir(BK);
		// An empty parse gives null rather than an empty array.
		if(list != null && list.size() != 0){
			result = new String[list.size()];
			for(int i = 0; i < list.size(); i++){
				result[i] = String.valueOf(list.get(i));
			}
		}
		return result;
	}
	
	/**
	 * Splits a backup-dir string into tokens. Quoted parts stay whole, spaces included, and the
	 * rest is split on whitespace. For "\"/a b\" 0 /c 1" the result is ["/a b", "0", "/c", "1"].
	 * An opening quote without a closing one makes the string invalid, and the result is null. A
	 * null argument throws.
	 */
	private static ArrayList parseBkdir(String BK){
		ArrayList result = new ArrayList();
		String BK2 = BK;
		while(BK2.length() != 0){
			int index = BK2.indexOf("\"");
			if(index == 0){
				int index2 = BK2.indexOf("\"", 1);
				if(index2 == -1) return null;
				result.add(BK2.substring(1, index2));
				BK2 = BK2.substring(index2 + 1);
			}else{
				if(index > 0){
					String tempArray[] = BK2.substring(0, index).split("\\s");
					for(int i = 0; i < tempArray.length; i++){
						if(tempArray[i].trim().length() > 0){
							result.add(tempArray[i]);
						}
					}
					BK2 = BK2.substring(index);
				}else{
					String tempArray[] = BK2.split("\\s");
					for(int i = 0; i < tempArray.length; i++){
						if(tempArray[i].trim().length() > 0){
							result.add(tempArray[i]);
						}
					}
					BK2 = "";
				}
			}
		}
		return result;
	}

	public static boolean isLegalBkdir(String BK){
		boolean result = true;
		List list = parseBkdir(BK);
		if(list == null) return false;
		int len = list.size();
		for(int i = 0; i < len; i++){
			// Tokens alternate: even positions are paths, odd positions are numbers.
			if(i % 2 == 0){
				String path = (String)list.get(i);
				File file = new File(path);
				if(file.exists()){
					if(file.isDirectory()){
						result = true;
					}else{
						result = false;
					}
				}else{
					// A missing path is probed by creating it and deleting it again. File.delete
					// removes only the deepest directory, so any parents that mkdirs created stay
					// on disk.
					boolean tempBool = file.mkdirs();
					if(tempBool){
						file.delete();
						result = true;
					}else{
						result = false;
					}
				}
			}else{
				try{
					int num = Integer.parseInt((String)list.get(i));
					if(num == -1){
						result = true;
					}else if(num >= 0){
						result = true;
					}
				}catch(Exception e){
					result = false;
				}
			}
			if(!result) break;
		}
		return result;
	}
}
