/*
 * Renders a mobile HTML page that lists the time entries of one request and ends with totals for
 * time and cost. The entries come from the CVTableModel in the request attribute costCVModel.
 * _jspService first fills in session credentials when they are missing. It then writes a header
 * showing either the department name or a logo, and walks the model rows from last to first,
 * matching each column by its alias key and emitting one list item per row. The two static escape
 * helpers are applied to the id parameter, technician name, edit URL and login name before they
 * are written.
 */
package org.apache.jsp.jsp;

import com.adventnet.model.table.CVTableModel;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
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

public final class MCViewTimeEntry_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Holds the paths of the four included fragments this page is built from; getDependants returns
   * this same list object.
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

  // Escapes text for use inside HTML markup and attribute values
  private static String escapeHtml(String text) {
    // String.valueOf turns a null argument into the four-letter text "null", so a missing value is
    // printed as that word rather than throwing.
    String value = String.valueOf(text);
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped again; for example "<" becomes "&lt;" and not "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  // Escapes text for a single-quoted JavaScript string inside an HTML attribute
  private static String escapeJsAttribute(String text) {
    // Backslashes are doubled before quotes are escaped, so the added backslashes are not
    // themselves doubled. For example, O'Brien becomes O\'Brien and then O\&#39;Brien; the browser
    // decodes the entity in the attribute back to \' before the script runs.
    return escapeHtml(String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'"));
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
      // The content type is set before the page context and writer are obtained, so the writer
      // uses UTF-8.
      response.setContentType("text/html; charset=UTF-8");
      // No error page, a session is required, output is buffered in 8192 characters and flushed
      // automatically when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("<html>\n\t<head>\n\t\t");
      out.write("\n\n\n\n\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");

	 SDResourceBundle bnd = new  SDResourceBundle(request);
	String contextPath=request.getContextPath();
	            
    	  // The four ServiceDeskUtil calls run in this order whenever either session key is
    	  // absent; once both are present, later requests skip them.
    	  if(session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null){

      out.write("\n\t\t\n\n");
			ServiceDeskUtil.getInstance().getUserCredentials(request);
			ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
			ServiceDeskUtil.getInstance().setRolesInSession(request);
			ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
		
      out.write("\n\n\n\n");

		
	}//end of if


	// A null userId is not rejected here; it only selects the short footer at the end of the page.
	Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);
	  SDAuthorizationUtil sdAuthUtil =  SDAuthorizationUtil.getInstance();

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n\t</head>\n\t<body>\n\n\t\t<div data-role=\"page\" data-theme=\"d\" class=\"ofau\">\n\t\t\n\t\t ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	// With more than one active department the header shows the current department name; with one
	// or none it falls back to the logo. For example, two departments set isBuDisplay to true.
	LinkedHashMap departments=ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
		boolean isBuDisplay=false;
		
		if (departments.size() > 1){
			isBuDisplay=true;
		}

	if(isBuDisplay){  

      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");

		
	}
	else{
		//fetches the SP Logo details
		String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
		// Only the exact value "UserDefined" selects the custom header image; null or any other
		// value uses the default logo sprite.
		if (logo != null && logo.equals("UserDefined")) {

      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

		}
		else{

      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");

		}
	}

      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(contextPath);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
 
      out.write("\n\n\t\t<div data-role=\"header\" data-theme=\"scp-b\"> \n \t\t\t<a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 pabtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t\t\t<h1 class=\"hdrTxtmarlrbtn\">");
      out.print(bnd.getString("sdp.requests.requestcost.costdetails.timeentries"));
      out.write("</h1>\n\t\t\t");
// The session must hold a String userType, since it is cast and compared without a null check;
// only "Technician" gets the add-entry button.
if(((String)session.getAttribute("userType")).equals("Technician")){
      out.write("\n\t\t\t<a href=\"MCHome.do?action=addTimeEntry&id=");
      out.print(escapeHtml(request.getParameter("id")));
      out.write("\" data-role=\"button\" data-theme=\"b\" style=\"height:27px;\"  ><img src=\"images/spacer.gif\" border=\"0\" style=\"margin:-2px 1px 0px 2px;\" class=\"moimg35\" /></a>\n\t\t\t");
}
      out.write("\n\t\t</div>\n\t\t\n\t\t<div data-role=\"content\">\n\t\t        <input type=\"hidden\" id=\"deletetimeentry\" value=\"");
      out.print(bnd.getString("scp.mobile.timeentry.delete.confirmMsg"));
      out.write("\"/>\t\n\t\t\t<ul data-role=\"listview\" class=\"ui-listview\"> \n\t\t\t");

				// Falls back to "$" when no default currency is configured, so every amount below
				// gets a prefix.
				String costUnit=ServiceDeskUtil.getInstance().getDefaultCurrency();
				costUnit=costUnit!=null?costUnit:"$";
				// The model must be present; a null attribute throws at getRowCount, and the catch
				// block then hands the error to the page exception handler.
				CVTableModel model = ((CVTableModel)request.getAttribute("costCVModel"));
				int rowCount = model.getRowCount(); 
				if(rowCount>0){
					long totalMs=0;
					double totalAmount=0;
					// Rows are rendered from the last index down to zero, so the list shows them
					// in reverse model order.
					for(int i = rowCount-1; i >=0; i--){
						// These defaults stand whenever a column is missing or null: time shows
						// "-", cost and comments are empty, and srep stays null, which picks the
						// cost-only layout.
						String comments="",cost="",srep=null,time="-",resolveTime="",rcid=null;
						java.util.HashMap hm = (java.util.HashMap)model.getRow(i);
						java.util.Iterator<Object> it = hm.keySet().iterator();
			
						while(it.hasNext()) {
							Object key  = it.next();
							Object value = hm.get(key);

							if(value!=null){
								if("RequestCharges.REQUESTCHARGEID Rcid".equals(key.toString())){
									rcid=value.toString();
								}
								else if("AaaUser.FIRST_NAME TechnicianName".equals(key.toString())){
									srep=value.toString();
								}
								else if("RequestCharges.DESCRIPTION Desc".equals(key.toString())){
									comments=value.toString();
									// Both the literal and the entity-escaped form of the <BR> tag
									// are turned into spaces so the description stays on one line.
									comments = comments.replaceAll("<BR>", " ");
									comments = comments.replaceAll("&lt;BR&gt;", " ");
								}
								else if("RequestCharges.AMOUNT AMT".equals(key.toString())){
									cost=value.toString();
									// The raw amount text is summed before any formatting; a value
									// that is not numeric throws NumberFormatException and aborts
									// the page.
									totalAmount+=Double.parseDouble(cost);
								}
								else if("RequestCharges.EXECUTEDTIME ExecutedTime".equals(key.toString())){
									Long t=(Long)value;
									// Only a positive timestamp is formatted; zero or a negative
									// value leaves time as "-".
									if(t>0){
									time=ServiceDeskUtil.getTimeAsString(ServiceDeskUtil.getLoggedInUserId(),t,"-");
									}
								}
								else if("RequestCharges.MM2COMPLETEREQUEST HHMM".equals(key.toString())){
									resolveTime=value.toString();
									// The raw value is summed before it is replaced by its display
									// form, because the formatted text could not be parsed again.
									// Because totalMs is a long, each compound addition truncates,
									// so "30.9" adds 30.
									totalMs+=Double.parseDouble(resolveTime);
									
									resolveTime=WorkOrderUtil.getInstance().getTime(resolveTime,request);
								}
							}		
						}//End while
						// The link is built from the unescaped id parameter and rcid; escaping
						// happens only when it is written into the onClick handler below.
						String url="MCHome.do?action=addTimeEntry&id="+request.getParameter("id")+"&rcid="+rcid;
						// A row without a technician first name is shown as a per-incident cost
						// line with the unformatted amount; every other row gets the full layout.
						if(srep==null){

      out.write("\n\t\t\t\n\t\t\t\t<li class=\"ui-btn ui-li ui-btn-up-c pad0 mar0\"   >  \n            \t\t\t\t<div class=\"ml10 mt5 pb10\"> \n            \t\t\t\t<a class=\"ui-link-inherit mar0\"> \n\t\t\t\t\t\t<h6 class=\"lvh6 pad0 mar0 mt2\">");
      out.print(bnd.getString("sdp.request.timeentry.costperincident"));
      out.write(" : <span class=\"fsize14 nb\">");
      out.print(costUnit);
      out.print(cost);
      out.write("</span></h6> ");
      out.write("\n\t\t\t\t\t</a>\n\t\t\t\t\t</div> \n            \t\t\t</li>\t\t\n\t\t\t\t\n\t\t\t\t");
}else{

      out.write("\n\t\t\t\n\n\t\t\t\t<li class=\"ui-btn ui-li ui-btn-up-c pad0 mar0\"   >  \n            \t\t\t<div class=\"ml10 mt5 pb10\"> \n            \t\t\t\t<a class=\"ui-link-inherit mar0\"> \n\t\t\t\t\t\t<p class=\"bluetxt pad0 mar0 mr5\">");
      out.print(time);
      out.write("</p> \n\t\t\t\t\t\t<span class=\"nb\">");
      out.print(escapeHtml(srep));
      out.write("</span> </h6>");
      out.write(" \n                   \t\t\t\t");
// The edit and delete actions appear only for users holding the ModifyRequests permission.
if(sdAuthUtil.isUserPermitted(request, "ModifyRequests")){
      out.write(" \n                    \t\t\t\t<div class=\"alignr flor mr10\" style=\"width:100px;\"> \n\t\t\t\t\t\t\t<span class=\"scpmactionbtn mr5\" onClick=\"scpmc.curl('");
      out.print(escapeJsAttribute(url));
      out.write("');\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg46\" align=\"absmiddle\" /></span>\n\t\t\t\t\t\t\t<span class=\"scpmactionbtn\" onClick=\"scpmc.delTimeEntry('");
      // The delete call receives two quoted arguments, the escaped request id and the charge id of
      // this row.
      out.print(escapeJsAttribute(request.getParameter("id")));
      out.write('\'');
      out.write(',');
      out.write('\'');
      out.print(rcid);
      out.write("');\" ><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg45\" /></span>\n\t\t\t\t\t\t</div> \n\t\t\t\t\t\t");
}
      out.write("\n\t\t\t\t\t\t<h6 class=\"lvh6 pad0 mar0 mt2\"><span class=\"fsize14 nb\">");
      out.print(resolveTime);
      out.write("</span></h6> ");
      out.write("\n\t\t\t\t\t\t<p class=\"pad0 mar0 fsize14\"><span class=\"nb\">");
      out.print(costUnit);
      // The row cost goes through WorkOrderUtil.formatDigit with 2 as the digit count, whereas the
      // cost-only layout above prints it raw.
      out.print(WorkOrderUtil.formatDigit(cost,2));
      out.write("</span></p> ");
      out.write("\n\t\t\t\t\t\t<div class=\"fsize12 normaltxt mt10\" >");
      out.print(comments);
      out.write("</div>  \t\t\t\n\t\t\t\t\t</a> \n            \t\t\t</div> \n\t\t\t\t</li>\n\t\t\t\t");
}
					}//End for

      // The totals item is written once after the loop and only when at least one row exists.
      out.write("\t\n\t\t\t\t<li class=\"ui-btn ui-li ui-btn-up-a pad0 mar0\"   >  \n            \t\t\t\t<div class=\"ml10 mt5 pb10\"> \n            \t\t\t\t<a class=\"ui-link-inherit mar0\"> \n\t\t\t\t\t\t<h6 class=\"lvh6 pad0 mar0 mt2 fsize14\">");
      out.print(bnd.getString("scp.mobile.request.timeentry.totaltimespent"));
      out.write(" : <span class=\"fsize14 nb\">");
      // The summed value is converted back to text and passed through the same getTime formatter
      // used for each row.
      out.print(WorkOrderUtil.getInstance().getTime(String.valueOf(totalMs),request));
      out.write("</span></h6> ");
      out.write("\n\t\t\t\t\t\t<p class=\"pad0 mar0 fsize14\">");
      out.print(bnd.getString("sdp.supportplan.addnew.totalcost"));
      out.write(" : <span class=\"nb\">");
      out.print(costUnit);
      // String.valueOf of the double sum is formatted the same way as the row costs; for example
      // 12.5 is passed as "12.5".
      out.print(WorkOrderUtil.formatDigit(String.valueOf(totalAmount),2));
      out.write(" </span></p>\n\t\t\t\t\t</a>\n\t\t\t\t\t</div> \n            \t\t\t</li>\t\n\t\t\t\t");
}else{

      // An empty model shows the no-entries message instead of any list items or totals.
      out.write("\n\t\t\t\t<div class=\"nonotelist\"><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg36\" />\n                        <span class=\"greyccc fsize16 clr\">");
      out.print(bnd.getString("scp.mobile.requests.requestcost.errorNoEntries"));
      out.write("</span>\n                  </div> \n\n\t\t\t\t");
}

      out.write("\n\t\t\t\n\t\t\t\n\t\t\t</ul>\n\t\t\n\t\t</div>\n\n\t\t");
      out.write("<!-- Footer Section Begin-->\n");
 if(userId!=null){

      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      out.print( escapeHtml((String) session.getAttribute("loginName")) );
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
      out.write("\n\n\t\t</div>\n\n\t</body>\n</html>\n");
    } catch (Throwable t) {
      // SkipPageException ends the request quietly; any other error clears the buffered output so
      // no partial page is sent, then goes to the page exception handler.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released whether the page completed or failed.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
