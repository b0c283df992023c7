/*
 * Drives the request edit form and its save action over HTTP. It then checks the stored rows and
 * how the saved values read back in the request's property panel and in the reopened form. The
 * helpers read a request's state row, one of its additional field values, or one property from a
 * page. The database is prepared once for the class, and the updating tests each work on a
 * different request.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class EditRequestTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	/**
	 * Joins a request's state row to its WorkOrder row and returns the first match as a
	 * column-to-value map; a request with no state row makes get(0) fail.
	 */
	private static Map<String, Object> states(int woID) throws Exception {
		return DBUtilities.getInstance().query("SELECT * FROM WorkOrderStates s JOIN WorkOrder w ON w.WORKORDERID = "
				+ "s.WORKORDERID WHERE s.WORKORDERID = ?", woID).get(0);
	}

	/**
	 * Reads one additional field value of a request by column name, such as UDF_CHAR1; the tests
	 * expect null once a field has been cleared.
	 */
	private static String udf(int woID, String column) throws Exception {
		return (String) DBUtilities.getInstance().queryValue(
				"SELECT UDFVALUE FROM WorkOrder_UDF WHERE WORKORDERID = ? AND COLUMNNAME = ?", woID, column);
	}

	/**
	 * Finds the label span ">Name:</span>", skips the 23 characters of the next <span
	 * class="greydark"> tag, and cuts up to the following </span>. For example,
	 * ">Status:</span>…<span class="greydark">On Hold</span>" gives "On Hold". The label must be
	 * in the page.
	 */
	private static String property(String page, String name) {
		int at = page.indexOf(">" + name + ":</span>");
		int start = page.indexOf("<span class=\"greydark\">", at) + 23;
		return page.substring(start, page.indexOf("</span>", start));
	}

	@Test
	public void formShowsTheRequestsValuesAndChoices() throws Exception {
		String page = TestServer.signIn("technician").get("/MCHome.do?action=editwo&id=1");
		assertTrue(page.contains("#1 Monitor flickers"));
		assertTrue(page.contains("<option value=\"1\" selected>Open</option>"));
		assertTrue(page.contains("<option value=\"3\" selected>High</option>"));
		assertTrue(page.contains("<option value=\"1\" selected>Hardware Support</option>"));
		assertTrue(page.contains("<option value=\"2\" selected>Administrator</option>"));
		assertTrue(page.contains("<optgroup id=\"ProdType1\" label=\"Laptop\">"));
		assertTrue(page.contains("<option value=\"1\" selected>ThinkPad T14</option>"));
		assertTrue(page.contains("name=\"UDF_CHAR1\" value=\"AT-1001\" class=\"mt5 ui-input-text"));
		assertTrue(page.contains("<option value=\"Floor 2\" selected>Floor 2</option>"));
		// The script receives the request's category, subcategory and item ids, here 1, 1 and 1.
		assertTrue(page.contains("populateCategory(document.WorkOrderForm.CATEGORYID, document.WorkOrderForm.SUBCATEGORYID, "
				+ "document.WorkOrderForm.ITEMID, 1, 1, 1);"));
		// Keyboard (id 2) comes before Monitor (id 1), so items are expected in name order, not id
		// order.
		assertTrue(page.contains("var sdCategories = [[1, 'Hardware', [[1, 'Desktop', [[2, 'Keyboard'], [1, 'Monitor']]]"));
	}

	@Test
	public void savedValuesShowInTheRequestsProperties() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		// The answer to a save is the bare text "success", not a page.
		assertEquals("success", session.post("/MCHome.do?action=updatewo", "FROM", "INLINE", "WORKORDERID", "2",
				"STATUSID", "2", "PRIORITYID", "4", "CATEGORYID", "2", "SUBCATEGORYID", "3", "ITEMID", "6", "group", "2",
				"OWNERID", "8", "PRODUCTID", "2", "DUEBYTIME", "24/12/2030 05:30 PM", "UDF_CHAR1", "AT-2002",
				"UDF_LONG1", "77", "UDF_CHAR2", "Floor 3"));
		Map<String, Object> row = states(2);
		// The due time is stored as epoch milliseconds in the default time zone, so 05:30 PM is
		// read as 17:30 on that day.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("24/12/2030 17:30").getTime(), row.get("DUEBYTIME"));
		String page = session.get("/MCHome.do?action=viewwo&id=2&showProp=true");
		String[] expected = {"Status", "On Hold", "Priority", "Urgent", "Category", "Software", "Sub Category", "Email",
				"Item", "Webmail", "Group", "Network", "Technician", "Kevin Brown", "Product", "MacBook Air",
				"Due By Time", "24 Dec 2030, 05:30 PM", "Asset Tag", "AT-2002", "Cost Center", "77", "Location", "Floor 3"};
		// The array alternates label and expected value, so the loop steps by two and uses the
		// label as the failure message.
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], property(page, expected[i]));
		}
		assertTrue(page.contains("setTimeout(\"scpmc.showHide('woProperties');"));
	}

	@Test
	public void typedTitleAndTextShowAndReopenAsTypedAndADateFieldIsATime() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		session.post("/MCHome.do?action=addnew", "userID", "6", "reqName", "Mary Smith", "subject",
				"Projector <b>bulb</b> & \"lens\"", "content", "");
		// The request just added has the highest id; queryValue returns it as a Long, which the
		// cast below relies on.
		Object woID = DBUtilities.getInstance().queryValue("SELECT MAX(WORKORDERID) FROM WorkOrder");
		assertEquals("success", session.post("/MCHome.do?action=updatewo", "WORKORDERID", woID.toString(), "STATUSID", "1",
				"UDF_CHAR1", "Screen 24\" <i>wide</i>", "UDF_DATE1", "05/01/2031 09:15 AM"));
		// A date field is stored like the due time, as the text of its epoch milliseconds.
		assertEquals(String.valueOf(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("05/01/2031 09:15").getTime()),
				udf(((Long) woID).intValue(), "UDF_DATE1"));
		String title = "Projector &lt;b&gt;bulb&lt;/b&gt; &amp; &quot;lens&quot;";
		String page = session.get("/MCHome.do?action=viewwo&id=" + woID);
		assertTrue(page.contains("#" + woID + " " + title + "</span>"));
		assertEquals("Screen 24&quot; &lt;i&gt;wide&lt;/i&gt;", property(page, "Asset Tag"));
		assertEquals("05 Jan 2031, 09:15 AM", property(page, "Purchase Date"));
		String form = session.get("/MCHome.do?action=editwo&id=" + woID);
		assertTrue(form.contains("#" + woID + " " + title + "</h3>"));
		assertTrue(form.contains("name=\"UDF_CHAR1\" value=\"Screen 24&quot; &lt;i&gt;wide&lt;/i&gt;\" class=\"mt5 ui-input-text"));
		// The stored milliseconds read back into the form in the same dd/MM/yyyy hh:mm a pattern
		// they were typed in.
		assertTrue(form.contains("name=\"UDF_DATE1\" value=\"05/01/2031 09:15 AM\" class=\"mt5 ui-input-text"));
	}

	@Test
	public void choosingNothingClearsTheValues() throws Exception {
		// Zero for a list and empty text for a text or number field mean no value; the choice
		// field UDF_CHAR2 is cleared with "0".
		assertEquals("success", TestServer.signIn("technician").post("/MCHome.do?action=updatewo", "WORKORDERID", "7",
				"STATUSID", "1", "PRIORITYID", "0", "CATEGORYID", "0", "SUBCATEGORYID", "0", "ITEMID", "0", "group", "0",
				"OWNERID", "0", "PRODUCTID", "0", "DUEBYTIME", "", "UDF_CHAR1", "", "UDF_LONG1", "", "UDF_CHAR2", "0"));
		Map<String, Object> row = states(7);
		// Each cleared column must read as null, not zero, and its name is the failure message.
		for (String column : new String[] {"PRIORITYID", "CATEGORYID", "SUBCATEGORYID", "ITEMID", "QUEUEID", "OWNERID",
				"PRODUCTID", "DUEBYTIME"}) {
			assertNull(column, row.get(column));
		}
		assertNull(udf(7, "UDF_CHAR1"));
		assertNull(udf(7, "UDF_CHAR2"));
		assertEquals("-", property(TestServer.signIn("technician").get("/MCHome.do?action=viewwo&id=7"), "Technician"));
	}

	@Test
	public void anInvalidDueDateOrDateFieldIsRefusedAndChangesNothing() throws Exception {
		String answer = TestServer.signIn("technician").post("/MCHome.do?action=updatewo", "WORKORDERID", "3",
				"STATUSID", "2", "PRIORITYID", "1", "DUEBYTIME", "31/02/2030 10:00 AM");
		assertEquals("Enter a valid due date", answer);
		answer = TestServer.signIn("technician").post("/MCHome.do?action=updatewo", "WORKORDERID", "3",
				"STATUSID", "2", "UDF_CHAR1", "AT-3003", "UDF_DATE1", "tomorrow");
		// A date field that does not parse gets the generic highlighted-fields answer, not the due
		// date message.
		assertEquals("Please enter valid values for the highlighted fields", answer);
		// Neither refused post changed anything: the status stays 1, and the AT-3003 sent with the
		// bad date was not stored.
		assertEquals(1, states(3).get("STATUSID"));
		assertNull(udf(3, "UDF_CHAR1"));
	}

	@Test
	public void groupTechniciansAreTheGroupsOrTheDepartmentsWithNoGroup() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		// The answer is compared as exact text, so both its format and its order matter.
		assertEquals("[[4, \"Heather Graham\"], [8, \"Kevin Brown\"]]",
				session.get("/MCHome.do?action=grouptechnicians&groupID=2"));
		// groupID=0 gives every technician of the department, the administrator included.
		assertEquals("[[2, \"Administrator\"], [4, \"Heather Graham\"], [8, \"Kevin Brown\"]]",
				session.get("/MCHome.do?action=grouptechnicians&groupID=0"));
	}
}
