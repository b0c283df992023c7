/*
 * Renders the mobile request list: a header, an optional search form, the action buttons the
 * user's permissions allow, one list row per request map, and previous/next paging in steps of
 * ten. The page takes its data from request attributes set before it runs: the view name, search
 * flag and text, a 1-based start index, the total count and the list of row maps. The search flag,
 * start index and total are unboxed directly, so each must be present. Session setup, header and
 * footer follow the same sequence as the close-comments page. Hidden inputs and the closing
 * showStatusMsg call hand ids, the start index and message texts to the client script.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public final class MCWorkOrderList_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Fragment paths reported by getDependants. Besides the shared includes, this page also lists
   * the operation-status fragment.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(5);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCOperationStatusInclude.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Same entity replacement as the close-comments page: the five HTML-special characters become
   * entities, null becomes "null", and existing entities are escaped again. For example, "R&D"
   * gives "R&amp;D".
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
      // Session setup runs only when the user id or the department attribute is missing from the
      // session.
      if ( session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null ) {
      
      out.write("\n\t\t\n\n");
      ServiceDeskUtil.getInstance().getUserCredentials(request);
      ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
      ServiceDeskUtil.getInstance().setRolesInSession(request);
      ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
      out.write("\n\n\n\n");

		}

	Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
	
      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	// More than one active department shows the department label and name instead of the logo.
	LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
	// The department name replaces the logo when the user has more than one department
	boolean isBuDisplay = false;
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

	// These attributes come from whatever forwards to this page. The casts and unboxing throw if
	// isSearch, startIndex or totalCount is absent.
	String viewName = (String) request.getAttribute("viewName");
	boolean isSearch = ((Boolean) request.getAttribute("isSearch")).booleanValue();
	String searchVal = (String) request.getAttribute("searchVal");
	int startIndex = ((Integer) request.getAttribute("startIndex")).intValue();
	long totalCount = ((Long) request.getAttribute("totalCount")).longValue();
	List woList = (List) request.getAttribute("woList");
	// Paging links keep the search or the view
	String pageLink = isSearch ? "MCHome.do?action=wolistview&isSearch=true&searchVal=" + URLEncoder.encode(searchVal, "UTF-8")
			: "MCHome.do?action=wolistview&viewName=" + viewName;
	// Each permission is checked once here and reused for the action bar below.
	boolean canAssign = SDAuthorizationUtil.getInstance().isUserPermitted(request, "ModifyRequests");
	boolean canClose = SDAuthorizationUtil.getInstance().isUserPermitted(request, "CanCloseRequest");
	boolean canDelete = SDAuthorizationUtil.getInstance().isUserPermitted(request, "DeleteRequests");
	
      // In search mode the heading is the search title. Otherwise it is the resource text whose
      // key is "scp.mobile.view." followed by the view name.
      out.print(isSearch ? bnd.getString("sdp.leftpanel.search.title") : bnd.getString("scp.mobile.view." + viewName));
      out.write("</h1> \n</div>  \n\n<div id=\"validnMsg\" class=\"hide\" >\n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n    \t\t\t<td valign=\"middle\" height=\"35\" class=\"warnmsg\" align=\"center\" id=\"validnmsgrow\">\n     \t\t\t\t<img src='images/spacer.gif' id=\"validnmsgspan\" border='0' hspace=\"7\" class=\"moimg39\" /><span id=\"validnMsgstr\"></span>\n    \t\t\t</td> \n\t\t</tr>\n\t</table>\n</div>\n<div class=\"ui-bar ui-bar-scp-g bordern show\"> \n\t<a href=\"MCHome.do?action=views\" class=\"bluetxt ml10\">");
      out.print(bnd.getString("sdp.common.views"));
      out.write("</a> \n\t<a href=\"MCHome.do?action=newwo\" class=\"bluetxt flor mr10\">");
      out.print(bnd.getString("sdp.header.newrequest"));
      out.write("</a> \n</div>\n\n\t<div data-role=\"content\" class=\"mominht\" > \n");
	// The search box is refilled with the escaped current search text, so the user can refine the
	// search.
	if (isSearch) {
      out.write("\t<form id=\"searchForm\" onsubmit=\"scpmc.search();return false;\">\n\t\t<input type=\"search\" id=\"searchText\" value=\"");
      out.print(escapeHtml(searchVal));
      out.write("\" /> \n\t\t<a href=\"#\" onClick=\"scpmc.search();\" data-role=\"button\" data-inline=\"true\" data-theme=\"b\">");
      out.print(bnd.getString("sdp.leftpanel.search.title"));
      out.write("</a>\n\t</form>\n");
	}
	// The bar appears only with at least one row and at least one of the three permissions. Each
	// button passes scpmc.actions its action, the id of a hidden input written further down (null
	// for assign), and the 'list' context.
	if (woList.size() > 0 && (canAssign || canClose || canDelete)) {
      out.write("\t<div class=\"mt5\">\n");
		if (canAssign) {
      out.write("\t\t<a href=\"#\" onClick=\"scpmc.actions('assign',null,'list');\" data-role=\"button\" data-inline=\"true\" data-theme=\"c\">");
      out.print(bnd.getString("sdp.requests.common.assign"));
      out.write("</a>\n");
		}
		if (canClose) {
      out.write("\t\t<a href=\"#\" onClick=\"scpmc.actions('close','closeRequest','list');\" data-role=\"button\" data-inline=\"true\" data-theme=\"c\">");
      out.print(bnd.getString("sdp.common.close"));
      out.write("</a>\n");
		}
		if (canDelete) {
      out.write("\t\t<a href=\"#\" onClick=\"scpmc.actions('delete','deleteRequest','list');\" data-role=\"button\" data-inline=\"true\" data-theme=\"c\">");
      out.print(bnd.getString("sdp.common.delete"));
      out.write("</a>\n");
		}
      out.write("\t</div>\n");
	}
      out.write("\t\t<ul data-role=\"listview\">\n");
	if (woList.size() > 0) {
		// Each row is a map keyed by column name. The id fills the checkbox value that the action
		// buttons work on, the view link and the heading.
		for (Iterator itr = woList.iterator(); itr.hasNext();) {
			Map wo = (Map) itr.next();
			Object woID = wo.get("WORKORDERID");
			Long dueBy = (Long) wo.get("DUEBYTIME");
			Object technician = wo.get("TECHNICIAN");
		
      out.write("\t\t\t<li class=\"ui-btn ui-li ui-btn-up-d\"> \n\t\t\t\t<div class=\"ui-btn-inner\"> \n\t\t\t\t\t<input type=\"checkbox\" name=\"woCheck\" value=\"");
      out.print(woID);
      out.write("\" data-role=\"none\" class=\"flol mr10\" /> \n\t\t\t\t\t<a href=\"MCHome.do?action=viewwo&id=");
      out.print(woID);
      out.write("\" class=\"ui-link-inherit pr0\"><h3 class=\"lvh3\">#");
      out.print(woID);
      out.write("&nbsp;");
      out.print(escapeHtml(wo.get("TITLE")));
      out.write("</h3> \n\t\t\t\t\t<p class=\"normaltxt\">");
      out.print(escapeHtml(wo.get("REQUESTER")));
      out.write(" | ");
      out.print(escapeHtml(wo.get("STATUSNAME")));
      out.write(" | ");
      out.print(bnd.getString("sdp.requests.viewrequest.listview.assignedto"));
      out.write(": ");
      // A null technician shows "-" rather than the text "null" that escapeHtml would produce.
      out.print(technician == null ? "-" : escapeHtml(technician));
      out.write(" | ");
      out.print(bnd.getString("sdp.requests.common.duedate"));
      out.write(": ");
      // A missing due time is passed as -1, with "-" as the third argument, instead of unboxing
      // null.
      out.print(ServiceDeskUtil.getTimeAsString(userId, dueBy == null ? -1 : dueBy.longValue(), "-"));
      out.write("</p></a>\n\t\t\t\t</div> \n\t\t\t</li>\n");
		}
	} else if (!isSearch || searchVal.length() > 0) {
      // The empty message shows for an empty view, or for a search with text. A search page opened
      // with empty text (isSearch true, searchVal "") writes an empty list with no message.
      out.write("\t\t\t<li class=\"ui-btn ui-li ui-btn-up-d bordern\">\n\t\t\t\t<div class=\"nonotelist\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg36\" /><span class=\"greyccc fsize16 clr\">");
      out.print(bnd.getString("scp.mobile.norequests"));
      out.write("</span></div> \n\t\t\t</li>\n");
	}
      out.write("\t\t</ul>\n");
	// Paging uses ten rows per page and a 1-based start index. For startIndex 11 and totalCount 25
	// it writes a previous link to 1, "11 - 20 of 25" and a next link to 21. For startIndex 21 it
	// writes "21 - 25 of 25" and no next link, because 31 exceeds 25.
	if (totalCount > 0) {
      out.write("\t\t<div class=\"alignc mt10\">");
		if (startIndex > 1) {
      out.write("<a href=\"");
      // Math.max keeps the previous start at 1 or more, so startIndex 5 links to 1. The link keeps
      // the search or the view: search text is URL-encoded in UTF-8, so a space becomes "+", while
      // the view name is appended as is. The whole href is escaped, so each "&" is written as
      // "&amp;".
      out.print(escapeHtml(pageLink + "&startIndex=" + Math.max(1, startIndex - 10)));
      out.write("\" class=\"bluetxt mr10\">");
      out.print(bnd.getString("sdp.common.previous"));
      out.write("</a> ");
		}
      out.print(startIndex);
      out.write(" - ");
      out.print(Math.min(totalCount, startIndex + 9));
      // Writes a single space character between the range, the "of" text and the total.
      out.write(' ');
      out.print(bnd.getString("sdp.common.of"));
      out.write(' ');
      out.print(totalCount);
		// Next appears only while at least one row lies beyond this page. For example, startIndex
		// 11 with totalCount 20 gives 21 > 20, so there is no link.
		if (startIndex + 10 <= totalCount) {
      out.write(" <a href=\"");
      out.print(escapeHtml(pageLink + "&startIndex=" + (startIndex + 10)));
      out.write("\" class=\"bluetxt ml10\">");
      out.print(bnd.getString("sdp.common.next"));
      out.write("</a>");
		}
      out.write("</div>\n");
	}
      // These hidden inputs expose the start index, search text and message texts by id to the
      // page script. The ids closeRequest and deleteRequest are the ones named by the close and
      // delete buttons.
      out.write("\t\t<input type=\"hidden\" value=\"");
      out.print(startIndex);
      out.write("\" id=\"startIndex\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(escapeHtml(searchVal));
      out.write("\" id=\"searchVal\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("scp.mobile.closerequestlist"));
      out.write("\" id=\"closeRequest\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("scp.mobile.deleterequestlist"));
      out.write("\" id=\"deleteRequest\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("scp.mobile.selectrequest"));
      // errorType and message come from request attributes. An absent attribute prints as the text
      // "null".
      out.write("\" id=\"selectRequest\">\n\t</div><!-- /content -->\n\t<script>\n\t\tscpmc.showStatusMsg('");
      out.print(request.getAttribute("errorType"));
      out.write("','");
      out.print(escapeHtml(request.getAttribute("message")));
      out.write("');\n\t</script> \n\n");
      out.write("\n\t <!-- Footer Section Begin-->\n\t");
      out.write("<!-- Footer Section Begin-->\n");
  if (userId!=null){ 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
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
      // SkipPageException is ignored. Other errors clear the unsent buffer and go to
      // handlePageException, and the finally block returns the page context to the factory.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
