package com.adventnet.servicedesk.kbase.util;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/** Attachment sizes for display. */
public class AttachmentUtil {
	private static final AttachmentUtil INSTANCE = new AttachmentUtil();

	public static AttachmentUtil getInstance() {
		return INSTANCE;
	}

	/** "size" and "units" of a byte count: bytes below 1 KB, KB below 1 MB, else MB. */
	public Hashtable getFormattedAttachmentSize(HttpServletRequest request, long bytes) {
		Hashtable<String, String> size = new Hashtable<String, String>();
		if (bytes < 1024) {
			size.put("size", String.valueOf(bytes));
			size.put("units", "bytes");
		} else if (bytes < 1024 * 1024) {
			size.put("size", String.format("%.1f", bytes / 1024.0));
			size.put("units", "KB");
		} else {
			size.put("size", String.format("%.1f", bytes / (1024.0 * 1024)));
			size.put("units", "MB");
		}
		return size;
	}
}
