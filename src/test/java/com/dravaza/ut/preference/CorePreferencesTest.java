/*
 * Checks how CorePreferences loads, saves and edits the language_choice, login_db_name and
 * login_id_name attributes of its element. Its getters and setters are static, so a loaded or set
 * value stays until replaced, and each constructor call rereads the file. Setting the language
 * also switches the shared LocaleManager, so backToEnglish resets it after each test.
 */
package com.dravaza.ut.preference;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.dravaza.ut.locale.LocaleManager;

/**
 * The preferences file is dravaza.xml beside dmconfig.ini, in the working directory.
 */
public class CorePreferencesTest {
	static final Path FILE = Path.of("dravaza.xml");

	@AfterEach
	void backToEnglish() {
		LocaleManager.getLocaleManager().resetLocale(LocaleManager.ENGLISH);
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	void loadsThePreferencesFileBesideTheConfigFile() throws Exception {
		assertEquals(new File("dravaza.xml").getAbsolutePath(), CorePreferences.getConfigName());
		Files.writeString(FILE, "<dravaza language_choice='2' login_db_name='SALES' login_id_name='ALICE'/>");
		CorePreferences.initCorePreferences();
		assertSame(CorePreferences.getCorePreferences(), CorePreferences.getCorePreferences());
		assertEquals(2, CorePreferences.getLanguageChoice());
		assertEquals("SALES", CorePreferences.getLoginDbName());
		assertEquals("ALICE", CorePreferences.getLoginIdName());

		// A negative language_choice falls back to ENGLISH, and the missing login_id_name keeps
		// the value from the earlier load.
		Files.writeString(FILE, "<dravaza language_choice='-3' login_db_name='HR'/>");
		new CorePreferences();
		assertEquals(LocaleManager.ENGLISH, CorePreferences.getLanguageChoice());
		assertEquals("HR", CorePreferences.getLoginDbName());
		assertEquals("ALICE", CorePreferences.getLoginIdName());
	}

	@Test
	void savesThePreferencesCreatingTheFile() throws Exception {
		Files.deleteIfExists(FILE);
		CorePreferences prefs = new CorePreferences();
		// The language is saved as its number, so CHINA appears as 3 in the file.
		CorePreferences.setLanguageChoice(LocaleManager.CHINA);
		CorePreferences.setLoginDbName("SALES");
		CorePreferences.setLoginIdName("BOB");
		prefs.save();
		Element root = parse(Files.readString(FILE)).getDocumentElement();
		assertEquals("dravaza", root.getNodeName());
		assertEquals("3", root.getAttribute("language_choice"));
		assertEquals("SALES", root.getAttribute("login_db_name"));
		assertEquals("BOB", root.getAttribute("login_id_name"));

		// When the root is another element, save updates the first nested element of that name. It
		// keeps attributes it does not manage and replaces OLD with the current database name.
		Files.writeString(FILE, "<tool><dravaza login_db_name='OLD' other='kept'/></tool>");
		CorePreferences.setLanguageChoice(LocaleManager.ENGLISH);
		prefs.save();
		Element elm = (Element) parse(Files.readString(FILE)).getElementsByTagName("dravaza").item(0);
		assertEquals("0", elm.getAttribute("language_choice"));
		assertEquals("SALES", elm.getAttribute("login_db_name"));
		assertEquals("kept", elm.getAttribute("other"));

		// With no such element anywhere, save writes a new document whose root is that element.
		Files.writeString(FILE, "<tool/>");
		prefs.save();
		root = parse(Files.readString(FILE)).getDocumentElement();
		assertEquals("dravaza", root.getNodeName());
		assertEquals("SALES", root.getAttribute("login_db_name"));
	}

	@Test
	void editsAPreferencesDocument() throws Exception {
		CorePreferences prefs = new CorePreferences();
		Document doc = parse("<dravaza language_choice='2' login_db_name='HR' login_id_name='ADM'/>");
		// resetDOM takes its values from the document, and language 2 switches the locale to
		// Japan.
		prefs.resetDOM(doc);
		assertEquals(Locale.JAPAN, LocaleManager.getLocale());
		assertEquals("HR", CorePreferences.getLoginDbName());

		prefs.setDOM(doc, prefs.LOGIN_ID_NAME, "EVE");
		// An empty value is ignored, so language_choice stays 2. The new login id goes both into
		// the document and into the static value.
		prefs.setDOM(doc, prefs.LANGUAGE_CHOICE, "");
		assertEquals("EVE", doc.getDocumentElement().getAttribute("login_id_name"));
		assertEquals("EVE", CorePreferences.getLoginIdName());
		assertEquals("2", doc.getDocumentElement().getAttribute("language_choice"));

		// With true, the given value is written and applied, making the language CHINESE. With
		// null and false, an empty document gets a root that carries the current language.
		prefs.updateAttributes(doc, "1", prefs.LANGUAGE_CHOICE, true);
		assertEquals("1", doc.getDocumentElement().getAttribute("language_choice"));
		assertEquals(LocaleManager.CHINESE, CorePreferences.getLanguageChoice());
		Document fresh = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		prefs.updateAttributes(fresh, null, prefs.LANGUAGE_CHOICE, false);
		assertEquals("1", fresh.getDocumentElement().getAttribute("language_choice"));

		Document other = parse("<settings a='b'><x/></settings>");
		// Given only a document, setDOM replaces a foreign root and its children with an element
		// holding the current values.
		prefs.setDOM(other);
		Element root = other.getDocumentElement();
		assertEquals("dravaza", root.getNodeName());
		assertEquals("1", root.getAttribute("language_choice"));
		assertEquals("HR", root.getAttribute("login_db_name"));
		assertFalse(root.hasChildNodes());
	}
}
