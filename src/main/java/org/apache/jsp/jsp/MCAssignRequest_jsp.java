/*
 * Renders a mobile HTML page for assigning a request to a technician, as a Jasper page servlet.
 * _jspService first makes sure the session holds the user's credentials and department, then
 * writes a header, a technician drop-down, assign and cancel buttons, hidden fields and a footer.
 * The drop-down options come from the request-scope list "technicianArrayList", read through
 * pooled Struts tags; in "view" mode the option whose id matches the work order's current owner is
 * preselected. The helper methods and tag pools share the page context that _jspService sets up,
 * and each pooled tag is handed back only after its end tag completes normally.
 */
package org.apache.jsp.jsp;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.DBUtilities;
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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.bean.DefineTag;
import org.apache.struts.taglib.bean.WriteTag;
import org.apache.struts.taglib.logic.IterateTag;
import org.apache.struts.taglib.logic.PresentTag;
import org.apache.struts.util.ResponseUtils;

public final class MCAssignRequest_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * Paths of the fragments this page includes, filled once in the static block and handed to the
   * container through getDependants so it can track them.
   */
  private static java.util.Vector _jspx_dependants;

  static {
    _jspx_dependants = new java.util.Vector(4);
    _jspx_dependants.add("/jsp/MCIncludes.jspf");
    _jspx_dependants.add("/jsp/MCUserCredentials.jspf");
    _jspx_dependants.add("/jsp/MCHeader.jspf");
    _jspx_dependants.add("/jsp/MCFooter.jspf");
  }

  /**
   * Tag handler pools, one per tag and attribute combination; they are created in _jspInit,
   * borrowed with get and returned with reuse during each request, and released in _jspDestroy.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_logic_present_scope_name;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_logic_iterate_scope_name_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_define_property_name_id_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_write_property_name_nobody;

  /**
   * Returns the shared static list itself, so callers see the same four include paths.
   */
  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Runs once before any request; each pool must exist here, because _jspService calls get on them
   * without a null check.
   */
  public void _jspInit() {
    _jspx_tagPool_logic_present_scope_name = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_logic_iterate_scope_name_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_define_property_name_id_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_write_property_name_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Frees every pooled tag handler when the servlet is taken out of service; no request may use
   * the pools afterwards.
   */
  public void _jspDestroy() {
    _jspx_tagPool_logic_present_scope_name.release();
    _jspx_tagPool_logic_iterate_scope_name_id.release();
    _jspx_tagPool_bean_define_property_name_id_nobody.release();
    _jspx_tagPool_bean_write_property_name_nobody.release();
  }

  /**
   * Handles one request by writing the whole page in document order, so each out call's place in
   * the sequence decides where its markup lands in the HTML.
   */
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
      // No error page, a session is created if needed, an 8192-byte buffer and auto-flush; the
      // buffer is what lets the catch block clear partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\n<html>\n");
      out.write("\n\n\n\n\n\n\n<head>\n");
      out.write("<title>");
      out.print(SDDataManager.getInstance().getProductName(request));
      out.write("</title>\n");
 
	// Every visible label below is looked up by key in this per-request bundle.
	SDResourceBundle bnd = new SDResourceBundle(request);
	String contextPath = request.getContextPath();
	// Credentials and department are loaded only when either session attribute is missing, so
	// later requests in the same session skip the four setup calls.
	if(session.getAttribute("userID")==null || session.getAttribute("departmentIDSCP") == null)
	{
					out.write('\n');
			out.write('	');
out.write('	');
out.write('\n');
out.write('\n');
 
	// These four calls populate the session in this order before anything below reads the
	// logged-in user or department.
	ServiceDeskUtil.getInstance().getUserCredentials(request);
	ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
	ServiceDeskUtil.getInstance().setRolesInSession(request);
	ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);
	
	
			out.write('\n');
			out.write('\n');
			out.write('\n');
			out.write('\n');
	}

	// Read after the session setup above; it supplies the "Myself" option value and decides which
	// footer is shown.
	Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);

      out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
      out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
      out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
 
	LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
	boolean isBuDisplay = false;
	// The department name is shown only when the user has more than one active department; with 2
	// departments isBuDisplay is true, with 1 or 0 the logo branch runs instead.
	if(departments.size() > 1)
	{
		isBuDisplay = true;
	}					
 if(isBuDisplay) { 
			out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
			out.print(bnd.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
			out.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
			out.print(ServiceDeskUtil.getInstance().getSCPDepartmentName(request) );
			out.write("</span>\n \n\t\t");
 } else { 					
		String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo","HeadLogo");
			// The null check comes first, so a missing logo setting falls through to the default
			// logo rather than failing.
			if(logo !=null &&logo.equals("UserDefined")) {
			out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
			 } else { 
			out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
	  	
			 } }
			// The home link is prefixed with the context path so it resolves wherever the
			// application is deployed.
			out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
			out.print(contextPath);
			out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
			out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n \t <a data-role=\"button\" data-rel=\"back\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
			out.print(bnd.getString("sdp.common.back"));
			out.write("</span></a> \n\t<h1 class=\"hdrTxtmarlbtn\">");
			out.print(bnd.getString("scp.common.assignRequest"));
			out.write("</h1> \n</div>  \n\n<div data-role=\"content\" class=\"mominht greybgf7f7\">\n\t");
 
		// These values are read from request attributes, so whatever forwards to this page must
		// set them; idValues, searchVal and mode may be null.
		String idValues = (String)request.getAttribute("idValues");
		int startIndex = 1;
		if(request.getAttribute("startIndex") != null){
			startIndex = (Integer)request.getAttribute("startIndex");
		}
		// Steps the stored index back by 10 before it is written to the hidden startIndex field; a
		// stored value of 21 is written as 11.
		startIndex = startIndex-10;
		String searchVal = (String)request.getAttribute("searchVal");
		String mode = (String)request.getAttribute("mode");
		Long supID = 0L;
		// The owner lookup runs only in "view" mode; in any other mode supID stays 0 and no
		// technician option is preselected.
		if(mode!= null && "view".equals(mode)){
		try{
			// A null or non-numeric idValues makes new Long throw, and the empty catch then leaves
			// supID at 0.
			Criteria workCrit = new Criteria(Column.getColumn("WorkOrderStates", "WORKORDERID"), new Long(idValues), Criteria.EQUAL);
			supID = (Long)DBUtilities.getInstance().getResultObject("WorkOrderStates", workCrit, "OWNERID");
			// A null owner is turned into 0 so the later supID.toString() comparison cannot fail
			// on null.
			supID = supID == null ? 0L : supID;
			}
			catch(Exception e){}
		} 
				
			out.write("\t\n     <h3 class=\"mar0 mb10\">");
			out.print(bnd.getString("sdp.admin.leftpanel.users.technician"));
			// Value "0" stands for no choice, and the second option carries the logged-in user's
			// own id.
			out.write("</h3>  \n\t\n    <div data-role=\"fieldcontain\" class=\"bordern pad0 mar0\" style=\"margin-top:10px;\" > \n\t<select name=\"assignReq\" id=\"assignReq\" data-theme=\"c\">\n\t\t\t    <option value=\"0\">");
			out.print(bnd.getString("sdp.common.select"));
			out.write("</option>\n\t\t\t    <option value=\"");
			out.print(userId.toString());
			out.write('"');
			out.write('>');
			out.print(bnd.getString("scp.common.myself"));
			out.write("</option>\n\t\t\t\t");
    //  logic:present
    PresentTag _jspx_th_logic_present_0 = (PresentTag) _jspx_tagPool_logic_present_scope_name.get(PresentTag.class);
    _jspx_th_logic_present_0.setPageContext(_jspx_page_context);
    _jspx_th_logic_present_0.setParent(null);
    _jspx_th_logic_present_0.setName("technicianArrayList");
    _jspx_th_logic_present_0.setScope("request");
    int _jspx_eval_logic_present_0 = _jspx_th_logic_present_0.doStartTag();
    // SKIP_BODY means the attribute is absent, so the whole options block is skipped.
    if (_jspx_eval_logic_present_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("\n\t\t\t\t");
        //  logic:iterate
        IterateTag _jspx_th_logic_iterate_0 = (IterateTag) _jspx_tagPool_logic_iterate_scope_name_id.get(IterateTag.class);
        _jspx_th_logic_iterate_0.setPageContext(_jspx_page_context);
        _jspx_th_logic_iterate_0.setParent(_jspx_th_logic_present_0);
        _jspx_th_logic_iterate_0.setId("technicianList");
        _jspx_th_logic_iterate_0.setName("technicianArrayList");
        _jspx_th_logic_iterate_0.setScope("request");
        int _jspx_eval_logic_iterate_0 = _jspx_th_logic_iterate_0.doStartTag();
        if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
          Object technicianList = null;
          // When the tag asks for buffered body content, output is redirected into a pushed body,
          // and the matching popBody after the loop restores the page writer.
          if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.pushBody();
            _jspx_th_logic_iterate_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
            _jspx_th_logic_iterate_0.doInitBody();
          }
          // Refreshes the current element after doStartTag and again after each doAfterBody,
          // because the tag replaces the attribute on every pass.
          technicianList = (Object) _jspx_page_context.findAttribute("technicianList");
          do {
            out.write("\n\t\t\t\t");
            //  bean:define
            DefineTag _jspx_th_bean_define_0 = (DefineTag) _jspx_tagPool_bean_define_property_name_id_nobody.get(DefineTag.class);
            _jspx_th_bean_define_0.setPageContext(_jspx_page_context);
            _jspx_th_bean_define_0.setParent(_jspx_th_logic_iterate_0);
            _jspx_th_bean_define_0.setId("techID");
            _jspx_th_bean_define_0.setName("technicianList");
            _jspx_th_bean_define_0.setProperty("id");
            _jspx_th_bean_define_0.doStartTag();
            // SKIP_PAGE from any end tag stops the page at once, and that handler is then not
            // returned to its pool.
            if (_jspx_th_bean_define_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
              return;
            _jspx_tagPool_bean_define_property_name_id_nobody.reuse(_jspx_th_bean_define_0);
            out.write("\n\t\t\t\t");
Object techID = null;
			techID = (Object) _jspx_page_context.findAttribute("techID");
            out.write("\n\t\t\t\t");
 // Ids are compared as strings, so a Long owner 5 matches a technician id 5 of another numeric
 // type and that option gets the selected attribute.
 if (techID.toString().equals(supID.toString())) { 
            out.write("\n\t\t\t\t<option value=\"");
            out.print(techID.toString() );
            out.write("\" selected>");
            // Both branches print the technician's "name" property; a true return means SKIP_PAGE
            // and ends the page.
            if (_jspx_meth_bean_write_0(_jspx_th_logic_iterate_0, _jspx_page_context))
            return;
            out.write(" </option>\n\t\t\t\t");
} else { 
            out.write("\n\t\t\t\t<option value=\"");
            out.print(techID.toString() );
            out.write('"');
            out.write('>');
            if (_jspx_meth_bean_write_1(_jspx_th_logic_iterate_0, _jspx_page_context))
            return;
            out.write(" </option>\n\t\t\t\t");
} 
            out.write("\n\t\t\t    ");
            // EVAL_BODY_AGAIN loops for the next element; any other value ends the iteration.
            int evalDoAfterBody = _jspx_th_logic_iterate_0.doAfterBody();
            technicianList = (Object) _jspx_page_context.findAttribute("technicianList");
            if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
              break;
          } while (true);
          // Must mirror the pushBody condition exactly, or later output would go into the tag's
          // body buffer instead of the response.
          if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
            out = _jspx_page_context.popBody();
          }
        }
        if (_jspx_th_logic_iterate_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
          return;
        // Reached only when the end tag does not skip the page, so the handler is back in the pool
        // before the outer tag finishes.
        _jspx_tagPool_logic_iterate_scope_name_id.reuse(_jspx_th_logic_iterate_0);
        out.write("\n\t\t\t    ");
        int evalDoAfterBody = _jspx_th_logic_present_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_logic_present_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
      return;
    _jspx_tagPool_logic_present_scope_name.reuse(_jspx_th_logic_present_0);
			out.write("\t\n\t</select>\n</div> \n<div class=\"ui-block-a mt15\">      \n\t<a href=\"#\" onClick=\"scpmc.assignTo('");
			out.print(jsEscape(idValues));
			out.write('\'');
			out.write(',');
			out.write('\'');
			out.print(jsEscape(mode));
			out.write("');\" data-role=\"button\" data-inline=\"true\" data-theme=\"b\">");
			out.print(bnd.getString("sdp.requests.common.assign"));
			out.write("</a>\n    <a href=\"#\" data-rel=\"back\" data-role=\"button\" data-inline=\"true\"  data-theme=\"c\">");
			out.print(bnd.getString("sdp.common.cancel"));
			out.write("</a> \n</div>\n<input type=\"hidden\" value=\"");
			// Struts ResponseUtils.filter escapes HTML special characters before the value is
			// placed in the attribute.
			out.print(ResponseUtils.filter(searchVal));
			out.write("\" id=\"searchVal\">\n<input type=\"hidden\" value=\"");
			// Written as a plain number, so it needs no escaping.
			out.print(startIndex);
			out.write("\" id=\"startIndex\">\n<input type=\"hidden\" value=\"");
			out.print(ResponseUtils.filter(mode));
			out.write("\" id=\"mode\">\n<input type=\"hidden\" value=\"");
			// The alert text sits in a hidden field, where the client script can read it by the id
			// "assignSup".
			out.print(bnd.getString("scp.mobile.alertMsg.assignSup"));
			out.write("\" id=\"assignSup\">\n\t</div><!-- /content -->\n\n\t <!-- Footer Section Begin-->\n\t");
			out.write("<!-- Footer Section Begin-->\n");
 if(userId!=null) { 
			out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
 	// The login name is read from the session and passed through escape before it is written.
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
			out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
			out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page --> \n\t");
			out.write("\n</body>\n\n\n");
	} catch (Throwable t) {
	if (!(t instanceof SkipPageException)){
		out = _jspx_out;
		if (out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
	    }
	} finally {
      // Runs on every path, including the early returns on SKIP_PAGE, so the page context is
      // always released once it was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }

  private static String jsEscape(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.' || c == ',') {
        sb.append(c);
      } else {
        sb.append(String.format("\\u%04x", (int) c));
      }
    }
    return sb.toString();
  }

  /**
   * Prints the "name" property of the current "technicianList" element for the preselected option,
   * with the iterate tag as parent; it returns true only when the end tag signals SKIP_PAGE, and
   * then the handler is not put back in the pool.
   */
  private boolean _jspx_meth_bean_write_0(JspTag _jspx_th_logic_iterate_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  bean:write
    WriteTag _jspx_th_bean_write_0 = (WriteTag) _jspx_tagPool_bean_write_property_name_nobody.get(WriteTag.class);
    _jspx_th_bean_write_0.setPageContext(_jspx_page_context);
    _jspx_th_bean_write_0.setParent((Tag) _jspx_th_logic_iterate_0);
    _jspx_th_bean_write_0.setName("technicianList");
    _jspx_th_bean_write_0.setProperty("name");
    _jspx_th_bean_write_0.doStartTag();
    if (_jspx_th_bean_write_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_bean_write_property_name_nobody.reuse(_jspx_th_bean_write_0);
    return false;
  }

  /**
   * Same as _jspx_meth_bean_write_0 and borrows from the same pool, but is used for options that
   * are not preselected; it prints the same "name" property and returns true only on SKIP_PAGE.
   */
  private boolean _jspx_meth_bean_write_1(JspTag _jspx_th_logic_iterate_0, PageContext _jspx_page_context)
          throws Throwable {
    PageContext pageContext = _jspx_page_context;
    _jspx_page_context.getOut();
    //  bean:write
    WriteTag _jspx_th_bean_write_1 = (WriteTag) _jspx_tagPool_bean_write_property_name_nobody.get(WriteTag.class);
    _jspx_th_bean_write_1.setPageContext(_jspx_page_context);
    _jspx_th_bean_write_1.setParent((Tag) _jspx_th_logic_iterate_0);
    _jspx_th_bean_write_1.setName("technicianList");
    _jspx_th_bean_write_1.setProperty("name");
    _jspx_th_bean_write_1.doStartTag();
    if (_jspx_th_bean_write_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_bean_write_property_name_nobody.reuse(_jspx_th_bean_write_1);
    return false;
  }
}
