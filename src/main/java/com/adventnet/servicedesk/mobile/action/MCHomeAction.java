package com.adventnet.servicedesk.mobile.action;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.servicedesk.common.FieldDetail;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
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

	/** The request page, MCHome.do?action=viewwo&id=N (showProp=true opens its properties). */
	public ActionForward viewwo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return viewRequest(mapping, request, Long.valueOf(request.getParameter("id")));
	}

	/**
	 * Fills the request page's woVector = [woHash, propMap, contactMap, convMap] and records the request in the user's
	 * recent items. An action that ends on the request page may set errorType and message first.
	 */
	private ActionForward viewRequest(ActionMapping mapping, HttpServletRequest request, Long woID) throws Exception {
		ServiceDeskUtil util = ServiceDeskUtil.getInstance();
		Long userID = util.getLoggedInUserID(request);
		SDResourceBundle bnd = new SDResourceBundle(request);
		HashMap<String, Object> row = requestRow(woID);

		LinkedHashMap<String, Object> woHash = new LinkedHashMap<String, Object>();
		woHash.put("woID", String.valueOf(woID));
		woHash.put("Subject", row.get("TITLE"));
		woHash.put("Contact Name", row.get("REQUESTERNAME"));
		woHash.put("Created Date", time(userID, row.get("CREATEDTIME")));
		woHash.put("Support Rep", WorkOrderUtil.getInstance().resolveColumnValue(bnd, "OWNERID", row.get("OWNERID")));
		woHash.put("Due Date", time(userID, row.get("DUEBYTIME")));
		woHash.put("Status", row.get("STATUSNAME"));
		woHash.put("StatusID", String.valueOf(row.get("STATUSID")));
		woHash.put("Update Time", time(userID, row.get("LASTUPDATEDTIME")));
		woHash.put("description", shortText((String) row.get("DESCRIPTION")));
		woHash.put("HTMLdescription", row.get("DESCRIPTION"));
		Hashtable<Long, ArrayList<Object>> attDetails = new Hashtable<Long, ArrayList<Object>>();
		for (Map<String, Object> att : db().query("SELECT ATTACHMENTID, FILENAME, FILESIZE, FILEPATH, AUTHKEY FROM Attachment "
				+ "WHERE WORKORDERID = ? AND NOTIFYID IS NULL", woID)) {
			ArrayList<Object> details = new ArrayList<Object>();
			details.add(att.get("FILENAME"));
			details.add(att.get("FILESIZE"));
			details.add(att.get("FILEPATH"));
			details.add(att.get("AUTHKEY"));
			attDetails.put((Long) att.get("ATTACHMENTID"), details);
		}
		woHash.put("hasAttachments", String.valueOf(!attDetails.isEmpty()));
		woHash.put("attDetails", attDetails);

		// the fields of the edit page under the same names; a pick list's value shows by the name the query gave
		// it (STATUSID as STATUSNAME, group as GROUPNAME...), a user-defined one as it is
		LinkedHashMap<String, Object> propMap = new LinkedHashMap<String, Object>();
		for (Object field : WorkOrderUtil.getInstance().getFieldDetailsForEdit(row,
				WorkOrderUtil.getInstance().getUDFValues(woID, (Long) row.get("DEPTID")), request)) {
			FieldDetail detail = (FieldDetail) field;
			String nameColumn = detail.getName().toUpperCase().replace("ID", "") + "NAME";
			if (detail.getName().equals("CREATEDTIME")) {
				continue;
			} else if (detail.getType().equals("Date/Time Field")) {
				propMap.put(detail.getDisplayName(), time(userID, detail.getValue()));
			} else if (row.containsKey(nameColumn)) {
				propMap.put(detail.getDisplayName(), row.get(nameColumn));
			} else {
				propMap.put(detail.getDisplayName(), detail.getValue());
			}
		}

		LinkedHashMap<String, Object> contactMap = new LinkedHashMap<String, Object>();
		contactMap.put(bnd.getString("sdp.requests.newrequest.name"), row.get("REQUESTERNAME"));
		contactMap.put(bnd.getString("sdp.common.email"), row.get("EMAILID"));
		contactMap.put(bnd.getString("sdp.common.phone"), row.get("PHONE"));
		contactMap.put(bnd.getString("sdp.requests.common.account"), row.get("ACCOUNT"));

		LinkedHashMap<String, Object> convMap = new LinkedHashMap<String, Object>();
		for (Map<String, Object> act : db().query("SELECT a.*, u.FIRST_NAME FROM (SELECT 'Notes' AS ACTTYPE, NOTESID AS "
				+ "ACTID, USERID AS ACTUSER, NOTESTEXT AS ACTTEXT, ISPUBLIC, NOTESDATE AS ACTTIME, FALSE AS HASATT FROM Notes "
				+ "WHERE WORKORDERID = ? UNION ALL SELECT NOTIFICATIONTYPE, NOTIFYID, SENDERID, DESCRIPTION, TRUE, NOTIFYDATE, "
				+ "EXISTS(SELECT 1 FROM Attachment t WHERE t.NOTIFYID = n.NOTIFYID) FROM Notification n WHERE WORKORDERID = ?) a "
				+ "JOIN AaaUser u ON u.USER_ID = a.ACTUSER ORDER BY a.ACTTIME DESC LIMIT 1", woID, woID)) {
			convMap.put("recentActType", act.get("ACTTYPE"));
			convMap.put("recentActID", String.valueOf(act.get("ACTID")));
			convMap.put("lastThdID", "Notes".equals(act.get("ACTTYPE")) ? null : act.get("ACTID"));
			convMap.put("isPublic", act.get("ISPUBLIC"));
			convMap.put("hasAttachments", act.get("HASATT"));
			convMap.put("recentActUser", act.get("FIRST_NAME"));
			convMap.put("recentActDate", time(userID, act.get("ACTTIME")));
			convMap.put("recentActDesc", shortText((String) act.get("ACTTEXT")));
		}

		Vector<Object> woVector = new Vector<Object>();
		woVector.add(woHash);
		woVector.add(propMap);
		woVector.add(contactMap);
		woVector.add(convMap);
		request.setAttribute("woVector", woVector);
		db().update("MERGE INTO RecentItems (USERID, WORKORDERID, VIEWEDTIME) KEY (USERID, WORKORDERID) VALUES (?, ?, ?)",
				userID, woID, System.currentTimeMillis());
		return mapping.findForward("MCViewWorkOrder");
	}

	/**
	 * The request's row: WorkOrder and WorkOrderStates by column (QUEUEID as "group", PRODUCTID 0 when none), the names
	 * of its ids (STATUSNAME, PRIORITYNAME, CATEGORYNAME, SUBCATEGORYNAME, ITEMNAME, GROUPNAME, OWNERNAME, PRODUCTNAME)
	 * and its requester (REQUESTERNAME, EMAILID, PHONE, ACCOUNT).
	 */
	private HashMap<String, Object> requestRow(Long woID) throws Exception {
		HashMap<String, Object> row = db().query("SELECT w.WORKORDERID, w.TITLE, w.DESCRIPTION, w.CREATEDTIME, w.DUEBYTIME, "
				+ "w.DEPTID, COALESCE(w.PRODUCTID, 0) AS PRODUCTID, s.STATUSID, s.PRIORITYID, s.CATEGORYID, s.SUBCATEGORYID, "
				+ "s.ITEMID, s.QUEUEID, s.OWNERID, s.LASTUPDATEDTIME, st.STATUSNAME, pr.PRIORITYNAME, c.CATEGORYNAME, "
				+ "sc.NAME AS SUBCATEGORYNAME, i.NAME AS ITEMNAME, q.QUEUENAME AS GROUPNAME, o.FIRST_NAME AS OWNERNAME, "
				+ "p.NAME AS PRODUCTNAME, r.FIRST_NAME AS REQUESTERNAME, r.EMAILID, r.PHONE, r.ACCOUNT FROM WorkOrder w "
				+ "JOIN WorkOrderStates s ON s.WORKORDERID = w.WORKORDERID JOIN StatusDefinition st ON st.STATUSID = s.STATUSID "
				+ "JOIN AaaUser r ON r.USER_ID = w.REQUESTERID "
				+ "LEFT JOIN PriorityDefinition pr ON pr.PRIORITYID = s.PRIORITYID "
				+ "LEFT JOIN CategoryDefinition c ON c.CATEGORYID = s.CATEGORYID "
				+ "LEFT JOIN SubCategoryDefinition sc ON sc.SUBCATEGORYID = s.SUBCATEGORYID "
				+ "LEFT JOIN ItemDefinition i ON i.ITEMID = s.ITEMID LEFT JOIN QueueDefinition q ON q.QUEUEID = s.QUEUEID "
				+ "LEFT JOIN AaaUser o ON o.USER_ID = s.OWNERID LEFT JOIN Product p ON p.PRODUCTID = w.PRODUCTID "
				+ "WHERE w.WORKORDERID = ?", woID).get(0);
		row.put("group", row.remove("QUEUEID"));
		return row;
	}

	/** A time in milliseconds as the user reads it; null when there is none. */
	private static String time(Long userID, Object millis) {
		return millis == null ? null : ServiceDeskUtil.getTimeAsString(userID, ((Number) millis).longValue(), null);
	}

	/** The start of an HTML text as plain text. */
	private static String shortText(String html) {
		String text = ServiceDeskUtil.getInstance().getText(html).trim();
		return text.length() > 150 ? text.substring(0, 150) + "..." : text;
	}

	/** The requests the user viewed, newest first. */
	public ActionForward recentitems(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ArrayList<HashMap<String, String>> riList = new ArrayList<HashMap<String, String>>();
		for (Map<String, Object> row : db().query("SELECT w.WORKORDERID, w.TITLE FROM RecentItems r JOIN WorkOrder w "
				+ "ON w.WORKORDERID = r.WORKORDERID WHERE r.USERID = ? ORDER BY r.VIEWEDTIME DESC",
				ServiceDeskUtil.getInstance().getLoggedInUserID(request))) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("itemUrl", "MCHome.do?action=viewwo&id=" + row.get("WORKORDERID"));
			item.put("requestID", String.valueOf(row.get("WORKORDERID")));
			item.put("disPlayString", (String) row.get("TITLE"));
			riList.add(item);
		}
		request.setAttribute("riList", riList);
		return mapping.findForward("MCRecentItems");
	}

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
		if ("view".equals(request.getParameter("mode"))) {
			return viewRequest(mapping, request, idsOf(request).get(0));
		}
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
