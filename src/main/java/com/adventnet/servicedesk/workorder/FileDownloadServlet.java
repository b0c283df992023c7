/*
 * Sends an attachment's stored file only when the ID and authKey parameters match the same
 * Attachment row; an unknown ID and a wrong key both get 403. The file is resolved below the
 * attachments.dir setting and sent as a download, typed from its name through the servlet
 * context's MIME mappings.
 */
package com.adventnet.servicedesk.workorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.DBUtilities;

/**
 * /workorder/FileDownload.jsp?module=&ID=&authKey=: sends the stored file of attachment ID when authKey is its key,
 * refuses (403) otherwise. The stored path (fileAttachments\...) is read below the attachments.dir setting.
 */
public class FileDownloadServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		List<? extends Map<String, Object>> rows;
		try {
			rows = DBUtilities.getInstance().query("SELECT FILENAME, FILEPATH FROM Attachment WHERE ATTACHMENTID = ? "
					+ "AND AUTHKEY = ?", request.getParameter("ID"), request.getParameter("authKey"));
		} catch (SQLException e) {
			throw new ServletException(e);
		}
		if (rows.isEmpty()) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String fileName = (String) rows.get(0).get("FILENAME");
		File file = new File(SDDataManager.getInstance().getSetting("attachments.dir"),
				((String) rows.get(0).get("FILEPATH")).replace('\\', '/'));
		String type = getServletContext().getMimeType(fileName);
		response.setContentType(type != null ? type : "application/octet-stream");
		// Double quotes are removed so the name cannot end the quoted filename value early.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName.replace("\"", "") + "\"");
		response.setContentLength((int) file.length());
		Files.copy(file.toPath(), response.getOutputStream());
	}
}
