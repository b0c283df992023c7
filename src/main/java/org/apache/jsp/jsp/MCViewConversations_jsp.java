/*
 * Renders the mobile page that lists the conversations and notes of one request, whose id comes
 * from the "id" parameter, as collapsible HTML sections. Before any markup that depends on the
 * user, it makes sure the session holds the user's credentials, department and roles. It then
 * writes the header, the back button and an add-note link if the user is permitted. Next it walks
 * the "allconversations" request attribute, one section per entry, and ends with a footer. Notes
 * are shown inline, while every other entry gets an empty div that the emitted script fills from
 * MCHome.do the first time its section is expanded.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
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


public final class MCViewConversations_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Four fragment paths, filled once by the static initializer below and shared by every instance.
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
   * Returns the shared vector itself, so a caller that changes it changes it for all instances.
   */
  public List getDependants() {
    return _jspx_dependants;
  }

  // Escapes a value for use in HTML text or a quoted attribute.
  private static String escapeHtml(String value) {
    // Null passes through unchanged, and JspWriter.print then writes the text "null".
    if (value == null) return null;
    // Ampersand goes first so the entities added by the later replacements are not escaped again;
    // "<a>" becomes "&lt;a&gt;" rather than "&amp;lt;a&amp;gt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes a value for use inside a quoted JavaScript string in a script block.
  private static String escapeJs(String value) {
    if (value == null) return null;
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
        .replace("<", "\\u003c").replace(">", "\\u003e")
        .replace("\n", "\\n").replace("\r", "\\r");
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
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are error page none, session needed, 8 KB buffer, auto-flush; because a session
      // is requested, the session used below is not null.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n<html>\n\n");

      out.write("\n\n\n");

      out.write("\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request) );
      out.write("</title>\n");

SDResourceBundle bnd	  = new SDResourceBundle(request); //to get the locale
String contextPath = request.getContextPath();

// If either attribute is missing, the four calls below reload the credentials, department, roles
// and department configuration into the session, in that order.
if((session.getAttribute("userID")==null) || (session.getAttribute("departmentIDSCP") == null)){

      out.write("\n\t\t\n\n");

ServiceDeskUtil.getInstance().getUserCredentials(request);
ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
ServiceDeskUtil.getInstance().setRolesInSession(request);
ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

      out.write("\n\n\n\n");

}	

// May be null; it later chooses how dates are formatted and which footer is written.
Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);

//get the instance of SDAuthorizationUtil
SDAuthorizationUtil sdAuthUtil = SDAuthorizationUtil.getInstance();

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");



      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");



      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

// The department name replaces the logo only when the user has more than one active department.
LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
boolean isBuDisplay = false;
if(departments.size() > 1){
	isBuDisplay = true;
}

	if(isBuDisplay) {

				
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept") );
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");

				 }else{ 

				// Only the value "UserDefined" shows the custom logo; any other value, null
				// included, shows the default spacer image styled by CSS.
				String logo=ServiceDeskUtil.getInstance().showLogo("SetHeadLogo","HeadLogo");

if(logo!=null && logo.equals("UserDefined")){

      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

				}else{

      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
 } 

				}
				

      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
 

      out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n \t <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t <h1 style=\"margin-left:70px;\">");
      out.print(bnd.getString("scp.mobile.conversationsandnotes"));
      out.write("</h1>\n\t ");


	// Raw parameter; if absent, the concatenation below yields "id=null", and every place it is
	// written out escapes it first.
	String woID = request.getParameter("id");
	String isRecent = request.getParameter("isRecent");
	String addNoteLink = "MCHome.do?action=addNote&id="+woID;

	

      out.write("\n\t ");
 if (sdAuthUtil.isUserPermitted(request,"AddRequestNotes")){

      out.write(" \n\t <a href=\"");
      out.print(escapeHtml(addNoteLink));
      out.write("\" data-role=\"button\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
      out.print(bnd.getString("sdp.requests.notes.addnotes.submit"));
      out.write("</span></a>\n\t ");
}

      out.write("\n\t <input type=\"hidden\" id=\"woID\"  value=\"");
      out.print(escapeHtml(woID));
      out.write("\" />\n</div>  \n<style type=\"text/css\">\n.ui-content {overflow-x:visible;}\n.ui-mobile-viewport {overflow-x:visible;}\n</style>\n\t<div data-role=\"content\" class=\"pt0 mominht\"> \n\t");

	// Keys are Long times, so a TreeMap yields the entries in ascending time order and the last
	// section is the latest; two entries with the same time cannot both be present.
	TreeMap converDetails = (TreeMap)request.getAttribute("allconversations");
	int count = 0;
	if(converDetails != null && converDetails.size() > 0){
		Set set = converDetails.entrySet();
		Iterator it = set.iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			Long date = (Long)entry.getKey();
			Hashtable hash = (Hashtable)entry.getValue();
			String dateStr = ServiceDeskUtil.getInstance().getTimeAsString(userId,date,"-");
		
			String userName = (String)hash.get("USERNAME");
			String userid = (String)hash.get("USERID");
			String notifyID = (String)hash.get("NOTIFYID");
			String notifyType = (String)hash.get("NOTIFICATIONTYPE");
			String thdReqID = (String)hash.get("THDWOID");
			String notesText = (String) hash.get("NOTESTEXT");
			// Defaults for a plain reply; the branches below may replace the icon class, the type
			// and the id.
			String className = "moimg30 mr5";
			String type = "Reply";
			String datacollapse = "true";
			// Forwards change only the icon, keeping type Reply and the NOTIFYID.
			if("REQFORWARD".equals(notifyType) || "NOTIFYFORWARD".equals(notifyType)){
				className = "moimg32 mr5";
			}
			else if("Notes".equals(notifyType)){
				// For notes the id becomes NOTESID and ISPUBLIC picks between two icons.
				boolean isPublic = ((Boolean)hash.get("ISPUBLIC")).booleanValue();
				Long notesId = (Long)hash.get("NOTESID");
				notifyID = notesId.toString();
				type = "Notes";
				if(isPublic){
					className = "moimg33 mr5";
				}
				else{
					className = "moimg34 mr5";
				}
			}
			// A non-empty thread request id overrides all earlier choices, notes included:
			// notifyType "Notes" with THDWOID "42" gives type Request and id 42.
			if(thdReqID != null && !thdReqID.equals("")){
				className = "moimg31 mr5";
				type = "Request";
				notifyID = thdReqID;
			}
			// Skipped entries are not counted, so if every entry is skipped, count stays 0 and the
			// empty message is shown.
			if("1".equals(userid)){
				continue; // entries of user ID 1 are not listed
			}
			count++;
			// The script splits this on "##SCP##" and takes the text from index ind+7 (the
			// marker's length) as the id; divID must match the type+'_conv_'+id it builds to find
			// the target div.
			String mainDivID = type+"##SCP##"+notifyID;
			String divID = type+ "_conv_"+notifyID;

      out.write("\n\t\t<div data-role=\"collapsible\" data-collapsed=\"");
      out.print(datacollapse);
      out.write("\" class=\"show\" data-theme=\"c\" data-record=\"");
      out.print(escapeHtml(mainDivID));
      out.write("\">\n\t    <h3 class=\"fsize12 lheight13 normaltxt\"><img src=\"images/spacer.gif\" class=\"");
      out.print(className);
      out.write("\" border=\"0\" alt=\"Sent a Reply\" align=\"absmiddle\">");
      out.print(escapeHtml(userName));
      out.write("<p class=\"convdate\">");
      out.print(dateStr);
      out.write("</p>\n\t    </h3>\n\t    ");
 // Note text is shown inline: angle brackets are escaped first, then the escaped <BR>/<br> tags
 // and newlines become real <BR> tags, so "a<br>b\nc" is written as "a<BR>b<BR>c".
 if("Notes".equals(notifyType)){
				notesText = notesText.replaceAll("<", "&lt;");
				notesText = notesText.replaceAll(">", "&gt;");
				notesText = notesText.replaceAll("&lt;BR&gt;|&lt;br&gt;|\n", "<BR>");

      out.write("\n\t    <div class=\"ui-corner-bottom covcont pad10\" id=\"");
      out.print(escapeHtml(divID));
      out.write('"');
      out.write('>');
      out.print(notesText);
      out.write("</div>\n\t    ");
 }else{ 
      // Left empty here; the expand handler loads its content.
      out.write("\n\t    <div class=\"ui-corner-bottom covcont pad0 wrapcont\" id=\"");
      out.print(escapeHtml(divID));
      out.write("\"></div>\n\t    ");
 } 
      out.write("\n\t</div>\n\t");

		}

      // Written once, after the loop and only when the map has entries; values placed inside the
      // quoted strings go through escapeJs.
      out.write("\n\n<script>\n\tvar done = {},isRec = '");
      out.print(escapeJs(isRecent));
      out.write("',colVal = $('[data-role=collapsible]'), woID = '");
      out.print(escapeJs(request.getParameter("id")));
      // On each expand, a record not yet in done has its details loaded into its div (except
      // Notes) and the page scrolls to the section; the record is then marked so later expands do
      // not reload it, and when isRecent is "true" the last record is expanded after 500 ms.
      out.write("';\n\tcolVal.live('expand', function(){ //NO i18n\n\t\tvar record = $(this).data(\"record\");//NO i18n\n\t\tif (!done[record]) {\n\t\t\tvar ind = record.indexOf('##SCP##');\n\t\t\tif(ind > 0 ){\n\t\t\t\tvar type = record.substring(0,ind);\n\t\t\t\tif(type != \"Notes\"){\n\t\t\t\t\tvar id = record.substring(ind+7);\n\t\t\t\t\tvar frameID = \"frameID_\"+id;//NO i18n\n\t\t\t\t\tvar url = 'MCHome.do?action=viewconvdetails&type='+type+'&convId='+id+\"&orgWoID=\"+woID;\t\t\t\n\t\t\t\t\t$('#'+type+'_conv_'+id).load(url);\n\t\t\t\t\t//$('<iframe id=\"'+frameID+'\" src=\"'+url+'\" width=\"100%\" frameBorder=\"0\" height=\"100%\" name=\"frameName_'+id+'\">').appendTo('#conv_'+id);//NO i18n\n\t\t\t\t\tvar pos = $(this).position().top;\n\t\t\t\t\t$.mobile.silentScroll(pos);\n\t\t\t\t}\n\t\t\t}\n\t\t\tdone[record] = 1;\n\t\t}\n\t});\n\tif(isRec == \"true\"){\n\t\tvar recordval = $('[data-role=collapsible]').last().data('record');//NO i18n\n\t\tif(recordval != undefined){\n\t\t\tvar indval = recordval.indexOf('##SCP##');\n\t\t\tif(indval > 0){\n\t\t\t\tvar type = recordval.substring(0,indval);\n\t\t\t\tvar id = recordval.substring(indval+7);\n\t\t\t\tid = type+'_conv_'+id;//NO i18n\n");
      out.write("\t\t\t\tsetTimeout(\"$('#\"+id+\"').trigger('expand')\",500);\n\t\t\t}\n\t\t}\n\t}\n\t</script> \t\n\t");
 
		}
	// count is 0 both for an empty map and when every entry was skipped.
	if(count == 0 || converDetails == null){
	
      out.write("\n                  <div class=\"nonotelist\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg36\" />\n                        <span class=\"greyccc fsize16 clr\">");
      out.print(bnd.getString("scp.mobile.noconversation"));
      out.write("</span>\n                  </div> \n\t");
}

      out.write("\n\t</div><!-- /content -->\n\t <!-- Footer Section Begin-->\n\t");



      out.write("<!-- Footer Section Begin-->\n");

if(userId != null){

      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      // String.valueOf makes a missing loginName print as "null" rather than failing.
      out.print(escapeHtml(String.valueOf(session.getAttribute("loginName"))));
      out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
      out.print(bnd.getString("sdp.header.logout"));
      out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
      out.print(bnd.getString("scp.common.changeLang"));
      out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
      out.print(bnd.getString("scp.mobile.copyright2011") );
      out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");
}
	else{

      out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
      out.print(bnd.getString("scp.mobile.copyright2011"));
      out.write("</p></div>\n");
 }

      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");

      out.write("\n\t<!-- Footer Section Ends-->\n\n\n</div><!-- /page -->\n\n</body>\n\n\n");

    } catch (Throwable t) {
      // A SkipPageException ends the page quietly; any other error discards the buffered output
      // and is handed to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context is released even when rendering fails.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
