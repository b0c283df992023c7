/*
 * Checks, through HTTP calls to the mobile pages, that a signed-in user sees and acts on the
 * requests of one department at a time. It also checks that switching department is limited to the
 * user's own departments. Each test signs in through TestServer and reads the returned HTML. The
 * database is prepared once for the whole class, so rows added by one test, such as the
 * notification below, stay for the others.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class DepartmentTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	@Test
	public void switchingDepartmentChangesTheHeader() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String choices = admin.get("/MCHome.do?action=changebu");
		// The closing quote in the expected text keeps deptID=1 from also matching a longer id
		// such as deptID=10.
		assertTrue(choices.contains("action=switchbu&deptID=1\""));
		assertTrue(choices.contains("action=switchbu&deptID=2\""));
		assertTrue(admin.get("/MCHome.do?action=wolistview").contains("Laptop battery drains"));
		// Switching answers with a page whose header names the new department.
		assertTrue(admin.get("/MCHome.do?action=switchbu&deptID=2").contains(">Facilities</span>"));
		String list = admin.get("/MCHome.do?action=wolistview");
		assertTrue(list.contains("Light out in room 204"));
		// The list now holds only the second department's requests, and the first department's
		// request seen above is gone.
		assertFalse(list.contains("Laptop battery drains"));
	}

	@Test
	public void aDepartmentNotTheUsersIsRefused() throws Exception {
		String page = TestServer.signIn("technician").get("/MCHome.do?action=switchbu&deptID=2");
		// A user who may not use department 2 gets an access page instead of the switch.
		assertTrue(page.contains("Access Denied."));
		assertTrue(page.contains("This department is not one of yours."));
	}

	@Test
	public void theTechnicianIsRefusedTheOverview() throws Exception {
		String page = TestServer.signIn("technician").get("/MCHome.do?action=overview");
		assertTrue(page.contains("You are not permitted to do this."));
		assertFalse(page.contains("Switch BU"));
	}

	@Test
	public void aRequestOfTheOtherDepartmentIsRefusedUntilTheAdministratorSwitches() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String page = admin.get("/MCHome.do?action=viewwo&id=13");
		assertTrue(page.contains("Request 13 belongs to the department Facilities."));
		// The refusal page offers only the request's own department as the way to open it.
		assertTrue(page.contains("action=switchbu&deptID=2\""));
		assertFalse(page.contains("action=switchbu&deptID=1\""));
		// a reply to a notification names the request in orgReqIDStr; the list's actions name several requests
		assertTrue(admin.get("/MCHome.do?action=REQREPLY&id=1&orgReqIDStr=13").contains("Request 13 belongs"));
		assertTrue(admin.get("/MCHome.do?action=assign&idValues=2,14").contains("Request 14 belongs"));
		// nor is one of its mails or itself opened or sent as the item of one's own request
		Long mailID = DBUtilities.getInstance().insert("INSERT INTO Notification (WORKORDERID, SENDERID, NOTIFICATIONTYPE, "
				+ "TITLE, DESCRIPTION, NOTIFYDATE) VALUES (13, 2, 'REQREPLY', 'Re: Light out', 'Bulb ordered', 0)");
		for (String item : new String[] {"viewconvdetails&type=Request&convId=13&orgWoID=1",
				"REQFORWARD&id=13&orgReqIDStr=1", "viewconvdetails&type=Reply&orgWoID=1&convId=" + mailID,
				"NOTIFYFORWARD&orgReqIDStr=1&id=" + mailID}) {
			// The action string is the assertion message, so a failure names which of the four
			// calls let request 13 through.
			assertTrue(item, admin.get("/MCHome.do?action=" + item).contains("Request 13 belongs"));
		}

		// After the switch, the same session opens request 13 and refuses request 1 of the
		// department it left.
		admin.get("/MCHome.do?action=switchbu&deptID=2");
		assertTrue(admin.get("/MCHome.do?action=viewwo&id=13").contains("Light out in room 204"));
		assertTrue(admin.get("/MCHome.do?action=viewwo&id=1").contains("Request 1 belongs to the department Help Desk."));
	}
}
