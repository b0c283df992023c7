/*
 * Runs the webapp in embedded Jetty and drives it over HTTP the way a browser would. freshDatabase
 * must run before any Session request, because request reads the port from the shared server. The
 * server is started only on the first call; every call, including the first, sets a new H2
 * in-memory database name and a new temporary attachments folder as system properties. Session
 * keeps one cookie and follows redirects itself, so signIn can pass through the container's form
 * login.
 */
package com.adventnet.servicedesk.mobile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

/** The real webapp in embedded Jetty on a free port, a fresh database for each caller, and signed-in sessions. */
public class TestServer {
	/**
	 * Shared by every test class in the JVM; it stays null until the first freshDatabase call.
	 */
	private static Server server;
	/**
	 * freshDatabase is synchronized, so each caller gets its own number: the first call gives
	 * sdp1, the second sdp2.
	 */
	private static int databases;

	/** Starts the webapp once and points it at a new, empty database (created with the sample data on first use). */
	public static synchronized void freshDatabase() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps H2's in-memory database alive after its last connection closes,
		// so data lasts between requests.
		System.setProperty("db.url", "jdbc:h2:mem:sdp" + (++databases) + ";DB_CLOSE_DELAY=-1");
		System.setProperty("attachments.dir", Files.createTempDirectory("sdp").toString());
		if (server == null) {
			// Port 0 lets the operating system choose a free port; request reads the chosen port
			// back from the connector.
			server = new Server(0);
			WebAppContext webapp = new WebAppContext();
			webapp.setContextPath("/");
			webapp.setDescriptor("src/main/webapp/WEB-INF/web.xml");
			// The folders overlay each other, and a path is served from the first of them that has
			// it.
			webapp.setBaseResource(new ResourceCollection(new String[] {"src/main/webapp", "stubs/webapp", "target/web"}));
			// Classes on the test classpath take precedence over the webapp's, so the tests and
			// the webapp load the same classes.
			webapp.setParentLoaderPriority(true);
			webapp.getSecurityHandler().setLoginService(new HashLoginService("SDP", "stubs/realm.properties"));
			server.setHandler(webapp);
			server.start();
		}
	}

	/** A browser session, signed in through the real login form. */
	public static Session signIn(String user) throws IOException {
		Session session = new Session();
		// This first request to a protected page starts the session that the j_security_check post
		// needs.
		session.get("/MCHome.do");
		// The user name is also sent as the password, so each realm entry must use its own name as
		// its password.
		session.post("/j_security_check", "j_username", user, "j_password", user);
		return session;
	}

	public static class Session {
		private String cookie;
		public int status;
		public String location;

		public String get(String path) throws IOException {
			return new String(request("GET", path, null), "UTF-8");
		}

		public byte[] getBytes(String path) throws IOException {
			return request("GET", path, null);
		}

		/** Posts name, value, name, value... as a form and follows the redirects. */
		public String post(String path, String... nameValues) throws IOException {
			StringBuilder body = new StringBuilder();
			// Arguments are taken in pairs, name then value; only values are URL-encoded, so ("q",
			// "a b") gives q=a+b.
			for (int i = 0; i < nameValues.length; i += 2) {
				body.append(i > 0 ? "&" : "").append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
			}
			return new String(request("POST", path, body.toString()), "UTF-8");
		}

		private byte[] request(String method, String path, String body) throws IOException {
			int port = server.getConnectors()[0].getLocalPort();
			HttpURLConnection conn = (HttpURLConnection) new URL(path.startsWith("http") ? path
					: "http://localhost:" + port + path).openConnection();
			// Redirects are handled below so that the cookie of every hop is captured and a POST
			// is followed by a GET.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod(method);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			status = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// getHeaderField returns only one Set-Cookie value; its name=value part is kept
				// and the attributes are dropped.
				cookie = setCookie.split(";")[0];
			}
			location = conn.getHeaderField("Location");
			// The redirect is followed by calling request again, so status and location end up
			// describing the last response.
			if (status == 302 || status == 303) {
				return request("GET", location, null);
			}
			// A status of 400 or above is read from the error stream, which may be null, giving an
			// empty array.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			return bytes.toByteArray();
		}
	}
}
