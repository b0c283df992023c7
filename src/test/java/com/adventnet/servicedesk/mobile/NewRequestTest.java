package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;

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
		String contacts = session.get("/MCHome.do?action=contacts&name=Jo");
		assertEquals("[{\"name\":\"John Roberts\",\"userID\":5,\"email\":\"john.roberts@example.com\","
				+ "\"account\":\"Acme Corp\"}]", contacts); // Johanna Meyer is in the other department
		assertEquals("[]", session.get("/MCHome.do?action=contacts&name=heather")); // a technician, no contact
		assertTrue(session.get("/MCHome.do?action=contacts&email=Mary.Smith@example.com").contains("\"userID\":6"));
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
		assertEquals(1, rows.size());
		LinkedHashMap<String, Object> wo = rows.get(0);
		assertEquals(6L, wo.get("REQUESTERID"));
		assertEquals(1L, wo.get("DEPTID"));
		assertEquals(1, wo.get("STATUSID"));
		assertEquals("Room 3 &lt;east&gt;<BR>asap", wo.get("DESCRIPTION"));
		assertEquals(200, session.status);
		assertTrue(page.contains("Projector bulb broken"));
		assertTrue(page.contains("Mary Smith"));
		assertTrue(session.get("/MCHome.do?action=wolistview").contains("Projector bulb broken"));
	}
}
