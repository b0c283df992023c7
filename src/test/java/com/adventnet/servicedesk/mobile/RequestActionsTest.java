/*
 * Checks the bulk actions on requests (assign, close and delete) started from a request's page
 * (mode view) or from the list (mode list), and where each action returns. In list mode,
 * startIndex and searchVal are carried through the choice page and back, so the same search page
 * is shown again. Results are checked both in the answer page and in WorkOrderStates and the other
 * tables.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class RequestActionsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	private static Object value(String sql, Object... params) throws Exception {
		return DBUtilities.getInstance().queryValue(sql, params);
	}

	@Test
	public void assignFromARequestGoesBackToIt() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		// The choice page preselects the request's current technician, Heather Graham with id 4.
		String choose = admin.post("/MCHome.do?action=assign", "idValues", "3", "mode", "view", "startIndex", "1",
				"searchVal", "");
		assertTrue(choose.contains("<option value=\"4\" selected>Heather Graham </option>"));
		// In view mode the answer is the request's page with its id in the woID field, whatever
		// startIndex is posted, here -9.
		String request = admin.post("/MCHome.do?action=saveAssign", "idValues", "3", "technician", "2", "mode", "view",
				"startIndex", "-9", "searchVal", "");
		assertEquals(2L, value("SELECT OWNERID FROM WorkOrderStates WHERE WORKORDERID = 3"));
		assertTrue(request.contains("id=\"woID\"  value=\"3\"") && request.contains("The request(s) have been assigned"));
	}

	@Test
	public void assignFromTheListGoesBackToTheSameSearch() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		// idValues holds several request ids, separated by commas.
		String choose = admin.post("/MCHome.do?action=assign", "idValues", "11,2", "mode", "list", "startIndex", "1",
				"searchVal", "printer");
		assertTrue(choose.contains("scpmc.assignTo('11,2','list')"));
		assertTrue(choose.contains("<option value=\"8\">Kevin Brown </option>"));
		assertFalse(choose.contains("Linda Park")); // the other department's
		// startIndex and searchVal travel on in hidden fields, so the save can return to the same
		// page of the same search.
		assertTrue(choose.contains("value=\"1\" id=\"startIndex\"") && choose.contains("value=\"printer\" id=\"searchVal\""));
		String list = admin.post("/MCHome.do?action=saveAssign", "idValues", "11,2", "technician", "8", "mode", "list",
				"startIndex", "1", "searchVal", "printer");
		assertEquals(8L, value("SELECT OWNERID FROM WorkOrderStates WHERE WORKORDERID = 11"));
		assertEquals(8L, value("SELECT OWNERID FROM WorkOrderStates WHERE WORKORDERID = 2"));
		assertTrue(list.contains("The request(s) have been assigned"));
		// The returned list is the "printer" search again, with its two matches.
		assertTrue(list.contains("1 - 2 of 2") && list.contains("value=\"printer\" id=\"searchVal\""));
	}

	@Test
	public void closeFromTheList() throws Exception {
		String list = TestServer.signIn("administrator").post("/MCHome.do?action=close", "idValues", "6", "mode", "list",
				"startIndex", "1", "searchVal", "");
		// Status 4 is the closed state the action stores.
		assertEquals(4, value("SELECT STATUSID FROM WorkOrderStates WHERE WORKORDERID = 6"));
		assertTrue(list.contains("The request(s) have been closed"));
		// The closing quote keeps id=6 from matching longer ids such as id=60; the closed request
		// is gone from the list.
		assertFalse(list.contains("action=viewwo&id=6\""));
	}

	@Test
	public void closeWithCommentsKeepsThem() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		// A request's page links to the close-comments page in view mode.
		assertTrue(admin.get("/MCHome.do?action=viewwo&id=10").contains("href=\"jsp/MCCloseComments.jsp?id=10&mode=view\""));
		String comments = admin.get("/jsp/MCCloseComments.jsp?id=10&mode=view");
		// The comments page posts the id as idValues, together with a closeComments field.
		assertTrue(comments.contains("value='10' name='idValues'") && comments.contains("id=\"closeComments\""));
		String request = admin.post("/MCHome.do?action=close", "idValues", "10", "mode", "view", "closeComments", "Works since the update");
		assertTrue(request.contains("id=\"woID\"  value=\"10\"") && request.contains("The request(s) have been closed"));
		assertEquals(4, value("SELECT STATUSID FROM WorkOrderStates WHERE WORKORDERID = 10"));
		// The comments are kept in the request's CLOSECOMMENTS column.
		assertEquals("Works since the update", value("SELECT CLOSECOMMENTS FROM WorkOrder WHERE WORKORDERID = 10"));
	}

	@Test
	public void deleteRemovesTheRequestWithWhatIsKeptOnIt() throws Exception {
		String list = TestServer.signIn("administrator").post("/MCHome.do?action=delete", "idValues", "1", "mode", "list",
				"startIndex", "1", "searchVal", "");
		assertTrue(list.contains("The request(s) have been deleted"));
		assertFalse(list.contains("action=viewwo&id=1\""));
		// Each table name is the failure message, so a table still holding rows for request 1 is
		// named.
		for (String table : new String[] {"WorkOrder", "WorkOrderStates", "Notes", "RequestCharges", "Notification",
				"Attachment", "WorkOrder_UDF"}) {
			assertEquals(table, 0L, value("SELECT COUNT(*) FROM " + table + " WHERE WORKORDERID = 1"));
		}
	}

	@Test
	public void technicianIsRefusedDelete() throws Exception {
		TestServer.Session technician = TestServer.signIn("technician");
		String list = technician.get("/MCHome.do?action=wolistview");
		// The technician's list offers assign and close, but no delete action.
		assertTrue(list.contains("scpmc.actions('assign',null,'list')") && list.contains("scpmc.actions('close'"));
		assertFalse(list.contains("scpmc.actions('delete'"));
		String refused = technician.post("/MCHome.do?action=delete", "idValues", "2", "mode", "list", "startIndex", "1",
				"searchVal", "");
		// Posting the delete directly is refused too, and request 2 stays.
		assertTrue(refused.contains("Access Denied"));
		assertEquals(1L, value("SELECT COUNT(*) FROM WorkOrder WHERE WORKORDERID = 2"));
	}
}
