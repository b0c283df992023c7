package com.adventnet.servicedesk.mobile.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

import com.adventnet.servicedesk.utils.DBUtilities;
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

	// ---- View a request, recent items ----

	// ---- New request ----

	// ---- Edit a request ----

	// ---- Assign, close and delete ----

	// ---- Notes and resolution ----

	// ---- Conversations, reply and forward ----

	// ---- Time entries ----

	// ---- Language, department switch and refusal ----
}
