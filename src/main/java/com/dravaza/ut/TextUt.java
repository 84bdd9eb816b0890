/*
 * Quotes names for SQL-style text and keeps one shared table of keywords and symbols mapped to
 * display colors. getIDString right-trims a name, then wraps it in double quotes when it holds a
 * space, starts with a digit, has any character other than an ASCII letter or later digit, or
 * matches a keyword regardless of case. isKeyword looks the uppercased text up in that table,
 * which is built on the first call of isKeyword or getInitColors and returned unchanged on every
 * later call.
 */
package com.dravaza.ut;

import java.awt.Color;
import java.util.Hashtable;

public class TextUt {
	/**
	 * Stays null until getInitColors runs; afterwards holds uppercase words mapped to blue, six
	 * punctuation marks mapped to red and the single quote mapped to STRING_LITERAL_COLOR. Only
	 * key presence matters to isKeyword; the colors matter only to callers of getInitColors.
	 */
	private static Hashtable keys=null;
	/**
	 * Read once, when the table is built; assigning a new Color later leaves the single quote's
	 * entry holding the old one.
	 */
	public static Color STRING_LITERAL_COLOR = new Color(0,120,0);
	
	/**
	 * Removes trailing characters at or below the space character, as String.trim counts them, and
	 * keeps leading ones. Null, empty and all-blank input come back unchanged.
	 */
	public static String rightTrim(String ins) {
		if(ins==null||ins.trim().length()==0) return ins;
		
		String rt=ins.trim();
		// The trimmed text starts with a non-blank character, so its first occurrence sits right
		// after the leading blanks and i equals their count. Example: "  ab  " trims to "ab", i is
		// 2, and the result is "  ab".
		int i=ins.indexOf(rt);
		// No leading blanks, so the trimmed text is already the answer.
		if(i==0) return rt;
		if(i>0) return ins.substring(0,i+rt.length());
		return ins;
	}
	
	/**
	 * Returns the name as given or wrapped in double quotes; a null argument throws
	 * NullPointerException at the first trim. An empty string passes every check and comes back
	 * empty and unquoted.
	 */
	public static String getIDString(String str) {
		String temp=null;
		// Only non-blank input is right-trimmed, so leading blanks survive and a name like " ab"
		// is quoted by the space test below; blank input keeps all its characters.
		if(str.trim().length()>0) {temp=rightTrim(str);} else temp=str;
		
		// Any space, leading or inside, returns the quoted name at once, before the character scan
		// and the keyword test.
		if(temp.indexOf(' ')>=0) {return "\"" + temp + "\"";}
		int len=temp.length();
		char[] value=new char[len];
		temp.getChars(0, len, value, 0);
		for(int i=0; i<len; i++) {
			// '[' follows 'Z' and '{' follows 'z', so the accepted set is ASCII letters anywhere
			// and digits after the first position. Examples: "abc1" passes, while "1abc", "my_col"
			// and a tab-only string are quoted.
			if( !( (value[i]>='A' && value[i]<'[') || (value[i]>='a' && value[i]<'{') || ((i>0 && value[i]>='0' && value[i]<='9')) ) ) {
				temp="\"" + temp + "\"";
				break;
			}
		}
		
		// Runs even after the scan quoted temp; the quoted text begins with a double quote, which
		// is not a table key, so it is never wrapped twice. The lookup ignores case, so "select"
		// comes back wrapped in double quotes while "selector" stays bare.
		if( isKeyword(temp) ) { return "\"" + temp + "\""; }
		return temp;
	}
	
	/**
	 * Case-insensitive membership test against the shared table, so it also returns true for the
	 * symbol keys such as ";" and "(". The uppercasing follows the default locale, and a null
	 * argument throws NullPointerException.
	 */
	public static boolean isKeyword(String str) {
		// Builds the table on first use; getInitColors also assigns keys itself.
		if(keys==null) keys=getInitColors();
		Object obj=keys.get(str.toUpperCase());
		if(obj!=null) { return true; } else { return false; }
	}
	
	/**
	 * Returns the shared table itself, so entries a caller adds or removes change what isKeyword
	 * reports.
	 */
	public static Hashtable getInitColors() {
		if(keys!=null) { return keys; } 
		 keys = new Hashtable();
		 
		 // Word keys must stay uppercase, since isKeyword uppercases its argument before the
		 // lookup; a lowercase key would never match.
		 keys.put("ABORT", Color.blue);
		 keys.put("ACTION", Color.blue);
		 keys.put("ADD", Color.blue);
		 keys.put("AFTER", Color.blue);
		 keys.put("ALL", Color.blue);
		 keys.put("ALTER", Color.blue);
		 keys.put("AND", Color.blue);
		 keys.put("ANY", Color.blue);
		 keys.put("AS", Color.blue);
		 keys.put("ASC", Color.blue);
		 keys.put("ASYNC", Color.blue);
		 keys.put("AT", Color.blue);
		 keys.put("AUTOEXTEND", Color.blue);
		 keys.put("AVG", Color.blue);
		 keys.put("BACKUP", Color.blue);
		 keys.put("BASIC", Color.blue);
		 keys.put("BEFORE", Color.blue);
		 keys.put("BEGIN", Color.blue);
		 keys.put("BETWEEN", Color.blue);
		 keys.put("BINARY", Color.blue);
		 keys.put("BIT", Color.blue);
		 keys.put("BLOB", Color.blue);
		 keys.put("BLOCK", Color.blue);
		 keys.put("BROWSE", Color.blue);
		 keys.put("BUILTIN", Color.blue);
		 keys.put("BULK", Color.blue);
		 keys.put("BY", Color.blue);
		 keys.put("CALL", Color.blue);
		 keys.put("CASCADE", Color.blue);
		 keys.put("CASE", Color.blue);
		 keys.put("CASECONTAIN", Color.blue);
		 keys.put("CASEMATCH", Color.blue);
		 keys.put("CAST", Color.blue);
		 keys.put("CATALOG", Color.blue);
		 keys.put("CHAR", Color.blue);
		 keys.put("CHARACTER", Color.blue);
		 keys.put("CHECK", Color.blue);
		 keys.put("CHECKPOINT", Color.blue);
		 keys.put("CLEAR", Color.blue);
		 keys.put("CLOB", Color.blue);
		 keys.put("CLOSE", Color.blue);
		 keys.put("CLUSTER", Color.blue);
		 keys.put("CLUSTERING", Color.blue);
		 keys.put("COLD", Color.blue);
		 keys.put("COLUMN", Color.blue);
		 keys.put("COLUMNS", Color.blue);
		 keys.put("COMMAND", Color.blue);
		 keys.put("COMMENT", Color.blue);
		 keys.put("COMMIT", Color.blue);
		 keys.put("COMPRESS", Color.blue);
		 keys.put("CONNECT", Color.blue);
		 keys.put("CONNECTION", Color.blue);
		 keys.put("CONSTRAINT", Color.blue);
		 keys.put("CONTAIN", Color.blue);
		 keys.put("CONTINUE", Color.blue);
		 keys.put("COUNT", Color.blue);
		 keys.put("CREATE", Color.blue);
		 keys.put("CURRENT", Color.blue);
		 keys.put("CURSOR", Color.blue);
		 keys.put("DATA", Color.blue);
		 keys.put("DATABASE", Color.blue);
		 keys.put("DATAFILE", Color.blue);
		 keys.put("DATE", Color.blue);
		 keys.put("DAYS", Color.blue);
		 keys.put("DB", Color.blue);
		 keys.put("DBA", Color.blue);
		 keys.put("DEBUG", Color.blue);
		 keys.put("DEC", Color.blue);
		 keys.put("DECIMAL", Color.blue);
		 keys.put("DECLARE", Color.blue);
		 keys.put("DEFAULT", Color.blue);
		 keys.put("DEFINITION", Color.blue);
		 keys.put("DELETE", Color.blue);
		 keys.put("DESC", Color.blue);
		 keys.put("DESCRIBE", Color.blue);
		 keys.put("DESCRIPTOR", Color.blue);
		 keys.put("DISABLE", Color.blue);
		 keys.put("DISCONNECT", Color.blue);
		 keys.put("DISTINCT", Color.blue);
		 keys.put("DOMAIN", Color.blue);
		 keys.put("DOUBLE", Color.blue);
		 keys.put("DROP", Color.blue);
		 keys.put("DUAL", Color.blue);
		 keys.put("EACH", Color.blue);
		 keys.put("ENABLE", Color.blue);
		 keys.put("END", Color.blue);
		 keys.put("ERROR", Color.blue);
		 keys.put("ESCAPE", Color.blue);
		 keys.put("EVERY", Color.blue);
		 keys.put("EXCLUSIVE", Color.blue);
		 keys.put("EXEC", Color.blue);
		 keys.put("EXECUTE", Color.blue);
		 keys.put("EXISTS", Color.blue);
		 keys.put("EXTENDED", Color.blue);
		 keys.put("EXPRESS", Color.blue);
		 keys.put("FETCH", Color.blue);
		 keys.put("FILE", Color.blue);
		 keys.put("FILLFACTOR", Color.blue);
		 keys.put("FLOAT", Color.blue);
		 keys.put("FLUSH", Color.blue);
		 keys.put("FOR", Color.blue);
		 keys.put("FOREIGN", Color.blue);
		 keys.put("FOUND", Color.blue);
		 keys.put("FROM", Color.blue);
		 keys.put("FUNCTION", Color.blue);
		 keys.put("GIVE", Color.blue);
		 keys.put("GO", Color.blue);
		 keys.put("GOTO", Color.blue);
		 keys.put("GRANT", Color.blue);
		 keys.put("GROUP", Color.blue);
		 keys.put("HAVING", Color.blue);
		 keys.put("IDENTIFIED", Color.blue);
		 keys.put("IGNORE", Color.blue);
		 keys.put("IMMEDIATE", Color.blue);
		 keys.put("IN", Color.blue);
		 keys.put("INCLUDE", Color.blue);
		 keys.put("INCREMENTAL", Color.blue);
		 keys.put("INDEX", Color.blue);
		 keys.put("INFORMIX", Color.blue);
		 keys.put("INHERIT", Color.blue);
		 keys.put("INPUT", Color.blue);
		 keys.put("INSERT", Color.blue);
		 keys.put("INT", Color.blue);
		 keys.put("INTEGER", Color.blue);
		 // Insertion order does not affect lookups; putting an existing key again only replaces
		 // its color.
		 keys.put("BIGINT", Color.blue);
		 keys.put("INTERNAL", Color.blue);
		 keys.put("INTO", Color.blue);
		 keys.put("IS", Color.blue);
		 keys.put("JOIN", Color.blue);
		 keys.put("JOURNAL", Color.blue);
		 keys.put("KEY", Color.blue);
		 keys.put("KILL", Color.blue);
		 keys.put("LEFT", Color.blue);
		 keys.put("LENGTH", Color.blue);
		 keys.put("LIKE", Color.blue);
		 keys.put("LINK", Color.blue);
		 keys.put("LOAD", Color.blue);
		 keys.put("LOCK", Color.blue);
		 keys.put("LONG", Color.blue);
		 keys.put("MATCH", Color.blue);
		 keys.put("MAX", Color.blue);
		 keys.put("MICROSOFT", Color.blue);
		 keys.put("MIN", Color.blue);
		 keys.put("MIXED", Color.blue);
		 keys.put("MODE", Color.blue);
		 keys.put("MODIFY", Color.blue);
		 keys.put("MODULE", Color.blue);
		 keys.put("MONEY", Color.blue);
		 keys.put("MOVE", Color.blue);
		 keys.put("NAME", Color.blue);
		 keys.put("NEW", Color.blue);
		 keys.put("NO", Color.blue);
		 keys.put("NOCACHE", Color.blue);
		 keys.put("NOT", Color.blue);
		 keys.put("NOW", Color.blue);
		 keys.put("NULL", Color.blue);
		 keys.put("NUMERIC", Color.blue);
		 keys.put("OBJECT", Color.blue);
		 keys.put("OF", Color.blue);
		 keys.put("OFF", Color.blue);
		 keys.put("OID", Color.blue);
		 keys.put("OLD", Color.blue);
		 keys.put("ON", Color.blue);
		 keys.put("ONLY", Color.blue);
		 keys.put("OPEN", Color.blue);
		 keys.put("OPTION", Color.blue);
		 keys.put("OR", Color.blue);
		 keys.put("ORACLE", Color.blue);
		 keys.put("ORDER", Color.blue);
		 keys.put("OUT", Color.blue);
		 keys.put("OUTER", Color.blue);
		 keys.put("OUTPUT", Color.blue);
		 keys.put("PAGE", Color.blue);
		 keys.put("PAGES", Color.blue);
		 keys.put("PARSE", Color.blue);
		 keys.put("PASSWORD", Color.blue);
		 keys.put("PLAN", Color.blue);
		 keys.put("PRECISION", Color.blue);
		 keys.put("PREPARE", Color.blue);
		 keys.put("PRESERVE", Color.blue);
		 keys.put("PRIMARY", Color.blue);
		 keys.put("PRIVATE", Color.blue);
		 keys.put("PRIVILEGES", Color.blue);
		 keys.put("PROC", Color.blue);
		 keys.put("PROCEDURE", Color.blue);
		 keys.put("PROJECT", Color.blue);
		 keys.put("PUBLIC", Color.blue);
		 keys.put("READ", Color.blue);
		 keys.put("REAL", Color.blue);
		 keys.put("REBUILD", Color.blue);
		 keys.put("RECOVER", Color.blue);
		 keys.put("REFERENCE", Color.blue);
		 keys.put("REFERENCES", Color.blue);
		 keys.put("REFERENCING", Color.blue);
		 keys.put("REINDEX", Color.blue);
		 keys.put("REMOVE", Color.blue);
		 keys.put("REPAIR", Color.blue);
		 keys.put("REPLACE", Color.blue);
		 keys.put("REPLICATE", Color.blue);
		 keys.put("REPLICATION", Color.blue);
		 keys.put("RESET", Color.blue);
		 keys.put("RESIGNATURE", Color.blue);
		 keys.put("RESOURCE", Color.blue);
		 keys.put("RESTRICT", Color.blue);
		 keys.put("RESUME", Color.blue);
		 keys.put("RETRY", Color.blue);
		 keys.put("RETURNS", Color.blue);
		 keys.put("REVOKE", Color.blue);
		 keys.put("ROLLBACK", Color.blue);
		 keys.put("ROW", Color.blue);
		 keys.put("RUN", Color.blue);
		 keys.put("SAMPLE", Color.blue);
		 keys.put("SAVEPOINT", Color.blue);
		 keys.put("SCHEDULE", Color.blue);
		 keys.put("SECONDS", Color.blue);
		 keys.put("SECTION", Color.blue);
		 keys.put("SELECT", Color.blue);
		 keys.put("SEQ", Color.blue);
		 keys.put("SEQUENTIAL", Color.blue);
		 keys.put("SERIAL", Color.blue);
		 keys.put("BIGSERIAL", Color.blue);
		 keys.put("SERVER", Color.blue);
		 keys.put("SET", Color.blue);
		 keys.put("SHARE", Color.blue);
		 keys.put("SHRINK", Color.blue);
		 keys.put("SIGNATURE", Color.blue);
		 keys.put("SIZE", Color.blue);
		 keys.put("SMALLINT", Color.blue);
		 keys.put("SOME", Color.blue);
		 keys.put("SQLCA", Color.blue);
		 keys.put("SQLDA", Color.blue);
		 keys.put("SQLERROR", Color.blue);
		 keys.put("SQLWARNING", Color.blue);
		 keys.put("START", Color.blue);
		 keys.put("STATEMENT", Color.blue);
		 keys.put("STATISTICS", Color.blue);
		 keys.put("STATUS", Color.blue);
		 keys.put("STOP", Color.blue);
		 keys.put("STRING", Color.blue);
		 keys.put("SUM", Color.blue);
		 keys.put("SUSPEND", Color.blue);
		 keys.put("SYBASE", Color.blue);
		 keys.put("SYNC", Color.blue);
		 keys.put("SYNCHRONIZE", Color.blue);
		 keys.put("SYNONYM", Color.blue);
		 keys.put("TABLE", Color.blue);
		 keys.put("TABLESPACE", Color.blue);
		 keys.put("TEMP", Color.blue);
		 keys.put("TEMPORARY", Color.blue);
		 keys.put("TERMINATE", Color.blue);
		 keys.put("TEXT", Color.blue);
		 keys.put("TIME", Color.blue);
		 keys.put("TIMES", Color.blue);
		 keys.put("TIMESTAMP", Color.blue);
		 keys.put("TO", Color.blue);
		 keys.put("TRANSFER", Color.blue);
		 keys.put("TRIGGER", Color.blue);
		 keys.put("TRUNCATEONLY", Color.blue);
		 keys.put("TYPE", Color.blue);
		 keys.put("UNION", Color.blue);
		 keys.put("UNIQUE", Color.blue);
		 keys.put("UNLOAD", Color.blue);
		 keys.put("UPDATE", Color.blue);
		 keys.put("USER", Color.blue);
		 keys.put("USING", Color.blue);
		 keys.put("VALUE", Color.blue);
		 keys.put("VALUES", Color.blue);
		 keys.put("VARBINARY", Color.blue);
		 keys.put("VARCHAR", Color.blue);
		 keys.put("VARYING", Color.blue);
		 keys.put("VIEW", Color.blue);
		 keys.put("WAIT", Color.blue);
		 keys.put("WARM", Color.blue);
		 keys.put("WHEN", Color.blue);
		 keys.put("WHENEVER", Color.blue);
		 keys.put("WHERE", Color.blue);
		 keys.put("WIDTH", Color.blue);
		 keys.put("WITH", Color.blue);
		 keys.put("WORK", Color.blue);
		 // Symbol keys give callers colors for punctuation; they also count as keywords in
		 // isKeyword, though getIDString already quotes such characters in its scan before the
		 // keyword test.
		 keys.put(";", Color.red);
		 keys.put("'", STRING_LITERAL_COLOR);
		 keys.put("(", Color.red);
		 keys.put(")", Color.red);
		 keys.put("=", Color.red);
		 keys.put(">", Color.red);
		 keys.put("<", Color.red);
		 
		 return keys;
	}
}
