/*
 * Checks TextUt's identifier quoting, keyword test, right trim and its shared colour table.
 */
package com.dravaza.ut;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

public class TextUtTest {
	@Test
	void quotesIdentifiersOnlyWhereSqlNeedsIt() {
		// Trailing blanks are cut. A leading digit, an underscore, a space or a keyword each force
		// double quotes.
		assertEquals("col2", TextUt.getIDString("col2  "));
		assertEquals("\"2col\"", TextUt.getIDString("2col"));
		assertEquals("\"my_col\"", TextUt.getIDString("my_col"));
		assertEquals("\"a b\"", TextUt.getIDString("a b"));
		assertEquals("\"select\"", TextUt.getIDString("select"));
		assertTrue(TextUt.isKeyword("Select"));
		assertTrue(TextUt.isKeyword(";"));
		assertFalse(TextUt.isKeyword("col2"));
		assertEquals("  ab", TextUt.rightTrim("  ab \t"));
		// Leading blanks stay, an all-blank string comes back unchanged rather than emptied, and
		// null gives null.
		assertEquals("   ", TextUt.rightTrim("   "));
		assertNull(TextUt.rightTrim(null));
	}

	@Test
	void coloursKeywordsAndPunctuation() {
		Hashtable colors = TextUt.getInitColors();
		assertEquals(Color.blue, colors.get("SELECT"));
		assertEquals(Color.red, colors.get("("));
		assertEquals(TextUt.STRING_LITERAL_COLOR, colors.get("'"));
		// Keys are upper case, so lower-case select finds nothing. assertSame shows that each call
		// returns the same table.
		assertNull(colors.get("select"));
		assertSame(colors, TextUt.getInitColors());
	}
}
