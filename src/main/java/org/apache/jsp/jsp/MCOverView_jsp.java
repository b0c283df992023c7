/*
 * Renders a mobile HTML overview page that shows request counts for the logged-in user, each
 * linked to its request list. _jspService gets a page context from the default JspFactory and
 * fills the session with the user's credentials if they are missing. It then writes the head, a
 * header that shows either a department name or a logo, four counts read from the "overViewMap"
 * request attribute, and a footer that depends on whether a user ID was found. The caller must put
 * that map on the request before this page runs. Any Throwable other than SkipPageException clears
 * the buffered output and is passed to the page context's exception handling, and the page context
 * is released in finally.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

/**
 * HttpJspBase sends each request to _jspService, and JspSourceDependent makes the class report its
 * included fragments through getDependants.
 */
public final class MCOverView_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  static {
    // The initial capacity of four matches the four fragment paths added just below.
    _jspx_dependants = new java.util.Vector(4);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  /**
   * Returns the shared static Vector itself, so every caller sees the same list.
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // The content type is set before the writer is obtained so that the UTF-8 charset applies to
      // everything written.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments give no error page URL, request a session (so session below is non-null),
      // and set an 8192-byte buffer with autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

out.write("\n<html>\n");
out.write("\n\n\n");
out.write("\n\n\n\n");
out.write("<head>\n<title>");
out.print(SDDataManager.getInstance().getProductName(request));
out.write("</title>\n");
// Every label on the page is looked up through this bundle by key.
SDResourceBundle bnd = new SDResourceBundle(request);
String context = request.getContextPath();
//Check if user currently logged in
if ((session.getAttribute("userID") == null) || (session.getAttribute("departmentIDSCP") == null)) 
{
// This block runs when either userID or departmentIDSCP is missing from the session. The four
// calls below then store credentials, department, roles and SCP configuration department before
// anything later reads the session.
out.write("\n\t\t\n\n");
ServiceDeskUtil.getInstance().getUserCredentials(request);//gets the current users login credentials
ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
ServiceDeskUtil.getInstance().setRolesInSession(request);
ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
out.write("\n\n\n\n");
}
// Used to get logged in User ID
Long loggedInUserId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n");
out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
//Show the department name when the user has more than one active department
LinkedHashMap activeDeptForUser = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
// A map size of 0 or 1 leaves this false and shows the logo. A size of 3, for example, sets it
// true and shows the department label and name instead.
boolean isBuDisplay = false;
if(activeDeptForUser.size()>1){
	isBuDisplay = true;
}
if (isBuDisplay) { //Several departments
out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
out.write("</span>\n \n\t\t");
}
else { //Single department: show the logo
	// A null result, or any value other than "UserDefined", falls through to the default spacer
	// image styled as the logo.
	String showLogo =  ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
	if (showLogo != null && showLogo.equals("UserDefined")) {
out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
} else {
out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
}}
out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
// Prefixing the context path keeps the home link correct wherever the application is deployed.
out.print(context);
out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
out.write(" \n<!-- Top Header SCP Logo Ends-->\n\n\n        \n<div data-role=\"header\" data-theme=\"scp-b\"> \n     <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.back"));
out.write("</span></a> \n\t<h1 class=\"hdrTxtmarlbtn\">");
out.print(bnd.getString("scp.common.overview"));
out.write("</h1> \n</div>  \n ");
out.write("\n");
out.write("\n\t<div data-role=\"content\" class=\"mominht\" style=\"background-color:#f7f7f7;\"> \n     <h3 class=\"mt5 mb5\" >");
out.print(bnd.getString("scp.dashboard.widget.name.BURequestSummary"));
out.write("</h3>\n\n\t\t");
// This map is expected under the "overViewMap" request attribute. The page reads four keys from
// it: dueCount, dueTodayCount, pendingCount and openCount. A missing key prints as "null", because
// JspWriter.print(Object) uses String.valueOf.
HashMap myReqCounts = (HashMap) request.getAttribute("overViewMap");
// Each list item links to MCHome.do with action=wolistview and a view name, and shows the matching
// count in a span. The overdue count alone uses the mocntbbloverdue class.
out.write("\t\n      <ul style=\"margin-top:10px;\" data-inset=\"true\" data-count-theme=\"b\"  data-role=\"listview\" class=\"ui-listview ui-listview-inset ui-corner-all ui-shadow\"> \n\t\t\t\t<li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview&viewName=Overdue_System\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.reports.ReportWOList.overDue"));
out.write(" <span class=\"mocntbbloverdue\">");
out.print(myReqCounts.get("dueCount"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\n\t\t\t\t\n                <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview&viewName=Overdue_System_Today\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.requests.common.duetoday"));
out.write(" <span class=\"mocntbbl\">");
out.print(myReqCounts.get("dueTodayCount"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span> </div></li>  \n                \n                <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview&viewName=All_Pending\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.requests.common.Pending"));
out.write(" <span class=\"mocntbbl\">");
out.print(myReqCounts.get("pendingCount"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span> </div></li>  \n                \n\t\t\t\t<li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-corner-bottom ui-btn-up-d\"><div class=\"ui-btn-inner ui-li ui-corner-bottom\"><div class=\"ui-btn-text\"><a href=\"MCHome.do?action=wolistview&viewName=Open_System\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.requests.viewrequest.openrequests"));
out.write(" <span class=\"mocntbbl\">");
out.print(myReqCounts.get("openCount"));
out.write("</span></a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\n\t\t\t</ul>\n\t\n\t\t</div><!-- /content -->\n     \n\t <!-- Footer Section Begin-->\n\t");
out.write("<!-- Footer Section Begin-->\n");
if(loggedInUserId!=null){
out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
// The session's loginName is passed through WorkOrderUtil.escape before printing, unlike the
// bundle labels and the department name above.
out.print(WorkOrderUtil.escape((String) session.getAttribute("loginName")));
out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
out.print(bnd.getString("sdp.header.logout"));
out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
out.print(bnd.getString("scp.common.changeLang"));
out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
out.print(bnd.getString("scp.mobile.copyright2011"));
out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");
} else{
out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
out.print(bnd.getString("scp.mobile.copyright2011"));
out.write("</p></div>\n");
}
// This script and the closing markup are written after either footer branch.
out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page --> \n\t\n</body>\n\n");
}catch(Throwable t){if (!(t instanceof SkipPageException)){
// The saved writer is restored in case out was replaced. Clearing a non-empty buffer discards the
// partly written HTML before the exception is handled.
out = _jspx_out;
if (out != null && out.getBufferSize() != 0)
out.clearBuffer();
// A SkipPageException skips this whole block, so the rest of the page is silently left out.
if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
}
} finally {
// Releasing in finally returns the page context to the factory whether the page succeeded, failed
// or skipped.
if(_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
}
}}
