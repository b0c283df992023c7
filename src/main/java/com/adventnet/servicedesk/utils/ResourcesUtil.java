package com.adventnet.servicedesk.utils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;

/** The languages the client ships (ApplicationResources_xx.properties) and the user's choice among them. */
public class ResourcesUtil {
	private static final ResourcesUtil INSTANCE = new ResourcesUtil();

	public static ResourcesUtil getInstance() {
		return INSTANCE;
	}

	/** The shipped languages, code to name (in that language). */
	public LinkedHashMap setLanguages(HttpServletRequest request) {
		LinkedHashMap<String, String> languages = new LinkedHashMap<String, String>();
		// A language is listed only when its ApplicationResources_<code>.properties is on the
		// classpath, in the order of Locale.getISOLanguages. Each name is in its own language; for
		// example, "de" gives "Deutsch".
		for (String code : Locale.getISOLanguages()) {
			if (ResourcesUtil.class.getResource("/ApplicationResources_" + code + ".properties") != null) {
				Locale locale = new Locale(code);
				languages.put(code, locale.getDisplayLanguage(locale));
			}
		}
		return languages;
	}

	/** The language the user chose, or null for the browser's. */
	public String getUserLocale(Long userID) throws SQLException {
		// Null both when the user has no row and when LANGUAGE is null.
		return (String) DBUtilities.getInstance().queryValue("SELECT LANGUAGE FROM AaaUser WHERE USER_ID = ?", userID);
	}

	/** Makes language (null: the browser's) the session's language, which SDResourceBundle and bean:message read. */
	public void setSessionLocale(HttpServletRequest request, String language) {
		if (language == null) {
			// Without the attribute, SDResourceBundle falls back to the browser's locale.
			request.getSession().removeAttribute(Globals.LOCALE_KEY);
		} else {
			request.getSession().setAttribute(Globals.LOCALE_KEY, new Locale(language));
		}
	}
}
