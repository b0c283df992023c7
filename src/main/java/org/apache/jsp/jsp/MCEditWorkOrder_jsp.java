/*
 * Renders the mobile page that edits the properties of one work order as an HTML form, then hands
 * editing to client scripts. Each request first restores the user's credentials, departments and
 * roles into the session if they are missing. It then reads the record and its id from request
 * attributes and loads the built-in and user-defined field details for that record. The loop over
 * those details writes one labelled control per field, according to the field's type. A closing
 * script loads category data for the user's department and preselects the record's current
 * category, subcategory and item.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.common.FieldDetail;
import com.adventnet.servicedesk.helpdesk.CommonListForm;
import com.adventnet.servicedesk.helpdesk.util.SDUtil;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.apache.jasper.runtime.TagHandlerPool;
import org.apache.struts.taglib.logic.PresentTag;

public final class MCEditWorkOrder_jsp extends HttpJspBase
    implements JspSourceDependent {

  /**
   * Paths of the included fragments, which getDependants reports to the container; the initial
   * capacity of 5 matches the five entries added below.
   */
  private static Vector _jspx_dependants = new Vector(5);

  static {
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCOperationStatusInclude.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  /**
   * Pool of logic:present tag handlers, shared by all requests: created from the servlet config in
   * _jspInit and released in _jspDestroy; each use borrows a handler with get and hands it back
   * with reuse.
   */
  private TagHandlerPool _jspx_tagPool_logic_present_scope_name;

  public List getDependants() {
    return _jspx_dependants;
  }

  public void _jspInit() {
    _jspx_tagPool_logic_present_scope_name = TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  public void _jspDestroy() {
    _jspx_tagPool_logic_present_scope_name.release();
  }

  /**
   * Called by HttpJspBase for each request: it sets up the page context, streams the page into the
   * buffered writer and, on any failure, clears the buffer and passes the error to the page
   * context.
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
      response.setContentType("text/html; charset=UTF-8");
      // Arguments are: no error page URL, a session is required, an 8192-character output buffer,
      // and autoflush on, so output longer than the buffer is flushed rather than raising an
      // overflow.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n\n<html>\n\t<head>\n\t\t");
      out.write("\n\n\n\n\n\n\n<head>\n<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");

// bnd looks up localized labels by key for this request's locale, and cp is the context path used
// to build the home link in the header.
SDResourceBundle bnd = new SDResourceBundle(request);
String cp= request.getContextPath();

  // The four set-up calls run only when either the user id or the department list is absent from
  // the session; after the first request both are normally present and this block is skipped.
  if(session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null){
       
      out.write("\n\t\t");
out.write("\n\n"); 

	ServiceDeskUtil.getInstance().getUserCredentials(request);
	ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
	ServiceDeskUtil.getInstance().setRolesInSession(request);
    	ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

      out.write("\n\n\n\n");
 }
      Long userId=ServiceDeskUtil.getInstance().getLoggedInUserID(request);

      out.write("\n<meta charset=\"utf-8\"> ");
out.write("\n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> ");
out.write("\n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> ");
out.write("\n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> ");
out.write("\n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> ");
out.write("\n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />");
out.write("\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />");
out.write("\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> ");
out.write("\n</head>\n\t");
out.write("\n\n\t</head>\n\t<body>\n\t\t"); String woIDStr = ""; 
      // Localized messages are placed in hidden inputs with fixed ids, so the client scripts get
      // them without building any text on their own.
      out.write("\n\n\t\t<div data-role=\"page\" data-theme=\"d\" class=\"ofau\">\n\t\t\t<script type=\"text/javascript\" src=\"/m/scripts/workorder.js\"></script>\n\t\t      \t<script src=\"/m/jm/mobiscroll-1.5.1.min.js\" type=\"text/javascript\"></script>\n\t\t\t<link href=\"/m/jm/mobiscroll-1.5.1.min.css\" rel=\"stylesheet\" type=\"text/css\" />\t\n\n\n\t\t<input type='hidden' id=\"selectGroup\" value=\"----- ");
      out.print(bnd.getString("sdp.common.choose"));
      out.write(" -----\">\n\t\t<input type='hidden' value='");
      out.print(bnd.getString("sdp.common.select"));
      out.write("' id='select'>\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("sdp.request.fr_duetime.error"));
      out.write("\" id=\"fr_duetime\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("sdp.common.request.validduedate"));
      out.write("\" id=\"validduedate\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("sdp.request.fr_createdtime.error"));
      out.write("\" id=\"fr_createdtime\">\n\t\t<input type=\"hidden\" value=\"");
      out.print(bnd.getString("sdp.jserror.requestcustomfields"));
      out.write("\" id=\"invalidfields\">\n\n\t<form name=\"WorkOrderForm\"> \n\t\n\t<input type='hidden' name='FROM' value=\"INLINE\">\n\t\n\n\t\t");

		// The record map and id come from request attributes set before this page runs; the id is
		// stored into the map under WORKORDERID so that the field-detail lookup sees it, and it
		// must parse as a Long, or the exception reaches the outer catch.
		HashMap probRow = (HashMap) request.getAttribute("woIDHash");
		woIDStr = (String) request.getAttribute("woID");
		probRow.put("WORKORDERID", woIDStr);
		Long departmentID = ServiceDeskUtil.getInstance().getDepartmentID(request);
		ArrayList udfFields = WorkOrderUtil.getInstance().getUDFValues(new Long(woIDStr), departmentID);
		ArrayList fields = WorkOrderUtil.getInstance().getFieldDetailsForEdit(probRow, udfFields, request);		
		// When the Product module is off, the PRODUCTID field is skipped entirely in the field
		// loop below.
		boolean isProductEnabled=ServiceDeskUtil.getInstance().isModuleEnabled("Product");
		
		// Maps a field name to the onChange attribute written into its select tag, linking
		// category to subcategory to item, and group to the support rep list; lookups are by exact
		// field name.
		HashMap csiJs = new HashMap();
		csiJs.put("CATEGORYID","onChange='populateSubCategory(document.WorkOrderForm.CATEGORYID, document.WorkOrderForm.SUBCATEGORYID, document.WorkOrderForm.ITEMID);refreshCat();'");
		csiJs.put("SUBCATEGORYID","onChange='populateItem(document.WorkOrderForm.CATEGORYID, document.WorkOrderForm.SUBCATEGORYID, document.WorkOrderForm.ITEMID);refreshItem();'");
		csiJs.put("group","onChange='selectSupportRep(this.form)'"); 
	  	
      out.write("\t\n\t\t<input type='hidden' name=\"WORKORDERID\" value=\"");
      out.print(woIDStr);
      out.write("\">\t\n\t ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

// The department name replaces the logo only when the user has more than one active department:
// with 1 the logo shows, with 3 the department label and the current department name show.
LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
boolean isBuDisplay=false;
if(departments.size() >1){
	isBuDisplay=true;		
}
if(isBuDisplay)	{
      out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
      out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
      out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
      out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request));
      out.write("</span>\n \n\t\t");

     }
     else
     {
       String logo=ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
	   // Only the value UserDefined selects the custom image; any other value, null included,
	   // falls back to the default styled logo.
	   if(logo!=null && logo.equals("UserDefined")){

      out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
} else {

      out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
	}
	}

      out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
      out.print(cp);
      out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
      out.write(" \n\n\t\t<div data-role=\"header\" data-theme=\"scp-b\"> \n \t\t\t<a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 pabtn\">");
      out.print(bnd.getString("sdp.common.back"));
      out.write("</span></a> \n\t\t\t<h1 class=\"hdrTxtmarlbtn\">");
      out.print(bnd.getString("scp.mobile.request.editproperties"));
      out.write("</h1>  \n\t\t</div> \n\n\t\t");
      //  logic:present
      PresentTag _jspx_th_logic_present_0 = (PresentTag) _jspx_tagPool_logic_present_scope_name.get(PresentTag.class);
      // The present tag tests for the request-scope attribute operation_warning; when it is
      // absent, doStartTag returns SKIP_BODY and no warning div is written.
      _jspx_th_logic_present_0.setPageContext(_jspx_page_context);
      _jspx_th_logic_present_0.setParent(null);
      _jspx_th_logic_present_0.setScope("request");
      _jspx_th_logic_present_0.setName("operation_warning");
      int _jspx_eval_logic_present_0 = _jspx_th_logic_present_0.doStartTag();
      if (_jspx_eval_logic_present_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
        do {
          out.write("\n\t\t\t\t<div>  ");
          out.print( request.getAttribute("operation_warning") );
          out.write(" </div>\n\t\t");
          // The present tag does not ask to evaluate the body again, so the warning is written
          // once and the loop ends here.
          int evalDoAfterBody = _jspx_th_logic_present_0.doAfterBody();
          if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      // SKIP_PAGE stops the service method at this point, so nothing after the warning is written.
      if (_jspx_th_logic_present_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
        return;
      }
      _jspx_tagPool_logic_present_scope_name.reuse(_jspx_th_logic_present_0);
      out.write("\n\n\t\t");
      out.write("\n\n<div id=\"validnMsg\" class=\"hide\" >\n\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t<tr>\n    \t\t\t<td valign=\"middle\" height=\"35\" class=\"warnmsg\" align=\"center\" id=\"validnmsgrow\">\n     \t\t\t\t<img src='images/spacer.gif' id=\"validnmsgspan\" border='0' hspace=\"7\" class=\"moimg39\" /><span id=\"validnMsgstr\"></span>\n    \t\t\t</td> \n\t\t</tr>\n\t</table>\n</div>\n");
      // Heading shows the id and subject, e.g. id 42 with subject Printer jam gives "#42 Printer
      // jam".
      out.write("\t\n\n<div data-role=\"content\" class=\"greybgf7f7\"> \n\t<h3 class=\"mar0 pad10\">#");
      out.print(woIDStr);
      out.write(' ');
      out.print( request.getAttribute("subject") );
      out.write("</h3> \n\t\t<div data-role=\"fieldcontain\" class=\"ui-field-contain ui-body bordern\">\n\n\n\t");

		// Fields are written in list order; a type other than the five handled below produces no
		// control for that field.
		for (int cnt = 0; cnt < fields.size(); cnt++) {
			FieldDetail detail = (FieldDetail) fields.get(cnt);
			String name = detail.getName();
			String type = detail.getType();
			Object value = detail.getValue();
			ArrayList optsList = detail.getAllowedValues();
			
			if(name.equals("PRODUCTID") && !isProductEnabled){
				continue;
			}
		
      out.write("\n\t\t\n\t\t\n\t\t");
if ((type.equals("Pick List"))) {
      out.write("\n\t\t<label class=\"select ui-select\" for=\"");
      out.print(name);
      out.write("\">");
      out.print( detail.getDisplayName());
      out.write(" :</label>\n\t\t\t<select id=\"");
      out.print(name);
      out.write("\"  name=\"");
      out.print(name);
      out.write("\" class=\"ui-body-c\" ");
      out.print( csiJs.get(name) );
      out.write(">\n\t\t\t\t");

					// The status list gets no placeholder, so one of the real statuses is shown as
					// chosen; every other pick list starts with a placeholder whose value is 0.
					if(!(name.equals("STATUSID"))) {
				
      out.write("\n\t\t\t\t\t<option value=\"0\">----- ");
      out.print(bnd.getString("sdp.common.choose"));
      out.write(" -----</option>\n\t\t\t\t");
}
					// The category, subcategory and item lists are left empty here;
					// populateCategory at the end of the page fills and preselects them.
					if(name.equals("CATEGORYID") || name.equals("SUBCATEGORYID") || name.equals("ITEMID")) {
					// options are filled in by the category script
					}
					else if(name.equals("PRODUCTID")) {
					//TreeMap<String, TreeMap<String, String>>
					TreeMap pList = (TreeMap) request.getAttribute("PRODUCT_LIST");
					
					// PRODUCT_LIST maps each product type to a map of product name to id, both
					// sorted by key; each type becomes an optgroup numbered in order, e.g. types
					// Hardware and Software get ids ProdType1 and ProdType2.
					Set set = pList.entrySet();
					Iterator it = set.iterator();					
					int forOptG=1;
					while(it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();					
					String eachProdType = (String) entry.getKey();
					TreeMap eachProdList = (TreeMap) entry.getValue();
					String optGroupId = "ProdType"+forOptG;
				
      out.write("\t \n\t\t\t\t\t\t\t\t<optgroup id=\"");
      out.print(optGroupId);
      out.write("\" label=\"");
      out.print(eachProdType);
      out.write("\">\t \n\t\t\t\t\t\t\t\t");

					forOptG++;
					Set set1			= eachProdList.entrySet();
					Iterator it1			= set1.iterator();
					while(it1.hasNext()) {	
					Map.Entry entry1	= (Map.Entry) it1.next();					
					String eachProd 	= (String) entry1.getKey();
					String eachProdId	= (String) entry1.getValue();
					// A product is marked selected when its id string equals the field's current
					// value as text; other products are written plainly.
					if(eachProdId.equals(value.toString())) {
				
      out.write("\n\t\t\t\t\t\t\t\t\t\t<option value=\"");
      out.print(eachProdId);
      out.write("\" selected>");
      out.print(eachProd);
      out.write("</option>\t\n\t\t\t\t\t\t\t\t\t\t");

					} else {
				
      out.write("\n\t\t\t\t\t\t\t\t\t\t<option value=\"");
      out.print(eachProdId);
      out.write("\">");
      out.print(eachProd);
      out.write("</option>\t\n\t\t\t\t\t\t\t\t\t\t");

					}
					}
					}
					}
					else if (optsList != null) {
						// Each allowed value is matched by id against the current value; a null
						// value leaves every option unselected, and only the names pass through
						// WorkOrderUtil.escape, while the ids are printed as they are.
						for (int opts =0; opts < optsList.size(); opts++) {
							CommonListForm listForm = (CommonListForm) optsList.get(opts); 
							if ( value != null && (listForm.getId().equals(value.toString()))) {
				
      out.write("<option value=\"");
      out.print(listForm.getId());
      out.write("\" selected>");
      out.print(WorkOrderUtil.escape(listForm.getName()));
      out.write("</option>");

			}
			else {
				
      out.write("<option value=\"");
      out.print(listForm.getId());
      out.write("\">");
      out.print(WorkOrderUtil.escape(listForm.getName()));
      out.write("</option>");

			}
		} 		
	} 
      out.write("\n\t\t\t\t</select>");
}
else if ((type.equals("Date/Time Field"))) { 
			try // To handle exception
			{
				// The stored value is read as a number and formatted for the logged-in user; a
				// null or non-numeric value throws here and the field is shown blank.
				value = ServiceDeskUtil.getTimeAsString(ServiceDeskUtil.getInstance().getLoggedInUserID(request), new Long(value.toString()),"dd/MM/yyyy hh:mm a", "");			
			}
			catch(Exception e)
			{
					value = "";
			}
			// A formatted result of N/A is also blanked, so the input starts empty instead of
			// showing that text.
			if(value != null && value.equals("N/A"))
			{
				value = "";
			}
			// Created time is shown as a disabled input, so the browser leaves it out when the
			// form is submitted; all other date fields get an editable input with a scroller
			// picker.
			if(("CREATEDTIME").equals(name))
			{
		
      out.write("\n\t\t\t\t\t<label class=\"select ui-select\" for=\"");
      out.print(name);
      out.write("\">");
      out.print( detail.getDisplayName());
      out.write(" :</label>\n\t\t\t\t\t<input type='text' id=\"");
      out.print(name);
      out.write("\" disabled=\"true\" name=\"");
      out.print(name);
      out.write("\" value=\"");
      out.print(value);
      out.write("\" class=\"mt5 ui-input-text ui-body-null ui-corner-all ui-shadow-inset ui-body-c ui-disabled\"/>\n\t\t\t\t");
}
			else {
		
      out.write("\n\t\t\t\t\t<label class=\"select ui-select\" for=\"");
      out.print(name);
      out.write("\">");
      out.print( detail.getDisplayName());
      out.write(" :</label>\n\t\t\t\t\t<input type='text' id=\"");
      out.print(name);
      out.write("\" name=\"");
      out.print(name);
      out.write("\" value=\"");
      out.print(value);
      // The picker uses day-month-year order and offers years from 2000 to fifty years past the
      // current year, e.g. up to the current year plus 50.
      out.write("\" class=\"mt5 ui-input-text ui-body-null ui-corner-all ui-shadow-inset ui-body-d\"/>\n\n\t\t\t\t\t<script>\n\t\t\t\t\t\tvar currYear = (new Date()).getFullYear();\n\t\t\t\t\t\t$('#'+'");
      out.print(name);
      out.write("').scroller({ preset: 'datetime', theme: 'sense-ui', mode: 'clickpick' ,dateFormat: 'dd/mm/yy',startYear: 2000 , endYear:currYear+50 , dateOrder: 'ddmmy',height : 35,width : 70 });//No I18N\n\t\t\t\t\t</script>\t\n\t\t\t\t");

			}
		} // end check on date/time
		else if((type.equals("Single Line")) || (type.equals("Numeric Field"))) {
			// Null, a single space, an empty string and N/A all become an empty input, e.g. a
			// stored value of " " shows as a blank field.
			if(value == null || (value.equals(" ")) || (value.equals("")) || (value.equals("N/A")))
			{
				value = "";
			}
		
      out.write("\n\t\t\t<label class=\"select ui-select\" for=\"");
      out.print(name);
      out.write("\">");
      out.print( detail.getDisplayName());
      out.write(" :</label>\n\t\t\t<input type='text' id=\"");
      out.print(name);
      out.write("\" name=\"");
      out.print(name);
      out.write("\" value=\"");
      out.print(value);
      out.write("\" class=\"mt5 ui-input-text ui-body-null ui-corner-all ui-shadow-inset ui-body-d\"/>\n\t\t\t");

		}
		else if(type.equals("Multi Line")) {
		
      out.write("\n\t\t\t<label class=\"select ui-select\" for=\"");
      out.print(name);
      out.write("\">");
      out.print( detail.getDisplayName());
      out.write(" :</label>\n\t\t\t<textarea name=\"");
      out.print(name);
      out.write("\" id=\"");
      out.print(name);
      out.write("\" class=\"mt5 ui-input-text ui-body-null ui-corner-all ui-shadow-inset ui-body-d\">");
      out.print(value);
      out.write("</textarea>");

		}
	}


      // Save passes the form and the work order id to updateWO; the id is written without quotes,
      // so it reaches the script as a bare number, while Cancel returns through jQuery Mobile's
      // back navigation.
      out.write("\n\n     \n\t\t\t</div>\n<div class=\"ui-block-a mt15 bordern\">      \n\t<input type='button' name='Submit' data-inline=\"true\" data-theme=\"b\" value=\"");
      out.print(bnd.getString("sdp.common.save"));
      out.write("\" onClick=\" updateWO(this.form,");
      out.print(woIDStr);
      out.write(");\">\t<a data-rel=\"back\" data-role=\"button\"  data-inline=\"true\"  data-theme=\"c\" >");
      out.print(bnd.getString("sdp.common.cancel"));
      out.write("</a>\t\n</div>\n \n \n\t</div>\n\t\n\n");
out.write("<!-- Footer Section Begin-->\n");
 if(userId !=null){ 
      out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
      // The login name is escaped before output; the logout and language links are relative to the
      // current path.
      out.print( WorkOrderUtil.escape((String) session.getAttribute("loginName")));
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
      out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
      out.write("\n\n\t</form>\n\t<script type=\"text/javascript\">\n\t\t");
      // The category script for the user's department is written first, because populateCategory
      // relies on it; the call runs only when a CATEGORYID select was rendered, and it passes the
      // record's current category, subcategory and item ids from the record map.
      out.print(SDUtil.getCategoryJS(departmentID));
      out.write("\n\t\tif(document.getElementById('CATEGORYID') != null){\n\t\t\tpopulateCategory(document.WorkOrderForm.CATEGORYID, document.WorkOrderForm.SUBCATEGORYID, document.WorkOrderForm.ITEMID, ");
      out.print(probRow.get("CATEGORYID") );
      out.write(", ");
      out.print( probRow.get("SUBCATEGORYID"));
      out.write(", ");
      out.print( probRow.get("ITEMID"));
      out.write(");\n\t\t}\n\n\t</script>\n\n</div>\n</body>\n");
    } catch (Throwable t) {
      // SkipPageException means the page chose to stop, so it is ignored; any other throwable
      // discards the buffered output and goes to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is released on every path, including the early return after SKIP_PAGE, as
      // long as the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
