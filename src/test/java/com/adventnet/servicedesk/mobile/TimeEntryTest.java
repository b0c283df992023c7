/*
 * Adds, edits and deletes time entries through the webapp's forms. Each test checks both the
 * returned page and the RequestCharges rows, read straight from the shared database with
 * DBUtilities. The tests mostly work on different requests, so one test's entries do not change
 * the counts another expects. Some assertions assume the sample data: request 1 starts with two
 * entries, the second of which has ID 2, and request 5 starts with none.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class TimeEntryTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	/**
	 * Ordering by the charge ID puts the oldest entry at index 0, which the tests rely on when
	 * they pick rows.
	 */
	private static List<? extends Map<String, Object>> entries(long woID) throws Exception {
		return DBUtilities.getInstance().query(
				"SELECT * FROM RequestCharges WHERE WORKORDERID = ? ORDER BY REQUESTCHARGEID", woID);
	}

	@Test
	public void addedEntriesShowWithTheirTotals() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		String form = session.get("/MCHome.do?action=addTimeEntry&id=3");
		assertTrue(form.contains("Add Time Entry"));
		assertTrue(form.contains("<option value=\"4\" selected>Heather Graham</option>"));
		// An empty rcid asks for a new entry; the description mixes a CRLF line break with markup.
		session.post("/MCHome.do?action=saveTimeEntry", "id", "3", "rcid", "", "technician", "4", "hours", "1",
				"minutes", "50", "cost", "12.5", "executedTime", "01/03/2024 09:30 AM", "description", "Line one\r\n<b>two</b>");
		// Blank hours, cost, time and description must all be accepted; only 25 minutes is given.
		String page = session.post("/MCHome.do?action=saveTimeEntry", "id", "3", "rcid", "", "technician", "8", "hours", "",
				"minutes", "25", "cost", "", "executedTime", "", "description", "");
		assertTrue(page.contains("1 hrs 50 mins"));
		assertTrue(page.contains("0 hrs 25 mins"));
		// The total is 1 h 50 plus 0 h 25, which is 135 minutes, shown as 2 hrs 15 mins.
		assertTrue(page.contains("Total Time Spent : <span class=\"fsize14 nb\">2 hrs 15 mins"));
		// The blank cost counts as 0, so the total stays at the first entry's 12.5, shown with two
		// decimals.
		assertTrue(page.contains("Total Cost : <span class=\"nb\">$12.50"));
		// The day is written first in the posted time and the month is rendered by name.
		assertTrue(page.contains("01 Mar 2024, 09:30 AM"));
		// The line break shows as a space and the markup is escaped rather than rendered.
		assertTrue(page.contains("Line one &lt;b&gt;two&lt;/b&gt;"));
		List<? extends Map<String, Object>> rows = entries(3);
		assertEquals(2, rows.size());
		// Time is stored in milliseconds: 110 minutes times 60000 gives 6,600,000.
		assertEquals(110 * 60000L, rows.get(0).get("MM2COMPLETEREQUEST"));
		assertEquals(8L, rows.get(1).get("TECHNICIANID"));
	}

	@Test
	public void anEntryIsEditedInPlace() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		// An rcid opens the stored entry for editing: 45 minutes splits into 0 hours and 45
		// minutes, and the cost shows two decimals.
		String form = session.get("/MCHome.do?action=addTimeEntry&id=1&rcid=2");
		assertTrue(form.contains("Edit Time Entry"));
		assertTrue(form.contains("<option value=\"4\" selected>Heather Graham</option>"));
		assertTrue(form.contains("name=\"hours\" value=\"0\""));
		assertTrue(form.contains("name=\"minutes\" value=\"45\""));
		assertTrue(form.contains("name=\"cost\" value=\"20.00\""));
		String page = session.post("/MCHome.do?action=saveTimeEntry", "id", "1", "rcid", "2", "technician", "2", "hours", "2",
				"minutes", "0", "cost", "30", "executedTime", "02/03/2024 04:15 PM", "description", "Swapped the monitor");
		assertTrue(page.contains("Swapped the monitor"));
		List<? extends Map<String, Object>> rows = entries(1);
		// The row count stays 2, so saving with rcid 2 updated that row in place instead of adding
		// one.
		assertEquals(2, rows.size());
		assertEquals(2L, rows.get(1).get("TECHNICIANID"));
		// Two hours is 120 minutes, or 7,200,000 ms.
		assertEquals(120 * 60000L, rows.get(1).get("MM2COMPLETEREQUEST"));
	}

	@Test
	public void anEntryOfAnotherDepartmentsRequestIsNotOpenedChangedOrDeleted() throws Exception {
		// Written directly to request 13, bypassing the webapp; the returned generated ID is then
		// used under request 1.
		Long rcid = DBUtilities.getInstance().insert("INSERT INTO RequestCharges (WORKORDERID, TECHNICIANID, DESCRIPTION, "
				+ "AMOUNT, EXECUTEDTIME, MM2COMPLETEREQUEST) VALUES (13, 9, 'Bulb swap', 5, 0, 60000)");
		TestServer.Session session = TestServer.signIn("administrator");
		assertFalse(session.get("/MCHome.do?action=addTimeEntry&id=1&rcid=" + rcid).contains("Bulb swap"));
		session.post("/MCHome.do?action=saveTimeEntry", "id", "1", "rcid", rcid.toString(), "technician", "2", "hours", "1",
				"minutes", "", "cost", "", "executedTime", "", "description", "Changed");
		session.post("/MCHome.do?action=deleteTimeEntry", "id", "1", "rcid", rcid.toString());
		// After the open, save and delete attempts, the row must still exist with its text
		// unchanged.
		assertEquals(1, entries(13).size());
		assertEquals("Bulb swap", entries(13).get(0).get("DESCRIPTION"));
	}

	@Test
	public void aTechniciansNameShowsAsStored() throws Exception {
		// This change stays in the shared database for the rest of this class.
		DBUtilities.getInstance().update("UPDATE AaaUser SET FIRST_NAME = 'Kevin <KB> Brown' WHERE USER_ID = 8");
		TestServer.Session session = TestServer.signIn("administrator");
		assertTrue(session.get("/MCHome.do?action=addTimeEntry&id=7")
				.contains("<option value=\"8\">Kevin &lt;KB&gt; Brown</option>"));
		String page = session.post("/MCHome.do?action=saveTimeEntry", "id", "7", "rcid", "", "technician", "8",
				"hours", "1", "minutes", "", "cost", "", "executedTime", "", "description", "");
		assertTrue(page.contains(">Kevin &lt;KB&gt; Brown</span>"));
	}

	@Test
	public void deletingTheLastEntryLeavesNone() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		session.post("/MCHome.do?action=saveTimeEntry", "id", "5", "rcid", "", "technician", "2", "hours", "1",
				"minutes", "", "cost", "5", "executedTime", "", "description", "Checked");
		// Request 5 has no entries before this save, so row 0 is the one just added.
		String rcid = String.valueOf(entries(5).get(0).get("REQUESTCHARGEID"));
		String page = session.post("/MCHome.do?action=deleteTimeEntry", "id", "5", "rcid", rcid);
		assertTrue(page.contains("No time entries"));
		assertEquals(0, entries(5).size());
	}
}
