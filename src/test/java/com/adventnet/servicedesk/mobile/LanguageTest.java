/*
 * Checks that a language chosen in the preferences is stored for the user and gives the pages in
 * that language. It also checks that choosing the browser default drops the stored choice again.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class LanguageTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	/**
	 * Reads the stored language of user 2, the administrator signed in below; null means no choice
	 * is stored.
	 */
	private static Object savedLanguage() throws Exception {
		return DBUtilities.getInstance().queryValue("SELECT LANGUAGE FROM AaaUser WHERE USER_ID = 2");
	}

	@Test
	public void theChosenLanguageGivesThePagesInItUntilBrowserDefault() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String preferences = admin.get("/MCHome.do?action=preferences");
		assertTrue(preferences.contains("<option value=\"de\">Deutsch"));
		// Before any choice is made, the preferences page selects the "default" entry by script.
		assertTrue(preferences.contains("$(function(){document.getElementById('changelang').value = 'default';})"));

		String home = admin.post("/MCHome.do?action=saveLanguage", "changelang", "de");
		assertTrue(home.contains(">Anfragen<"));
		assertTrue(home.contains("Abmelden"));
		assertEquals("de", savedLanguage());
		// bean:message reads the same choice; the next sign-in restores it
		assertTrue(TestServer.signIn("administrator").get("/MCHome.do?action=preferences").contains(">Sprache des Browsers<"));
		// Durations are also given in the chosen language.
		assertTrue(admin.get("/MCHome.do?action=viewTimeEntry&id=1").contains("2 Std. 15 Min."));

		home = admin.post("/MCHome.do?action=saveLanguage", "changelang", "default");
		assertTrue(home.contains(">Requests<"));
		// Choosing the browser default clears the column rather than storing "default".
		assertNull(savedLanguage());
		assertTrue(admin.get("/MCHome.do?action=preferences").contains(">Browser Default<"));
	}
}
