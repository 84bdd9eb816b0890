/*
 * Checks that DBAResourceBundle and HelpResourceBundle fall back when a key or bundle is missing.
 * A missing string gives the key itself, and a missing help key gives the bundle's home entry when
 * it has one. getTitle pads the text with a space on each side.
 */
package com.dravaza.ut.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class ResourceTest {
	@Test
	void givesLocalisedStringsOrTheKey() {
		DBAResourceBundle res = new DBAResourceBundle("utproperties.Res", Locale.JAPAN);
		assertEquals("開く", res.getString("openButtonText"));
		assertEquals(" 開く ", res.getTitle("openButtonText"));
		assertEquals("none", res.getString("none"));
		assertEquals("none", res.getTitle("none"));
		assertEquals("Open", new DBAResourceBundle("utproperties.Res", Locale.US).getString("openButtonText"));
		assertEquals("x", new DBAResourceBundle("no.Such", Locale.US).getString("x"));
	}

	@Test
	void helpFallsBackToHome() {
		HelpResourceBundle help = new HelpResourceBundle("help.Help");
		assertEquals("backup.html", help.getString("backup"));
		assertEquals("index.html", help.getString("none"));
		assertEquals("home", new HelpResourceBundle("utproperties.Res").getString("none"));
		assertEquals("x", new HelpResourceBundle("no.Such").getString("x"));
	}

	@Test
	void loadsIconsBesideAClass() {
		// A missing image gives an icon of width -1 rather than null or an exception.
		assertEquals(1, DBAImageResource.getResource(ResourceTest.class, "/help/icon.png").getIconWidth());
		assertEquals(-1, DBAImageResource.getResource(ResourceTest.class, "none.png").getIconWidth());
	}
}
