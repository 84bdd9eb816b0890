/*
 * An event that carries a Locale, set at construction and read back through getLocale, along with
 * its source.
 */
package com.dravaza.ut.locale;

import java.util.EventObject;
import java.util.Locale;

public class LocaleChangeEvent extends EventObject {
	private Locale locale;

	public LocaleChangeEvent(Object source, Locale locale) {
		super(source);
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
