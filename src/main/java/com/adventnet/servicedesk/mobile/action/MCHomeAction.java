package com.adventnet.servicedesk.mobile.action;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.common.FieldDetail;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;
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

	/** Plain text as HTML, line breaks kept. */
	private static String html(String text) {
		// Escaping comes first so that the <BR> added afterwards stays markup: "a\r\nb" gives
		// "a<BR>b".
		return WorkOrderUtil.escape(text).replace("\r", "").replace("\n", "<BR>");
	}

	/** Loads the signed-in user into the session, as the pages do, before any action runs. */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// If either attribute is missing, everything is reloaded, so a session that lost only its
		// department is rebuilt too. Otherwise this runs once per session.
		if (request.getSession().getAttribute("userID") == null
				|| request.getSession().getAttribute("departmentIDSCP") == null) {
			ServiceDeskUtil util = ServiceDeskUtil.getInstance();
			util.getUserCredentials(request);
			util.setUserDepartmentInSession(request);
			util.setRolesInSession(request);
			util.setSCPConfigDeptInSession(request);
		}
		// This runs before dispatch, so the method of a refused action never runs.
		ActionForward refusal = refusal(mapping, request);
		return refusal != null ? refusal : super.execute(mapping, form, request, response);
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
		// null, because the redirect is the whole answer.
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
		// params gets one value per ?, in the order the returned text holds them. Callers append
		// after them, as wolistview does with the offset.
		params.add(departmentID);
		// A search ignores the view, including the pending filter.
		if (searchVal != null) {
			params.add(searchVal);
			params.add("%" + searchVal.toLowerCase() + "%");
			// The first ? matches the id exactly and the second matches the subject
			// case-insensitively. Searching 42 finds request 42 and every subject containing 42.
			return sql + " AND (CAST(w.WORKORDERID AS VARCHAR) = ? OR LOWER(w.TITLE) LIKE ?)";
		}
		// Returns before the pending filter is added, so Open is not limited to pending requests.
		if ("Open_System".equals(viewName)) {
			return sql + " AND sd.STATUSNAME = 'Open'";
		}
		sql += " AND sd.ISPENDING = TRUE";
		if ("Overdue_System".equals(viewName)) {
			// Due before now.
			params.add(System.currentTimeMillis());
			return sql + " AND w.DUEBYTIME < ?";
		}
		if ("Overdue_System_Today".equals(viewName)) {
			// From local midnight today up to, but not including, midnight tomorrow, in the
			// server's default time zone.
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
		// All_Pending, or any other name, gives every pending request.
		return sql;
	}

	private static long countOf(String viewName, HttpServletRequest request) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		// The same filters as the list, so the overview counts match what the views show.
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
		// Only a known view is remembered. Anything else falls back to the session's choice, then
		// to All_Pending.
		if (Arrays.asList(VIEWS).contains(viewName)) {
			request.getSession().setAttribute("listViewName", viewName);
		} else {
			viewName = (String) request.getSession().getAttribute("listViewName");
			viewName = viewName == null ? "All_Pending" : viewName;
		}
		String searchVal = request.getParameter("searchVal");
		searchVal = searchVal == null ? null : searchVal.trim();
		// A non-empty searchVal makes this a search even without isSearch=true.
		boolean isSearch = "true".equals(request.getParameter("isSearch")) || (searchVal != null && searchVal.length() > 0);
		int startIndex = request.getParameter("startIndex") == null ? 1 : Integer.parseInt(request.getParameter("startIndex"));
		List<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		long total = 0;
		// A search with nothing to look for runs no query. With only isSearch=true the page shows
		// just the search field; a blank searchVal also shows the enter-a-value message.
		if (isSearch && (searchVal == null || searchVal.length() == 0)) {
			if (searchVal != null) {
				request.setAttribute("errorType", "failure");
				request.setAttribute("message", new SDResourceBundle(request).getString("scp.mobile.search.entervalue"));
			}
		} else {
			List<Object> params = new ArrayList<Object>();
			String from = requestsOf(viewName, isSearch ? searchVal : null, ServiceDeskUtil.getInstance().getDepartmentID(request), params);
			// The count runs before the offset joins params, because the COUNT query has no OFFSET
			// ?.
			total = ((Number) db().queryValue("SELECT COUNT(*)" + from, params.toArray())).longValue();
			// startIndex is 1-based: startIndex 11 gives OFFSET 10, which is rows 11 to 20.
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
		// TreeMap orders the views by key, not in the order of VIEWS.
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
		HashMap<String, Long> counts = new HashMap<String, Long>();
		counts.put("dueCount", countOf("Overdue_System", request));
		counts.put("dueTodayCount", countOf("Overdue_System_Today", request));
		counts.put("pendingCount", countOf("All_Pending", request));
		counts.put("openCount", countOf("Open_System", request));
		request.setAttribute("overViewMap", counts);
		return mapping.findForward("MCOverView");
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
		woHash.put("Subject", html((String) row.get("TITLE")));
		woHash.put("Contact Name", html((String) row.get("REQUESTERNAME")));
		woHash.put("Created Date", time(userID, row.get("CREATEDTIME")));
		woHash.put("Support Rep", WorkOrderUtil.escape(
				WorkOrderUtil.getInstance().resolveColumnValue(bnd, "OWNERID", row.get("OWNERID"))));
		woHash.put("Due Date", time(userID, row.get("DUEBYTIME")));
		woHash.put("Status", WorkOrderUtil.escape((String) row.get("STATUSNAME")));
		woHash.put("StatusID", String.valueOf(row.get("STATUSID")));
		woHash.put("Update Time", time(userID, row.get("LASTUPDATEDTIME")));
		woHash.put("description", shortText((String) row.get("DESCRIPTION")));
		// The stored HTML as it is; description above is the short plain version.
		woHash.put("HTMLdescription", row.get("DESCRIPTION"));
		Hashtable<Long, ArrayList<Object>> attDetails = attachments(false, woID);
		woHash.put("hasAttachments", String.valueOf(!attDetails.isEmpty()));
		woHash.put("attDetails", attDetails);

		// the fields of the edit page under the same names; a pick list's value shows by the name the query gave
		// it (STATUSID as STATUSNAME, group as GROUPNAME...), a user-defined one as it is
		LinkedHashMap<String, Object> propMap = new LinkedHashMap<String, Object>();
		for (Object field : WorkOrderUtil.getInstance().getFieldDetailsForEdit(row,
				WorkOrderUtil.getInstance().getUDFValues(woID, (Long) row.get("DEPTID")), request)) {
			FieldDetail detail = (FieldDetail) field;
			// STATUSID gives STATUSNAME, OWNERID gives OWNERNAME and group gives GROUPNAME. A name
			// whose column the row lacks falls through to the field's own value.
			String nameColumn = detail.getName().toUpperCase().replace("ID", "") + "NAME";
			// Already shown as Created Date in woHash.
			if (detail.getName().equals("CREATEDTIME")) {
				continue;
			} else if (detail.getType().equals("Date/Time Field")) {
				propMap.put(detail.getDisplayName(), time(userID, detail.getValue()));
			} else if (row.containsKey(nameColumn)) {
				propMap.put(detail.getDisplayName(), WorkOrderUtil.escape((String) row.get(nameColumn)));
			} else {
				propMap.put(detail.getDisplayName(), detail.getValue());
			}
		}

		LinkedHashMap<String, Object> contactMap = new LinkedHashMap<String, Object>();
		contactMap.put(bnd.getString("sdp.requests.newrequest.name"), woHash.get("Contact Name"));
		contactMap.put(bnd.getString("sdp.common.email"), WorkOrderUtil.escape((String) row.get("EMAILID")));
		contactMap.put(bnd.getString("sdp.common.phone"), WorkOrderUtil.escape((String) row.get("PHONE")));
		contactMap.put(bnd.getString("sdp.requests.common.account"), WorkOrderUtil.escape((String) row.get("ACCOUNT")));

		LinkedHashMap<String, Object> convMap = new LinkedHashMap<String, Object>();
		// Only the latest note or mail is read. The two UNION parts line up by position: a note
		// never has attachments (FALSE), and a mail always counts as public (TRUE). convMap stays
		// empty when there are neither.
		for (Map<String, Object> act : db().query("SELECT a.*, u.FIRST_NAME FROM (SELECT 'Notes' AS ACTTYPE, NOTESID AS "
				+ "ACTID, USERID AS ACTUSER, NOTESTEXT AS ACTTEXT, ISPUBLIC, NOTESDATE AS ACTTIME, FALSE AS HASATT FROM Notes "
				+ "WHERE WORKORDERID = ? UNION ALL SELECT NOTIFICATIONTYPE, NOTIFYID, SENDERID, DESCRIPTION, TRUE, NOTIFYDATE, "
				+ "EXISTS(SELECT 1 FROM Attachment t WHERE t.NOTIFYID = n.NOTIFYID) FROM Notification n WHERE WORKORDERID = ?) a "
				+ "JOIN AaaUser u ON u.USER_ID = a.ACTUSER ORDER BY a.ACTTIME DESC LIMIT 1", woID, woID)) {
			convMap.put("recentActType", act.get("ACTTYPE"));
			convMap.put("recentActID", String.valueOf(act.get("ACTID")));
			// the thread a mail belongs to: the request, which the page's Reply and Forward answer
			convMap.put("lastThdID", "Notes".equals(act.get("ACTTYPE")) ? null : woID);
			convMap.put("isPublic", act.get("ISPUBLIC"));
			convMap.put("hasAttachments", act.get("HASATT"));
			convMap.put("recentActUser", WorkOrderUtil.escape((String) act.get("FIRST_NAME")));
			convMap.put("recentActDate", time(userID, act.get("ACTTIME")));
			convMap.put("recentActDesc", shortText((String) act.get("ACTTEXT")));
		}

		Vector<Object> woVector = new Vector<Object>();
		woVector.add(woHash);
		woVector.add(propMap);
		woVector.add(contactMap);
		woVector.add(convMap);
		request.setAttribute("woVector", woVector);
		// Keyed by user and request, so viewing a request again only moves its time, and Recent
		// Items lists each request once.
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
		// Renamed so that the field named group finds GROUPNAME: "group" upper-cased, plus NAME.
		row.put("group", row.remove("QUEUEID"));
		return row;
	}

	/** A time in milliseconds as the user reads it; null when there is none. */
	private static String time(Long userID, Object millis) {
		return millis == null ? null : ServiceDeskUtil.getTimeAsString(userID, ((Number) millis).longValue(), null);
	}

	/** The start of an HTML text, tags dropped. */
	private static String shortText(String html) {
		String text = ServiceDeskUtil.getInstance().getText(html).trim();
		// The text is cut after the tags are dropped, then escaped. A 200-character text shows its
		// first 150 characters plus "...".
		return html(text.length() > 150 ? text.substring(0, 150) + "..." : text);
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

	public ActionForward newwo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("MCWorkOrder");
	}

	/** The contacts (requesters) of department ? that meet the condition appended. */
	private static final String CONTACTS = "SELECT u.USER_ID, u.FIRST_NAME, u.EMAILID, u.ACCOUNT FROM AaaUser u "
			+ "JOIN UserDepartment d ON d.USER_ID = u.USER_ID WHERE d.DEPTID = ? AND u.USERTYPE = 'Requester' AND ";

	/**
	 * The current department's contacts (requesters) whose name contains the parameter name, or whose e-mail is the
	 * parameter email, as JSON: [{"name", "userID", "email", "account"}, ...].
	 */
	public ActionForward contacts(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String email = request.getParameter("email");
		// The e-mail must match whole, ignoring case; the name matches any part of it.
		String sql = CONTACTS + (email != null ? "LOWER(u.EMAILID) = ?" : "LOWER(u.FIRST_NAME) LIKE ?") + " ORDER BY u.FIRST_NAME";
		String value = email != null ? email.trim().toLowerCase()
				: "%" + request.getParameter("name").trim().toLowerCase() + "%";
		StringBuilder json = new StringBuilder("[");
		for (Map<String, Object> row : db().query(sql, ServiceDeskUtil.getInstance().getDepartmentID(request), value)) {
			// The buffer holds only "[" before the first object, so the comma goes before every
			// later one.
			json.append(json.length() > 1 ? "," : "").append("{\"name\":").append(jsonString(row.get("FIRST_NAME")))
					.append(",\"userID\":").append(row.get("USER_ID"))
					.append(",\"email\":").append(jsonString(row.get("EMAILID")))
					.append(",\"account\":").append(jsonString(row.get("ACCOUNT"))).append('}');
		}
		response.setContentType("application/json; charset=UTF-8");
		response.getWriter().write(json.append(']').toString());
		return null;
	}

	private static String jsonString(Object value) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : (value == null ? "" : value.toString()).toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < ' ') {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}

	/** Creates the request from MCWorkOrder's form in the current department, status Open, and opens it. */
	public ActionForward addnew(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long departmentID = ServiceDeskUtil.getInstance().getDepartmentID(request);
		long now = System.currentTimeMillis();
		// the description is kept as HTML, like every request's
		String description = html(request.getParameter("content"));
		// WorkOrder is inserted first because WorkOrderStates needs its generated id.
		Long woID = db().insert("INSERT INTO WorkOrder (TITLE, DESCRIPTION, REQUESTERID, CREATEDTIME, DEPTID) "
				+ "VALUES (?, ?, ?, ?, ?)", request.getParameter("subject").trim(), description,
				requester(request, departmentID), now, departmentID);
		db().update("INSERT INTO WorkOrderStates (WORKORDERID, STATUSID, LASTUPDATEDTIME) VALUES (?, ?, ?)", woID,
				ServiceDeskUtil.getInstance().getStatusID("Open", departmentID), now);
		response.sendRedirect("MCHome.do?action=viewwo&id=" + woID);
		return null;
	}

	/**
	 * The requester of MCWorkOrder's form: the contact of userID while reqName is still that contact's name, else the
	 * department's contact with the typed e-mail, else with exactly the typed name, else a new contact of the department
	 * with the typed name, e-mail and account.
	 */
	private static Long requester(HttpServletRequest request, Long departmentID) throws SQLException {
		String name = request.getParameter("reqName").trim();
		String email = request.getParameter("email") == null ? "" : request.getParameter("email").trim();
		Long userID = Long.valueOf(request.getParameter("userID"));
		// The picked contact is kept only while its name still matches what was typed. Editing the
		// name after picking a contact finds or creates another one.
		if (name.equals(db().queryValue("SELECT FIRST_NAME FROM AaaUser WHERE USER_ID = ?", userID))) {
			return userID;
		}
		Object contact = email.length() == 0 ? null
				: db().queryValue(CONTACTS + "LOWER(u.EMAILID) = ?", departmentID, email.toLowerCase());
		contact = contact != null ? contact : db().queryValue(CONTACTS + "u.FIRST_NAME = ?", departmentID, name);
		if (contact != null) {
			return (Long) contact;
		}
		String account = request.getParameter("account");
		userID = db().insert("INSERT INTO AaaUser (FIRST_NAME, EMAILID, ACCOUNT, USERTYPE) VALUES (?, ?, ?, 'Requester')",
				name, isEmpty(email) ? null : email, isEmpty(account) ? null : account.trim());
		db().update("INSERT INTO UserDepartment (USER_ID, DEPTID) VALUES (?, ?)", userID, departmentID);
		return userID;
	}

	// ---- Edit a request ----

	/** The request's properties form, MCHome.do?action=editwo&id=N. */
	public ActionForward editwo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String woID = request.getParameter("id");
		HashMap<String, Object> row = requestRow(Long.valueOf(woID));
		request.setAttribute("woIDHash", row);
		request.setAttribute("woID", woID);
		request.setAttribute("subject", html((String) row.get("TITLE")));
		if (ServiceDeskUtil.getInstance().isModuleEnabled("Product")) {
			TreeMap<String, TreeMap<String, String>> products = new TreeMap<String, TreeMap<String, String>>();
			for (Map<String, Object> product : db().query("SELECT t.NAME AS TYPENAME, p.NAME, p.PRODUCTID FROM Product p "
					+ "JOIN ProductType t ON t.PRODUCTTYPEID = p.PRODUCTTYPEID")) {
				String type = (String) product.get("TYPENAME");
				// Products are grouped by type name, each group mapping product name to id, and
				// both levels are sorted.
				if (!products.containsKey(type)) {
					products.put(type, new TreeMap<String, String>());
				}
				products.get(type).put((String) product.get("NAME"), String.valueOf(product.get("PRODUCTID")));
			}
			request.setAttribute("PRODUCT_LIST", products);
		}
		return mapping.findForward("MCEditWorkOrder");
	}

	/**
	 * Saves the properties form as workorder.js's updateWO posts it; answers "success" or the message to show.
	 * A list's "0" (Choose) and an empty field clear the value.
	 */
	public ActionForward updatewo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long woID = Long.valueOf(request.getParameter("WORKORDERID"));
		// Every value is parsed before anything is written. A bad due date or date field therefore
		// answers its message and leaves the request as it was.
		Long dueTime;
		try {
			dueTime = millis(request.getParameter("DUEBYTIME"));
		} catch (ParseException e) {
			return answer(response, new SDResourceBundle(request).getString("sdp.common.request.validduedate"));
		}
		Long departmentID = (Long) db().queryValue("SELECT DEPTID FROM WorkOrder WHERE WORKORDERID = ?", woID);
		Map<String, Object> udfValues = new LinkedHashMap<String, Object>();
		for (Object field : WorkOrderUtil.getInstance().getUDFValues(woID, departmentID)) {
			FieldDetail udf = (FieldDetail) field;
			String value = request.getParameter(udf.getName());
			// && binds tighter than ||, so "" clears any field but "0" clears only a pick list. A
			// text field keeps "0".
			if ("".equals(value) || "0".equals(value) && udf.getType().equals("Pick List")) {
				value = null;
			} else if (value != null && udf.getType().equals("Date/Time Field")) {
				try {
					// A date field is stored as its milliseconds, as text.
					value = String.valueOf(millis(value));
				} catch (ParseException e) {
					return answer(response, new SDResourceBundle(request).getString("sdp.jserror.requestcustomfields"));
				}
			}
			// A field the form did not post is also null here, so its stored value is cleared.
			udfValues.put(udf.getName(), value);
		}
		db().update("UPDATE WorkOrder SET DUEBYTIME = ? WHERE WORKORDERID = ?", dueTime, woID);
		if (ServiceDeskUtil.getInstance().isModuleEnabled("Product")) {
			// Only with the Product module; otherwise PRODUCTID is left untouched.
			db().update("UPDATE WorkOrder SET PRODUCTID = ? WHERE WORKORDERID = ?", chosenID(request, "PRODUCTID"), woID);
		}
		// Every column is written, so a list the form leaves out becomes null.
		db().update("UPDATE WorkOrderStates SET STATUSID = ?, PRIORITYID = ?, CATEGORYID = ?, SUBCATEGORYID = ?, ITEMID = ?, "
				+ "QUEUEID = ?, OWNERID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?", chosenID(request, "STATUSID"),
				chosenID(request, "PRIORITYID"), chosenID(request, "CATEGORYID"), chosenID(request, "SUBCATEGORYID"),
				chosenID(request, "ITEMID"), chosenID(request, "group"), chosenID(request, "OWNERID"),
				System.currentTimeMillis(), woID);
		for (Map.Entry<String, Object> udf : udfValues.entrySet()) {
			db().update("MERGE INTO WorkOrder_UDF (WORKORDERID, COLUMNNAME, UDFVALUE) KEY (WORKORDERID, COLUMNNAME) "
					+ "VALUES (?, ?, ?)", woID, udf.getKey(), udf.getValue());
		}
		return answer(response, "success");
	}

	/** A time typed dd/MM/yyyy hh:mm a, in milliseconds; null when empty. */
	private static Long millis(String typed) throws ParseException {
		if (typed == null || typed.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		// Strict parsing: day 32 or month 13 fails instead of rolling over into the next month.
		// The am/pm marker follows the default locale.
		format.setLenient(false);
		return format.parse(typed.trim()).getTime();
	}

	/** The technicians of group groupID (of the department when 0) as JSON [[id, "name"], ...], for selectSupportRep. */
	public ActionForward grouptechnicians(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long groupID = Long.valueOf(request.getParameter("groupID"));
		StringBuilder json = new StringBuilder("[");
		// groupID is bound twice. ? = 0 takes every technician of the department; otherwise only
		// the group's members. DISTINCT keeps one row per user.
		for (Map<String, Object> technician : db().query("SELECT DISTINCT u.USER_ID, u.FIRST_NAME FROM AaaUser u "
				+ "JOIN UserDepartment d ON d.USER_ID = u.USER_ID WHERE d.DEPTID = ? AND u.USERTYPE = 'Technician' AND (? = 0 "
				+ "OR u.USER_ID IN (SELECT TECHNICIANID FROM QueueTechnician WHERE QUEUEID = ?)) ORDER BY u.FIRST_NAME",
				ServiceDeskUtil.getInstance().getDepartmentID(request), groupID, groupID)) {
			json.append(json.length() > 1 ? ", [" : "[").append(technician.get("USER_ID")).append(", ")
					.append(jsonString(technician.get("FIRST_NAME"))).append(']');
		}
		return answer(response, json.append(']').toString());
	}

	/** The id chosen in a list of the form; null for "0" (Choose) or none. */
	private static Long chosenID(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		// Any other value must be a number, or Long.valueOf throws.
		return value == null || value.equals("0") || value.length() == 0 ? null : Long.valueOf(value);
	}

	/** Answers a script's request with text instead of a page. */
	private static ActionForward answer(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain; charset=UTF-8");
		// print adds no line end, so the answer is exactly the text given.
		response.getWriter().print(text);
		return null;
	}

	// ---- Assign, close and delete ----

	/** The request ids of idValues ("1,2,3"). */
	private static List<Long> idsOf(HttpServletRequest request) {
		List<Long> ids = new ArrayList<Long>();
		// Spaces around ids are allowed, but an empty entry such as "1,,2" throws.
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
			// Only the first id is shown.
			return viewRequest(mapping, request, idsOf(request).get(0));
		}
		return wolistview(mapping, form, request, response);
	}

	/** The technicians of the current department to assign the requests of idValues to (mode view or list). */
	public ActionForward assign(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("technicianArrayList",
				WorkOrderUtil.getInstance().getTechnicians(ServiceDeskUtil.getInstance().getDepartmentID(request)));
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
		for (Long id : idsOf(request)) {
			db().update("UPDATE WorkOrderStates SET OWNERID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?",
					Long.valueOf(request.getParameter("technician")), System.currentTimeMillis(), id);
		}
		return afterRequestsAction(mapping, form, request, response, "scp.mobile.request.assigned");
	}

	/** Closes the requests of idValues; the comments of MCCloseComments (closeComments) are kept on them. */
	public ActionForward close(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Integer closed = ServiceDeskUtil.getInstance().getStatusID("Closed", ServiceDeskUtil.getInstance().getDepartmentID(request));
		String comments = request.getParameter("closeComments");
		for (Long id : idsOf(request)) {
			db().update("UPDATE WorkOrderStates SET STATUSID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?",
					closed, System.currentTimeMillis(), id);
			// Without the parameter the existing comments stay; an empty one replaces them with
			// empty text.
			if (comments != null) {
				db().update("UPDATE WorkOrder SET CLOSECOMMENTS = ? WHERE WORKORDERID = ?", comments, id);
			}
		}
		return afterRequestsAction(mapping, form, request, response, "scp.mobile.request.closed");
	}

	/** Deletes the requests of idValues with everything kept on them, then shows the list. */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		for (Long id : idsOf(request)) {
			// Attachments go first because the subquery needs the request's Notification rows,
			// which are deleted next. WorkOrder comes last, after every table keyed by its id.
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

	/** The request's notes, newest first. */
	public ActionForward viewnotes(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return notes(mapping, request, null, null);
	}

	/** MCAddNote: empty, or with notesId the request's note to edit. */
	public ActionForward addNote(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("woID", request.getParameter("id"));
		if (!isEmpty(request.getParameter("notesId"))) {
			request.setAttribute("notesId", db().queryValue("SELECT CAST(NOTESID AS VARCHAR) FROM Notes WHERE NOTESID = ? "
					+ "AND WORKORDERID = ?", request.getParameter("notesId"), request.getParameter("id")));
		}
		return mapping.findForward("MCAddNote");
	}

	/**
	 * Saves NotesForm: adds a note to request id, or updates its note notesId ("null" on a new note), public when isPublic
	 * is ticked; when notifyTech is ticked, mails the note to the request's technician. Shows the notes.
	 */
	public ActionForward newNote(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SDResourceBundle bnd = new SDResourceBundle(request);
		String woID = request.getParameter("id");
		String notesID = request.getParameter("notesId");
		String text = request.getParameter("notesText");
		boolean isPublic = request.getParameter("isPublic") != null;
		Object userID = request.getSession().getAttribute("userID");
		String message;
		// The form posts the text "null" for a new note.
		if (isEmpty(notesID) || "null".equals(notesID)) {
			db().insert("INSERT INTO Notes (WORKORDERID, USERID, NOTESTEXT, ISPUBLIC, NOTESDATE) VALUES (?, ?, ?, ?, ?)",
					woID, userID, html(text), isPublic, System.currentTimeMillis());
			message = bnd.getString("scp.mobile.note.added");
		} else {
			// Matched on the request as well, so a note id of another request changes nothing.
			db().update("UPDATE Notes SET NOTESTEXT = ?, ISPUBLIC = ? WHERE NOTESID = ? AND WORKORDERID = ?", html(text),
					isPublic, notesID, woID);
			message = bnd.getString("scp.mobile.note.updated");
		}
		if (request.getParameter("notifyTech") != null) {
			Map<String, Object> wo = db().query("SELECT w.TITLE, t.EMAILID, u.FIRST_NAME FROM WorkOrder w "
					+ "JOIN WorkOrderStates s ON s.WORKORDERID = w.WORKORDERID LEFT JOIN AaaUser t ON t.USER_ID = s.OWNERID "
					+ "JOIN AaaUser u ON u.USER_ID = ? WHERE w.WORKORDERID = ?", userID, woID).get(0);
			try {
				// A request with no technician, or a technician without an e-mail, takes the same
				// failure path as a mail that could not be sent.
				if (isEmpty((String) wo.get("EMAILID"))) {
					throw new MessagingException(bnd.getString("scp.mobile.note.notechnician"));
				}
				sendMail((String) wo.get("EMAILID"), null, null,
						MessageFormat.format(bnd.getString("scp.mobile.note.mailsubject"), woID, wo.get("TITLE")),
						MessageFormat.format(bnd.getString("scp.mobile.note.mailbody"), wo.get("FIRST_NAME")) + "\n\n" + text,
						new LinkedHashMap<String, File>());
			} catch (MessagingException e) {
				// The note is already saved, so the message says so and adds why the technician
				// was not told.
				return notes(mapping, request, "failure",
						message + " " + bnd.getString("scp.mobile.note.technotnotified") + " " + e.getMessage());
			}
		}
		return notes(mapping, request, "success", message);
	}

	/** Deletes note notesId of request id; shows the notes. */
	public ActionForward deleteNote(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		db().update("DELETE FROM Notes WHERE NOTESID = ? AND WORKORDERID = ?", request.getParameter("notesId"),
				request.getParameter("id"));
		return notes(mapping, request, "success", new SDResourceBundle(request).getString("scp.mobile.note.deleted"));
	}

	/** MCViewAllNotes for request id, with the status message (errorType success or failure) when not null. */
	private ActionForward notes(ActionMapping mapping, HttpServletRequest request, String errorType, String message)
			throws SQLException {
		String woID = request.getParameter("id");
		Long userID = (Long) request.getSession().getAttribute("userID");
		List<HashMap<String, Object>> notesList = new ArrayList<HashMap<String, Object>>();
		for (Map<String, Object> row : db().query("SELECT n.NOTESID, n.ISPUBLIC, n.NOTESTEXT, n.NOTESDATE, n.USERID, "
				+ "u.FIRST_NAME FROM Notes n JOIN AaaUser u ON u.USER_ID = n.USERID WHERE n.WORKORDERID = ? "
				+ "ORDER BY n.NOTESDATE DESC, n.NOTESID DESC", woID)) {
			HashMap<String, Object> note = new HashMap<String, Object>();
			note.put("NOTESID", row.get("NOTESID"));
			note.put("SCOPE", Boolean.TRUE.equals(row.get("ISPUBLIC")) ? "Public" : "Private");
			note.put("DESCRIPTION", row.get("NOTESTEXT"));
			note.put("RECORDEDDATE", ServiceDeskUtil.getTimeAsString(userID, (Long) row.get("NOTESDATE"), "-"));
			note.put("USERNAME", row.get("FIRST_NAME"));
			note.put("USERID", String.valueOf(row.get("USERID")));
			notesList.add(note);
		}
		request.setAttribute("notesList", notesList);
		request.setAttribute("woID", woID);
		request.setAttribute("errorType", errorType);
		request.setAttribute("message", message);
		return mapping.findForward("MCViewAllNotes");
	}

	/**
	 * The request's resolution, or the form when it has none or edit=edit. With mode=addresolution, first saves the
	 * posted resolution by the signed-in user and, when posted, the status.
	 */
	public ActionForward resolution(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String woID = request.getParameter("id");
		if ("addresolution".equals(request.getParameter("mode"))) {
			long now = System.currentTimeMillis();
			// One resolution per request: saving again replaces its text, resolver and time.
			db().update("MERGE INTO WorkOrderResolution (WORKORDERID, RESOLUTION, RESOLVER, LASTUPDATEDTIME) KEY (WORKORDERID) "
					+ "VALUES (?, ?, ?, ?)", woID, html(request.getParameter("resolution")),
					request.getSession().getAttribute("userID"), now);
			if (request.getParameter("status") != null) {
				db().update("UPDATE WorkOrderStates SET STATUSID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?",
						request.getParameter("status"), now, woID);
			}
			request.setAttribute("errorType", "success");
			request.setAttribute("message", new SDResourceBundle(request).getString("scp.mobile.resolution.saved"));
		}
		// At most one row, by the merge key, so resolutionProps is set once or not at all.
		for (Map<String, Object> row : db().query(
				"SELECT RESOLUTION, LASTUPDATEDTIME, RESOLVER FROM WorkOrderResolution WHERE WORKORDERID = ?", woID)) {
			// A Hashtable takes no null value, so the null is dropped before the copy.
			row.values().remove(null); // no resolver
			request.setAttribute("resolutionProps", new Hashtable<String, Object>(row));
		}
		request.setAttribute("statusID", db().queryValue("SELECT STATUSID FROM WorkOrderStates WHERE WORKORDERID = ?", woID));
		request.setAttribute("woID", woID);
		return mapping.findForward("MCResolution");
	}

	// ---- Conversations, reply and forward ----

	/** The request itself, its mails and its notes by time, each with the keys MCViewConversations reads. */
	public ActionForward viewconv(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String user = "u.FIRST_NAME USERNAME, CAST(u.USER_ID AS VARCHAR) USERID FROM ";
		// Sorted by time, ascending, across the request, its mails and its notes.
		TreeMap<Long, Hashtable<String, Object>> conversations = new TreeMap<Long, Hashtable<String, Object>>();
		for (String sql : new String[] {
				"SELECT w.CREATEDTIME CONVTIME, CAST(w.WORKORDERID AS VARCHAR) THDWOID, " + user
						+ "WorkOrder w JOIN AaaUser u ON u.USER_ID = w.REQUESTERID WHERE w.WORKORDERID = ?",
				"SELECT n.NOTIFYDATE CONVTIME, CAST(n.NOTIFYID AS VARCHAR) NOTIFYID, n.NOTIFICATIONTYPE, " + user
						+ "Notification n JOIN AaaUser u ON u.USER_ID = n.SENDERID WHERE n.WORKORDERID = ?",
				"SELECT n.NOTESDATE CONVTIME, n.NOTESID, n.ISPUBLIC, n.NOTESTEXT, 'Notes' NOTIFICATIONTYPE, " + user
						+ "Notes n JOIN AaaUser u ON u.USER_ID = n.USERID WHERE n.WORKORDERID = ?"}) {
			for (LinkedHashMap<String, Object> row : db().query(sql, request.getParameter("id"))) {
				Long time = (Long) row.remove("CONVTIME");
				// Two entries at the same millisecond would overwrite each other in the TreeMap,
				// so the later one moves 1 ms on. Two at 1000 land at 1000 and 1001.
				while (conversations.containsKey(time)) {
					time++;
				}
				conversations.put(time, new Hashtable<String, Object>(row));
			}
		}
		request.setAttribute("allconversations", conversations);
		return mapping.findForward("MCViewConversations");
	}

	/** One entry of the conversations: the request (type Request) or one of its mails. */
	public ActionForward viewconvdetails(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> details = original(!"Request".equals(request.getParameter("type")),
				request.getParameter("convId"));
		// Taken out of the map, and put back as CONATTDETAILS only when the entry has attachments.
		Hashtable attachments = (Hashtable) details.remove("ATTACHMENTS");
		if (!attachments.isEmpty()) {
			details.put("CONATTDETAILS", attachments);
		}
		request.setAttribute("convdetails", new HashMap<String, Object>(details));
		return mapping.findForward("MCViewConvDetails");
	}

	/** Reply to the requester of request id. */
	public ActionForward REQREPLY(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return notifyForm(mapping, request);
	}

	/** Forward request id with its attachments. */
	public ActionForward REQFORWARD(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return notifyForm(mapping, request);
	}

	/** Forward mail id of request orgReqIDStr with its attachments. */
	public ActionForward NOTIFYFORWARD(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return notifyForm(mapping, request);
	}

	/**
	 * Sends NotifyForm's reply or forward and records it as a mail of the request. Answers the message to show as
	 * plain text: status 200 when sent, 500 when the mail could not be sent.
	 */
	public ActionForward sendNotification(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		SDResourceBundle bnd = new SDResourceBundle(request);
		String type = request.getParameter("notifyType");
		String woID = requestID(request);
		// For NOTIFYFORWARD, id is the mail being forwarded; otherwise it is the request. woID is
		// always the request.
		Map<String, Object> original = original("NOTIFYFORWARD".equals(type), request.getParameter("id"));
		String text = request.getParameter("content");
		if (request.getParameter("checkbox1") != null) {
			text += "\n\n----- " + bnd.getString("scp.mobile.mail.originalcontent") + " -----\n"
					+ ServiceDeskUtil.getInstance().getText((String) original.get("DESCRIPTION"));
		}
		// A reply carries no attachments; a forward sends the original's.
		Hashtable<Long, ArrayList<Object>> attachments = "REQREPLY".equals(type)
				? new Hashtable<Long, ArrayList<Object>>() : (Hashtable) original.get("ATTACHMENTS");
		Map<String, File> files = new LinkedHashMap<String, File>();
		for (ArrayList<Object> attachment : attachments.values()) {
			files.put((String) attachment.get(0), attachmentFile((String) attachment.get(2)));
		}
		String to = request.getParameter("to");
		String cc = request.getParameter("ccAddress");
		String subject = request.getParameter("subject");
		response.setContentType("text/plain; charset=UTF-8");
		// The mail is sent before anything is recorded, so a failed mail leaves no Notification
		// and no copied files.
		try {
			sendMail(to, cc, (String) db().queryValue("SELECT REPLYADDRESS FROM DepartmentDefinition WHERE DEPTID = ?",
					request.getParameter("deptID")), subject, text, files);
		} catch (MessagingException e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.getWriter().write(bnd.getString("scp.mobile.mail.notsent") + " " + e.getMessage());
			return null;
		}
		Long notifyID = db().insert("INSERT INTO Notification (WORKORDERID, SENDERID, NOTIFICATIONTYPE, TITLE, DESCRIPTION, "
				+ "TOADDRESS, CCADDRESS, BCCADDRESS, NOTIFYDATE) VALUES (?, ?, ?, ?, ?, ?, ?, '', ?)", woID,
				request.getSession().getAttribute("userID"), type, subject, html(text), to, cc, System.currentTimeMillis());
		SecureRandom random = new SecureRandom();
		for (Map.Entry<String, File> file : files.entrySet()) {
			// Stored with backslashes, like the other stored paths; attachmentFile turns them into
			// slashes when opening.
			String path = "fileAttachments\\Notifications\\" + notifyID + "\\" + file.getKey();
			File copy = attachmentFile(path);
			copy.getParentFile().mkdirs();
			Files.copy(file.getValue().toPath(), copy.toPath());
			db().insert("INSERT INTO Attachment (NOTIFYID, FILENAME, FILESIZE, FILEPATH, AUTHKEY) VALUES (?, ?, ?, ?, ?)",
					notifyID, file.getKey(), (int) copy.length(), path, Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
		}
		response.getWriter().write(bnd.getString("scp.mobile.mail.sent"));
		return null;
	}

	/** MCNotify's form for the action (REQREPLY, REQFORWARD, NOTIFYFORWARD) on id, or its warnings when mail is not set up. */
	private ActionForward notifyForm(ActionMapping mapping, HttpServletRequest request) throws SQLException {
		String type = request.getParameter("action");
		String woID = requestID(request);
		Map<String, Object> wo = db().query("SELECT w.TITLE, w.DEPTID, d.REPLYADDRESS, u.EMAILID FROM WorkOrder w "
				+ "JOIN DepartmentDefinition d ON d.DEPTID = w.DEPTID JOIN AaaUser u ON u.USER_ID = w.REQUESTERID "
				+ "WHERE w.WORKORDERID = ?", woID).get(0);
		Map<String, Object> original = original("NOTIFYFORWARD".equals(type), request.getParameter("id"));
		HashMap<String, Object> notifMap = new HashMap<String, Object>();
		// Either flag being false makes the page show its warning.
		notifMap.put("isOutGoingConfig", !isEmpty(SDDataManager.getInstance().getSetting("mail.smtp.host")));
		notifMap.put("isDepReplyConfig", !isEmpty((String) wo.get("REPLYADDRESS")));
		// Only a reply is addressed in advance, to the requester; a forward starts empty.
		notifMap.put("toAddress", "REQREPLY".equals(type) ? wo.get("EMAILID") : "");
		notifMap.put("ccAddress", "");
		notifMap.put("id", request.getParameter("id"));
		notifMap.put("orgReqIDStr", woID);
		notifMap.put("notifyTo", type);
		notifMap.put("deptID", wo.get("DEPTID"));
		notifMap.put("inReplyTo", "");
		notifMap.put("title", ("REQREPLY".equals(type) ? "Re: " : "Fw: ") + original.get("TITLE"));
		request.setAttribute("notifMap", notifMap);
		// A reply lists no attachments, matching sendNotification, which sends none with it.
		if (!"REQREPLY".equals(type)) {
			request.setAttribute("attDetails", original.get("ATTACHMENTS"));
		}
		return mapping.findForward("MCNotify");
	}

	/** The request a reply or forward belongs to: orgReqIDStr, else id. */
	private static String requestID(HttpServletRequest request) {
		String woID = request.getParameter("orgReqIDStr");
		return isEmpty(woID) ? request.getParameter("id") : woID;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * A request (or, when notification, a mail of a request): TITLE, DESCRIPTION, the mail's TOADDRESS, CCADDRESS
	 * and BCCADDRESS when not empty, and ATTACHMENTS, attachment id to [name, size, stored path, key].
	 */
	private static Map<String, Object> original(boolean notification, String id) throws SQLException {
		Map<String, Object> original = db().query(notification ? "SELECT TITLE, DESCRIPTION, TOADDRESS, "
				+ "NULLIF(CCADDRESS, '') CCADDRESS, NULLIF(BCCADDRESS, '') BCCADDRESS FROM Notification WHERE NOTIFYID = ?"
				: "SELECT TITLE, DESCRIPTION FROM WorkOrder WHERE WORKORDERID = ?", id).get(0);
		original.put("ATTACHMENTS", attachments(notification, id));
		return original;
	}

	/** The attachments of a request (or, when notification, of a mail): id to [name, size, stored path, key]. */
	private static Hashtable<Long, ArrayList<Object>> attachments(boolean notification, Object id) throws SQLException {
		Hashtable<Long, ArrayList<Object>> attachments = new Hashtable<Long, ArrayList<Object>>();
		for (Map<String, Object> row : db().query("SELECT ATTACHMENTID, FILENAME, FILESIZE, FILEPATH, AUTHKEY FROM Attachment "
				+ "WHERE " + (notification ? "NOTIFYID" : "WORKORDERID") + " = ?", id)) {
			attachments.put((Long) row.get("ATTACHMENTID"), new ArrayList<Object>(Arrays.asList(row.get("FILENAME"),
					row.get("FILESIZE"), row.get("FILEPATH"), row.get("AUTHKEY"))));
		}
		return attachments;
	}

	/** The file of an attachment's stored path (fileAttachments\...) below the attachments folder. */
	private static File attachmentFile(String path) {
		// For example, fileAttachments\Notifications\7\a.txt opens
		// attachments.dir/fileAttachments/Notifications/7/a.txt.
		return new File(SDDataManager.getInstance().getSetting("attachments.dir"), path.replace('\\', '/'));
	}

	/**
	 * Sends a plain-text mail, with files (name to file) attached, through the outgoing mail server of the settings
	 * (mail.smtp.host, mail.smtp.port), from mail.from. cc and replyTo may be null or empty.
	 */
	private static void sendMail(String to, String cc, String replyTo, String subject, String text, Map<String, File> files)
			throws MessagingException, java.io.IOException {
		SDDataManager settings = SDDataManager.getInstance();
		Properties properties = new Properties();
		properties.put("mail.smtp.host", settings.getSetting("mail.smtp.host"));
		properties.put("mail.smtp.port", settings.getSetting("mail.smtp.port"));
		// Connecting, and each read, give up after 10 seconds, so a silent server fails the action
		// instead of holding it.
		properties.put("mail.smtp.connectiontimeout", "10000");
		properties.put("mail.smtp.timeout", "10000");
		MimeMessage mail = new MimeMessage(javax.mail.Session.getInstance(properties));
		mail.setFrom(new InternetAddress(settings.getSetting("mail.from")));
		// to may list several addresses, separated by commas.
		mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		if (!isEmpty(cc)) {
			mail.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		}
		if (!isEmpty(replyTo)) {
			mail.setReplyTo(InternetAddress.parse(replyTo));
		}
		mail.setSubject(subject, "UTF-8");
		// Without files the mail is a single text part. With files, the text is the first part and
		// each file follows under its given name.
		if (files.isEmpty()) {
			mail.setText(text, "UTF-8");
		} else {
			MimeMultipart parts = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text, "UTF-8");
			parts.addBodyPart(body);
			for (Map.Entry<String, File> file : files.entrySet()) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(file.getValue());
				part.setFileName(file.getKey());
				parts.addBodyPart(part);
			}
			mail.setContent(parts);
		}
		Transport.send(mail);
	}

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
			// Each key is "table.column alias", the name the page's table model reads.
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
					db().query("SELECT * FROM RequestCharges WHERE REQUESTCHARGEID = ? AND WORKORDERID = ?",
							Long.valueOf(rcid), Long.valueOf(request.getParameter("id"))).get(0));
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
		// Hours and minutes add up in minutes. For example, 1 hour 30 gives 90 minutes, which is
		// stored below as 90 × 60000 = 5,400,000 ms.
		long minutes = number(request.getParameter("hours")) * 60 + number(request.getParameter("minutes"));
		String cost = request.getParameter("cost").trim();
		String executed = request.getParameter("executedTime").trim();
		long executedTime = executed.length() == 0 ? System.currentTimeMillis()
				: new SimpleDateFormat("dd/MM/yyyy hh:mm a").parse(executed).getTime();
		String description = html(request.getParameter("description"));
		Long technician = Long.valueOf(request.getParameter("technician"));
		// An empty cost is stored as 0.
		BigDecimal amount = new BigDecimal(cost.length() == 0 ? "0" : cost);
		if (rcid == null || rcid.length() == 0) {
			db().insert("INSERT INTO RequestCharges (WORKORDERID, TECHNICIANID, DESCRIPTION, AMOUNT, EXECUTEDTIME, "
					+ "MM2COMPLETEREQUEST) VALUES (?, ?, ?, ?, ?, ?)", woID, technician, description, amount, executedTime,
					minutes * 60000);
		} else {
			db().update("UPDATE RequestCharges SET TECHNICIANID = ?, DESCRIPTION = ?, AMOUNT = ?, EXECUTEDTIME = ?, "
					+ "MM2COMPLETEREQUEST = ? WHERE REQUESTCHARGEID = ? AND WORKORDERID = ?", technician, description,
					amount, executedTime, minutes * 60000, Long.valueOf(rcid), woID);
		}
		// Redirecting after the post means reloading the list does not post again.
		response.sendRedirect(request.getContextPath() + "/MCHome.do?action=viewTimeEntry&id=" + woID);
		return null;
	}

	/** Deletes the request's (id) time entry rcid, then shows the request's time entries. */
	public ActionForward deleteTimeEntry(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long woID = Long.valueOf(request.getParameter("id"));
		db().update("DELETE FROM RequestCharges WHERE REQUESTCHARGEID = ? AND WORKORDERID = ?",
				Long.valueOf(request.getParameter("rcid")), woID);
		response.sendRedirect(request.getContextPath() + "/MCHome.do?action=viewTimeEntry&id=" + woID);
		return null;
	}

	/** A whole number typed in a field; an empty field is 0. */
	private static long number(String value) {
		// Surrounding spaces are allowed; anything that is not a whole number throws.
		return value == null || value.trim().length() == 0 ? 0 : Long.parseLong(value.trim());
	}

	// ---- Language, department switch and refusal ----

	/** The permission an action needs: without it, execute() shows the refusal instead. */
	private static final Map<String, String> PERMISSIONS = new HashMap<String, String>();
	static {
		// Keys are dispatch method names. An action that is not listed needs no permission here.
		PERMISSIONS.put("overview", "DepartmentAdmin");
		PERMISSIONS.put("assign", "ModifyRequests");
		PERMISSIONS.put("saveAssign", "ModifyRequests");
		PERMISSIONS.put("close", "CanCloseRequest");
		PERMISSIONS.put("delete", "DeleteRequests");
	}

	/** The parameters that name a request, or a mail of one: id when a mail is forwarded, convId unless type is Request. */
	private static final String[] REQUEST_PARAMETERS = {"id", "orgReqIDStr", "orgWoID", "woID", "WORKORDERID", "idValues",
			"convId"};

	public ActionForward preferences(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("MCPreferences");
	}

	/** Saves the language chosen on MCPreferences ("default": the browser's) and opens the home page in it. */
	public ActionForward saveLanguage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String language = request.getParameter("changelang");
		if ("default".equals(language)) {
			// Stored as null so that the browser's language applies.
			language = null;
		}
		db().update("UPDATE AaaUser SET LANGUAGE = ? WHERE USER_ID = ?", language,
				ServiceDeskUtil.getInstance().getLoggedInUserID(request));
		ResourcesUtil.getInstance().setSessionLocale(request, language);
		response.sendRedirect(request.getContextPath() + "/MCHome.do");
		return null;
	}

	public ActionForward changebu(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		request.setAttribute("departments", ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request));
		return mapping.findForward("MCChangeBu");
	}

	/** Makes the user's department deptID the current one and opens the home page; another department is refused. */
	public ActionForward switchbu(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ServiceDeskUtil util = ServiceDeskUtil.getInstance();
		for (Object deptID : util.getActiveDepartmentForUser(request).keySet()) {
			// Compared as text, so only a department from the user's own list is taken. The key
			// object itself goes into the session.
			if (deptID.toString().equals(request.getParameter("deptID"))) {
				request.getSession().setAttribute("departmentIDSCP", deptID);
				util.setSCPConfigDeptInSession(request);
				response.sendRedirect(request.getContextPath() + "/MCHome.do");
				return null;
			}
		}
		return refuse(mapping, request, "scp.mobile.autherror.department");
	}

	/**
	 * The refusal page MCAuthError: the message (key, with its arguments) and the user's other departments to switch to.
	 * Any action may return it.
	 */
	public static ActionForward refuse(ActionMapping mapping, HttpServletRequest request, String key, Object... args)
			throws Exception {
		request.setAttribute("message", MessageFormat.format(new SDResourceBundle(request).getString(key), args));
		LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
		// The current department is dropped, leaving only the ones to switch to.
		departments.remove(ServiceDeskUtil.getInstance().getDepartmentID(request));
		request.setAttribute("departments", departments);
		return mapping.findForward("MCAuthError");
	}

	/** The refusal of this call, or null: an action the user lacks the permission for, a request of another department. */
	private static ActionForward refusal(ActionMapping mapping, HttpServletRequest request) throws Exception {
		// mapping.getParameter() names the dispatch parameter, so the action's method name picks
		// the permission it needs.
		String permission = PERMISSIONS.get(request.getParameter(mapping.getParameter()));
		if (permission != null && !SDAuthorizationUtil.getInstance().isUserPermitted(request, permission)) {
			return refuse(mapping, request, "scp.mobile.autherror.permission");
		}
		// When a mail is forwarded, id is a NOTIFYID. That holds both when the form opens (action)
		// and when it is posted (notifyType).
		boolean forward = "NOTIFYFORWARD".equals(request.getParameter(mapping.getParameter()))
				|| "NOTIFYFORWARD".equals(request.getParameter("notifyType"));
		Long deptID = ServiceDeskUtil.getInstance().getDepartmentID(request);
		for (String name : REQUEST_PARAMETERS) {
			if (request.getParameterValues(name) == null) {
				continue;
			}
			boolean mail = name.equals("id") ? forward
					: name.equals("convId") && !"Request".equals(request.getParameter("type"));
			// Repeated parameters and comma lists both split into single ids, so idValues=1,2
			// checks request 1 and request 2.
			for (String woID : String.join(",", request.getParameterValues(name)).split(",")) {
				woID = woID.trim();
				// A mail's id is checked through the request it belongs to.
				if (mail && woID.matches("\\d+")) { // the mail's request
					woID = String.valueOf(db().queryValue("SELECT WORKORDERID FROM Notification WHERE NOTIFYID = ?",
							Long.valueOf(woID)));
				}
				// Values that are not numbers, such as an empty one, are passed over.
				if (!woID.matches("\\d+")) {
					continue;
				}
				List<LinkedHashMap<String, Object>> rows = db().query("SELECT w.DEPTID, d.DEPTNAME FROM WorkOrder w "
						+ "JOIN DepartmentDefinition d ON d.DEPTID = w.DEPTID WHERE w.WORKORDERID = ?", Long.valueOf(woID));
				// An id with no such request is not refused here; only a request of another
				// department is.
				if (!rows.isEmpty() && !rows.get(0).get("DEPTID").equals(deptID)) {
					return refuse(mapping, request, "scp.mobile.autherror.request", woID, rows.get(0).get("DEPTNAME"));
				}
			}
		}
		return null;
	}
}
