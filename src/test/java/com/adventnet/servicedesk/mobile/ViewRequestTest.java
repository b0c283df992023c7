/*
 * Checks the request detail page, its attachment links, the recent items list and file download,
 * all against the sample data of a fresh database. Some tests first change sample rows with
 * DBUtilities, then load pages to check that stored text is escaped in the HTML. Downloads go
 * through getBytes, and the session's status field gives the response code to assert.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;

public class ViewRequestTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	@Test
	public void requestPageShowsDetailsPropertiesRequesterAndLatestActivity() throws Exception {
		String page = TestServer.signIn("administrator").get("/MCHome.do?action=viewwo&id=1");
		assertTrue(page.contains("#1 Monitor flickers"));
		assertTrue(page.contains("John Roberts on"));
		assertTrue(page.contains(">Administrator</span>"));
		assertTrue(page.contains(">Open</span>"));
		assertTrue(page.contains("My monitor flickers every few seconds"));
		for (String property : new String[] {"Status:", "Open", "Priority:", "High", "Category:", "Hardware",
				"Sub Category:", "Desktop", "Item:", "Monitor", "Group:", "Hardware Support", "Technician:",
				"Product:", "ThinkPad T14", "Asset Tag:", "AT-1001", "Cost Center:", "4410", "Location:", "Floor 2",
				"john.roberts@example.com", "555-0201", "Acme Corp"}) {
			// Each label and value must be the whole text of a span; the property is the failure
			// message, so it names the missing one.
			assertTrue(property, page.contains(">" + property + "</span>"));
		}
		assertTrue(page.contains("Recent Activity"));
		// The reply's icon alt text must be followed directly by the name of the technician who
		// replied.
		assertTrue(page.contains("moimg34 mr5\" border=\"0\" alt=\"Sent a Reply\" align=\"absmiddle\">Heather Graham"));
		assertTrue(page.contains("Cable swap did not help"));
		// The download link carries the attachment's auth key, the same one
		// downloadSendsTheFileOnlyForItsKey uses.
		assertTrue(page.contains("scpmc.download('/workorder/FileDownload.jsp?module=Request&ID=1&authKey=k7Qz3vX9mP2s')"));
	}

	@Test
	public void requestWithoutOwnerDueDateActivityOrAttachmentsShowsDashes() throws Exception {
		String page = TestServer.signIn("administrator").get("/MCHome.do?action=viewwo&id=5");
		assertTrue(page.contains("#5 Keyboard keys stuck"));
		// Matches the template's exact whitespace, so reformatting the page breaks this check; a
		// request with no technician shows a dash.
		assertTrue(page.contains(">Technician:</span></td>\n\t     <td valign=\"top\" class=\"bbotgrey\" align=\"left\">"
				+ "<span class=\"greydark\">-</span>"));
		assertTrue(page.contains("Due Date</span>  </td>\n\t\t    \n                <td align=\"left\" class=\"pl10\">"
				+ "<span class=\"greydark fsize14\">-</span>"));
		assertFalse(page.contains("Recent Activity"));
		assertFalse(page.contains("scpmc.showAttachments()"));
	}

	@Test
	public void storedNamesShowAsStored() throws Exception {
		DBUtilities db = DBUtilities.getInstance();
		// These changed rows remain for any later test in this class that reads them.
		db.update("UPDATE ItemDefinition SET NAME = 'Excel <2016>' WHERE ITEMID = 8");
		db.update("UPDATE AaaUser SET PHONE = '555-0202 <ext>' WHERE USER_ID = 6");
		// "\\" in Java gives one backslash in the SQL, so the stored path uses single backslashes.
		db.update("INSERT INTO Attachment (WORKORDERID, FILENAME, FILESIZE, FILEPATH, AUTHKEY) "
				+ "VALUES (4, 'Q&A <v2>.txt', 10, 'fileAttachments\\Request\\4\\qa.txt', 'k1')");
		TestServer.Session admin = TestServer.signIn("administrator");
		String page = admin.get("/MCHome.do?action=viewwo&id=4");
		assertTrue(page.contains(">Excel &lt;2016&gt;</span>"));
		assertTrue(page.contains(">555-0202 &lt;ext&gt;</span>"));
		// Escaping must hold inside the single-quoted title attribute as well, with & becoming
		// &amp;.
		assertTrue(page.contains("title='Click to download Q&amp;A &lt;v2&gt;.txt'"));
		assertTrue(page.contains(">Q&amp;A &lt;v2&gt;.txt (10 bytes)"));
		assertTrue(admin.get("/MCHome.do?action=viewconvdetails&type=Request&convId=4&orgWoID=4")
				.contains(" />Q&amp;A &lt;v2&gt;.txt &nbsp;("));
	}

	@Test
	public void recentItemsListTheUsersViewedRequestsNewestFirst() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		admin.get("/MCHome.do?action=viewwo&id=3");
		admin.get("/MCHome.do?action=viewwo&id=2");
		// Viewing request 3 again must move it back to the top without adding it a second time, as
		// the index checks below test.
		admin.get("/MCHome.do?action=viewwo&id=3");
		String items = admin.get("/MCHome.do?action=recentitems");
		int three = items.indexOf("href=\"MCHome.do?action=viewwo&amp;id=3\"");
		int two = items.indexOf("href=\"MCHome.do?action=viewwo&amp;id=2\"");
		assertTrue(three > 0 && two > three);
		assertTrue(items.contains("#3&nbsp;Cannot open Outlook"));
		// Equal first and last positions prove request 3 appears only once.
		assertEquals(items.indexOf("id=3\""), items.lastIndexOf("id=3\""));
		// The technician has viewed nothing, so the list is kept per user.
		assertTrue(TestServer.signIn("technician").get("/MCHome.do?action=recentitems").contains("No recent items"));
	}

	@Test
	public void downloadSendsTheFileOnlyForItsKey() throws Exception {
		TestServer.Session admin = TestServer.signIn("administrator");
		byte[] file = admin.getBytes("/workorder/FileDownload.jsp?module=Request&ID=1&authKey=k7Qz3vX9mP2s");
		assertEquals(200, admin.status);
		// A correct key returns exactly the bytes of the sample file on disk.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/sample/fileAttachments/Request/1/error-log.txt")),
				file);
		admin.getBytes("/workorder/FileDownload.jsp?module=Request&ID=1&authKey=wrong");
		// The same ID with a wrong key must be refused with 403.
		assertEquals(403, admin.status);
	}
}
