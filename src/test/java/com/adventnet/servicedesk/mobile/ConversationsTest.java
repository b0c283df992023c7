/*
 * Integration tests for sending replies and forwards on a request and viewing them as
 * conversations, driving pages through a signed-in TestServer session. The database is reset once
 * for the whole class, so tests share rows and use newest to find the notification just sent. A
 * fresh GreenMail SMTP server on a free port runs for each test, and the mail system properties
 * point at it. The tests check the received mail, the prefilled forms, escaping on the details
 * page, warnings for missing configuration, and that a failed send stores no notification.
 */
package com.adventnet.servicedesk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.adventnet.servicedesk.utils.DBUtilities;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class ConversationsTest {
	private GreenMail mail;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once, so later tests see the notifications stored by earlier ones.
		TestServer.freshDatabase();
	}

	@Before
	public void startMail() {
		// A dynamic port avoids clashes. The port is read only after start, when it is known.
		mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
	}

	@After
	public void stopMail() {
		mail.stop();
	}

	@AfterClass
	public static void noMailServer() {
		// Cleared so the address of the stopped test server does not carry over into other test
		// classes.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
	}

	/**
	 * Reads the column from the Notification row with the highest NOTIFYID, which is the most
	 * recent row as long as ids grow. The column name is joined into the SQL text, so callers pass
	 * only constant column names.
	 */
	private static Object newest(String column) throws Exception {
		return DBUtilities.getInstance().queryValue("SELECT " + column + " FROM Notification ORDER BY NOTIFYID DESC LIMIT 1");
	}

	@Test
	public void replyReachesTheRequesterAndIsListedWithTheRequestAndNotes() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		String form = session.get("/MCHome.do?action=REQREPLY&id=1");
		assertTrue(form.contains("value=\"john.roberts@example.com\" id=\"to\""));
		assertTrue(form.contains("value=\"Re: Monitor flickers\""));
		// The content holds "<on>" so the test can see it raw in the mail and escaped on the
		// details page. checkbox1 makes the mail include the request's original description.
		assertEquals("The mail has been sent.", session.post("/MCHome.do?action=sendNotification", "id", "1",
				"orgReqIDStr", "1", "notifyType", "REQREPLY", "deptID", "1", "to", "john.roberts@example.com",
				"ccAddress", "", "subject", "Re: Monitor flickers", "content", "New cable <on> its way", "checkbox1", "on"));
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("Re: Monitor flickers", sent.getSubject());
		assertEquals("john.roberts@example.com", sent.getAllRecipients()[0].toString());
		assertEquals("helpdesk@example.com", sent.getReplyTo()[0].toString());
		String body = GreenMailUtil.getBody(sent);
		assertTrue(body.contains("New cable <on> its way"));
		assertTrue(body.contains("My monitor flickers every few seconds"));

		Object notifyID = newest("NOTIFYID");
		String conversations = session.get("/MCHome.do?action=viewconv&id=1");
		// Conversation records are tagged as type##SCP##id, with the request itself and the new
		// reply as separate entries.
		assertTrue(conversations.contains("data-record=\"Request##SCP##1\""));
		assertTrue(conversations.contains("data-record=\"Reply##SCP##" + notifyID + "\""));
		assertTrue(conversations.contains("Cable swap did not help"));
		assertFalse(conversations.contains("Request received")); // the system's mail
		String details = session.get("/MCHome.do?action=viewconvdetails&type=Reply&convId=" + notifyID + "&orgWoID=1");
		// The details page shows the content escaped and followed by <BR>, and offers to forward
		// this notification by its id.
		assertTrue(details.contains("New cable &lt;on&gt; its way<BR>"));
		assertTrue(details.contains("action=NOTIFYFORWARD&id=" + notifyID + "&orgReqIDStr=1"));
	}

	@Test
	public void forwardCarriesTheAttachmentsAndCanBeForwardedAgain() throws Exception {
		TestServer.Session session = TestServer.signIn("technician");
		String form = session.get("/MCHome.do?action=REQFORWARD&id=1");
		// A forward starts with an empty To field but keeps the request's existing attachment.
		assertTrue(form.contains("value=\"\" id=\"to\""));
		assertTrue(form.contains("name=\"existingFileNames\" value=\"error-log.txt\""));
		session.post("/MCHome.do?action=sendNotification", "id", "1", "orgReqIDStr", "1", "notifyType", "REQFORWARD",
				"deptID", "1", "to", "vendor@example.com", "ccAddress", "", "subject", "Fw: Monitor flickers", "content", "FYI");
		// Part 0 is the text and part 1 the attachment. Without checkbox1 the text does not repeat
		// the original description.
		MimeMultipart parts = (MimeMultipart) mail.getReceivedMessages()[0].getContent();
		assertEquals("error-log.txt", parts.getBodyPart(1).getFileName());
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("09:12 signal lost"));
		assertFalse(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("flickers")); // original content not ticked

		Object notifyID = newest("NOTIFYID");
		assertTrue(session.get("/MCHome.do?action=viewconvdetails&type=Reply&convId=" + notifyID + "&orgWoID=1")
				.contains("module=Notifications&ID="));
		String again = session.get("/MCHome.do?action=NOTIFYFORWARD&id=" + notifyID + "&orgReqIDStr=1");
		// Forwarding a forward adds another "Fw: " to its own subject and still carries the
		// attachment.
		assertTrue(again.contains("value=\"Fw: Fw: Monitor flickers\""));
		assertTrue(again.contains("name=\"existingFileNames\" value=\"error-log.txt\""));

		// the request's latest activity is now that mail: its page still replies to and forwards the request
		String view = session.get("/MCHome.do?action=viewwo&id=1");
		// The reply and forward links are taken from the request page itself, so they must still
		// target the request after the newer mail.
		String reply = session.get("/" + link(view, "MCHome.do?action=REQREPLY"));
		assertTrue(reply.contains("value=\"Re: Monitor flickers\""));
		assertTrue(reply.contains("value=\"john.roberts@example.com\" id=\"to\""));
		String forward = session.get("/" + link(view, "MCHome.do?action=REQFORWARD"));
		assertTrue(forward.contains("value=\"Fw: Monitor flickers\""));
		assertTrue(forward.contains("name=\"existingFileNames\" value=\"error-log.txt\""));
	}

	/**
	 * Returns the text from start up to the next double quote, which is the attribute value. For
	 * href="MCHome.do?action=REQREPLY&id=1" and start "MCHome.do?action=REQREPLY" it gives
	 * "MCHome.do?action=REQREPLY&id=1". If start is not found, indexOf gives -1 and substring
	 * throws, which fails the test.
	 */
	private static String link(String page, String start) {
		int at = page.indexOf(start);
		return page.substring(at, page.indexOf('"', at));
	}

	@Test
	public void addressesAndSubjectShowAsTyped() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		session.post("/MCHome.do?action=sendNotification", "id", "2", "orgReqIDStr", "2", "notifyType", "REQREPLY",
				"deptID", "1", "to", "<mary.smith@example.com>", "ccAddress", "<kevin.brown@example.com>",
				"subject", "Re: toner & <paper>", "content", "Soon");
		// Angle brackets and ampersands in the addresses and subject must come back as entities on
		// the details page.
		String details = session.get("/MCHome.do?action=viewconvdetails&type=Reply&orgWoID=2&convId=" + newest("NOTIFYID"));
		assertTrue(details.contains("&nbsp;&lt;mary.smith@example.com&gt;<br />"));
		assertTrue(details.contains("&nbsp;&lt;kevin.brown@example.com&gt;<br />"));
		assertTrue(details.contains("</b> Re: toner &amp; &lt;paper&gt;<br />"));
	}

	@Test
	public void missingMailServerOrReplyAddressShowsTheWarning() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		// Request 13 is opened under department 2, where the page must show the not-configured
		// warning. Switching back to department 1 sets up the mail-server check that follows.
		session.get("/MCHome.do?action=switchbu&deptID=2");
		assertTrue(session.get("/MCHome.do?action=REQREPLY&id=13").contains("for this department is not configured"));
		session.get("/MCHome.do?action=switchbu&deptID=1");
		// An empty host must produce the server warning and no form. The next @Before sets the
		// host again.
		System.setProperty("mail.smtp.host", "");
		String page = session.get("/MCHome.do?action=REQREPLY&id=1");
		assertTrue(page.contains("The outgoing mail server is not configured"));
		assertFalse(page.contains("NotifyForm"));
	}

	@Test
	public void failedSendSaysSoAndRecordsNothing() throws Exception {
		TestServer.Session session = TestServer.signIn("administrator");
		Object before = newest("NOTIFYID");
		// Stopping the server before posting makes the send fail. The newest notification id must
		// be unchanged afterwards, showing that nothing was stored.
		mail.stop();
		String answer = session.post("/MCHome.do?action=sendNotification", "id", "2", "notifyType", "REQREPLY",
				"deptID", "1", "to", "mary.smith@example.com", "ccAddress", "", "subject", "Re: toner", "content", "Soon");
		assertEquals(500, session.status);
		assertTrue(answer.startsWith("The mail could not be sent:"));
		assertEquals(before, newest("NOTIFYID"));
	}
}
