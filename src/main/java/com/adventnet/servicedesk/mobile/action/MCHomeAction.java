package com.adventnet.servicedesk.mobile.action;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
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

	/** The request's properties form, MCHome.do?action=editwo&id=N. */
	public ActionForward editwo(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String woID = request.getParameter("id");
		HashMap<String, Object> row = requestRow(Long.valueOf(woID));
		request.setAttribute("woIDHash", row);
		request.setAttribute("woID", woID);
		request.setAttribute("subject", row.get("TITLE"));
		if (ServiceDeskUtil.getInstance().isModuleEnabled("Product")) {
			TreeMap<String, TreeMap<String, String>> products = new TreeMap<String, TreeMap<String, String>>();
			for (Map<String, Object> product : db().query("SELECT t.NAME AS TYPENAME, p.NAME, p.PRODUCTID FROM Product p "
					+ "JOIN ProductType t ON t.PRODUCTTYPEID = p.PRODUCTTYPEID")) {
				String type = (String) product.get("TYPENAME");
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
		String due = request.getParameter("DUEBYTIME");
		Long dueTime = null;
		if (due != null && due.trim().length() > 0) {
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
			format.setLenient(false);
			try {
				dueTime = format.parse(due.trim()).getTime();
			} catch (ParseException e) {
				return answer(response, new SDResourceBundle(request).getString("sdp.common.request.validduedate"));
			}
		}
		db().update("UPDATE WorkOrder SET DUEBYTIME = ? WHERE WORKORDERID = ?", dueTime, woID);
		if (ServiceDeskUtil.getInstance().isModuleEnabled("Product")) {
			db().update("UPDATE WorkOrder SET PRODUCTID = ? WHERE WORKORDERID = ?", chosenID(request, "PRODUCTID"), woID);
		}
		db().update("UPDATE WorkOrderStates SET STATUSID = ?, PRIORITYID = ?, CATEGORYID = ?, SUBCATEGORYID = ?, ITEMID = ?, "
				+ "QUEUEID = ?, OWNERID = ?, LASTUPDATEDTIME = ? WHERE WORKORDERID = ?", chosenID(request, "STATUSID"),
				chosenID(request, "PRIORITYID"), chosenID(request, "CATEGORYID"), chosenID(request, "SUBCATEGORYID"),
				chosenID(request, "ITEMID"), chosenID(request, "group"), chosenID(request, "OWNERID"),
				System.currentTimeMillis(), woID);
		Long departmentID = (Long) db().queryValue("SELECT DEPTID FROM WorkOrder WHERE WORKORDERID = ?", woID);
		for (Object field : WorkOrderUtil.getInstance().getUDFValues(woID, departmentID)) {
			FieldDetail udf = (FieldDetail) field;
			String value = request.getParameter(udf.getName());
			if ("".equals(value) || "0".equals(value) && udf.getType().equals("Pick List")) {
				value = null;
			}
			db().update("MERGE INTO WorkOrder_UDF (WORKORDERID, COLUMNNAME, UDFVALUE) KEY (WORKORDERID, COLUMNNAME) "
					+ "VALUES (?, ?, ?)", woID, udf.getName(), value);
		}
		return answer(response, "success");
	}

	/** The technicians of group groupID (of the department when 0) as JSON [[id, "name"], ...], for selectSupportRep. */
	public ActionForward grouptechnicians(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Long groupID = Long.valueOf(request.getParameter("groupID"));
		StringBuilder json = new StringBuilder("[");
		for (Map<String, Object> technician : db().query("SELECT DISTINCT u.USER_ID, u.FIRST_NAME FROM AaaUser u "
				+ "JOIN UserDepartment d ON d.USER_ID = u.USER_ID WHERE d.DEPTID = ? AND u.USERTYPE = 'Technician' AND (? = 0 "
				+ "OR u.USER_ID IN (SELECT TECHNICIANID FROM QueueTechnician WHERE QUEUEID = ?)) ORDER BY u.FIRST_NAME",
				ServiceDeskUtil.getInstance().getDepartmentID(request), groupID, groupID)) {
			json.append(json.length() > 1 ? ", [" : "[").append(technician.get("USER_ID")).append(", \"")
					.append(((String) technician.get("FIRST_NAME")).replace("\\", "\\\\").replace("\"", "\\\""))
					.append("\"]");
		}
		return answer(response, json.append(']').toString());
	}

	/** The id chosen in a list of the form; null for "0" (Choose) or none. */
	private static Long chosenID(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null || value.equals("0") || value.length() == 0 ? null : Long.valueOf(value);
	}

	/** Answers a script's request with text instead of a page. */
	private static ActionForward answer(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().print(text);
		return null;
	}

	// ---- Assign, close and delete ----

	// ---- Notes and resolution ----

	// ---- Conversations, reply and forward ----

	// ---- Time entries ----

	// ---- Language, department switch and refusal ----
}
