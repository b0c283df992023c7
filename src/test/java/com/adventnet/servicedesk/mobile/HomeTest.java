/*
 * Checks which entries the home page offers the administrator and the technician, and that signing
 * out returns the same session to the sign-in form.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class HomeTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	@Test
	public void administratorSeesEveryEntryAndTheDepartmentSwitch() throws Exception {
		String home = TestServer.signIn("administrator").get("/MCHome.do");
		assertTrue(home.contains("action=overview"));
		assertTrue(home.contains(">Requests<"));
		assertTrue(home.contains("action=wolistview&isSearch=true"));
		assertTrue(home.contains("action=recentitems"));
		// The current department's name is shown on the home page.
		assertTrue(home.contains(">Help Desk</span>"));
		assertTrue(home.contains("action=changebu"));
	}

	@Test
	public void technicianSeesNoOverviewAndNoSwitch() throws Exception {
		String home = TestServer.signIn("technician").get("/MCHome.do");
		assertTrue(home.contains(">Requests<"));
		assertFalse(home.contains("action=overview"));
		assertFalse(home.contains("action=changebu"));
	}

	@Test
	public void signOutAsksToSignInAgain() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		assertTrue(session.get("/MCHome.do").contains("technician"));
		// A page holding j_security_check is the sign-in form; both the logout answer and the next
		// home page show it.
		assertTrue(session.get("/MCHome.do?action=logout").contains("j_security_check"));
		assertTrue(session.get("/MCHome.do").contains("j_security_check"));
	}
}
