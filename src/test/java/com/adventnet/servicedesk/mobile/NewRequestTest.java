/*
 * Checks the contact suggestions of the new-request form, and how adding a request picks or
 * creates its requester. The resulting rows are read back through DBUtilities. The database is
 * prepared once for the class, so the requests and contacts added here stay for later tests.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class NewRequestTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	@Test
	public void suggestionsAreTheDepartmentsContactsMatchingTheTypedLettersOrEmail() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		// Suggestions are JSON objects with name, user id, email and account, matched against the
		// letters typed.
		String contacts = session.get("/MCHome.do?action=contacts&name=Jo");
		assertEquals("[{\"name\":\"John Roberts\",\"userID\":5,\"email\":\"john.roberts@example.com\","
				+ "\"account\":\"Acme Corp\"}]", contacts); // Johanna Meyer is in the other department
		assertEquals("[]", session.get("/MCHome.do?action=contacts&name=heather")); // a technician, no contact
		assertTrue(session.get("/MCHome.do?action=contacts&email=Mary.Smith@example.com").contains("\"userID\":6"));
		// An exact address of a contact in the other department gives no match either.
		assertEquals("[]", session.get("/MCHome.do?action=contacts&email=johanna.meyer@example.com"));
	}

	@Test
	public void addingCreatesTheRequestOpenInTheCurrentDepartmentAndOpensIt() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		assertTrue(session.get("/MCHome.do?action=newwo").contains("scpmc.addNew('addnew','WorkOrderForm')"));
		String page = session.post("/MCHome.do?action=addnew", "userID", "6", "reqName", "Mary Smith",
				"email", "mary.smith@example.com", "subject", "Projector bulb broken", "content", "Room 3 <east>\r\nasap");
		List<LinkedHashMap<String, Object>> rows = DBUtilities.getInstance().query("SELECT w.*, s.STATUSID FROM "
				+ "WorkOrder w JOIN WorkOrderStates s ON s.WORKORDERID = w.WORKORDERID WHERE TITLE = ?",
				"Projector bulb broken");
		// Exactly one row shows the add inserted the request once.
		assertEquals(1, rows.size());
		LinkedHashMap<String, Object> wo = rows.get(0);
		assertEquals(6L, wo.get("REQUESTERID"));
		assertEquals(1L, wo.get("DEPTID"));
		assertEquals(1, wo.get("STATUSID"));
		// Angle brackets are stored as entities, and the CRLF as <BR>.
		assertEquals("Room 3 &lt;east&gt;<BR>asap", wo.get("DESCRIPTION"));
		assertEquals(200, session.status);
		assertTrue(page.contains("Projector bulb broken"));
		assertTrue(page.contains("Mary Smith"));
		assertTrue(session.get("/MCHome.do?action=wolistview").contains("Projector bulb broken"));
	}

	/**
	 * Returns the requester row of the request with the given title, with the requester's
	 * department joined in. The titles are unique in these tests, so the first row is the one
	 * wanted.
	 */
	private static Map<String, Object> requesterOf(String title) throws Exception {
		return DBUtilities.getInstance().query("SELECT u.*, d.DEPTID FROM WorkOrder w JOIN AaaUser u ON u.USER_ID = "
				+ "w.REQUESTERID JOIN UserDepartment d ON d.USER_ID = u.USER_ID WHERE w.TITLE = ?", title).get(0);
	}

	@Test
	public void aRequesterTypedInFullIsTheContactOfThatEmailOrNameElseANewContact() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		session.post("/MCHome.do?action=addnew", "userID", "3", "reqName", "Mary Smith", "email", "", "subject", "By name",
				"content", "");
		// The posted userID 3 is overruled: the typed full name Mary Smith picks contact 6.
		assertEquals(6L, requesterOf("By name").get("USER_ID"));
		session.post("/MCHome.do?action=addnew", "userID", "6", "reqName", "J. Roberts", "email", "John.Roberts@example.com",
				"subject", "By e-mail", "content", "");
		// Here the email decides. It belongs to contact 5, though the name and the posted id point
		// elsewhere, and its capital letters do not stop the match.
		assertEquals(5L, requesterOf("By e-mail").get("USER_ID"));

		String page = session.post("/MCHome.do?action=addnew", "userID", "3", "reqName", "Zed Newperson", "email",
				"zed@example.com", "account", "Umbrella", "subject", "By a new requester", "content", "");
		Map<String, Object> zed = requesterOf("By a new requester");
		assertEquals("Zed Newperson", zed.get("FIRST_NAME"));
		assertEquals("zed@example.com", zed.get("EMAILID"));
		assertEquals("Umbrella", zed.get("ACCOUNT"));
		assertEquals("Requester", zed.get("USERTYPE"));
		// The new requester joins the current department, 1.
		assertEquals(1L, zed.get("DEPTID"));
		assertTrue(page.contains("Zed Newperson"));
		// The new contact is found at once by a lower-case part of its name.
		assertTrue(session.get("/MCHome.do?action=contacts&name=newp").contains("\"name\":\"Zed Newperson\""));
	}
}
