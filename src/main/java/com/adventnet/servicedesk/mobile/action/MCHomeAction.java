package com.adventnet.servicedesk.mobile.action;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

/**
 * MCHome.do: the mobile client's one action. MCHome.do?action=NAME runs the method NAME, which reads the
 * database, puts the page's request attributes in place and forwards to the page of that name.
 */
public class MCHomeAction extends DispatchAction {

	private static DBUtilities db() {
		return DBUtilities.getInstance();
	}

	/** Loads the signed-in user into the session, as the pages do, before any action runs. */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (request.getSession().getAttribute("userID") == null
				|| request.getSession().getAttribute("departmentIDSCP") == null) {
			ServiceDeskUtil util = ServiceDeskUtil.getInstance();
			util.getUserCredentials(request);
			util.setUserDepartmentInSession(request);
			util.setRolesInSession(request);
			util.setSCPConfigDeptInSession(request);
		}
		return super.execute(mapping, form, request, response);
	}

	/** No action: the home page. */
	protected ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("MCHome");
	}

	public ActionForward logout(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.getSession().invalidate();
		response.sendRedirect(request.getContextPath() + "/MCHome.do");
		return null;
	}

	// ---- Requests list, search, views and overview ----

	// ---- View a request, recent items ----

	// ---- New request ----

	// ---- Edit a request ----

	// ---- Assign, close and delete ----

	// ---- Notes and resolution ----

	// ---- Conversations, reply and forward ----

	// ---- Time entries ----

	/** The request's time entries (id) as the rows of costCVModel, keyed as MCViewTimeEntry reads them. */
	public ActionForward viewTimeEntry(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (Map<String, Object> charge : db().query("SELECT c.REQUESTCHARGEID, u.FIRST_NAME, c.DESCRIPTION, c.AMOUNT, "
				+ "c.EXECUTEDTIME, c.MM2COMPLETEREQUEST FROM RequestCharges c JOIN AaaUser u ON u.USER_ID = c.TECHNICIANID "
				+ "WHERE c.WORKORDERID = ? ORDER BY c.EXECUTEDTIME, c.REQUESTCHARGEID",
				Long.valueOf(request.getParameter("id")))) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("RequestCharges.REQUESTCHARGEID Rcid", charge.get("REQUESTCHARGEID"));
			row.put("AaaUser.FIRST_NAME TechnicianName", charge.get("FIRST_NAME"));
			row.put("RequestCharges.DESCRIPTION Desc", charge.get("DESCRIPTION"));
			row.put("RequestCharges.AMOUNT AMT", charge.get("AMOUNT"));
			row.put("RequestCharges.EXECUTEDTIME ExecutedTime", charge.get("EXECUTEDTIME"));
			row.put("RequestCharges.MM2COMPLETEREQUEST HHMM", charge.get("MM2COMPLETEREQUEST"));
			rows.add(row);
		}
		request.setAttribute("costCVModel", new CVTableModel(rows));
		return mapping.findForward("MCViewTimeEntry");
	}

	/** The form for a new time entry of the request (id), or for editing the entry rcid. */
	public ActionForward addTimeEntry(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("woID", request.getParameter("id"));
		String rcid = request.getParameter("rcid");
		if (rcid != null) {
			request.setAttribute("rcid", rcid);
			request.setAttribute("timeEntry",
					db().query("SELECT * FROM RequestCharges WHERE REQUESTCHARGEID = ?", Long.valueOf(rcid)).get(0));
		}
		request.setAttribute("technicianList",
				WorkOrderUtil.getInstance().getTechnicians(ServiceDeskUtil.getInstance().getDepartmentID(request)));
		return mapping.findForward("MCAddTimeEntry");
	}

	/** Saves the posted time entry (a new one when rcid is empty), then shows the request's time entries. */
	public ActionForward saveTimeEntry(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long woID = Long.valueOf(request.getParameter("id"));
		String rcid = request.getParameter("rcid");
		long minutes = number(request.getParameter("hours")) * 60 + number(request.getParameter("minutes"));
		String cost = request.getParameter("cost").trim();
		String executed = request.getParameter("executedTime").trim();
		long executedTime = executed.length() == 0 ? System.currentTimeMillis()
				: new SimpleDateFormat("dd/MM/yyyy hh:mm a").parse(executed).getTime();
		String description = request.getParameter("description").replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "").replace("\n", "<BR>");
		Long technician = Long.valueOf(request.getParameter("technician"));
		BigDecimal amount = new BigDecimal(cost.length() == 0 ? "0" : cost);
		if (rcid == null || rcid.length() == 0) {
			db().insert("INSERT INTO RequestCharges (WORKORDERID, TECHNICIANID, DESCRIPTION, AMOUNT, EXECUTEDTIME, "
					+ "MM2COMPLETEREQUEST) VALUES (?, ?, ?, ?, ?, ?)", woID, technician, description, amount, executedTime,
					minutes * 60000);
		} else {
			db().update("UPDATE RequestCharges SET TECHNICIANID = ?, DESCRIPTION = ?, AMOUNT = ?, EXECUTEDTIME = ?, "
					+ "MM2COMPLETEREQUEST = ? WHERE REQUESTCHARGEID = ?", technician, description, amount, executedTime,
					minutes * 60000, Long.valueOf(rcid));
		}
		response.sendRedirect(request.getContextPath() + "/MCHome.do?action=viewTimeEntry&id=" + woID);
		return null;
	}

	/** Deletes the time entry rcid, then shows the request's (id) time entries. */
	public ActionForward deleteTimeEntry(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long woID = Long.valueOf(request.getParameter("id"));
		db().update("DELETE FROM RequestCharges WHERE REQUESTCHARGEID = ?", Long.valueOf(request.getParameter("rcid")));
		response.sendRedirect(request.getContextPath() + "/MCHome.do?action=viewTimeEntry&id=" + woID);
		return null;
	}

	/** A whole number typed in a field; an empty field is 0. */
	private static long number(String value) {
		return value == null || value.trim().length() == 0 ? 0 : Long.parseLong(value.trim());
	}

	// ---- Language, department switch and refusal ----
}
