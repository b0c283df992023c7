/*
 * Renders the mobile HTML page that lists the notes of one request, taking the request id from the
 * woID request attribute and the notes from the notesList attribute. If the session lacks a user
 * or department entry, it first loads credentials, department and roles into the session, and it
 * then reads the logged in user for permission checks and the footer. Each note becomes a list
 * item whose icon reflects its scope and whose edit and delete buttons depend on permissions that
 * differ for the viewer's own notes and for other users' notes. escapeHtml serves HTML text and
 * attribute values, while escapeJs serves single-quoted script strings inside inline handlers. Any
 * failure other than SkipPageException discards buffered output and goes to the page context, and
 * the page context is released on every path.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.io.IOException;
import java.util.HashMap;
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

public final class MCViewAllNotes_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Paths of the fragment files this page includes, returned by getDependants so the container can
   * tell which included files the page relies on.
   */
  private static Vector _jspx_dependants;

  static {  
  	_jspx_dependants = new Vector(5);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCOperationStatusInclude.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  public List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Turns the value into text with String.valueOf, so null prints as "null", and replaces each of
   * five markup characters with its entity, one character at a time so its own output is never
   * escaped twice; for example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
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

  private static String escapeJs(Object value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c == '/' || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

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
      // The content type and charset are set before the page context obtains the writer, since a
      // charset set after the writer is obtained has no effect.
      response.setContentType("text/html; charset=UTF-8");
      // Arguments mean no error page, a session is required, an 8192-byte output buffer, and auto
      // flush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n");
      out.write("<html>\n");
      out.write("\n\n\n\n\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");

	SDResourceBundle bnd = new SDResourceBundle(request);
	String contextPath = request.getContextPath();

	//checking login
	if (session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null) {
      // Reached when either userID or departmentIDSCP is missing from the session, which fills
      // both before the logged in user is read below.
      out.write("\n\t\t\n\n");

	//get the login credentials from the request.
	ServiceDeskUtil.getInstance().getUserCredentials(request); 
	ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
	ServiceDeskUtil.getInstance().setRolesInSession(request);
	ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

      out.write("\n\n\n\n");
  }
	Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
	SDAuthorizationUtil sdAuthUtil = SDAuthorizationUtil.getInstance();

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin-->  \n");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
	boolean isBuDisplay = false;
	
	// More than one active department shows the department label and name; with one or none the
	// header falls back to a logo.
	if(departments.size()>1){
		isBuDisplay=true;
	}
	
 if(isBuDisplay){ 
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");
 } else{ 
		String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo","HeadLogo");
		// Only the exact value UserDefined selects the custom header image; null or any other
		// value uses the default sprite.
		if(logo != null && logo.equals("UserDefined")){
	
      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
} else{
	
      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
 } 
 }
      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");

      out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n\t");

	String woID = (String)request.getAttribute("woID");
	// Declared outside the loop and reassigned for every note, so each note's buttons reflect only
	// that note's own checks.
	Boolean isDeleteNote=false;
	Boolean isEditNote=false;
	
	String addNoteLink = "MCHome.do?action=addNote&id="+woID;

      out.write("\n \t <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t <h1 class=\"hdrTxtmarlrbtn\">");
      out.print(bnd.getString("sdp.common.notes"));
      out.write("</h1>\n\t ");
 // The add button appears only with the AddRequestNotes permission; the link is HTML-escaped
 // because it is placed in an href attribute.
 if(sdAuthUtil.isUserPermitted(request,"AddRequestNotes")){
      out.write(" \n\t <a href=\"");
      out.print(escapeHtml(addNoteLink));
      out.write("\" data-role=\"button\" data-theme=\"b\" style=\"height:27px;\"><img src=\"images/spacer.gif\" border=\"0\" style=\"margin:-2px 1px 0px 2px;\" class=\"moimg35\" /></a>\n\t ");
 }
      out.write("\n </div>\n\n\t");

      out.write("\n\n<div id=\"validnMsg\" class=\"hide\" >\n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n    \t\t\t<td valign=\"middle\" height=\"35\" class=\"warnmsg\" align=\"center\" id=\"validnmsgrow\">\n     \t\t\t\t<img src='images/spacer.gif' id=\"validnmsgspan\" border='0' hspace=\"7\" class=\"moimg39\" /><span id=\"validnMsgstr\"></span>\n    \t\t\t</td> \n\t\t</tr>\n\t</table>\n</div>\n");

      out.write(" \n \n\t<div data-role=\"content\" class=\"mominht\"> \n\t\t<ul data-role=\"listview\" class=\"ui-listview\">\n\t\t");
		// Same user id as userId; compared as text against each note's USERID below.
		Long logged_UserID = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
		List notesList = (List)request.getAttribute("notesList");
		// A null or empty list renders a single placeholder item with the no-notes text instead of
		// the loop.
		if(notesList!=null && !notesList.isEmpty()){

			for(int cnt=0;cnt<notesList.size();cnt++){
				HashMap noteDetails=(HashMap)notesList.get(cnt);
				String className="moimg33";
				Long notesId=(Long)noteDetails.get("NOTESID");
				// A scope of exactly Private picks the moimg34 icon; every other scope keeps
				// moimg33.
				if(((String)noteDetails.get("SCOPE")).equals("Private")){
					className="moimg34";
				}
				// Escape markup in the note text and turn line breaks into <BR>
				String notesDesc = (String)noteDetails.get("DESCRIPTION");
				notesDesc = notesDesc.replaceAll("<","&lt;");
				notesDesc = notesDesc.replaceAll(">","&gt;");
				// Runs after the angle brackets are escaped, so a stored <BR> or <br> has become
				// &lt;BR&gt; or &lt;br&gt; and is turned back into a real break along with each
				// newline; for example a<br>b, newline, c<i> becomes a<BR>b<BR>c&lt;i&gt;, while a
				// mixed-case <Br> stays escaped text.
				notesDesc = notesDesc.replaceAll("&lt;BR&gt;|\n|&lt;br&gt;","<BR>");		
				String editNoteLink = "MCHome.do?action=addNote&id="+woID+"&notesId="+notesId;
				// Gives each list item an id built from its note id, for example note 42 becomes
				// scp42, so page script can locate the item.
				String liId = "scp"+notesId;
				// Own notes and notes of other users need different permissions
				String noteAddedUserId = (String) noteDetails.get("USERID");
				// USERID is held as a String and matched against the decimal text of the Long, so
				// user 5 matches only "5", not "05".
				if(noteAddedUserId.equals(logged_UserID.toString())){
					isDeleteNote = sdAuthUtil.isUserPermitted(request,"DeleteRequestNotes");
					isEditNote = sdAuthUtil.isUserPermitted(request,"EditRequestNotes");
				} else{
					isDeleteNote = sdAuthUtil.isUserPermitted(request,"DelOtherUserNotes");
					isEditNote = sdAuthUtil.isUserPermitted(request,"EditOtherUserNotes");
				} 

      out.write("\t\n\t\t<li class=\"ui-btn ui-li ui-btn-up-d pad0 mar0\" id=\"");
      out.print(liId);
      out.write("\"> \n\t\t\t<div class=\"flol show\"><img src=\"images/spacer.gif\" border=\"0\" vspace=\"10\" class=\"");
      out.print(className);
      out.write(" ml10\"/></div>\n\t\t            <div class=\"ml30 mt5\"> \n            <a class=\"ui-link-inherit mr10\" > \n\t\t    <p class=\"flor bluetxt pad0 mar0 mr5\">");
      out.print(noteDetails.get("RECORDEDDATE"));
      out.write("</p>\n\t\t    <h6 class=\"mar0 pad0 fsize12\">");
      out.print(escapeHtml(noteDetails.get("USERNAME")));
      out.write("</h6>");
      out.write("\n                    <div class=\"fsize14 normaltxt\">");
      out.print(notesDesc);
      out.write("</div>\n\t\t    \n\t\t    <div class=\"mt5 mb7 alignr mr5\"  >\n\t\t\t    ");
 if(isEditNote){ 
      out.write("\n\t\t\t    <span class=\"scpmactionbtn\" onClick=\"scpmc.curl('");
      // The edit link is script-escaped because it sits inside a single-quoted string in the
      // onClick handler.
      out.print(escapeJs(editNoteLink));
      out.write("');\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg46\" title=\"");
      out.print(bnd.getString("sdp.common.edit"));
      out.write("\" align=\"absmiddle\"/></span>  &nbsp;  \n\t\t\t    ");
 } if(isDeleteNote){ 
      out.write("\n\t\t\t    <span class=\"scpmactionbtn\" onClick=\"scpmc.delNote('");
      // The note id is a Long, so it prints as plain decimal digits.
      out.print(notesId);
      out.write("\',\'");
      out.print(escapeJs(woID));
      out.write("');\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg45\" title=\"");
      out.print(bnd.getString("sdp.common.delete"));
      out.write("\" /></span>\n\t\t    \t  ");
 } 
      out.write("\n\t\t    \t</div>\n\t\t\t</a> \n            </div>  \n            </li>\n            \t\n\t    ");
			}			
		} else {

      out.write("\n\n<li class=\"ui-btn ui-li ui-btn-up-d bordern\">\n                  <div class=\"nonotelist\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg36\" />\n                        <span class=\"greyccc fsize16 clr\">");
      out.print(bnd.getString("scp.mobile.nonotes"));
      out.write("</span>\n                  </div> \n            </li>\n\t    \t\n\t\t");
 }
      // The localized text under scp.common.deletenote goes into the hidden input delNoteID, where
      // page script can read it.
      out.write(" \n\t\t\t<input type='hidden' value='");
      out.print(bnd.getString("scp.common.deletenote"));
      out.write("' id='delNoteID'>\n\t\t</ul> \n \n\t</div><!-- /content -->\n\t<script>\n\t\tscpmc.showStatusMsg('");
      // Both attributes pass through String.valueOf inside escapeJs, so an absent errorType or
      // message reaches showStatusMsg as the text null.
      out.print(escapeJs(request.getAttribute("errorType")));
      out.write("','");
      out.print(escapeJs(request.getAttribute("message")));
      out.write("');\n\t</script>\n\t <!-- Footer Section Begin-->\n\t");
      out.write("<!-- Footer Section Begin-->\n");
 // Footer choice depends on the user id read near the top of the page, not on the per-note id.
 if(userId!= null){ 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      out.print(escapeHtml(session.getAttribute("loginName")));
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
      // silentScroll moves the view 45 pixels down without firing scroll events.
      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
      out.write("\n\t<!-- Footer Section Ends-->\n\n</div><!-- /page -->\n\n</body>\n\n");
    } catch (Throwable t) {
      // SkipPageException is ignored; for any other error, buffered output is cleared first so
      // that partial HTML is not sent before the page context handles the error.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on success and on failure, so the page context from getPageContext is always returned
      // to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
