package com.adventnet.servicedesk.mobile.action;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.servicedesk.utils.DBUtilities;
import com.adventnet.servicedesk.utils.ResourcesUtil;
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

	// ---- Language, department switch and refusal ----

	/** The permission an action needs: without it, execute() shows the refusal instead. */
	private static final Map<String, String> PERMISSIONS = Collections.singletonMap("overview", "DepartmentAdmin");

	/** The parameters that name a request (orgReqIDStr: then id is a notification of that request). */
	private static final String[] REQUEST_PARAMETERS = {"id", "orgReqIDStr", "orgWoID", "woID", "WORKORDERID", "idValues"};

	public ActionForward preferences(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward("MCPreferences");
	}

	/** Saves the language chosen on MCPreferences ("default": the browser's) and opens the home page in it. */
	public ActionForward saveLanguage(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String language = request.getParameter("changelang");
		if ("default".equals(language)) {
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
		departments.remove(ServiceDeskUtil.getInstance().getDepartmentID(request));
		request.setAttribute("departments", departments);
		return mapping.findForward("MCAuthError");
	}

	/** The refusal of this call, or null: an action the user lacks the permission for, a request of another department. */
	private static ActionForward refusal(ActionMapping mapping, HttpServletRequest request) throws Exception {
		String permission = PERMISSIONS.get(request.getParameter(mapping.getParameter()));
		if (permission != null && !SDAuthorizationUtil.getInstance().isUserPermitted(request, permission)) {
			return refuse(mapping, request, "scp.mobile.autherror.permission");
		}
		String orgReqID = request.getParameter("orgReqIDStr");
		Long deptID = ServiceDeskUtil.getInstance().getDepartmentID(request);
		for (String name : REQUEST_PARAMETERS) {
			if (request.getParameterValues(name) == null || (name.equals("id") && orgReqID != null && orgReqID.length() > 0)) {
				continue;
			}
			for (String woID : String.join(",", request.getParameterValues(name)).split(",")) {
				woID = woID.trim();
				if (!woID.matches("\\d+")) {
					continue;
				}
				List<LinkedHashMap<String, Object>> rows = db().query("SELECT w.DEPTID, d.DEPTNAME FROM WorkOrder w "
						+ "JOIN DepartmentDefinition d ON d.DEPTID = w.DEPTID WHERE w.WORKORDERID = ?", Long.valueOf(woID));
				if (!rows.isEmpty() && !rows.get(0).get("DEPTID").equals(deptID)) {
					return refuse(mapping, request, "scp.mobile.autherror.request", woID, rows.get(0).get("DEPTNAME"));
				}
			}
		}
		return null;
	}
}
