/*
 * Wraps a resource bundle for one locale so that lookups never throw. A missing bundle or key
 * prints a message and yields the key itself, and titles get padding spaces when the locale is not
 * English.
 */
package com.dravaza.ut.resource;

import java.util.Locale;
import java.util.ResourceBundle;

public class DBAResourceBundle {
	public ResourceBundle res = null;	
	Locale locale = null;
	String resource;

	public DBAResourceBundle(String respath,Locale locale) {    
		try {
			this.locale = locale;
			resource = respath;
			// If the bundle cannot be found, res stays null and every later lookup returns its key
			// unchanged.
			res = ResourceBundle.getBundle(resource,locale);
		} catch (Exception e) {
			System.out.println("Can't get resource file "+resource + " " + locale.toString());
		}
	}

	public String getString(String key) {
		if ( res == null )
			return key ;
		String val = "";
		try {
			val = res.getString(key);
		} catch (Exception e) {
			System.out.println("get \"" + key + "\" resource from "+resource + " " + locale.toString() + " file : " + e.getMessage());
			val = key ;
		} //end of try..catch
		
		return val;
	}    
	
	public String getTitle(String key) {
		if ( res == null )
			return key ;
		String val = "";
		try {
			val =  res.getString(key);
			// Only the language is compared, so English variants such as en_GB get no padding;
			// elsewhere a value "File" becomes " File ".
			if ( locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) == false )
				val = " " + val + " " ;
		} catch (Exception e) {			
			System.out.println("get \"" + key + "\" resource failed: " + e.getMessage());
			val = key ;
		} //end of try..catch
		
		return val;
	}

}
