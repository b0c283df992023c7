/*
 * Fills the signed-in user's session and reads it back for the pages. The setters depend on each
 * other in order: getUserCredentials stores userID, which setUserDepartmentInSession and
 * setRolesInSession query by, and the department they store is what setSCPConfigDeptInSession
 * looks up. getLoggedInUserID also copies the id into a per-thread slot, so static code on the
 * same thread can read it through getLoggedInUserId. The remaining helpers read settings from
 * SDDataManager or convert times, HTML and maps for display.
 */
package com.adventnet.servicedesk.utils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.adventnet.servicedesk.helpdesk.CommonListForm;
import com.adventnet.servicedesk.server.utils.SDDataManager;

/** The signed-in user's session (user, department, permissions) and the helpers the pages share. */
public class ServiceDeskUtil {
	private static final ServiceDeskUtil INSTANCE = new ServiceDeskUtil();
	/**
	 * Holds whatever getLoggedInUserID last set on this thread; nothing here clears it.
	 */
	private static final ThreadLocal<Long> CURRENT_USER = new ThreadLocal<Long>();

	public static ServiceDeskUtil getInstance() {
		return INSTANCE;
	}

	private static DBUtilities db() {
		return DBUtilities.getInstance();
	}

	/** Puts the signed-in user's userID, loginName and userType in the session, and the language the user chose. */
	public void getUserCredentials(HttpServletRequest request) throws SQLException {
		// get(0) throws IndexOutOfBoundsException when no AaaUser row has the container's remote
		// user as its login name.
		LinkedHashMap<String, Object> user = db().query(
				"SELECT USER_ID, LOGINNAME, USERTYPE, LANGUAGE FROM AaaUser WHERE LOGINNAME = ?", request.getRemoteUser()).get(0);
		HttpSession session = request.getSession();
		session.setAttribute("userID", user.get("USER_ID"));
		session.setAttribute("loginName", user.get("LOGINNAME"));
		session.setAttribute("userType", user.get("USERTYPE"));
		// A null LANGUAGE leaves the session locale as it is.
		if (user.get("LANGUAGE") != null) {
			ResourcesUtil.getInstance().setSessionLocale(request, (String) user.get("LANGUAGE"));
		}
	}

	/** Makes the user's first department the current one. */
	public void setUserDepartmentInSession(HttpServletRequest request) throws SQLException {
		HttpSession session = request.getSession();
		// MIN picks the lowest id, which matches the first entry of getActiveDepartmentForUser;
		// with no department rows it yields null.
		session.setAttribute("departmentIDSCP", db().queryValue(
				"SELECT MIN(DEPTID) FROM UserDepartment WHERE USER_ID = ?", session.getAttribute("userID")));
	}

	public void setRolesInSession(HttpServletRequest request) throws SQLException {
		HttpSession session = request.getSession();
		HashSet<String> roles = new HashSet<String>();
		for (Map<String, Object> row : db().query("SELECT PERMISSION FROM UserPermission WHERE USER_ID = ?",
				session.getAttribute("userID"))) {
			roles.add((String) row.get("PERMISSION"));
		}
		// A new set replaces the old one, so permissions removed from the table are dropped on the
		// next call.
		session.setAttribute("userRoles", roles);
	}

	/** Keeps the current department's name for the header. */
	public void setSCPConfigDeptInSession(HttpServletRequest request) throws SQLException {
		HttpSession session = request.getSession();
		// A missing department id gives a null name.
		session.setAttribute("scpDeptName", db().queryValue(
				"SELECT DEPTNAME FROM DepartmentDefinition WHERE DEPTID = ?", session.getAttribute("departmentIDSCP")));
	}

	public String getSCPDepartmentName(HttpServletRequest request) {
		return (String) request.getSession().getAttribute("scpDeptName");
	}

	/** The signed-in user's id; it also becomes the current request's user for getLoggedInUserId(). */
	public Long getLoggedInUserID(HttpServletRequest request) {
		Long userID = (Long) request.getSession().getAttribute("userID");
		CURRENT_USER.set(userID);
		return userID;
	}

	public static Long getLoggedInUserId() {
		return CURRENT_USER.get();
	}

	public Long getDepartmentID(HttpServletRequest request) {
		return (Long) request.getSession().getAttribute("departmentIDSCP");
	}

	/** The user's departments, id to name. */
	public LinkedHashMap getActiveDepartmentForUser(HttpServletRequest request) throws SQLException {
		LinkedHashMap<Long, String> departments = new LinkedHashMap<Long, String>();
		for (Map<String, Object> row : db().query("SELECT d.DEPTID, d.DEPTNAME FROM DepartmentDefinition d "
				+ "JOIN UserDepartment u ON u.DEPTID = d.DEPTID WHERE u.USER_ID = ? ORDER BY d.DEPTID",
				request.getSession().getAttribute("userID"))) {
			departments.put((Long) row.get("DEPTID"), (String) row.get("DEPTNAME"));
		}
		return departments;
	}

	public String showLogo(String setting, String logo) {
		// Returns the head.logo setting whatever the two arguments are.
		return SDDataManager.getInstance().getSetting("head.logo");
	}

	public boolean isModuleEnabled(String module) {
		// The setting is a comma list with spaces allowed, so "requests, assets" enables "assets".
		for (String enabled : SDDataManager.getInstance().getSetting("modules").split(",")) {
			if (enabled.trim().equals(module)) {
				return true;
			}
		}
		return false;
	}

	public String getDefaultCurrency() {
		return SDDataManager.getInstance().getSetting("currency");
	}

	public Integer getStatusID(String statusName, Long departmentID) throws SQLException {
		return (Integer) db().queryValue("SELECT STATUSID FROM StatusDefinition WHERE STATUSNAME = ?", statusName);
	}

	public static String getTimeAsString(Long userID, long time, String defaultValue) {
		return getTimeAsString(userID, time, "dd MMM yyyy, hh:mm a", defaultValue);
	}

	public static String getTimeAsString(Long userID, long time, String format, String defaultValue) {
		// A new SimpleDateFormat is made on each call because that class is not thread-safe; zero
		// or negative times give defaultValue.
		return time > 0 ? new SimpleDateFormat(format).format(new Date(time)) : defaultValue;
	}

	/** Plain text of an HTML fragment: line breaks kept, tags dropped. */
	public String getText(String html) {
		if (html == null) {
			return "";
		}
		// Break tags become newlines before the other tags are stripped, so a<br/>b<p>c</p> turns
		// into "a\nbc\n".
		String text = html.replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "");
		// &amp; is decoded last, so that &amp;lt; becomes the text &lt; rather than <.
		return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
	}

	/** A map of id to name as a list of CommonListForm, also put in the request under attributeName. */
	public static ArrayList getAsArrayList(Map values, HttpServletRequest request, String attributeName) {
		ArrayList<CommonListForm> list = new ArrayList<CommonListForm>();
		for (Object entry : values.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			// Keys and values go through String.valueOf, so a null becomes the text "null".
			list.add(new CommonListForm(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
		}
		request.setAttribute(attributeName, list);
		return list;
	}
}
