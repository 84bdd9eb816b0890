/*
 * Drives the single LocaleManager through resetLocale and localeChanged. Each time it checks the
 * reported locale, language name, language choice and error-locale code, the Swing file chooser
 * labels, and the listener list. The manager's state carries over between tests, so backToEnglish
 * returns it to the US locale after each one.
 */
package com.dravaza.ut.locale;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class LocaleManagerTest {
	@AfterEach
	void backToEnglish() {
		LocaleManager.getLocaleManager().localeChanged(new LocaleChangeEvent(this, Locale.US));
	}

	@Test
	void choosesALocale() {
		LocaleManager manager = LocaleManager.getLocaleManager();
		// Passing a language to getLocaleManager still returns the same instance.
		assertSame(manager, LocaleManager.getLocaleManager((short) 2));
		manager.resetLocale(LocaleManager.JAPANESE);
		assertEquals(Locale.JAPAN, LocaleManager.getLocale());
		assertEquals("japanese", LocaleManager.getLanguage());
		assertEquals(LocaleManager.JAPANESE, LocaleManager.getLanguageChoice());
		assertEquals("ja", LocaleManager.getErrlcode());
		// An unknown code leaves the current locale unchanged, and getLocale for that code gives
		// null.
		manager.resetLocale((short) 9);
		assertEquals(Locale.JAPAN, LocaleManager.getLocale());
		assertNull(LocaleManager.getLocale((short) 9));
		manager.resetLocale(LocaleManager.CHINA);
		assertEquals("china", LocaleManager.getLanguage());
		assertEquals("zh_CN", LocaleManager.getErrlcode());

		// getHelpFileLanguage follows the JVM default locale, while getDefaultSystemLanguage still
		// reports ENGLISH here.
		Locale.setDefault(Locale.TAIWAN);
		assertEquals(LocaleManager.CHINESE, LocaleManager.getHelpFileLanguage());
		assertEquals(LocaleManager.ENGLISH, LocaleManager.getDefaultSystemLanguage());
		assertTrue(LocaleManager.getIsDBMaker());
		// A shorter array sets only the leading flags; the later ones keep their values.
		LocaleManager.setLanguageEnableArray(new boolean[] {false});
		assertFalse(LocaleManager.language_enable[0]);
		assertTrue(LocaleManager.language_enable[1]);
		LocaleManager.setLanguageEnableArray(new boolean[] {true});
	}

	@Test
	void aChangePutsTheFileChooserLabelsInTheNewLanguageAndTellsTheListeners() {
		LocaleManager manager = LocaleManager.getLocaleManager();
		Vector heard = new Vector();
		LocaleChangeListener listener = e -> heard.add(e.getLocale());
		manager.addLocaleChangeListener(listener);
		manager.localeChanged(new LocaleChangeEvent(this, Locale.JAPAN));
		assertEquals(Locale.JAPAN, LocaleManager.getLocale());
		assertEquals("開く", UIManager.get("FileChooser.openButtonText"));
		assertEquals("ファイル名:", UIManager.get("FileChooser.fileNameLabelText"));
		manager.localeChanged(new LocaleChangeEvent(this, Locale.US));
		assertEquals("Open", UIManager.get("FileChooser.openButtonText"));
		manager.removeLocaleChangeListener(listener);
		manager.localeChanged(new LocaleChangeEvent(this, Locale.CHINA));
		assertEquals("打开", UIManager.get("FileChooser.openButtonText"));
		// The listener heard JAPAN and US but not CHINA, which came after its removal.
		assertEquals(2, heard.size());
		assertEquals(Locale.US, heard.get(1));
	}

	@Test
	void errlcodeComparesLocalesByValue() {
		// A Locale built from strings, not the Locale.JAPAN constant, still maps to ja.
		LocaleManager.getLocaleManager().localeChanged(new LocaleChangeEvent(this, new Locale("ja", "JP")));
		assertEquals("ja", LocaleManager.getErrlcode());
	}
}
