package startup;

import com.dravaza.ut.locale.LocaleManager;

import java.util.Locale;

/**
 * Settings of the tool that uses this library: its language, product and preferences file.
 */
public class ToolInfo {
	/**
	 * This machine's language as one of LocaleManager's codes.
	 */
	public static short getDefaultLanguage() {
		Locale l = Locale.getDefault();
		if (l.equals(Locale.TAIWAN))
			return LocaleManager.CHINESE;
		else if (l.getLanguage().equals("ja"))
			return LocaleManager.JAPANESE;
		else if (l.equals(Locale.CHINA))
			return LocaleManager.CHINA;
		return LocaleManager.ENGLISH;
	}

	public static boolean getDBMaker() {
		return true;
	}

	public static boolean[] getLanguageEnable() {
		return new boolean[] {true, true, true, true};
	}

	/**
	 * The tool's preferences XML, whose root element is dravaza, beside dmconfig.ini.
	 */
	public static String getToolConfigName() {
		return "dravaza.xml";
	}
}
