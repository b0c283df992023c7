package com.adventnet.servicedesk.mobile.action;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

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

	/** The views of the request list, by key; the list shows All_Pending when none was chosen. */
	private static final String[] VIEWS = {"All_Pending", "Open_System", "Overdue_System", "Overdue_System_Today"};

	/**
	 * From and where of the department's requests of a view, or of a search when searchVal is given
	 * (w WorkOrder, s its states, sd its status, r the requester, t the technician).
	 */
	private static String requestsOf(String viewName, String searchVal, Long departmentID, List<Object> params) {
		String sql = " FROM WorkOrder w JOIN WorkOrderStates s ON s.WORKORDERID = w.WORKORDERID"
				+ " JOIN StatusDefinition sd ON sd.STATUSID = s.STATUSID LEFT JOIN AaaUser r ON r.USER_ID = w.REQUESTERID"
				+ " LEFT JOIN AaaUser t ON t.USER_ID = s.OWNERID WHERE w.DEPTID = ?";
		params.add(departmentID);
		if (searchVal != null) {
			params.add(searchVal);
			params.add("%" + searchVal.toLowerCase() + "%");
			return sql + " AND (CAST(w.WORKORDERID AS VARCHAR) = ? OR LOWER(w.TITLE) LIKE ?)";
		}
		if ("Open_System".equals(viewName)) {
			return sql + " AND sd.STATUSNAME = 'Open'";
		}
		sql += " AND sd.ISPENDING = TRUE";
		if ("Overdue_System".equals(viewName)) {
			params.add(System.currentTimeMillis());
			return sql + " AND w.DUEBYTIME < ?";
		}
		if ("Overdue_System_Today".equals(viewName)) {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			params.add(today.getTimeInMillis());
			today.add(Calendar.DATE, 1);
			params.add(today.getTimeInMillis());
			return sql + " AND w.DUEBYTIME >= ? AND w.DUEBYTIME < ?";
		}
		return sql;
	}

	private static long countOf(String viewName, HttpServletRequest request) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		String from = requestsOf(viewName, null, ServiceDeskUtil.getInstance().getDepartmentID(request), params);
		return ((Number) db().queryValue("SELECT COUNT(*)" + from, params.toArray())).longValue();
	}

	/**
	 * The request list, 10 a page from startIndex (1-based): the view chosen (viewName, kept in the session), or
	 * with isSearch=true the search field and the requests whose ID or subject matches searchVal.
	 */
	public ActionForward wolistview(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String viewName = request.getParameter("viewName");
		if (Arrays.asList(VIEWS).contains(viewName)) {
			request.getSession().setAttribute("listViewName", viewName);
		} else {
			viewName = (String) request.getSession().getAttribute("listViewName");
			viewName = viewName == null ? "All_Pending" : viewName;
		}
		String searchVal = request.getParameter("searchVal");
		searchVal = searchVal == null ? null : searchVal.trim();
		boolean isSearch = "true".equals(request.getParameter("isSearch")) || (searchVal != null && searchVal.length() > 0);
		int startIndex = request.getParameter("startIndex") == null ? 1 : Integer.parseInt(request.getParameter("startIndex"));
		List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		long total = 0;
		if (isSearch && (searchVal == null || searchVal.length() == 0)) {
			if (searchVal != null) {
				request.setAttribute("errorType", "failure");
				request.setAttribute("message", new SDResourceBundle(request).getString("scp.mobile.search.entervalue"));
			}
		} else {
			List<Object> params = new ArrayList<Object>();
			String from = requestsOf(viewName, isSearch ? searchVal : null, ServiceDeskUtil.getInstance().getDepartmentID(request), params);
			total = ((Number) db().queryValue("SELECT COUNT(*)" + from, params.toArray())).longValue();
			params.add(startIndex - 1);
			rows = db().query("SELECT w.WORKORDERID, w.TITLE, w.DUEBYTIME, sd.STATUSNAME, r.FIRST_NAME REQUESTER, "
					+ "t.FIRST_NAME TECHNICIAN" + from + " ORDER BY w.WORKORDERID DESC LIMIT 10 OFFSET ?", params.toArray());
		}
		request.setAttribute("viewName", viewName);
		request.setAttribute("isSearch", isSearch);
		request.setAttribute("searchVal", searchVal == null ? "" : searchVal);
		request.setAttribute("startIndex", startIndex);
		request.setAttribute("totalCount", total);
		request.setAttribute("woList", rows);
		return mapping.findForward("MCWorkOrderList");
	}

	/** The views to choose from: key to name. */
	public ActionForward views(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SDResourceBundle bnd = new SDResourceBundle(request);
		TreeMap<String, String> views = new TreeMap<String, String>();
		for (String view : VIEWS) {
			views.put(view, bnd.getString("scp.mobile.view." + view));
		}
		String viewName = (String) request.getSession().getAttribute("listViewName");
		request.setAttribute("views", views);
		request.setAttribute("viewName", viewName == null ? "All_Pending" : viewName);
		return mapping.findForward("MCViews");
	}

	/** The current department's counts of overdue, due today, pending and open requests (DepartmentAdmin only). */
	public ActionForward overview(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (!SDAuthorizationUtil.getInstance().isUserPermitted(request, "DepartmentAdmin")) {
			return refuse(mapping, request);
		}
		HashMap<String, Long> counts = new HashMap<String, Long>();
		counts.put("dueCount", countOf("Overdue_System", request));
		counts.put("dueTodayCount", countOf("Overdue_System_Today", request));
		counts.put("pendingCount", countOf("All_Pending", request));
		counts.put("openCount", countOf("Open_System", request));
		request.setAttribute("overViewMap", counts);
		return mapping.findForward("MCOverView");
	}

	/** The refusal page, for a user who lacks the permission an action needs. */
	private static ActionForward refuse(ActionMapping mapping, HttpServletRequest request) {
		request.setAttribute("message", new SDResourceBundle(request).getString("scp.mobile.notpermitted"));
		request.setAttribute("departments", new LinkedHashMap<Long, String>());
		return mapping.findForward("MCAuthError");
	}

	// ---- View a request, recent items ----

	// ---- New request ----

	// ---- Edit a request ----

	// ---- Assign, close and delete ----

	/** The request ids of idValues ("1,2,3"). */
	private static List<Long> idsOf(HttpServletRequest request) {
		List<Long> ids = new ArrayList<Long>();
		for (String id : request.getParameter("idValues").split(",")) {
			ids.add(Long.valueOf(id.trim()));
		}
		return ids;
	}

	/** After an action on requests: the request (mode view) or the list page of startIndex and searchVal, with the message. */
	private ActionForward afterRequestsAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, String messageKey) throws Exception {
		request.setAttribute("errorType", "success");
		request.setAttribute("message", new SDResourceBundle(request).getString(messageKey));
		return wolistview(mapping, form, request, response);
	}

	/** The technicians of the current department to assign the requests of idValues to (mode view or list). */
	public ActionForward assign(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (!SDAuthorizationUtil.getInstance().isUserPermitted(request, "ModifyRequests")) {
			return refuse(mapping, request);
		}
		LinkedHashMap<Object, Object> technicians = new LinkedHashMap<Object, Object>();
		for (Map<String, Object> row : db().query("SELECT u.USER_ID, u.FIRST_NAME FROM AaaUser u JOIN UserDepartment d "
				+ "ON d.USER_ID = u.USER_ID WHERE d.DEPTID = ? AND u.USERTYPE = 'Technician' ORDER BY u.FIRST_NAME",
				ServiceDeskUtil.getInstance().getDepartmentID(request))) {
			technicians.put(row.get("USER_ID"), row.get("FIRST_NAME"));
		}
		ServiceDeskUtil.getAsArrayList(technicians, request, "technicianArrayList");
		request.setAttribute("idValues", request.getParameter("idValues"));
		request.setAttribute("mode", request.getParameter("mode"));
		// the page goes back to the list page 10 before this index: the list page the ids came from
		request.setAttribute("startIndex", Integer.parseInt(request.getParameter("startIndex")) + 10);
		request.setAttribute("searchVal", request.getParameter("searchVal"));
		return mapping.findForward("MCAssignRequest");
	}

	/** Saves the technician (a user id) of every request of idValues. */
	public ActionForward saveAssign(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (!SDAuthorizationUtil.getInstance().isUserPermitted(request, "ModifyRequests")) {
			return refuse(mapping, request);
		}
		for (Long id : idsOf(request)) {
			db().update("UPDATE WorkOrderStates SET OWNERID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?",
					Long.valueOf(request.getParameter("technician")), System.currentTimeMillis(), id);
		}
		return afterRequestsAction(mapping, form, request, response, "scp.mobile.request.assigned");
	}

	/** Closes the requests of idValues; the comments of MCCloseComments (closeComments) are kept on them. */
	public ActionForward close(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (!SDAuthorizationUtil.getInstance().isUserPermitted(request, "CanCloseRequest")) {
			return refuse(mapping, request);
		}
		Integer closed = ServiceDeskUtil.getInstance().getStatusID("Closed", ServiceDeskUtil.getInstance().getDepartmentID(request));
		String comments = request.getParameter("closeComments");
		for (Long id : idsOf(request)) {
			db().update("UPDATE WorkOrderStates SET STATUSID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?",
					closed, System.currentTimeMillis(), id);
			if (comments != null) {
				db().update("UPDATE WorkOrder SET CLOSECOMMENTS = ? WHERE WORKORDERID = ?", comments, id);
			}
		}
		return afterRequestsAction(mapping, form, request, response, "scp.mobile.request.closed");
	}

	/** Deletes the requests of idValues with everything kept on them, then shows the list. */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		if (!SDAuthorizationUtil.getInstance().isUserPermitted(request, "DeleteRequests")) {
			return refuse(mapping, request);
		}
		for (Long id : idsOf(request)) {
			db().update("DELETE FROM Attachment WHERE WORKORDERID = ? OR NOTIFYID IN "
					+ "(SELECT NOTIFYID FROM Notification WHERE WORKORDERID = ?)", id, id);
			for (String table : new String[] {"Notification", "Notes", "WorkOrderResolution", "RequestCharges",
					"WorkOrder_UDF", "RecentItems", "WorkOrderStates", "WorkOrder"}) {
				db().update("DELETE FROM " + table + " WHERE WORKORDERID = ?", id);
			}
		}
		request.setAttribute("errorType", "success");
		request.setAttribute("message", new SDResourceBundle(request).getString("scp.mobile.request.deleted"));
		return wolistview(mapping, form, request, response);
	}

	// ---- Notes and resolution ----

	// ---- Conversations, reply and forward ----

	// ---- Time entries ----

	// ---- Language, department switch and refusal ----
}
