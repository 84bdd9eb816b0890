/*
 * Holds three user preferences (the language index and the last database and login id names) in
 * static fields. It persists them as attributes of a dravaza root element in an XML config file
 * that ToolInfo names, placed in the directory of dmconfig.ini. The shared instance is created on
 * first use, and its constructor reads the file; if reading fails, the defaults stay. save writes
 * the fields back to the file, while resetDOM and setDOM move values between the fields and a
 * caller's Document, and resetDOM also passes the language to LocaleManager. Because the fields
 * are static, every instance and every static setter share one set of values.
 */
package com.dravaza.ut.preference;

import com.dravaza.XmlXPathUt;
import com.dravaza.ut.JdmConfig;
import com.dravaza.ut.locale.LocaleManager;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import startup.ToolInfo;

public class CorePreferences {
    /**
     * Field selectors for setDOM and updateAttributes; they are constant variables, so the switch
     * statements can use them as case labels.
     */
    public final int LANGUAGE_CHOICE = 0;
    public final int LOGIN_DB_NAME = 1;
    public final int LOGIN_ID_NAME = 2;


    private static CorePreferences self = null;
    /**
     * Set when the class loads from LocaleManager: ToolInfo's default language on Windows and
     * ENGLISH elsewhere, until a config file or setter changes it.
     */
    private static short language_choice = LocaleManager.getDefaultSystemLanguage();
    /**
     * An empty string means no value; save and setDOM skip writing empty names.
     */
    private static String login_db_name = "";
    private static String login_id_name = "";


    /**
     * Resolved once from ToolInfo when the class loads.
     */
    public static final String CONFIGNAME = ToolInfo.getToolConfigName();

    public CorePreferences() {
        // Any read or parse failure, including a missing file, is swallowed, so construction
        // always completes and fields not yet read keep their defaults.
        try {
            init();
        } catch (Exception ex) {
        }
    }

    private void init() throws Exception {
        String path = getWinInstallPath();
        // Plain concatenation; the directory part ends with a separator or is empty, and when it
        // is empty the name resolves against the working directory.
        path = path + CONFIGNAME;
        init(path);
    }

    private void init(String f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Rejects any file that has a DOCTYPE declaration, so such a file fails to parse and no
        // preferences are read.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setNamespaceAware(true);

        DocumentBuilder b = dbf.newDocumentBuilder();
        File file = new File(f);

        Document document = b.parse(file);
        TransformerFactory tFactory = XmlXPathUt.newTransformerFactory();
        Transformer transformer = tFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");


        Node node = null;

        // This path only matches a root element named dravaza. A dravaza element nested deeper is
        // not read here.
        String expr = "/dravaza";
        node = XmlXPathUt.selectSingleNode(document, expr);


        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            String tmp = null;
            Element elm = (Element) node;
            // A missing attribute comes back as an empty string, so the length check keeps the
            // previous value; the names are read before language_choice, so a malformed language
            // value still leaves them set.
            tmp = elm.getAttribute("login_db_name");
            if (tmp != null && tmp.length() > 0) {
                login_db_name = tmp;
            }

            tmp = elm.getAttribute("login_id_name");
            if (tmp != null && tmp.length() > 0) {

                login_id_name = tmp;
            }

            tmp = elm.getAttribute("language_choice");
            if (tmp != null && tmp.length() > 0) {

                // A non-numeric value throws NumberFormatException out of init. Values above 3 are
                // stored unchanged: the LocaleManager constructor maps them to English, and
                // resetLocale ignores them.
                language_choice = Short.parseShort(tmp);
                if (language_choice < 0) {   //negative value falls back to English
                    language_choice = LocaleManager.ENGLISH;
                }
            }
        }
    }


    /**
     * Reads the three attributes from a caller's document into the fields, then applies the
     * language to the shared LocaleManager without notifying listeners. Unlike init, it keeps
     * negative values, which resetLocale ignores; a non-numeric language throws before the names
     * are read and before the locale changes.
     */
    public void resetDOM(Document document) throws Exception {
        Node node = null;
        String expr = "/dravaza";       //現有的語系設定
        node = XmlXPathUt.selectSingleNode(document, expr);

        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            String tmp = ((Element) node).getAttribute("language_choice");
            if (tmp != null && tmp.length() > 0) {

                language_choice = Short.parseShort(tmp);
            }

            tmp = ((Element) node).getAttribute("login_db_name");
            if (tmp != null && tmp.length() > 0) {

                login_db_name = tmp;
            }

            tmp = ((Element) node).getAttribute("login_id_name");
            if (tmp != null && tmp.length() > 0) {

                login_id_name = tmp;
            }
        }
        //更改語系
        LocaleManager.getLocaleManager().resetLocale(language_choice);

    }

    public void setDOM(Document document, int fld, String value) throws Exception {
        Node node = null;
        Element elm = null;
        String expr = "dravaza";       //現有的語系設定
        NodeList nodList = document.getElementsByTagName(expr);

        // With no dravaza element anywhere, resetDOM finds nothing to read and only applies the
        // current language_choice to LocaleManager again.
        if (nodList.getLength() > 0) {
            elm = (Element) nodList.item(0);
        } else {
            resetDOM(document);
        }


        // A missing root, or a root with any other name, is replaced by an empty dravaza root, and
        // everything under the old root is lost.
        Element elmRoot = document.getDocumentElement();
        // A document with no root gets a fresh dravaza root appended.
        if (elmRoot == null) {
            elmRoot = document.createElement("dravaza");
            document.appendChild(elmRoot);
        } else if (!elmRoot.getNodeName().equals("dravaza")) {
            elmRoot = document.createElement("dravaza");
            document.replaceChild(elmRoot, document.getDocumentElement());
        }


        // A null or empty value changes neither the document nor the field, and an unknown fld is
        // ignored. For LANGUAGE_CHOICE the attribute is written before parsing, so a non-numeric
        // value stays in the document while the field keeps its old value and
        // NumberFormatException propagates.
        switch (fld) {
            case LANGUAGE_CHOICE:
                if (value != null && value.length() > 0) {
                    elmRoot.setAttribute("language_choice", value);
                    language_choice = Short.parseShort(value);
                }
                break;
            case LOGIN_DB_NAME:
                if (value != null && value.length() > 0) {
                    elmRoot.setAttribute("login_db_name", value);
                    login_db_name = value;
                }
                break;
            case LOGIN_ID_NAME:
                if (value != null && value.length() > 0) {
                    elmRoot.setAttribute("login_id_name", value);
                    login_id_name = value;
                }
                break;
            default:
                // does nothing ...
                break;
        }
    }

    /**
     * Writes all three fields onto the document's dravaza root, with the same root handling as the
     * other setDOM. language_choice is always written and the names only when non-empty, so an
     * existing name attribute is kept rather than cleared.
     */
    public void setDOM(Document document) throws Exception {
        Node node = null;
        Element elm = null;
        String expr = "dravaza";       //現有的語系設定
        NodeList nodList = document.getElementsByTagName(expr);
        if (nodList.getLength() > 0) {
            elm = (Element) nodList.item(0);
        } else {
            resetDOM(document);
        }


        Element elmRoot = document.getDocumentElement();
        if (elmRoot == null) {
            elmRoot = document.createElement("dravaza");
            document.appendChild(elmRoot);
        } else if (!elmRoot.getNodeName().equals("dravaza")) {
            elmRoot = document.createElement("dravaza");
            document.replaceChild(elmRoot, document.getDocumentElement());
        }

        elmRoot.setAttribute("language_choice", Short.toString(language_choice));
        if (login_db_name != null && login_db_name.length() > 0) {
            elmRoot.setAttribute("login_db_name", login_db_name);
        }
        if (login_id_name != null && login_id_name.length() > 0) {
            elmRoot.setAttribute("login_id_name", login_id_name);
        }
    }


    public static short getLanguageChoice() {
        return language_choice;
    }

    public static void setLanguageChoice(short l) {
        language_choice = l;
    }

    public static String getLoginDbName() {
        return login_db_name;
    }

    public static void setLoginDbName(String l) {
        login_db_name = l;
    }

    public static String getLoginIdName() {
        return login_id_name;
    }

    public static void setLoginIdName(String l) {
        login_id_name = l;
    }

    public static String getConfigName() {
        String path = getWinInstallPath();
        path = path + CONFIGNAME;
        return path;
    }

    public static String getWinInstallPath() {

        String path = "";
        int pos = -1;
        String separator = System.getProperty("file.separator");


        JdmConfig config = new JdmConfig();
        path = config.filePath("dmconfig.ini");    //取得Windows的Install path   for only Windows


        // Keeps the path up to and including the last separator, e.g. C:\app\dmconfig.ini becomes
        // C:\app\; with no separator, or one only at index 0, the result is empty.
        if ((pos = path.lastIndexOf(separator)) > 0) {
            path = path.substring(0, pos + 1);
        } else {
            path = "";
        }

        return path;
    }


    /**
     * Creates the shared instance, and so reads the config file, only while none exists yet;
     * getCorePreferences does the same and returns the instance.
     */
    public static void initCorePreferences() {
        if (self == null) {
            self = new CorePreferences();
        }
    }

    public static CorePreferences getCorePreferences() {
        if (self == null) {
            self = new CorePreferences();
        }
        return self;
    }


    /**
     * With alreadExist, writes attrValue onto the first dravaza element and into the matching
     * field, as setDOM does. Otherwise it appends a new dravaza element and writes the current
     * field value, ignoring attrValue. That append needs a document with no root element yet,
     * since DOM allows only one.
     */
    public void updateAttributes(Document document, String attrValue, final int field, final boolean alreadExist) {
        NodeList nodList = null;
        Element elm = null;

        if (alreadExist) {
            String expr = "dravaza";
            nodList = document.getElementsByTagName(expr);
            if (nodList.getLength() > 0) {
                elm = (Element) nodList.item(0);
            }

            switch (field) {
                case LANGUAGE_CHOICE:
                    if (attrValue != null && attrValue.length() > 0) {
                        elm.setAttribute("language_choice", attrValue);
                        language_choice = Short.parseShort(attrValue);
                    }
                    break;
                case LOGIN_DB_NAME:
                    if (attrValue != null && attrValue.length() > 0) {
                        elm.setAttribute("login_db_name", attrValue);
                        login_db_name = attrValue;
                    }
                    break;
                case LOGIN_ID_NAME:
                    if (attrValue != null && attrValue.length() > 0) {
                        elm.setAttribute("login_id_name", attrValue);
                        login_id_name = attrValue;
                    }
                    break;
                default:
                    // does nothing ...
                    break;
            }
        } else {
            elm = document.createElement("dravaza");
            document.appendChild(elm);

            switch (field) {
                case LANGUAGE_CHOICE:
                    // The language is always written; the names below are written only when
                    // non-empty.
                    elm.setAttribute("language_choice", Short.toString(language_choice));
                    break;
                case LOGIN_DB_NAME:
                    if (login_db_name != null && login_db_name.length() > 0) {
                        elm.setAttribute("login_db_name", login_db_name);
                    }
                    break;
                case LOGIN_ID_NAME:
                    if (login_id_name != null && login_id_name.length() > 0) {
                        elm.setAttribute("login_id_name", login_id_name);
                    }
                    break;
                default:
                    // does nothing ...
                    break;
            }

        }
    }


    /**
     * Rebuilds the document from the file, or starts a new one, and copies the three fields onto
     * its dravaza element before writing the whole document back.
     */
    private void save(String f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setNamespaceAware(true);
        DocumentBuilder b = dbf.newDocumentBuilder();

        Document document = null;
        File file = null;
        Node node = null;
        Element elm = null;


        file = new File(f);
        // Only the first dravaza element anywhere in the document is updated. A new file gets a
        // fresh dravaza root, and a file without one gets a dravaza root in place of its old root,
        // as setDOM does.
        if (file.exists()) {

            document = b.parse(file);
            String expr = "dravaza";
            node = document.getElementsByTagName(expr).item(0);
            if (node != null) {
                elm = (Element) node;
            } else {
                elm = document.createElement("dravaza");
                document.replaceChild(elm, document.getDocumentElement());
            }
        } else {
            // does not exist
            document = b.newDocument();
            elm = document.createElement("dravaza");
            document.appendChild(elm);
        }


        //------ save att = language_choice
        elm.setAttribute("language_choice", Short.toString(language_choice));

        //------ save att = login_db_name   List current last selected db name
        if (login_db_name != null && login_db_name.length() > 0) {
            elm.setAttribute("login_db_name", login_db_name);
        }

        //------ save att = login_id_name   last login id
        if (login_id_name != null && login_id_name.length() > 0) {
            elm.setAttribute("login_id_name", login_id_name);
        }

        // The stream truncates the file, and it is opened only after the document is built, so a
        // parse failure above leaves the file untouched; finally closes it even if transform
        // throws.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            TransformerFactory tFactory = XmlXPathUt.newTransformerFactory();
            Transformer transformer = tFactory.newTransformer();
            // Declares and encodes the output as UTF-8.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(fos);
            transformer.transform(source, result);
        } finally {
            fos.close();
        }
    }


    /**
     * Uses the same path as init, so a save followed by a new instance reads back what was
     * written.
     */
    public void save() throws Exception {
        String path = getWinInstallPath();
        path = path + CONFIGNAME;
        save(path);
    }

}
