/*
 * Keeps one shared current Locale, picked from four fixed locales by a short index (ENGLISH 0,
 * CHINESE 1, JAPANESE 2, CHINA 3), and maps it to language names, index codes and message codes.
 * The static getters create a single instance on first use and seed it with the default system
 * language. The constructor and several getters reload the default language, product flag and
 * language switches from ToolInfo each time they run. localeChanged handles a live switch: it
 * stores the new locale, makes it the JVM default, relabels Swing file choosers through UIManager
 * and then forwards the event to registered listeners, while resetLocale only changes the locale.
 */
package com.dravaza.ut.locale;

import com.dravaza.ut.resource.DBAResourceBundle;

import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

import startup.ToolInfo;

public class LocaleManager implements LocaleChangeListener {
    /**
     * Created on first use by getLocale and by both getLocaleManager methods, and only while it is
     * still null.
     */
    private static LocaleManager localeManager = null;
    /**
     * Static, so every instance reads and writes the same locale; each constructor call,
     * localeChanged and resetLocale overwrites it.
     */
    private static Locale locale = null;
    private Vector listenerList = new Vector();

    public final static short ENGLISH = 0;
    public final static short CHINESE = 1;
    public final static short JAPANESE = 2;
    public final static short CHINA = 3;

    //---- DBMaker : TRUE STR_JCCUtil Product : FALSE ----

    public static boolean isDBMaker = true;
    //-------------英 <0>,台 <1>,日 <2>,大陆 <3>
    public static boolean[] language_enable = {true, true, true, true};
    /**
     * Reloaded from ToolInfo by the constructor, getDefaultSystemLanguage and getHelpFileLanguage,
     * so a value given to setDefaultSystemLanguage lasts only until the next of those calls.
     */
    private static short default_System_Language = ENGLISH;

    /**
     * Indexed by the ENGLISH, CHINESE, JAPANESE and CHINA constants, so the order must match them:
     * index 1 is Locale.TAIWAN and index 3 is Locale.CHINA.
     */
    private static final Locale[] locales = {
            Locale.US,
            Locale.TAIWAN,
            Locale.JAPAN,
            Locale.CHINA
    };

    private final static String WIN_ID = "Windows";

    public LocaleManager(short default_locale) {

        // An index outside the table falls back to English, e.g. 7 or -1 selects Locale.US.
        if (default_locale < 0 || default_locale >= locales.length) {
            default_locale = ENGLISH;
        }
        locale = locales[default_locale];

        //-----
        setDefaultSystemLanguage(ToolInfo.getDefaultLanguage());
        setIsDBMaker(ToolInfo.getDBMaker());
        setLanguageEnableArray(ToolInfo.getLanguageEnable());

    }

    /**
     * 取得本機語系(windows only)
     */
    public static short getDefaultSystemLanguage() {

        // The value is reloaded from ToolInfo before the platform check, but only Windows returns
        // it; any other OS, or one with no os.name property, gets ENGLISH.
        setDefaultSystemLanguage(ToolInfo.getDefaultLanguage());

        if (isWindowsPlatform()) {

            return default_System_Language;

        } else {
            return ENGLISH;
        }
    }

    /**
     * 	判斷是否為windows平台
     * 	Public Method
     *  return true or false
     */
    public static boolean isWindowsPlatform() {

        String osName = System.getProperty("os.name");

        if (osName != null) {

            // A prefix match, so every os.name that begins with Windows counts.
            if (osName.startsWith(WIN_ID)) {

                return true;

            } else {

                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * 設定預設系統語言
     */
    public static void setDefaultSystemLanguage(short default_lang) {
        default_System_Language = default_lang;
    }

    /**
     * 判斷是否為DBMaker產品
     *
     */
    public static boolean getIsDBMaker() {

        setIsDBMaker(ToolInfo.getDBMaker());

        return isDBMaker;
    }

    /**
     * 設定DBMaker产品判斷
     */
    public static void setIsDBMaker(boolean b) {
        isDBMaker = b;
    }


    /**
     * 設定要顯示訊息語系數組
     */
    public static void setLanguageEnableArray(boolean[] array) {
        // Copies element by element into the fixed four-slot array; an array longer than four
        // throws ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining slots as
        // they were.
        int size = array.length;
        for (int i = 0; i < size; i++) {
            language_enable[i] = array[i];
        }
    }

    /**
     * 	取得說明檔語系
     */
    public static short getHelpFileLanguage() {
        // Unlike getDefaultSystemLanguage, this returns the ToolInfo value on every OS.
        setDefaultSystemLanguage(ToolInfo.getDefaultLanguage());
        return default_System_Language;
    }


    public static Locale getLocale(short index) {
        if (index >= 0 && index < locales.length)
            return locales[index];
        // An out-of-range index gives null here instead of falling back to English.
        return null;
    }


    public static Locale getLocale() {
        // The first call builds the shared instance, whose constructor sets locale; later calls
        // return whatever the latest change left.
        if (localeManager == null)
            localeManager = new LocaleManager(getDefaultSystemLanguage());
        return locale;
    }

    public static LocaleManager getLocaleManager() {
        if (localeManager == null)
            localeManager = new LocaleManager(getDefaultSystemLanguage());
        return localeManager;
    }

    /**
     * The argument is used only when no instance exists yet; otherwise it is ignored and the
     * existing instance is returned.
     */
    public static LocaleManager getLocaleManager(short default_locale) {
        if (localeManager == null)
            localeManager = new LocaleManager(default_locale);
        return localeManager;
    }

    /**
     * Synchronized on this, matching the block in localeChanged that copies the list before it
     * notifies listeners.
     */
    public synchronized void addLocaleChangeListener(LocaleChangeListener listener) {
        listenerList.addElement(listener);
    }

    public synchronized void removeLocaleChangeListener(LocaleChangeListener listener) {
        listenerList.removeElement(listener);
    }

    public Vector getLocaleChangedListener() {
        // A shallow copy, so callers may change the returned Vector without touching the
        // registered list.
        return (Vector) listenerList.clone();
    }

    public void localeChanged(LocaleChangeEvent e) {
        // Assigned first so that getLocale() below, once a shared instance exists, returns the new
        // locale and the bundle loads its strings.
        locale = e.getLocale();

        DBAResourceBundle res = new DBAResourceBundle("utproperties.Res", LocaleManager.getLocale());
        // Makes the new locale the JVM default so code that reads Locale.getDefault follows the
        // switch.
        Locale.setDefault(locale);
        // Replaces the Swing file chooser's label, button and tooltip strings with the bundle's
        // translations for the matching keys.
        UIManager.put("FileChooser.lookInLabelText", res.getString("Look_in"));
        UIManager.put("FileChooser.fileNameLabelText", res.getString("File_name"));
        UIManager.put("FileChooser.filesOfTypeLabelText", res.getString("File_of_types"));
        UIManager.put("FileChooser.upFolderToolTipText", res.getString("upFolderToolTipText"));
        UIManager.put("FileChooser.homeFolderToolTipText", res.getString("homeFolderToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", res.getString("newFolderToolTipText"));
        UIManager.put("FileChooser.listViewButtonToolTipText", res.getString("listViewButtonToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", res.getString("detailsViewButtonToolTipText"));

        UIManager.put("FileChooser.acceptAllFileFilterText", res.getString("acceptAllFileFilterText"));

        UIManager.put("FileChooser.saveButtonText", res.getString("saveButtonText"));
        UIManager.put("FileChooser.openButtonText", res.getString("openButtonText"));
        UIManager.put("FileChooser.saveDialogTitleText", res.getString("saveDialogTitleText"));
        UIManager.put("FileChooser.openDialogTitleText", res.getString("openDialogTitleText"));

        UIManager.put("FileChooser.cancelButtonText", res.getString("cancelButtonText"));
        UIManager.put("FileChooser.saveButtonToolTipText", res.getString("saveButtonToolTipText"));
        UIManager.put("FileChooser.openButtonToolTipText", res.getString("openButtonToolTipText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", res.getString("cancelButtonToolTipText"));


        Vector targets;
        // Listeners are called on a copy taken under the lock and outside it, so a listener may
        // add or remove listeners during the callback without affecting this loop.
        synchronized (this) {
            targets = (Vector) listenerList.clone();
        }

        int size = targets.size();
        for (int i = 0; i < size; i++)
            ((LocaleChangeListener) targets.elementAt(i)).localeChanged(e);
    }


    /**
     * Changes only the shared locale: no listeners, no JVM default, no UIManager update, and an
     * out-of-range index is ignored.
     */
    public void resetLocale(short default_locale) {
        if (default_locale >= 0 && default_locale < locales.length) {
            locale = locales[default_locale];
        }
    }

    public static String getLanguage() {
        Locale l = getLocale();
        // Locale.TAIWAN maps to "chinese" and Locale.CHINA to "china"; any other locale reports
        // "english".
        if (l.equals(Locale.US)) {
            return new String("english");
        } else if (l.equals(Locale.TAIWAN)) {
            return new String("chinese");
        } else if (l.equals(Locale.JAPAN)) {
            return new String("japanese");
        } else if (l.equals(Locale.CHINA)) {
            return new String("china");
        } else
            return new String("english");
    }

    public static short getLanguageChoice() {
        Locale l = getLocale();
        // For example Locale.JAPAN gives JAPANESE (2); a locale outside the table gives ENGLISH.
        if (l.equals(Locale.TAIWAN))
            return CHINESE;
        else if (l.equals(Locale.US))
            return ENGLISH;
        else if (l.equals(Locale.JAPAN))
            return JAPANESE;
        else if (l.equals(Locale.CHINA))
            return CHINA;
        else
            return ENGLISH;
    }

    /**
     * Returns a language tag for messages: zh_TW, zh_CN, ja, or en for US and every other locale.
     */
    public static String getErrlcode() {
        Locale l = getLocale();
        if (l.equals(Locale.TAIWAN)) {
            return "zh_TW";
        } else if (l.equals(Locale.CHINA)) {
            return "zh_CN";
        } else if (l.equals(Locale.JAPAN)) {
            return "ja";
        }
        return "en";
    }
}
