/*
 * Renders the mobile home page as HTML. It writes the head, with the product name as the title,
 * and makes sure the session holds the user's credentials, department and roles. It then builds a
 * header, a menu list and a footer, whose contents depend on the user's permissions, how many
 * active departments they have and whether a logged-in user ID is found. Output goes through the
 * page context's buffered writer. Any Throwable other than SkipPageException clears that buffer
 * and is passed to the page context, and the `finally` block releases the context on every path.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.util.LinkedHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class MCHome_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Paths of the four page fragments this page includes, filled once when the class loads and
   * returned by getDependants.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(4);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  /**
   * Returns the shared static vector itself, so every caller sees the same list object.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // The arguments ask for a session (true), an 8192-byte buffer and autoflush. Because output
      // is buffered, the catch block can still discard what was written if a failure comes before
      // the buffer is flushed.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<html>\n");
      out.write("\n\n\n\n\n\n");
      out.write("\n<head>\n<title>");
      // The title is written before the session check below, so it is looked up from the request
      // alone.
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");

 // Supplies every localized label printed below, keyed by the request.
 com.adventnet.servicedesk.utils.SDResourceBundle bnd = new com.adventnet.servicedesk.utils.SDResourceBundle(request);
          
             String contextPath=request.getContextPath();  
// Session setup runs only when either the userID or the departmentIDSCP attribute is missing, so a
// request with both already set skips all four calls. When setup runs, it goes in this order:
// credentials, user department, roles, then the configured department.
if ((session.getAttribute("userID") == null) || (session.getAttribute("departmentIDSCP") == null)) 
	{
out.write("\n		");
out.write("\n\n");
 
ServiceDeskUtil.getInstance().getUserCredentials(request); 
				ServiceDeskUtil.getInstance().setUserDepartmentInSession(request); 
				ServiceDeskUtil.getInstance().setRolesInSession(request);
				ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
		
out.write("\n\n\n\n");

	}

		Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
		SDAuthorizationUtil sdAuthUtil = SDAuthorizationUtil.getInstance();		
	
	
out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
out.write("\n<body>\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	// More than one active department sets isBuDisplay. The header then shows the department label
	// and the current department name instead of a logo, and a change-department entry is added
	// under the menu. With a size of 1, for example, the flag stays false and the logo branch
	// runs.
	LinkedHashMap departments = com.adventnet.servicedesk.utils.ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
				boolean isBuDisplay =false;
				if(departments.size()>1)
				{
					isBuDisplay =true;
				}
				
			if(isBuDisplay)
			{
				
out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
out.write("</span>\n \n\t\t");

			}
			else
			{  	String strIsLogo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo","HeadLogo");
				// Only the exact string UserDefined selects the custom head logo image. Null or
				// any other value falls back to the spacer image styled as the default logo.
				if((strIsLogo!= null) && strIsLogo.equals("UserDefined"))
				{
					
out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

				}
				else
				{
					
out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");

				}
			}
			
// The home link is built from the context path so it resolves when the application is deployed
// under a non-root path.
out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
out.print(contextPath);
out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
out.write(" \n<!-- Top Header SCP Logo Ends--> \n\n\t<div data-role=\"content\" class=\"mominht\" style=\"background-color:#f7f7f7;\"> \n\t\t\n     \n    <ul data-inset=\"true\" data-role=\"listview\" class=\"ui-listview ui-listview-inset ui-corner-all ui-shadow\"> \n\t    ");
 // The overview entry is written only for users permitted "DepartmentAdmin". The requests, search
 // and recent items entries after it are written for every user.
 if(sdAuthUtil.isUserPermitted(request,"DepartmentAdmin")){ out.write("\n\t\t\t\t<li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-li-has-icon ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=overview\" class=\"ui-link-inherit\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg15\" vspace=\"3\" hspace=\"8\" alt=\"Overview\" /><span class=\"ml7\">");
out.print(bnd.getString("scp.common.overview"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\n\t\t");
 } 
out.write("\n\t\t\t\t <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-li-has-icon ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview\" class=\"ui-link-inherit\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg16\"  vspace=\"4\" hspace=\"8\" alt=\"Overview\" /> <span class=\"ml7\">");
out.print(bnd.getString("sdp.requests.common.requests"));
// Search reuses the request list action with isSearch=true rather than a separate action.
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\t\n                \n                 \t\t<li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-li-has-icon ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview&isSearch=true\" class=\"ui-link-inherit\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg14\" vspace=\"4\" hspace=\"8\" alt=\"Search\" /><span class=\"ml7\">");
out.print(bnd.getString("sdp.leftpanel.search.title"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n                 \n                  \t\t<li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-li-has-icon ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=recentitems\" class=\"ui-link-inherit\" ><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg10\" vspace=\"6\" hspace=\"8\" alt=\"Recent Items\" /> <span class=\"ml7\">");
out.print(bnd.getString("sdp.leftpanel.recentitems.title"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n                  \n                    \n\t\t\t</ul> \n\t\t\t\n\t\t");

       			 // Same flag as the header, so the department name in the header and the
       			 // change-department entry always appear together.
       			 if(isBuDisplay)
		       	{
		       		
out.write("\n        <div class=\"clr\"><img src=\"images/spacer.gif\" height=\"1\" border=\"0\" /></div>\n            <ul data-inset=\"true\" data-role=\"listview\" class=\"ui-listview ui-listview-inset ui-corner-all ui-shadow\">  \n                <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-li-has-icon ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=changebu\" class=\"ui-link-inherit\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg17\" vspace=\"6\" hspace=\"8\" /><span class=\"ml7\">");
out.print(bnd.getString("sdp.admin.leftpanel.helpdesk.department"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n                </ul> \n\t\t");

			}
		
out.write("\n\t</div><!-- /content -->\n     \n\t <!-- Footer Section Begin-->\n\t");
out.write("<!-- Footer Section Begin-->\n");

	if(userId != null)
	{
	
out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
// The login name is read from the session and cast to String, so a non-String value stored under
// loginName would throw a ClassCastException here.
out.print( WorkOrderUtil.escape((String) session.getAttribute("loginName")));
out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
out.print(bnd.getString("sdp.header.logout"));
out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
out.print(bnd.getString("scp.common.changeLang"));
out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
out.print(bnd.getString("scp.mobile.copyright2011"));
out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");

}
else
{
	
out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
out.print(bnd.getString("scp.mobile.copyright2011"));
out.write("</p></div>\n");
 }
// Uses jQuery Mobile to scroll to vertical position 45 without firing scroll events once the
// script runs.
out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page -->  \n</body>\n\n");
    } catch (Throwable t) {
      // A SkipPageException means the page asked to stop rendering, so it is swallowed with no
      // clearing or error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Drops unflushed output so error handling does not start after half-written HTML. A
        // buffer size of 0 means nothing is held back to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and failure alike. The null check covers the case where no factory was
      // obtained, so no context was ever created.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
