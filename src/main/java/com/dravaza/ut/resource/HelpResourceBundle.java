/*
 * Looks up help entries in a bundle chosen from LocaleManager's locale at construction time. A
 * missing bundle returns the key, and a missing key returns the "home" entry in its place.
 */
package com.dravaza.ut.resource;

import com.dravaza.ut.locale.LocaleManager;

import java.util.ResourceBundle;

public class HelpResourceBundle {
	ResourceBundle res = null;	
	String resource;

	public HelpResourceBundle(String respath) {    
		try {
			resource = respath;
			// The locale is read only here, so later changes in LocaleManager do not affect an
			// instance that already exists.
			res = ResourceBundle.getBundle(resource,LocaleManager.getLocale());
		} catch (Exception e) {
			System.out.println("Can't get resource file "+resource);
		}
	}

	public String getString(String key) {
		if ( res == null )
			return key ;
		String val = "";
		try {
			val = res.getString(key);
		} catch (Exception e) {
			System.out.println("get \"" + key + "\" resource from "+resource + " file : " + e.getMessage());
			// fall back to the "home" entry, unless that one is missing too
			val = "home".equals(key) ? key : getString("home") ;
		} //end of try..catch
		
		return val;
	}    

}
