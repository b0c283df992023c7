/*
 * Renders a mobile HTML page that shows or edits the resolution of one request, identified by the
 * woID request attribute. The service method first writes the head and makes sure the session
 * holds the user's credentials. It then draws a header with either the department name or a logo,
 * and chooses between a read-only view of the saved resolution and an entry form. The form is
 * filled from the resolutionProps, statusID and StatusListValues request attributes, and the
 * status dropdown appears only for users with the ModifyRequests permission. The footer shows the
 * login name and a logout link only when a logged-in user ID is found.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.helpdesk.CommonListForm;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.util.ArrayList;
import java.util.Hashtable;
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

public final class MCResolution_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  /**
   * Paths of the included fragments, filled once by the static block and reported through
   * getDependants.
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

  /**
   * Returns the shared static vector itself, so every caller sees the same five paths.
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
      // The arguments ask for no error page URL, a session, an 8192-byte output buffer and
      // autoflush; the buffer is what lets the catch block discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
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

// Every visible label below is looked up through this bundle, keyed on the current request.
SDResourceBundle bnd = new SDResourceBundle(request);
String contextPath = request.getContextPath();

 // The credential setup runs only when either session attribute is missing, so later requests in
 // the same session skip it. Credentials are loaded first, then the department, roles and
 // configured department.
 if (session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null) { 

      out.write("\n\t");
      out.write("\t\n\n");
 ServiceDeskUtil.getInstance().getUserCredentials(request); 
ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
ServiceDeskUtil.getInstance().setRolesInSession(request);
ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
      out.write("\n\n\n\n");
 } 
Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
SDAuthorizationUtil sdAuthUtil = SDAuthorizationUtil.getInstance();

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
 // The header shows a department label only when the user has more than one active department. For
 // example, two departments give the label and name, while one or none give a logo.
 LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
 boolean isBuDisplay = false;
 
if(departments.size()>1){
    isBuDisplay = true;
}
 if(isBuDisplay){ 
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");
 }else{ 

 	// Show the custom head logo when one is configured
    String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo","HeadLogo");
 	// Only the exact value UserDefined selects the custom head image; null or any other value
 	// falls through to the default logo.
 	if (logo != null && logo.equals("UserDefined")) { 
 	 
      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

 	}else{
 	 
      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");

	}
} 
      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");

      out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n\t");
 
// woID comes from a request attribute, while edit comes from the query string, so an edit link
// must carry edit=edit itself.
String woID = (String)request.getAttribute("woID");
String edit = request.getParameter("edit");
Hashtable resolutionHash = (Hashtable)request.getAttribute("resolutionProps");
String desc = null;
String editDesc = "";
String editLink = null;
boolean isEdit = false;
String buttonStr = bnd.getString("sdp.common.save");
// Only the exact string edit switches to edit mode, which changes the button text from save to
// update; null or any other value keeps save.
if(edit!=null && "edit".equals(edit)){
	isEdit = true;
	buttonStr = bnd.getString("sdp.common.update");
}

      out.write("\n \t <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5\" style=\"padding:4px 8px 4px 8px;\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t <h1 class=\"hdrTxtmarlrbtn\">");
      out.print(bnd.getString("sdp.requests.viewrequest.tab2"));
      out.write("</h1>\n\t ");
 // A non-null resolutionProps means a resolution already exists. desc, the editable text and an
 // edit link are set only in that case; woID 42, for example, gives
 // MCHome.do?action=resolution&edit=edit&id=42. When resolutionProps is null, desc stays null and
 // the form branch is taken later.
 if(resolutionHash!= null){ 
				desc = (String)resolutionHash.get("RESOLUTION");
				editDesc = ServiceDeskUtil.getInstance().getText(desc);
				editLink = "MCHome.do?action=resolution&edit=edit&id="+woID;
      out.write("\n\t <a data-role=\"button\" href=\"");
      out.print(editLink);
      out.write("\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5\" style=\"padding:4px 8px 4px 8px;\">");
      out.print(bnd.getString("sdp.common.edit"));
      out.write("</span></a>\n\t ");

	} 
      out.write("\n </div>\n ");
      out.write("\n\n<div id=\"validnMsg\" class=\"hide\" >\n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n    \t\t\t<td valign=\"middle\" height=\"35\" class=\"warnmsg\" align=\"center\" id=\"validnmsgrow\">\n     \t\t\t\t<img src='images/spacer.gif' id=\"validnmsgspan\" border='0' hspace=\"7\" class=\"moimg39\" /><span id=\"validnMsgstr\"></span>\n    \t\t\t</td> \n\t\t</tr>\n\t</table>\n</div>\n");

      out.write(" \n <div data-role=\"content\" class=\"pt0 greybgf7f7 mominht\"> \n\t ");
 // The read-only view needs both a saved resolution and no edit request. Any other case, including
 // a new resolution or edit=edit, falls into the form branch.
 if(desc != null && !isEdit) { 
      out.write("\n\t <div class=\"ml10 mt5\"> \n            <a class=\"ui-link-inherit mr5\" > \n\t\t    <p class=\"flor bluetxt pad0 mar0 mr5\">");
      // LASTUPDATEDTIME must hold a Long because it is cast and unboxed. The time is formatted for
      // the session's user, with N/A passed as the third argument.
      out.print(ServiceDeskUtil.getTimeAsString((Long)session.getAttribute("userID"),((Long)resolutionHash.get("LASTUPDATEDTIME")).longValue(),"N/A"));
      out.write("</p>\n\t\t    <h6 class=\"mar0 pad0 fsize12\">");
      // The stored RESOLVER value is resolved as an OWNERID column into display text and escaped
      // before output.
      out.print(WorkOrderUtil.escape(WorkOrderUtil.getInstance().resolveColumnValue(bnd,"OWNERID",resolutionHash.get("RESOLVER"))));
      out.write("</h6>");
      out.write("\n                    <div class=\"fsize14 normaltxt mt5\">");
      out.print(desc);
      out.write("</div>\n\t    </a> \n    </div>\n   <script>\n\t\tscpmc.showStatusMsg('");
      // errorType and message are passed to the client script so that any status set by the
      // previous action is shown above the resolution.
      out.print( request.getAttribute("errorType") );
      out.write("','");
      out.print( request.getAttribute("message") );
      out.write("');\n\t</script>\n\n ");
 } else { 
      // The hidden id and mode fields, the resolution textarea and the optional status select make
      // up what scpmc.doAction sends for ResolutionForm.
      out.write("\n\t\t<form name=\"ResolutionForm\">\n\t\t\t<input type='hidden' value='");
      out.print( woID );
      out.write("' name='id' id='id'>\n\t\t\t<input type='hidden' value='addresolution' name='mode' id='mode'>\n          <div data-role=\"fieldcontain\" class=\"ui-field-contain ui-body bordern pad0 mt10\" style=\"border:none;\"> \n              <label for=\"textVal\" class=\"ui-input-text mt5\">");
      out.print( bnd.getString("sdp.requests.viewrequest.tab2"));
      out.write(":</label>\n              ");
 // The notice marks that saving will replace the existing resolution.
 if(resolutionHash!= null){ 
      out.write("\n              <div class=\"highldiv pad5 fsize11\">");
      out.print( bnd.getString("scp.mobile.update.resolution"));
      out.write("</div>\n              ");
 } 
      out.write("\n\t      <textarea  id=\"textVal\" name=\"resolution\" style=\"height:100px;\" class=\"ui-input-text ui-body-null mt5 ui-corner-all ui-shadow-inset ui-body-d\">");
      // The textarea starts with the escaped current text when editing, or with the empty string
      // when no resolution exists.
      out.print( WorkOrderUtil.escape(editDesc));
      out.write("</textarea> \n      \t  </div>\n\t  ");
 // Without ModifyRequests the whole status field is left out, so the submitted form carries no
 // status.
 if(sdAuthUtil.isUserPermitted(request, "ModifyRequests")){ 
      out.write(" \n\t  <div data-role=\"fieldcontain\" class=\"ui-field-contain ui-body bordern pad0 mt10\" style=\"border:none;\"> \n\t\t  <label for=\"textVal\" class=\"ui-input-text mt5\">");
      out.print( bnd.getString("sdp.mobile.request.changestatus"));
      out.write(":</label>\n\t\t  <select id=\"status\"  name=\"status\" class=\"ui-body-c\">\n\t\t\t");

			// The current status ID decides which option is preselected.
			Integer statusID = (Integer)request.getAttribute("statusID");
			Long departmentID = ServiceDeskUtil.getInstance().getDepartmentID(request);
			// The status list is read back from the StatusListValues request attribute
			ServiceDeskUtil.getAsArrayList(WorkOrderUtil.getInstance().statusDefinition(request,departmentID,statusID),request,"StatusListValues");
			// getAsArrayList stores its result in the StatusListValues request attribute, which is
			// read back here. A null list leaves the select empty.
			ArrayList optsList = (ArrayList)request.getAttribute("StatusListValues"); 
			if (optsList != null) {
			for(int opts=0;opts<optsList.size();opts++) {
				
				CommonListForm listForm = (CommonListForm)optsList.get(opts);
				// Option IDs are strings, so the status is compared through toString. For example,
				// statusID 3 matches the option with ID "3", and a null statusID selects nothing.
				if(statusID != null && listForm.getId().equals(statusID.toString()) ) {
				
      out.write("<option value=\"");
      out.print( listForm.getId( ));
      out.write("\" selected>");
      out.print( listForm.getName( ));
      out.write("</option>");

			} else {
				
      out.write("<option value=\"");
      out.print( listForm.getId( ));
      out.write('"');
      out.write('>');
      out.print( listForm.getName( ));
      out.write("</option>");

				}
				}
			} 
      out.write("\n\t\t</select>\n\t</div> \n\t\t");
 } 
      out.write("\n\t\t</form>\n\t\t\t<input type='hidden' value='");
      // The localized resolution error text sits outside the form in the errorMsg field, for the
      // client script to read when validation fails.
      out.print( bnd.getString("sdp.request.error.resolution"));
      // The button label was chosen earlier as save or update, and the click hands the action name
      // and form name to the client script.
      out.write("' id='errorMsg'>\n      <div class=\"ui-block-a mt10\">      \n <a data-role=\"button\" data-inline=\"true\" data-theme=\"b\" onClick=\"scpmc.doAction('resolution','ResolutionForm');\">");
      out.print( buttonStr);
      out.write("</a>\n <a data-rel=\"back\" data-role=\"button\" data-inline=\"true\"  data-theme=\"c\">");
      out.print( bnd.getString("sdp.common.cancel"));
      out.write("</a> \n </div>\n\t ");
 } 
      out.write("\n\t</div><!-- /content -->\n \n\t <!-- Footer Section Begin-->\n\t");
      out.write("<!-- Footer Section Begin-->\n");
 if (userId != null) { 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      out.print(WorkOrderUtil.escape((String) session.getAttribute("loginName")));
      out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
      out.print(bnd.getString("sdp.header.logout"));
      out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
      out.print(bnd.getString("scp.common.changeLang"));
      out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
      out.print(bnd.getString("scp.mobile.copyright2011"));
      out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");
 }else{ 
      out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
      out.print(bnd.getString("scp.mobile.copyright2011"));
      out.write("</p></div>\n");
 } 
      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
      out.write("\n\t<!-- Footer Section Ends-->\n\n</div><!-- /page -->\n\n</body>\n");
    } catch (Throwable t) {
      // A SkipPageException ends the page without further handling. Any other throwable first
      // clears the buffered output so a half-written page is not sent, then goes to the page
      // context's exception handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether the page finished or failed, as long as a factory was
      // obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
