/*
 * Loads sdp.properties from the classpath once, at class initialization, into one shared instance
 * whose lookups prefer a JVM system property of the same name over the file's value.
 */
package com.adventnet.servicedesk.server.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/** The product's settings (sdp.properties), each overridable by a system property of the same name. */
public class SDDataManager {
	private static final SDDataManager INSTANCE = new SDDataManager();
	private final Properties settings = new Properties();

	private SDDataManager() {
		InputStream in = SDDataManager.class.getResourceAsStream("/sdp.properties");
		try {
			settings.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure aborts class initialization, so every later use of the class fails
			// too.
			throw new IllegalStateException("Cannot read sdp.properties", e);
		}
	}

	public static SDDataManager getInstance() {
		return INSTANCE;
	}

	public String getSetting(String name) {
		// Returns null when neither source defines the name.
		return System.getProperty(name, settings.getProperty(name));
	}

	public String getProductName(HttpServletRequest request) {
		return getSetting("product.name");
	}
}
