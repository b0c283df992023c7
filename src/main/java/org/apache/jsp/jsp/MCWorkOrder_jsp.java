/*
 * Serves a mobile page with a form for creating a new request. It fills in session credentials
 * when they are missing and chooses a header that shows either a department label or a logo. It
 * then writes localized form fields, an inline script for picking contact suggestions, and a
 * footer that depends on whether a logged-in user ID was found. Any throwable other than
 * SkipPageException clears the buffered output and is passed to the page context. The page context
 * is released at the end of every call.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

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

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspSourceDependent;

public final class MCWorkOrder_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Paths of the four included fragments this page depends on, filled once when the class loads.
   */
  private static Vector _jspx_dependants;

  static {
    _jspx_dependants = new Vector(4);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  /**
   * Hands back the shared static Vector itself rather than a copy.
   */
  public List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Writes the whole page in one pass. Session setup comes first because the department header and
   * the footer branch read what it stores. The locals are null at first so the catch and finally
   * blocks can tell how far setup got.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the writer is obtained so that UTF-8 applies to all output.
      response.setContentType("text/html; charset=UTF-8");
      // The arguments are: no error page URL, session required, an 8192-byte buffer and autoflush
      // on. Because a session is required, the session read below is non-null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


      out.write("\n\n<html>\n");
      out.write("\n\n\n\n\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");

// One bundle per request supplies every localized label on the page. The context path prefixes the
// home link further down.
SDResourceBundle bnd=new SDResourceBundle(request);
String contextPath= request.getContextPath();

// Credentials are loaded only when the user ID or the department attribute is absent from the
// session. If either is missing, all four setters run in order: credentials, then department,
// roles and configured department.
if (session.getAttribute("userID")== null || session.getAttribute("departmentIDSCP")==null){

      out.write("\n\t\t");
      out.write("\n\n");
ServiceDeskUtil.getInstance().getUserCredentials(request);
ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
ServiceDeskUtil.getInstance().setRolesInSession(request);
ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

      out.write("\n\n\n\n");
	} 

 Long userId= ServiceDeskUtil.getInstance().getLoggedInUserID(request); 

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");

      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" id=\"MainDiv\">  \n");
      out.write("<!-- Top Header SCP Logo Begin--> \n <!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
       // The number of active departments chooses the header. For example, two departments give
       // size 2 > 1, so the department caption and the current department name are shown. One
       // department falls through to the logo branch.
       LinkedHashMap departments=ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
		boolean isBuDisplay= false;
			if(departments.size()>1){
		    isBuDisplay= true;
			}
			if(isBuDisplay){ 
	  
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");
 }else {
                 	// The null check comes first, so a missing setting falls to the default logo
                 	// instead of throwing. Only the exact value "UserDefined" selects the custom
                 	// header image.
                 	String logo= ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
                 
                   if(logo != null && logo.equals("UserDefined")) {
                   
      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
 } 
                        else {
            
      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
}
}

      // The home link is built with the context path, while the footer links further down are
      // relative.
      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n");
      out.write("<!-- Header Section Ends-->\n");
      out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\"> \n <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 pabtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t<h1>");
      out.print(bnd.getString("sdp.header.newrequest"));
      out.write("</h1> \n</div>   \n\n");
      // The hidden inputs carry two localized messages in the page under the ids emailErr and
      // enterreqvalidname.
      out.write("\t<div data-role=\"content\" class=\"mar0 pt0 greybgf7f7\"> \n\t\t<input type='hidden' value=\"");
      out.print(bnd.getString("sdp.reports.report.emailid"));
      out.write("\" id='emailErr'>\n\t     \t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("sdp.leftpanel.quickcreate.askreqvalidname"));
      // The hidden userID input starts at '3'; the inline setReqID script overwrites it when a
      // contact suggestion is picked. The name and title inputs carry mand="true", each typed key
      // in the name field calls scpmc.getContact, and leaving the email field calls
      // scpmc.checkEmailSuggest.
      out.write("\" id=\"enterreqvalidname\">\n\t\t<form name=\"WorkOrderForm\">\n     <div data-role=\"fieldcontain\" class=\"ui-field-contain ui-body bordern mt10\">\n     \n     <table cellpadding=\"2\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t     <input type='hidden' value='3' name='userID' id='userID'>\n\t     \n     <tr>\n\t     <td colspan=\"2\">");
      out.print(bnd.getString("sdp.requests.newrequest.name"));
      out.write("&nbsp;<span class=\"mand\">*</span></td> \n     </tr>\n     \n      <tr> \n        <td nowrap=\"nowrap\">\n\t\t<input type=\"text\" value=\"\" id=\"reqName\" mand=\"true\" name=\"reqName\" onKeyUp=\"scpmc.getContact(event, this);\" autocomplete=\"off\" class=\"ui-input-text  ui-corner-all ui-shadow-inset ui-body-d\" style=\"width:98%;\" /> \n\t\t\n<div class=\"reqsuggestion hide\" id=\"showContacts\"></div>\n   \n        </td>\n     </tr>\n     \n      <tr> <td >");
      out.print(bnd.getString("sdp.common.email"));
      out.write("</td></tr>\n        <tr>\n        <td >\n         <input type=\"text\" value=\"\" id=\"email\" name=\"email\" autocomplete=\"off\" class=\"ui-input-text  ui-corner-all ui-shadow-inset ui-body-d\" style=\"width:98%;\" onBlur=\"scpmc.checkEmailSuggest()\"/>\n         </td>\n      </tr>\n      <tr> <td >");
      out.print(bnd.getString("sdp.requests.common.account"));
      // The account field is disabled, so the user cannot type in it. setReqID still fills it from
      // a chosen suggestion.
      out.write("</td></tr>\n        <tr>\n\t\t<td >\n         <input type=\"text\" value=\"\" id=\"account\" name=\"account\" disabled=\"true\" autocomplete=\"off\" data-theme=\"b\" class=\"ui-input-text  ui-corner-all ui-shadow-inset ui-body-d\" style=\"width:98%;\" />\n         </td>\n     </tr>\n      <tr> <td>");
      out.print(bnd.getString("sdp.requests.common.title"));
      out.write("&nbsp;<span class=\"mand\">*</span></td></tr>\n        <tr>\n        <td >\n         <input type=\"text\" value=\"\" id=\"subject\" name=\"subject\" mand=\"true\" autocomplete=\"off\" class=\"ui-input-text  ui-corner-all ui-shadow-inset ui-body-d\" style=\"width:98%;\" />\n         </td>\n     </tr>\n      <tr> <td >");
      out.print(bnd.getString("sdp.requests.common.desc"));
      out.write("</td></tr>\n        <tr>\n        <td >\n         <textarea  id=\"content\" name=\"content\" style=\"height:140px; width:98%;\" class=\"ui-input-text ui-body-null mt5 ui-corner-all ui-shadow-inset ui-body-d\"></textarea>  \n         </td>\n </tr>\n     </table>\n\t</div>\n\t<div id=\"required\" class=\"hide\">");
      out.print(bnd.getString("sdp.requests.workorder.requiredDetails"));
      // The Add button passes the form name WorkOrderForm to scpmc.addNew. The hidden div with id
      // "required" holds the localized required-details message.
      out.write("</div>\t\n<div class=\"ui-block-a bordern\"> \n <a data-role=\"button\" data-inline=\"true\" data-theme=\"b\" onClick=\"scpmc.addNew('addnew','WorkOrderForm');\">");
      out.print(bnd.getString("sdp.common.add"));
      out.write("</a> \t\t\n <a data-role=\"button\" data-inline=\"true\" data-rel=\"back\" data-theme=\"c\">");
      out.print(bnd.getString("sdp.common.cancel"));
      // setReqID copies the picked name, ID, email and account into the form and empties
      // showContacts. Its stopPropagation keeps that click from bubbling up to MainDiv. Any other
      // click inside MainDiv also empties the suggestion list.
      out.write("</a> \n</div>\n \n </form>\n\t</div><!-- /content -->\n<script>\n\tfunction setReqID(val,ID,mail,acc,e)\n\t{\n\t\tvar doc =document;\n\t\te.stopPropagation();\n\t\tdoc.getElementById(\"reqName\").value = val;\n\t\tdoc.getElementById(\"userID\").value = ID;\n\t\tdoc.getElementById(\"email\").value = mail;\n\t\tdoc.getElementById(\"account\").value = acc;\n\t\tinsertHtml('showContacts','');//NO i18n\n\t}\n\t$('#MainDiv').click(function(event){insertHtml('showContacts','');});//NO i18n\n   </script>\n   <style>\n\n .reqsuggestion{position:absolute; width:98%; margin:-3px 0px 0px 5px; background-color:#fff;}\n .reqsuggestion ul li{border-left:1px solid #ccc; border-right:1px solid #ccc;}\n .whitespnor{word-wrap:break-word; white-space:normal;}\n\n </style>\t\n\n\t <!-- Footer Section Begin-->\n\t");
      out.write("<!-- Footer Section Begin-->\n");
if (userId != null){ 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      // The session's loginName is cast to String and escaped before it goes into the HTML. A
      // non-String attribute would throw ClassCastException here, which the catch block handles.
      out.print(WorkOrderUtil.escape((String) session.getAttribute("loginName")));
      out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
      out.print(bnd.getString("sdp.header.logout"));
      out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
      out.print(bnd.getString("scp.common.changeLang"));
      out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
      out.print(bnd.getString("scp.mobile.copyright2011"));
      out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");
} else { 
      out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
      out.print(bnd.getString("scp.mobile.copyright2011"));
      out.write("</p></div>\n");
} 
      // Scrolls the page 45 pixels down without animation once the footer is in place.
      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n");
      out.write("<!-- Footer Section Ends-->\n");
      out.write("\n\t");
      out.write("<!-- Footer Section Ends-->\n\n</div><!-- /page -->\n\n</body>\n");
    } catch (Throwable t) {
      // SkipPageException is ignored here, so a deliberate skip ends the page without error
      // handling.
      if (!(t instanceof SkipPageException)){
        // Resets to the page's own writer before the buffer is cleared.
        out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered, so there is nothing to clear.
        // Otherwise the partly written page is discarded before error handling.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Error handling is passed on only once a page context exists. If getPageContext itself
        // failed, this step is skipped.
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure so the context taken from the factory is always given back.
      // It is skipped only when no factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
