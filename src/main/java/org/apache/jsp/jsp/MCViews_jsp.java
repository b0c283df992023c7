/*
 * Renders a mobile HTML page that lists work-order views for the current user. The service method
 * first loads credentials and department data into the session if the userID or departmentIDSCP
 * attribute is missing. It then writes a header showing either the department name or a logo, and
 * one link for each entry of the request's "views" TreeMap whose key does not contain GROUPOPT.
 * The footer that follows depends on whether a logged-in user ID was found. Link targets, view
 * labels and the login name pass through escapeHtml before output.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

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

public final class MCViews_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Paths of the fragments this page includes; Jasper reads them through getDependants to decide
   * whether the page must be recompiled when a fragment changes.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(4);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Encodes the five HTML-special characters, so the result is usable both as element text and
   * inside single- or double-quoted attributes. For example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;. String.valueOf turns a null argument into the text "null".
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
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
      // Requests a session (true), an 8192-byte output buffer and autoflush (true), so getSession
      // below is not null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n<html>\n");
      out.write("\n\n\n\n\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");
 
      SDResourceBundle bnd = new SDResourceBundle(request);
      String contextPath = request.getContextPath();
      // Either attribute being absent triggers a full reload of credentials, department, roles and
      // SCP config department into the session, so later calls on this page can read them.
      if ( session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null ) {
      
      out.write("\n\t\t\n\n");
      ServiceDeskUtil.getInstance().getUserCredentials(request);
      ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
      ServiceDeskUtil.getInstance().setRolesInSession(request);
      ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
      out.write("\n\n\n\n");

		}

	// A null result here leaves userId null, which later selects the short footer without login
	// name or links.
	Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
	
      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	// The returned map must not be null, since size() is called on it directly.
	LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
	// The department name replaces the logo when the user has more than one department
	boolean isBuDisplay = false;
	// With two or more active departments the header shows the department label and name; with one
	// or none it shows a logo.
	if (departments.size() > 1) {
		isBuDisplay = true;
	}
	if (isBuDisplay) {
	
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");

	} else {
		// Only the exact value "UserDefined" selects the custom header image; null or any other
		// value falls through to the default sprite image.
		String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
		if (logo != null && logo.equals("UserDefined")) {
		
      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

		} else {
		
      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");

		}
	}
	
      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
      out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n \t <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t<h1 class=\"hdrTxtmarlbtn\">");
      out.print(bnd.getString("sdp.common.views"));
      out.write("</h1> \n</div>  \n\n\t<div data-role=\"content\"  > \n\t\t\t<ul data-role=\"listview\"> \n\t\t");

			// A null attribute yields an empty list. A non-TreeMap value throws
			// ClassCastException, which reaches the catch block below. Entries come out in the
			// map's key order.
			TreeMap viewList = (TreeMap) request.getAttribute("views");
			if( viewList != null )
			{
				Set optionsSet = viewList.entrySet();
				Iterator iterator = optionsSet.iterator();
				while (iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry) iterator.next();
					Object viewName = entry.getKey();
					// Values must be Strings, or the cast fails like the one above.
					String viewDisp = (String) entry.getValue();
					
		
					// Entries keyed with GROUPOPT are not listed
					if(!viewName.toString().contains("GROUPOPT")){
					
					// viewName is appended as is; the whole link is HTML-escaped when written. For
					// example, a key a&b yields
					// href="MCHome.do?action=wolistview&amp;viewName=a&amp;b".
					String hrefLink= "MCHome.do?action=wolistview&viewName="+viewName.toString();
		
						
      out.write("\n\t\t<li class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-d\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"");
      out.print(escapeHtml(hrefLink));
      out.write("\" class=\"ui-link-inherit\">");
      out.print(escapeHtml(viewDisp));
      out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span> </div></li> \n\t\t");

						}
					}
				}
			
      out.write("\n\t\t</ul>\n\t</div><!-- /content -->\n\n\t <!-- Footer Section Begin-->\n\t");
      out.write("<!-- Footer Section Begin-->\n");
  if (userId!=null){ 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      // A missing loginName attribute prints as the text "null", via escapeHtml.
      out.print( escapeHtml(session.getAttribute("loginName")) );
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
      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
      out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page --> \n\t\n</body>\n\n");
    } catch (Throwable t) {
      // SkipPageException signals a deliberate stop and is ignored. Other errors discard any
      // buffered output, so a half-written page is not sent, and are handed to the page context's
      // error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // The size check avoids calling clearBuffer on an unbuffered writer.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context is returned to the factory once per
      // request; the null check covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
