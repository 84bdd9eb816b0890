/*
 * Callback interface whose localeChanged method receives a LocaleChangeEvent.
 */
package com.dravaza.ut.locale;

import java.util.EventListener;

public interface LocaleChangeListener extends EventListener {
	public void localeChanged(LocaleChangeEvent e);
}
