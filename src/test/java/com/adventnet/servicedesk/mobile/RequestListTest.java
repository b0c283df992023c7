/*
 * Checks the request list pages of the webapp over HTTP, signed in through TestServer, against the
 * sample data of a database created once for this class. Each test reads the returned HTML as text
 * and looks for links, paging labels, search prompts and counts. listed() turns a page's "a - b of
 * N" label into N, so the overview counts can be compared with the lists they link to. The last
 * check of viewsAreListedAndTheChosenOneIsKept expects the view picked just before it to still be
 * in force on a plain list request.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;


public class RequestListTest {

	/**
	 * Runs once before the tests, so every test of this class shares one database, and rows
	 * changed by other test classes cannot shift the counts asserted here.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	/** The number of requests a list page says it has ("1 - 10 of N"), 0 when it has none. */
	private static long listed(String page) {
		// For "11 - 12 of 12" the group captures the last number, giving 12; only the first label
		// found on the page is used.
		Matcher m = Pattern.compile("\\d+ - \\d+ of (\\d+)").matcher(page);
		// A page without the label yields 0, the same value an empty result is expected to give.
		return m.find() ? Long.parseLong(m.group(1)) : 0;
	}

	@Test
	public void pendingRequestsTenAPageNewestFirst() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String first = admin.get("/MCHome.do?action=wolistview");
		assertTrue(first.contains("All Pending Requests"));
		// Twelve pending requests span two pages; request 17 on the first page shows that the
		// newest come first.
		assertTrue(first.contains("action=viewwo&id=17\""));
		assertTrue(first.contains("1 - 10 of 12"));
		assertFalse(first.contains("Resolved") || first.contains("Closed |"));
		// The hidden startIndex and searchVal fields carry the paging and search state to the next
		// request.
		assertTrue(first.contains("id=\"startIndex\"") && first.contains("id=\"searchVal\""));
		assertTrue(first.contains("action=newwo") && first.contains("action=views"));
		// startIndex is 1-based: 11 asks for the 11th row onward, which leaves rows 11 and 12,
		// with the oldest request, #1, among them.
		String second = admin.get("/MCHome.do?action=wolistview&viewName=All_Pending&startIndex=11");
		assertTrue(second.contains("#1&nbsp;Monitor flickers"));
		assertTrue(second.contains("11 - 12 of 12"));
		assertFalse(second.contains("action=viewwo&id=3\""));
		assertFalse(second.contains("Light out")); // the other department's
	}

	@Test
	public void searchMatchesIdOrSubjectWordAndAsksForAValue() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		// A numeric value matches by ID only, so exactly one row is expected even though other
		// subjects could contain the digit.
		String byId = admin.get("/MCHome.do?action=wolistview&isSearch=true&searchVal=3");
		assertTrue(byId.contains("#3&nbsp;Cannot open Outlook"));
		assertEquals(1, listed(byId));
		// A lower-case word matches subjects that start with a capital, so the subject search
		// ignores case.
		String byWord = admin.get("/MCHome.do?action=wolistview&isSearch=true&searchVal=printer");
		assertTrue(byWord.contains("Printer out of toner") && byWord.contains("Old printer removal"));
		assertEquals(2, listed(byWord));
		assertTrue(byWord.contains("value=\"printer\" id=\"searchVal\""));
		// With isSearch but no searchVal, only the search field is shown: no prompt and no rows.
		String field = admin.get("/MCHome.do?action=wolistview&isSearch=true");
		assertTrue(field.contains("id=\"searchText\""));
		assertFalse(field.contains("Enter a request ID") || field.contains("action=viewwo"));
		// A "+" in a query string decodes to a space, so this sends a blank value, which must give
		// the prompt instead of a list.
		String empty = admin.get("/MCHome.do?action=wolistview&isSearch=true&searchVal=+");
		assertTrue(empty.contains("Enter a request ID or a word of its subject to search"));
		assertFalse(empty.contains("action=viewwo"));
	}

	@Test
	public void viewsAreListedAndTheChosenOneIsKept() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String views = admin.get("/MCHome.do?action=views");
		for (String view : new String[] {"All_Pending", "Open_System", "Overdue_System", "Overdue_System_Today"}) {
			// The link is HTML-escaped, so the ampersand appears as &amp; in the page source.
			assertTrue(views.contains("action=wolistview&amp;viewName=" + view + "\""));
		}
		String overdue = admin.get("/MCHome.do?action=wolistview&viewName=Overdue_System");
		assertTrue(overdue.contains("Overdue Requests"));
		assertTrue(overdue.contains("#1&nbsp;") && overdue.contains("#4&nbsp;"));
		assertFalse(overdue.contains("#2&nbsp;"));
		// No viewName is given here, yet the overdue view is expected again, so the chosen view
		// must be kept between requests.
		assertTrue(admin.get("/MCHome.do?action=wolistview").contains("Overdue Requests"));
	}

	@Test
	public void overviewCountsAreWhatTheirListsShow() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		String overview = admin.get("/MCHome.do?action=overview");
		// Captures each overview link's view name and the count shown in the span that follows its
		// label.
		Matcher m = Pattern.compile("viewName=(\\w+)\" class=\"ui-link-inherit\">[^<]*<span class=\"\\w+\">(\\d+)</span>")
				.matcher(overview);
		int links = 0;
		while (m.find()) {
			links++;
			// The view name is the failure message, so a mismatch names the view whose count is
			// off.
			assertEquals(m.group(1), Long.parseLong(m.group(2)),
					listed(admin.get("/MCHome.do?action=wolistview&viewName=" + m.group(1))));
		}
		// Exactly four counted links are required, so a link the regex misses fails the test
		// instead of being skipped.
		assertEquals(4, links);
		String refused = TestServer.signIn("technician").get("/MCHome.do?action=overview");
		assertTrue(refused.contains("Access Denied") && !refused.contains("Request Summary"));
	}
}
