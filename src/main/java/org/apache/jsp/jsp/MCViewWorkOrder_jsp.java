/*
 * Renders a mobile HTML page for one service request from the four maps held in the request
 * attribute "woVector": the request's own fields, its properties, its contact details and its most
 * recent activity. _jspService does this in one pass from top to bottom. It writes the header, an
 * action menu filtered by permissions, a summary, the description, the recent activity, and reply
 * and forward buttons. It then writes hidden panels for properties, contact info and the full
 * description with attachments, which the client-side scpmc.showHide calls switch in place of the
 * "first" panel. A pool of Struts message tags created in _jspInit renders each attachment
 * tooltip, and _jspDestroy releases that pool.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.kbase.util.AttachmentUtil;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

import org.apache.struts.taglib.bean.MessageTag;

public final class MCViewWorkOrder_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Paths of the fragments included into this page; the container reads them through getDependants
   * to detect changes to any of the five.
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
   * One pool serves every bean:message tag with key and arg0 attributes and no body; in this page
   * that is only the attachment tooltip. It is null until _jspInit runs.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_message_key_arg0_nobody;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _jspx_tagPool_bean_message_key_arg0_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  public void _jspDestroy() {
    _jspx_tagPool_bean_message_key_arg0_nobody.release();
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    // Every page variable starts as null so that the catch and finally blocks can test what was
    // actually set up before a failure.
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
      response.setContentType("text/html; charset=UTF-8");
      // The arguments after the response are no error page URL, session participation on, an
      // 8192-byte output buffer and autoflush on, so output reaches the client only in 8192-byte
      // chunks or at the end.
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



	// A single bundle built from the request localises every label below, so all texts share one
	// locale.
	SDResourceBundle bnd = new SDResourceBundle(request);



	String contextPath = request.getContextPath();

								// Populates credentials, department, roles and SCP department
								// config in the session when either userID or departmentIDSCP is
								// absent. Once both are set, later requests skip these four calls.
								if (session.getAttribute("userID")==null || session.getAttribute("departmentIDSCP")== null){
								out.write("\n\t\t\n\n");
								  ServiceDeskUtil.getInstance().getUserCredentials(request);
                                  ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
                                  ServiceDeskUtil.getInstance().setRolesInSession(request);
                                  ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
                                out.write("\n\n\n\n");
								}


Long userId= ServiceDeskUtil.getInstance().getLoggedInUserID(request);
SDAuthorizationUtil sdAuthUtil = SDAuthorizationUtil.getInstance();
out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
out.write("\n<body>\n\n\t");

	// Precondition: the attribute must be a Vector with at least four elements, in the order
	// request fields, properties, contact map, recent activity. If it is missing or shorter, the
	// exception goes to the catch block, which hands it to the error page.
	Vector woVector = (Vector) request.getAttribute("woVector");
	LinkedHashMap woHash = (LinkedHashMap) woVector.get(0);
    LinkedHashMap propMap = (LinkedHashMap) woVector.get(1);
    LinkedHashMap contactMap = (LinkedHashMap) woVector.get(2);
    LinkedHashMap convMap = (LinkedHashMap) woVector.get(3);
	// StatusID is stored as a String and must be numeric, or the Integer constructor throws
	// NumberFormatException.
	Integer statusID = new Integer((String)woHash.get("StatusID"));
	Long departmentID = ServiceDeskUtil.getInstance().getDepartmentID(request);
	// The ids of the Resolved and Closed statuses are looked up per department, so the comparisons
	// below use this department's numbering.
	Integer resolveStat = ServiceDeskUtil.getInstance().getStatusID("Resolved", departmentID);
	Integer closeStat = ServiceDeskUtil.getInstance().getStatusID("Closed", departmentID);
	boolean closeCommentRequired = false;
	
	// A close comment can be required only while the request is Resolved; in every other status
	// closeCommentRequired stays false and the plain close action is used.
	if(statusID.intValue()== resolveStat.intValue())
		{
		closeCommentRequired = WorkOrderUtil.getInstance().isContactCloseEnabled(departmentID);
		}
	
	
	String woID = (String)woHash.get("woID");	
	// Each link appends the raw woID to the same MCHome.do action URL; for woID "12" the edit link
	// becomes "MCHome.do?action=editwo&id=12".
	String editurl = "MCHome.do?action=editwo&id="+ woID;
	String conversationsLink = "MCHome.do?action=viewconv&id="+woID;
	String resolutionLink = "MCHome.do?action=resolution&id="+ woID;
	String recentConvLink = "MCHome.do?action=viewconv&isRecent=true&id="+woID;
	String notesLink = "MCHome.do?action=viewnotes&id="+woID;
	String addNoteLink = "MCHome.do?action=addNote&id="+woID;
	// The reply and forward links are defaults that target the request itself; the recent-activity
	// block may change them to point at the last conversation thread.
	String replyLink = "MCHome.do?action=REQREPLY&id="+woID;
	String forwardLink = "MCHome.do?action=REQFORWARD&id="+woID;
	String viewWorkLogLink = "MCHome.do?action=viewTimeEntry&id="+woID;
	

	

out.write("\n<style type=\"text/css\">\n.ui-content {overflow-x:visible;}\n.ui-mobile-viewport {overflow-x:visible;}\n</style>\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n\t\n<!-- Top Header SCP Logo Begin--> \n ");
out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
 LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
 boolean isBuDisplay = false;
 // A user with more than one active department sees the current department's name in the header
 // instead of a logo; with zero or one department the logo branch runs.
 if(departments.size()>1){
	  isBuDisplay = true; 
 }
	  if(isBuDisplay){
	  out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
out.write("</span>\n");
out.write("\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
out.write("</span>\n \n\t\t");
} else{

 
String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
// showLogo returning "UserDefined" switches to the uploaded custom image; null or any other value
// keeps the built-in logo sprite.
if((logo!=null) && (logo.equals("UserDefined"))){
	 out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

}else{

 out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
 }}
out.write("\t \n");
out.write("<span class=\"ui-btn-right mt5\"><a href=\"");
out.print(contextPath);
out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
out.write(" \n<!-- Top Header SCP Logo Ends-->\n\n<div id=\"first\"> \n\n\n<div data-role=\"header\" data-theme=\"scp-b\">\n \t ");
out.write("<a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.back"));
out.write("</span></a> \n");
out.write("\t<h1 class=\"hdrTxtmarlbtn\">");
out.print(bnd.getString("sdp.requests.viewrequest.requestdetails"));
out.write("</h1>\n</div>\n\n\n");


out.write("\n\n<div id=\"validnMsg\" class=\"hide\" >\n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n    \t\t\t<td valign=\"middle\" height=\"35\" class=\"warnmsg\" align=\"center\" id=\"validnmsgrow\">\n     \t\t\t\t");
out.write("<img src='images/spacer.gif' id=\"validnmsgspan\" border='0' hspace=\"7\" class=\"moimg39\" /><span id=\"validnMsgstr\"></span>\n    \t\t\t");
out.write("</td> \n\t\t</tr>\n\t</table>\n</div>\n");
out.write("\n<div class=\"ui-bar ui-bar-scp-g bordern show \" style=\"height:25px;\"> \n<div id=\"navs\" onClick=\"scpmc.showActions();\" class=\"acbtn\" >");
out.print(bnd.getString("sdp.requests.viewrequest.actions"));
out.write(" <img src=\"images/spacer.gif\" border=\"0\" class=\"moimg5\" /></div> \n</div>\n<div id=\"nav1\" class='acnav hide'> \n\t<ul class=\"aclist\">\n\t ");
// Each menu entry is written only when the user holds the matching permission, so the Actions menu
// can end up empty.
if(sdAuthUtil.isUserPermitted(request, "ModifyRequests")) {
out.write("\n\t \t<li onClick=\"scpmc.actions('assign',null,'view');\">");
out.print(bnd.getString("sdp.requests.common.assign"));
out.write("</li>\n\t\t");
}
if(sdAuthUtil.isUserPermitted(request, "AddRequestNotes")) {
out.write("\n\t ");
out.write("<li><a href=\"");
out.print(addNoteLink);
out.write("\" >");
out.print(bnd.getString("sdp.requests.notes.addnotes.submit"));
out.write("</a></li>\n\t ");
}

 // Close and Edit both need ModifyRequests. Close is offered only while the status is not Closed.
 if(sdAuthUtil.isUserPermitted(request, "ModifyRequests")) {
 if(statusID.intValue() != closeStat.intValue()) { 
 // When close comments are required, Close opens the comment dialog page with mode=view and needs
 // no further check. Otherwise it needs CanCloseRequest as well and runs as an inline scripted
 // action.
 if(closeCommentRequired) {                        
out.write("\n\t \t\t\t\t");
out.write("<li><a  data-rel=\"dialog\" data-transition=\"slideup\" href=\"jsp/MCCloseComments.jsp?id=");
out.print(woID);
out.write("&mode=view\" >");
out.print(bnd.getString("sdp.common.close"));
out.write("</a></li> \n\t \t\t\t");


}
else if(sdAuthUtil.isUserPermitted(request, "CanCloseRequest")) { 
out.write("\n\t \t\t\t\t");
out.write("<li onClick=\"scpmc.actions('close','closeRequest','view');\">");
out.print(bnd.getString("sdp.common.close"));
out.write("</li>\n\t\t\t\t");
 }  }
out.write("\n\t\t \t<li><a href=\"");
out.print(editurl);
out.write("\" >");
out.print(bnd.getString("sdp.common.edit"));
out.write("</a></li>\n\t\t ");

}

if(sdAuthUtil.isUserPermitted(request, "DeleteRequests")) {
out.write("\n\t\t \t<li onClick=\"scpmc.actions('delete','deleteRequest','view');\">");
out.print(bnd.getString("sdp.common.delete"));
out.write("</li>\n\t\t ");
}
out.write("\n </ul> \n  </div>\n\n  <div id=\"idmap\" class=\"hide\"></div>\n\n\t<div data-role=\"content\" class=\"mar0 pad0\"> \n \n \n \t<div class=\"listvbg\">  \n             <div class=\"pad10\"> \n\t\t    \n\t\t\t     <input type=\"hidden\" id=\"woID\"  value=\"");
out.print(woID);
out.write("\" />\n\t\t\t     <input type=\"hidden\" value=\"");
out.print(bnd.getString("scp.mobile.deleterequestlist"));
out.write("\" id=\"deleteRequest\">\n\t\t\t     <input type=\"hidden\" value=\"");
out.print(bnd.getString("scp.mobile.closerequestlist"));
out.write("\" id=\"closeRequest\">\n\t\t\t     <input type=\"hidden\" value=\"1\" id=\"startIndex\">\n\t\t    <span class=\"blackTxt fsize15 nb\" >#");
out.print(woHash.get("woID"));
out.write(' ');
out.print(woHash.get("Subject"));
out.write("</span>\n\t\t     \n\t\t    <p class=\"mt5\"><img src=\"images/spacer.gif\" class=\"moimg42\" align=\"texttop\" border=\"0\" /> ");
out.print(woHash.get("Contact Name"));
out.write(' ');
out.print(bnd.getString("sdp.common.on"));
out.write(" <span>");
out.print(woHash.get("Created Date"));
out.write("</span></p>\n            \n            \n            <table cellpadding=\"0\" cellspacing=\"3\" border=\"0\" class=\"ml30\">\n            <tr>\n                <td align=\"right\" nowrap=\"nowrap\"><span class=\"mar0 pad0 grey777 fsize12\">");
out.print(bnd.getString("sdp.requests.viewrequest.listview.assignedto"));
out.write(" </span>  </td>\n                <td align=\"left\" class=\"pl10\"><span class=\"greydark fsize14\">");
out.print(woHash.get("Support Rep"));
out.write("</span></td>\n            </tr>\n            \n            <tr>\n\t\t    <td align=\"right\"><span class=\"mar0 pad0 grey777 fsize12\">");
out.print(bnd.getString("sdp.requests.common.duedate"));
out.write("</span>  </td>\n\t\t    ");

			 // A null due date is shown as "-" so that the cell is never blank; the other summary
			 // fields are printed as they are.
			 String due = (String)woHash.get("Due Date");
			 due = due != null ?  due : "-";
			 
		
out.write("\n                <td align=\"left\" class=\"pl10\"><span class=\"greydark fsize14\">");
out.print(due);
out.write("</span></td>\n            </tr>\n            \n            <tr>\n                <td align=\"right\"><span class=\"mar0 pad0 grey777 fsize12\">");
out.print(bnd.getString("sdp.requests.common.status"));
out.write(" </span></td>\n                <td align=\"left\" class=\"pl10\"><span class=\"greydark fsize14\">");
out.print(woHash.get("Status"));
out.write("</span></td>\n            </tr>\n            \n            <tr>\n\t\t    <td align=\"right\"><span class=\"mar0 pad0 grey777 fsize12\">");
out.print(bnd.getString("sdp.solution.common.updatedon"));
out.write("</span></td>\n\t\t<td align=\"left\" class=\"pl10\"><span class=\"greydark fsize14\">");
out.print(woHash.get("Update Time"));
out.write("</span></td>\n            </tr> \n            \n            </table> \n             \n\t\t </div> \n          \n    </div>\n \n      \n    <div class=\"ui-bar relvhdr\"> <h2 class=\"rlvhtxt\">");
out.print(bnd.getString("sdp.common.description"));
out.write("</h2>\n\t    ");

	    String hasAtt = (String)woHash.get("hasAttachments");
	    	// The "true" constant is on the left, so a null hasAttachments value simply hides the
	    	// attachments link.
	    	if("true".equals(hasAtt)){   
	    
	    
out.write("\n\n\t    ");
out.write("<div class=\"bluetxt alignr clr mr10 normaltxt curpointer\" onClick=\"scpmc.showAttachments();\"><img src=\"images/spacer.gif\" class=\"moimg44\" align=\"texttop\" border=\"0\" />");
out.print(bnd.getString("sdp.common.attachments"));
out.write("</div>\n\t    ");
}
out.write("\n</div> \n \n <div onClick=\"scpmc.showHide('HTMLdescription');scpmc.showHide('first');scroll(0,0);\">    \n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n\t\t\t<td class=\"rlvcont\">\n\t\t\t\t");
// The short description is shown here, and tapping it swaps in the hidden HTMLdescription panel,
// which holds the full HTML text and the attachment list.
out.print(woHash.get("description"));
out.write("\n\t\t\t</td>\n\t\t\t<td valign=\"middle\" width=\"30\" align=\"center\"><img src=\"images/spacer.gif\" class=\"moimg43\" hspace=\"5\" align=\"texttop\" border=\"0\" /></td>\n\t\t</tr>\n\t</table>  \n </div>    \n      \n      \n<div class=\"ui-bar\"><img src=\"images/spacer.gif\" height=\"10\" border=\"0\" /></div> \n\n");

// The recent-activity block appears only for a non-empty convMap; a null or empty map leaves the
// reply and forward links pointing at the request.
if(convMap!=null && convMap.size() > 0 ){ 
	  String notifyType = (String) convMap.get("recentActType");
	  String notifyID = (String) convMap.get("recentActID");
	  String className = "moimg30 mr5";
	  Long lastThdID = null;
	  // lastThdID stays null when the key is absent, and that keeps the default reply and forward
	  // targets.
	  if(convMap.get("lastThdID")!=null)
		  lastThdID = (Long) convMap.get("lastThdID");
	  // Reply and forward go to the last thread unless the latest activity is a note. For example,
	  // woID "12" and lastThdID 40 give "MCHome.do?action=REQREPLY&id=40&orgReqIDStr=12".
	  if(!"Notes".equals(notifyType) && lastThdID!=null){
	  replyLink = "MCHome.do?action=REQREPLY&id="+lastThdID+"&orgReqIDStr="+woID;
	  forwardLink = "MCHome.do?action=REQFORWARD&id="+lastThdID+"&orgReqIDStr="+woID;	
	  }
	  // Picks the icon sprite for the activity type: forwards, public notes and private notes each
	  // get their own class, while WORKORDER, CONVERSATION and any unknown type all end up as
	  // moimg31 or the default moimg30.
	  if("REQFORWARD".equals(notifyType) || "NOTIFYFORWARD".equals(notifyType)){
		  className  = "moimg32 mr5";
	  }else if("Notes".equals(notifyType)){
		  // The Boolean cast unboxes, so a Notes activity must carry an isPublic entry or a
		  // NullPointerException ends the page.
		  boolean isPublic = (Boolean) convMap.get("isPublic");
		  if(isPublic)
				className = "moimg33 mr5";
			else
				className = "moimg34 mr5";// this has to be displayed for private notes
	  }else if("WORKORDER".equals(notifyType)){
		  className  = "moimg31 mr5";
	  }else if("CONVERSATION".equals(notifyType)){
		  className  = "moimg31 mr5";
	  }
	  
out.write("\n<div class=\"ui-bar relvhdr\"> <h2 class=\"rlvhtxt\">");
out.print(bnd.getString("scp.mobile.request.recentactivity"));
out.write("</h2> \n\t");
 // hasAttachments is unboxed the same way and must be present in any non-empty convMap.
 boolean hasAttachments = (Boolean)convMap.get("hasAttachments");
 // The author line keeps its top margin mt10 only when no attachments link sits above it; with
 // attachments the class becomes empty.
 String divClass = "mt10";
     if(hasAttachments){ 
    	 divClass = "";
   
out.write("\n\t");  
out.write("<div class=\"bluetxt alignr clr mr10 normaltxt curpointer\" onClick=\"scpmc.curl('");
out.print(recentConvLink);
out.write("');\" ><img src=\"images/spacer.gif\" class=\"moimg44\" align=\"texttop\" border=\"0\" /> ");
out.print(bnd.getString("sdp.common.attachments"));
out.write("</div>\n\t");

   } 
out.write("\n</div>  \n<div style=\"padding:0px 10px 0px 10px;\" onClick=\"scpmc.curl('");
out.print(recentConvLink);
out.write("');\" class=\"");
out.print(divClass);
out.write("\"> \n\t   <h3 class=\"greydark mar0 pad0\" style=\"font-size:12px;\"><img src=\"images/spacer.gif\" class=\"");
out.print(className);
out.write("\" border=\"0\" alt=\"Sent a Reply\" align=\"absmiddle\">");
out.print(convMap.get("recentActUser"));
out.write("</h3>\n \t<span class=\"greydark fsize12\">");
out.print(convMap.get("recentActDate"));
out.write("</span>   \n</div>     \n<div onClick=\"scpmc.curl('");
out.print(recentConvLink);
out.write("');\">   \n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n\t\t\t<td class=\"rlvcont\">\n\t\t\t\t");
out.print(convMap.get("recentActDesc"));
out.write(" \n\t\t\t</td>\n\t\t\t<td valign=\"middle\" width=\"30\" align=\"center\"><img src=\"images/spacer.gif\" class=\"moimg43\" hspace=\"5\" align=\"texttop\" border=\"0\" /></td>\n\t\t</tr>\n\t</table> \n</div>\n      \n");

}

out.write("\n\n\n      <div class=\"clr pad10\">\n  <div> \n<br /> \n\n<div>\n\t");
// Reply and forward use whatever links the recent-activity block left, so both follow the same
// thread choice.
if(sdAuthUtil.isUserPermitted(request, "ReplyToRequest")) {
out.write("\n\t");
out.write("<span class=\"scpmactionbtn\"><a href=\"");
out.print(replyLink);
out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
out.print(bnd.getString("sdp.requests.viewrequest.reply"));
out.write("</a></span>\n\t");
}
if(sdAuthUtil.isUserPermitted(request, "ForwardingRequest")){
out.write("\n\t");
out.write("<span class=\"scpmactionbtn ml10\"><a href=\"");
out.print(forwardLink);
out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
out.print(bnd.getString("sdp.requests.viewrequest.forward"));
out.write("</a></span>\n\t");
}
out.write("\n </div>  \n            \n\n\n        </div> \n \n  \n  \n    <ul data-inset=\"true\" data-role=\"listview\" class=\"ui-listview ui-listview-inset ui-corner-all ui-shadow\"> \n\t    <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"");
out.print(conversationsLink);
out.write("\" class=\"ui-link-inherit\">");
out.print(bnd.getString("scp.mobile.conversationsandnotes"));
out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n\t    <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a rel=\"external\" class=\"ui-link-inherit\" onClick=\"scpmc.showHide('woProperties');scpmc.showHide('first');scroll(0,0);\">");
out.print(bnd.getString("scp.common.properties"));
out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\n\t    <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"");
out.print(viewWorkLogLink);
out.write("\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.requests.requestcost.costdetails.timeentries"));
out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n\t    <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a data-ajax=\"false\"  class=\"ui-link-inherit\" onClick=\"scpmc.showHide('woContactInfo');scpmc.showHide('first');\">");
out.print(bnd.getString("sdp.leftpanel.quickcreate.info"));
out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li>\n\t    <li data-theme=\"c\" class=\"ui-btn ui-btn-icon-right ui-li ui-btn-up-c\"><div class=\"ui-btn-inner ui-li\"><div class=\"ui-btn-text\"><a href=\"");
out.print(resolutionLink);
out.write("\" class=\"ui-link-inherit\">");
out.print(bnd.getString("sdp.requests.viewrequest.tab2"));
out.write("</a></div><span class=\"ui-icon ui-icon-arrow-r ui-icon-shadow\"></span></div></li> \n\n   </div><!-- /content -->\n\n</div>\n\n</div>\n\n\t\t<div data-role=\"content\" class=\"pad0 hide\" id=\"woProperties\">\n\n\t\t<div data-role=\"header\" data-theme=\"scp-b\" >\n\t\t\t");
out.write("<a data-role=\"button\" onClick=\"scpmc.showHide('woProperties');scpmc.showHide('first');\"  class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.back"));
out.write("</span></a>\n\t\t\t");
// Inside the properties panel the Edit button depends only on ModifyRequests, without the status
// checks used by the action menu.
if(sdAuthUtil.isUserPermitted(request, "ModifyRequests")) {
out.write("\n\t\t\t");
out.write("<a href=\"");
out.print(editurl);
out.write("\" data-role=\"button\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.edit"));
out.write("</span></a> \n\t\t\t");
}
out.write("\t\n\t\t\t<h1>");
out.print(bnd.getString("sdp.requests.viewrequest.requestdetails"));
out.write("</h1>\n\t\t</div>\n\t\t<div  class=\"pad10\" ><span class=\"blackTxt fsize15 nb\" >#");
out.print(woHash.get("woID"));
out.write(' ');
out.print(woHash.get("Subject"));
out.write("</span><br></div>\n \n <table cellpadding=\"7\" cellspacing=\"0\" border=\"0\" width=\"100%\" align=\"center\"> \n");

	
	// Properties are listed in the map's insertion order, one row per key. Keys are cast to
	// String, and null values are shown as "-".
	Set propkeys = propMap.keySet();	
	Iterator propIter = propkeys.iterator();	
	while(propIter.hasNext()){		
		Object propKey = propIter.next();
		String propval = (String)propMap.get(propKey);
		propval = propval  == null ?  "-" : propval ;		
		String propStr = (String) propKey;
	
out.write("\n     <tr> \n\t     <td align=\"right \"class=\"bbotgrey\"  width=\"40%\" valign=\"top\"><span class=\"greytxt\">");
out.print(propStr);
out.write(":</span></td>\n\t     <td valign=\"top\" class=\"bbotgrey\" align=\"left\"><span class=\"greydark\">");
out.print(propval);
out.write("</span></td>\n    </tr>  \n    ");

	}

out.write("\n    </table>\n \n\t</div><!-- /content -->\n\n\n\t<div data-role=\"content\" id=\"woContactInfo\" class=\"pad0 hide\">\n\n\t<div data-role=\"header\" data-theme=\"scp-b\" onClick=\"scpmc.showHide('woContactInfo');scpmc.showHide('first');\" >\n \t \t\t");
out.write("<a data-role=\"button\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.back"));
out.write("</span></a> \n\t\t\t<h1>");
out.print(bnd.getString("sdp.leftpanel.quickcreate.info"));
out.write("</h1>\n\t</div>\n\t<div  class=\"pad10\" ><span class=\"blackTxt fsize15 nb\" >#");
out.print(woHash.get("woID"));
out.write(' ');
out.print(woHash.get("Subject"));
out.write("</span><br></div>\n <table cellpadding=\"7\" cellspacing=\"0\" border=\"0\" width=\"100%\" align=\"center\"> \n");

	
	// Contact values are kept as Object and printed through their string form, while a null value
	// becomes "-" as in the properties table.
	Set contactkeys = contactMap.keySet();	
	Iterator contactIter = contactkeys.iterator();	
	while(contactIter.hasNext()){		
		Object contactKey = contactIter.next();
		Object contactval = contactMap.get(contactKey);
		contactval = contactval  == null ?  "-" : contactval ;		
		String contactStr = (String) contactKey;
	
out.write("\n     <tr> \n\t     <td align=\"right \"class=\"bbotgrey\"  width=\"50%\"><span class=\"greytxt\">");
out.print(contactStr);
out.write(":</span></td>\n\t     <td valign=\"top\" class=\"bbotgrey\" align=\"left\"><span class=\"greydark\">");
out.print(contactval);
out.write("</span></td>\n    </tr>  \n    ");

	}

out.write("\n    </table>\n\t</div><!-- /content -->\n\n\n\n\t<div id=\"HTMLdescription\" class=\"hide\">\n<div class=\"wrapcont\">\n\t\t<div data-role=\"header\" data-theme=\"scp-b\" onClick=\"scpmc.showHide('HTMLdescription');scpmc.showHide('first');\" >\n \t \t\t");
out.write("<a data-role=\"button\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
out.print(bnd.getString("sdp.common.back"));
out.write("</span></a> \n\t\t\t<h1>");
out.print(bnd.getString("sdp.requests.viewrequest.requestdetails"));
out.write("</h1>\n\t\t</div>\n\n\t\t<div data-role=\"content\" class=\"mominht pad0 mt10\" >   \n\t\t\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t\t\t<tr>\n\t\t\t\t\t<td class=\"rlvcont\">\n\t\t\t\t\t\t<span class=\"blackTxt fsize15 nb\" >#");
out.print(woHash.get("woID"));
out.write(' ');
out.print(woHash.get("Subject"));
out.write("</span><br><br>\n\t\t\t\t\t\t");
out.print(woHash.get("HTMLdescription"));
out.write("\n\t\t\t\t\t</td>\n\t\t\t\t</tr>\n\t\t\t\t");
 // attDetails maps each attachment id (Long) to a list holding the file name, the size as an
 // Integer, the stored path and the download key, in that order.
 Hashtable attDetails = (Hashtable)woHash.get("attDetails"); 
 			  if(attDetails!=null && attDetails.size()>0){ 
out.write("\n\t\t\t\t<tr><td>\n                <div id=\"attachemnt\" class=\"mt10\">\n                <table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\"> <tr>\n\t\t\t\t\t<td align=\"left\" valign=\"middle\" nowrap class=\"nb pl10 greybgf7f7 pt5 pb5\">\n\t\t\t\t\t ");
out.print(bnd.getString("sdp.common.attachments"));
out.write("</td>\n\t\t\t\t\t");
// A Hashtable's enumeration order is not defined, so the order of attachments can differ between
// renders.
Enumeration attKeys = attDetails.keys();
                  int attCount=0;
   while(attKeys.hasMoreElements()){
   Long id = (Long)attKeys.nextElement();
   ArrayList list = (ArrayList)attDetails.get(id);
   // The name is escaped and single quotes become &#39; because it is placed inside the
   // single-quoted title attribute as well as in the link text.
   String fileName = WorkOrderUtil.escape((String)list.get(0)).replace("'", "&#39;");
   Integer fileSize = (Integer)list.get(1);
   // The size comes back as a Hashtable with "size" and "units" entries, which are printed
   // together in brackets after the file name.
   Hashtable hash = AttachmentUtil.getInstance().getFormattedAttachmentSize(request,fileSize.longValue());
   String attFilePath = (String)list.get(2);
   String attKey = (String)list.get(3);
  // The module is the path segment after "fileAttachments", which is 15 characters, so ind+16 also
  // skips one separator. "x\fileAttachments\Request\5\a.txt" gives "Request\5\a.txt" and then
  // "Request". The path must contain that name and a backslash after the segment, or substring
  // throws.
  int ind = attFilePath.indexOf("fileAttachments");
   String fileDownMod = attFilePath.substring(ind+16);
   ind = fileDownMod.indexOf("\\");
   fileDownMod = fileDownMod.substring(0,ind);
   String url = "/workorder/FileDownload.jsp?module="+fileDownMod+"&ID="+id+"&authKey="+attKey;
   // Before each odd-indexed attachment (the second, fourth and so on) an extra closing row tag is
   // written before its own row is opened.
   if(attCount%2 == 1){
   			
out.write("\n\t\t\t                               \t\t</tr>\n\t\t\t\t\t\t\t");

   }    

out.write("\n<tr> \n\t\t\t                                <td nowrap style=\"padding-left:20px; padding-top:5px; padding-bottom:2px;\"><a onClick=\"scpmc.download('");
out.print(url);
out.write("');\" style=\"text-decoration:none; color:#333333; font-weight:normal; font-size:14px;\" title='");
    //  bean:message
    MessageTag _jspx_th_bean_message_0 = (MessageTag) _jspx_tagPool_bean_message_key_arg0_nobody.get(MessageTag.class);
    // The tag instance comes from the pool and gets the page context and the file name as arg0, so
    // the localised tooltip embeds the attachment name.
    _jspx_th_bean_message_0.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_0.setParent(null);
    _jspx_th_bean_message_0.setKey("sdp.inventory.assets.csvimport.viewerrors.title");
    _jspx_th_bean_message_0.setArg0(fileName);
    _jspx_th_bean_message_0.doStartTag();
    // SKIP_PAGE ends the request right here without returning the tag to the pool; the finally
    // block still releases the page context.
    if (_jspx_th_bean_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return;
    // Returning the handler after each use lets the next iteration of the attachment loop reuse
    // the same instance.
    _jspx_tagPool_bean_message_key_arg0_nobody.reuse(_jspx_th_bean_message_0);
out.write("'><img src=\"/images/attachfileicon.gif\" width=\"12\" height=\"15\" hspace=\"5\" vspace=\"0\" border=\"0\" align=\"absmiddle\">");
out.print(fileName);
out.write(' ');
out.write('(');
out.print(hash.get("size"));
out.write(' ');
out.print(hash.get("units"));
out.write(")</a></td>\n\t\t\t                                \n                                  \t\t\t</tr>\n\t\t\t\t\t\t\t");

   		// The counter grows once per attachment, and only its parity is read, at the start of the
   		// next iteration.
   		attCount++;
   }
   
out.write("\n\n\n\t\t\t</td></tr></table></div>\n\t\t\t\t\t</tr>\n\t\t\t\t");
} 
out.write("\n\t\t\t</table>  \n \t\t</div> \n\t</div> \n\t</div>\t\n\n \n\t\t\t</ul>  \n\t<script>\n\t\tscpmc.showStatusMsg('");
// Absent errorType or message attributes are printed as the text "null", and the script receives
// that in their place.
out.print(request.getAttribute("errorType"));
out.write("','");
out.print(request.getAttribute("message"));
out.write("');\n\t\t");
// Any showProp parameter, even an empty one, opens the properties panel 100 ms after load in place
// of the main panel.
if(request.getParameter("showProp")!=null){
out.write("\n\t\tsetTimeout(\"scpmc.showHide('woProperties');scpmc.showHide('first');\",'100');\n\t\t\t");
} 
out.write("\n\t</script> \n\n\n\t <!-- Footer Section Begin-->\n\t");
out.write("<!-- Footer Section Begin-->\n");

		if(userId!=null){
 	
out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
// The login name is escaped before output, and the logout and language links are shown only to a
// logged-in user.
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
out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page --> \n\n\n</body>\n\n\n\n\n");
  } catch (Throwable t) {
    // SkipPageException ends the page quietly. Any other error discards the buffered output that
    // has not been flushed yet and is passed to handlePageException once the page context exists.
    if (!(t instanceof SkipPageException)){
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
    }
  } finally {
    // Releases the page context on every path, including the early return after SKIP_PAGE.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
  }
}
}
