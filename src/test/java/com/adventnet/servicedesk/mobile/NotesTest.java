/*
 * Covers notes on a request: adding, editing and deleting them, who may change each note, and mail
 * to the request's technician. It also covers the resolution form with its status change. The
 * database is prepared once for the class. The mail test runs its own GreenMail SMTP server only
 * for its own length.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class NotesTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.freshDatabase();
	}

	private static Object value(String sql, Object... params) throws Exception {
		return DBUtilities.getInstance().queryValue(sql, params);
	}

	@Test
	public void addEditKeepingThePublicFlagAndDeleteANote() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		// The text "null" as notesId asks for a new note, and the checkbox value "on" marks it
		// public.
		String notes = session.post("/MCHome.do?action=newNote", "id", "3", "notesId", "null", "notesText",
				"Rebuilt the <profile>", "isPublic", "on");
		assertTrue(notes.contains("The note has been added."));
		assertTrue(notes.contains("Rebuilt the &lt;profile&gt;"));
		// Request 3 has only this note, so the query gives its id.
		Object notesID = value("SELECT NOTESID FROM Notes WHERE WORKORDERID = 3");

		String edit = session.get("/MCHome.do?action=addNote&id=3&notesId=" + notesID);
		assertTrue(edit.contains(">Rebuilt the &lt;profile&gt;</textarea>"));
		// The edit form restores the public flag by script.
		assertTrue(edit.contains("$(function(){document.getElementById(\"isPublic\").checked=true;})"));
		// Posting the existing id updates that note instead of adding one, as the count below
		// checks.
		notes = session.post("/MCHome.do?action=newNote", "id", "3", "notesId", notesID.toString(), "notesText",
				"Rebuilt the profile twice", "isPublic", "on");
		assertTrue(notes.contains("The note has been updated."));
		assertEquals(1L, value("SELECT COUNT(*) FROM Notes WHERE WORKORDERID = 3"));
		assertEquals(true, value("SELECT ISPUBLIC FROM Notes WHERE NOTESID = ?", notesID));
		assertEquals("Rebuilt the profile twice", value("SELECT NOTESTEXT FROM Notes WHERE NOTESID = ?", notesID));

		notes = session.post("/MCHome.do?action=deleteNote", "notesId", notesID.toString(), "id", "3");
		assertTrue(notes.contains("The note has been deleted."));
		// With its only note gone, the request's note list reads "No notes".
		assertTrue(notes.contains("No notes"));
		assertEquals(0L, value("SELECT COUNT(*) FROM Notes WHERE WORKORDERID = 3"));
	}

	@Test
	public void aNoteOfAnotherDepartmentsRequestIsNotOpenedChangedOrDeleted() throws Exception {
		// The note belongs to request 13 of the other department, but below it is addressed
		// through request 1 of the current one.
		Long notesID = DBUtilities.getInstance().insert("INSERT INTO Notes (WORKORDERID, USERID, NOTESTEXT, ISPUBLIC, "
				+ "NOTESDATE) VALUES (13, 2, 'Bulb ordered', FALSE, 0)");
		TestServer.Session session = TestServer.signIn("administrator");
		assertFalse(session.get("/MCHome.do?action=addNote&id=1&notesId=" + notesID).contains("Bulb ordered"));
		session.post("/MCHome.do?action=newNote", "id", "1", "notesId", notesID.toString(), "notesText", "Done",
				"isPublic", "on");
		session.post("/MCHome.do?action=deleteNote", "notesId", notesID.toString(), "id", "1");
		// Neither the update nor the delete took effect: the text and the false public flag are
		// unchanged.
		assertEquals("Bulb ordered", value("SELECT NOTESTEXT FROM Notes WHERE NOTESID = ?", notesID));
		assertEquals(false, value("SELECT ISPUBLIC FROM Notes WHERE NOTESID = ?", notesID));
	}

	@Test
	public void technicianMayEditAndDeleteOnlyOwnNotes() throws Exception {
		String notes = TestServer.signIn("technician").get("/MCHome.do?action=viewnotes&id=1");
		assertTrue(notes.indexOf("Cable swap") < notes.indexOf("Asked the user")); // newest first
		// The technician gets edit and delete links for note 2 only.
		assertTrue(notes.contains("notesId=2"));
		assertTrue(notes.contains("scpmc.delNote('2'"));
		assertFalse(notes.contains("notesId=1"));
		assertFalse(notes.contains("scpmc.delNote('1'"));
		notes = TestServer.signIn("administrator").get("/MCHome.do?action=viewnotes&id=1");
		assertTrue(notes.contains("notesId=2") && notes.contains("scpmc.delNote('2'"));
	}

	@Test
	public void notifyTechMailsTheRequestsTechnician() throws Exception {
		// dynamicPort lets the SMTP server take a free port, which is then passed on through
		// mail.smtp.port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		// The assertions below expect the sent mail at this GreenMail instance, reached through
		// these JavaMail system properties.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		try {
			TestServer.Session session = TestServer.signIn("administrator");
			assertTrue(session.post("/MCHome.do?action=newNote", "id", "2", "notesId", "null", "notesText",
					"Toner arrives Monday", "notifyTech", "on").contains("The note has been added."));
			// The first received message is the one for this note; its recipient is request 2's
			// technician.
			MimeMessage sent = mail.getReceivedMessages()[0];
			assertEquals("heather.graham@example.com", sent.getAllRecipients()[0].toString());
			assertEquals("Note on request #2: Printer out of toner", sent.getSubject());
			assertTrue(GreenMailUtil.getBody(sent).contains("Toner arrives Monday"));

			// Request 4 has no technician: the note is still saved, and the answer reports the
			// missing technician.
			String unassigned = session.post("/MCHome.do?action=newNote", "id", "4", "notesId", "null", "notesText",
					"Looking into it", "notifyTech", "on");
			assertTrue(unassigned.contains("the request has no technician"));
			assertEquals(1L, value("SELECT COUNT(*) FROM Notes WHERE WORKORDERID = 4"));
		} finally {
			mail.stop();
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
		}
	}

	@Test
	public void addThenEditAResolutionWithAStatusChange() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		// Without a mode, the call returns the resolution form with the request's current status
		// preselected.
		String page = session.get("/MCHome.do?action=resolution&id=1");
		assertTrue(page.contains("name=\"resolution\""));
		assertTrue(page.contains("<option value=\"1\" selected>Open</option>"));
		page = session.post("/MCHome.do?action=resolution", "id", "1", "mode", "addresolution", "resolution",
				"Replaced the cable", "status", "3");
		assertTrue(page.contains("The resolution has been saved."));
		assertTrue(page.contains("Replaced the cable</div>"));
		assertTrue(page.contains(">Administrator</h6>"));
		assertEquals(3, value("SELECT STATUSID FROM WorkOrderStates WHERE WORKORDERID = 1"));

		page = session.get("/MCHome.do?action=resolution&edit=edit&id=1");
		assertTrue(page.contains(">Replaced the cable</textarea>"));
		assertTrue(page.contains("<option value=\"3\" selected>Resolved</option>"));
		// No status is posted this time. The text holding </textarea> must come back escaped so it
		// stays inside the textarea.
		session.post("/MCHome.do?action=resolution", "id", "1", "mode", "addresolution", "resolution",
				"Closed the </textarea> tag");
		assertTrue(session.get("/MCHome.do?action=resolution&edit=edit&id=1")
				.contains(">Closed the &lt;/textarea&gt; tag</textarea>"));
		session = TestServer.signIn("technician");
		session.post("/MCHome.do?action=resolution", "id", "1", "mode", "addresolution", "resolution",
				"Replaced the monitor\nfor good", "status", "2");
		// A newline is stored as <BR>, and the resolver becomes the technician's user id, 4.
		assertEquals("Replaced the monitor<BR>for good",
				value("SELECT RESOLUTION FROM WorkOrderResolution WHERE WORKORDERID = 1"));
		assertEquals(4L, value("SELECT RESOLVER FROM WorkOrderResolution WHERE WORKORDERID = 1"));
		assertEquals(2, value("SELECT STATUSID FROM WorkOrderStates WHERE WORKORDERID = 1"));
	}
}
