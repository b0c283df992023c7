/*
 * Answers permission checks from the set of permission names kept in the session under userRoles,
 * matched exactly; a session without that set is denied every permission.
 */
package com.adventnet.servicedesk.utils;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/** Checks the signed-in user's permissions, kept in the session by ServiceDeskUtil.setRolesInSession. */
public class SDAuthorizationUtil {
	private static final SDAuthorizationUtil INSTANCE = new SDAuthorizationUtil();

	public static SDAuthorizationUtil getInstance() {
		return INSTANCE;
	}

	public boolean isUserPermitted(HttpServletRequest request, String permission) {
		Set roles = (Set) request.getSession().getAttribute("userRoles");
		return roles != null && roles.contains(permission);
	}
}
