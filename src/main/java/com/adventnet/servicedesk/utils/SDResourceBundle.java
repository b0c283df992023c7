package com.adventnet.servicedesk.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;

/** The pages' texts (ApplicationResources) in the user's language: the one chosen for the session, else the browser's. */
public class SDResourceBundle {
	private final ResourceBundle bundle;

	public SDResourceBundle(HttpServletRequest request) {
		Locale locale = (Locale) request.getSession().getAttribute(Globals.LOCALE_KEY);
		// getBundle takes no null locale, hence the fallback to the request's locale.
		bundle = ResourceBundle.getBundle("ApplicationResources", locale != null ? locale : request.getLocale());
	}

	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows the key itself instead of failing the page.
			return key;
		}
	}
}
