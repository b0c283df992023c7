/*
 * Renders a mobile HTML page where the user picks a display language and saves it. _jspService
 * writes the head, then a header bar that shows either the current department or a logo, then a
 * language select list and a footer. The service method stores the language list as the request
 * attribute "languageArrayList" before the nested tag methods read it. Those methods nest in a
 * fixed order: present wraps iterate, and each pass of iterate runs define and then write. Tag
 * handlers are borrowed from pools that _jspInit creates and _jspDestroy releases.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.ResourcesUtil;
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
import javax.servlet.jsp.SkipPageException;

public final class MCPreferences_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  /**
   * The four included fragments this page is built from, returned unchanged by getDependants.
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
   * There is one handler pool per tag class and attribute set. Each tag method takes a handler
   * with get and gives it back with reuse, but only on the path where the tag did not return
   * SKIP_PAGE.
   */
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_message_key_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_logic_present_scope_name;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_logic_iterate_scope_name_id;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_define_property_name_id_nobody;
  private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_write_property_name_nobody;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Must run before any request, because every tag method calls get on these pools and would fail
   * on a null field.
   */
  public void _jspInit() {
    _jspx_tagPool_bean_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_logic_present_scope_name = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_logic_iterate_scope_name_id = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_define_property_name_id_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
    _jspx_tagPool_bean_write_property_name_nobody = org.apache.jasper.runtime.TagHandlerPool.getTagHandlerPool(getServletConfig());
  }

  /**
   * Releases the pooled handlers once the page is taken out of service; the fields are not
   * cleared, so no request may arrive afterwards.
   */
  public void _jspDestroy() {
    _jspx_tagPool_bean_message_key_nobody.release();
    _jspx_tagPool_logic_present_scope_name.release();
    _jspx_tagPool_logic_iterate_scope_name_id.release();
    _jspx_tagPool_bean_define_property_name_id_nobody.release();
    _jspx_tagPool_bean_write_property_name_nobody.release();
  }

  /**
   * Writes the whole page in document order, so the position of each write call is its position in
   * the HTML. Any early return or exception still reaches the finally block, which releases the
   * page context.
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
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      // Asks for a session, an 8192-byte output buffer and auto-flush. The buffer is what lets the
      // catch block discard output that has not been flushed yet.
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

        com.adventnet.servicedesk.utils.SDResourceBundle bnd = new com.adventnet.servicedesk.utils.SDResourceBundle(request);
        String contextPath = request.getContextPath();
        // The four setup calls run only when either session attribute is missing. When both are
        // already set, the page goes straight on to the user lookup.
        if (session.getAttribute("userID") == null || session.getAttribute("departmentIDSCP") == null) {
          out.write("\n\t\t\n\n");

      ServiceDeskUtil.getInstance().getUserCredentials(request);
      ServiceDeskUtil.getInstance().setUserDepartmentInSession(request);
      ServiceDeskUtil.getInstance().setRolesInSession(request);
      ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

          out.write("\n\n\n\n");
        }

        // This value is kept for the footer. A null result selects the short footer that has no
        // login name and no links.
        Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(request);

        out.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");

        out.write("\n<body>\n\n<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n<!-- Top Header SCP Logo Begin--> \n ");
        out.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");
        // With more than one active department, the header shows a department label and the
        // current department's name. With one or none, it falls back to a logo. For example, a map
        // of size 2 sets isBuDisplay to true, and a map of size 1 leaves it false.
        LinkedHashMap departments = ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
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
          // Only the exact string "UserDefined" selects the custom image. Null or any other value
          // gives the spacer image, which is styled as the logo through its CSS class. The null
          // check comes first so that equals is never called on null.
          String logo = ServiceDeskUtil.getInstance().showLogo("SetHeadLogo", "HeadLogo");
          if (logo != null && logo.equals("UserDefined")) {

            out.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");

          } else {

            out.write(" \n<div class=\"flol ml10\"><img src=\"");
            out.write("images");
            out.write("/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");

          }
        }

        out.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
        out.print(contextPath);
        out.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"");
        out.write("images");
        out.write("/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
        out.write(" \n<!-- Top Header SCP Logo Ends-->\n<div data-role=\"header\" data-theme=\"scp-b\">\n \t <a data-role=\"button\" href=\"javascript:history.back();\" class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 mobtn\">");
        out.print(bnd.getString("sdp.common.back"));
        out.write("</span></a> \n\t<h1 class=\"hdrTxtmarlbtn\">");
        out.print(bnd.getString("scp.common.changeLang"));
        out.write("</h1> \n</div>  \n\n\t<div data-role=\"content\" class=\"mominht greybgf7f7\" > \n\t\t");

        // Must run before _jspx_meth_logic_present_0. The tag methods find the list only through
        // the request attribute "languageArrayList", so reordering these calls would render a list
        // with only the browser-default option.
        ServiceDeskUtil.getInstance().getAsArrayList(ResourcesUtil.getInstance().setLanguages(request), request, "languageArrayList");

        // A user with no stored locale gets "default", which matches the value of the first,
        // browser-default option. The script below selects the matching option once the document
        // is ready.
        String locale = ResourcesUtil.getInstance().getUserLocale(ServiceDeskUtil.getInstance().getLoggedInUserID(request));

        if (locale == null) {
          locale = "default";
        }

        out.write("\n\t    <h3 class=\"mar0 mb10\">");
        out.print(bnd.getString("scp.common.language"));
        out.write("</h3>  \n\t\t<script>$(function(){document.getElementById('changelang').value = '");
        out.print(locale);
        out.write("';});</script>\n\t    <div data-role=\"fieldcontain\" class=\"bordern pad0 mar0\" style=\"margin-top:10px;\" > \n\t\t    <select name=\"changelang\" id=\"changelang\" data-theme=\"c\">\n\t\t\t    <option value=\"default\">");
        // A true result means the message tag asked to skip the rest of the page. The method then
        // returns without writing the remaining markup, and the finally block still releases the
        // page context.
        if (_jspx_meth_bean_message_0(_jspx_page_context)) {
          return;
        }

        out.write("</option>\n\t\t\t    ");
		// Emits one option per language, but only when the request attribute holding the list is
		// present. Otherwise the select keeps just the default option.
		if (_jspx_meth_logic_present_0(_jspx_page_context))
          return;
        out.write("\t\n\t\t    </select>\n\t\t</div>  \n       \n <div class=\"ui-block-a mt15\">  \n <a href=\"#\" onClick=\"scpmc.lang();\" data-role=\"button\" data-inline=\"true\" data-theme=\"b\">");
        out.print(bnd.getString("sdp.common.save"));
        out.write("</a>\n  <a data-rel=\"back\" data-role=\"button\" data-inline=\"true\"  data-theme=\"c\">");
        out.print(bnd.getString("sdp.common.cancel"));
        out.write("</a>\n </div>\n\t</div><!-- /content -->\n     \n\t <!-- Footer Section Begin-->\n\t");

    out.write("<!-- Footer Section Begin-->\n");

if(userId != null)
{
	
    out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
    out.print(WorkOrderUtil.escape((String) session.getAttribute("loginName")) );
    out.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
    out.print(bnd.getString("sdp.header.logout"));
    out.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
    out.print(bnd.getString("scp.common.changeLang"));
    out.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
    out.print(bnd.getString("scp.mobile.copyright2011"));
    out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");

}
else
{
	
    out.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
    out.print(bnd.getString("scp.mobile.copyright2011"));
    out.write("</p></div>\n");

} 
	
    out.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");

	out.write("\n\t<!-- Footer Section Ends-->\n</div><!-- /page --> \n\t\n</body>\n\n");
      } catch (Throwable t) {
        if (!(t instanceof SkipPageException)){
          out = _jspx_out;
          if (out != null && out.getBufferSize() != 0)
            out.clearBuffer();
          if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
        }
      } finally {
        // Runs on every path, including early returns from the tag methods, so each request's page
        // context goes back to the factory.
        if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
      }
  }

  /**
   * Writes the localized text for the key sdp.language.browserdefault as the label of the
   * "default" option. The tag has no body and no enclosing tag, so its parent is null and only
   * doStartTag and doEndTag are called. Returns true only when doEndTag returns SKIP_PAGE, and in
   * that case the handler is not returned to its pool.
   */
  private boolean _jspx_meth_bean_message_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:message
    org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_0 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody.get(org.apache.struts.taglib.bean.MessageTag.class);
    _jspx_th_bean_message_0.setPageContext(_jspx_page_context);
    _jspx_th_bean_message_0.setParent(null);
    _jspx_th_bean_message_0.setKey("sdp.language.browserdefault");
    int _jspx_eval_bean_message_0 = _jspx_th_bean_message_0.doStartTag();
    if (_jspx_th_bean_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_0);
    return false;
  }

  /**
   * Checks for the request-scoped attribute "languageArrayList". When doStartTag returns
   * SKIP_BODY, nothing is written here. Otherwise the body, the iterate tag, runs, and it runs
   * again while doAfterBody returns EVAL_BODY_AGAIN. A true result from the nested iterate method
   * is passed straight up, so a skip at any depth stops the whole page.
   */
  private boolean _jspx_meth_logic_present_0(javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:present
    org.apache.struts.taglib.logic.PresentTag _jspx_th_logic_present_0 = (org.apache.struts.taglib.logic.PresentTag) _jspx_tagPool_logic_present_scope_name.get(org.apache.struts.taglib.logic.PresentTag.class);
    _jspx_th_logic_present_0.setPageContext(_jspx_page_context);
    _jspx_th_logic_present_0.setParent(null);
    _jspx_th_logic_present_0.setName("languageArrayList");
    _jspx_th_logic_present_0.setScope("request");
    int _jspx_eval_logic_present_0 = _jspx_th_logic_present_0.doStartTag();
    if (_jspx_eval_logic_present_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      do {
        out.write("\n\t\t\t    ");
        if (_jspx_meth_logic_iterate_0(_jspx_th_logic_present_0, _jspx_page_context))
          return true;
        out.write("\n\t\t\t    ");
        int evalDoAfterBody = _jspx_th_logic_present_0.doAfterBody();
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
    }
    if (_jspx_th_logic_present_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_logic_present_scope_name.reuse(_jspx_th_logic_present_0);
    return false;
  }

  /**
   * Loops over the request-scoped "languageArrayList", exposing each element under the name
   * "languageList" and writing one option element per element. The enclosing present tag is set as
   * the parent so that the handlers are linked in the same nesting as the markup.
   */
  private boolean _jspx_meth_logic_iterate_0(javax.servlet.jsp.tagext.JspTag _jspx_th_logic_present_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  logic:iterate
    org.apache.struts.taglib.logic.IterateTag _jspx_th_logic_iterate_0 = (org.apache.struts.taglib.logic.IterateTag) _jspx_tagPool_logic_iterate_scope_name_id.get(org.apache.struts.taglib.logic.IterateTag.class);
    _jspx_th_logic_iterate_0.setPageContext(_jspx_page_context);
    _jspx_th_logic_iterate_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_logic_present_0);
    _jspx_th_logic_iterate_0.setId("languageList");
    _jspx_th_logic_iterate_0.setName("languageArrayList");
    _jspx_th_logic_iterate_0.setScope("request");
    int _jspx_eval_logic_iterate_0 = _jspx_th_logic_iterate_0.doStartTag();
    if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
      java.lang.Object languageList = null;
      // When doStartTag asks for buffered evaluation rather than EVAL_BODY_INCLUDE, body output
      // goes into a pushed BodyContent. The matching popBody below restores the outer writer, and
      // the two calls must stay paired under the same condition.
      if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.pushBody();
        _jspx_th_logic_iterate_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent) out);
        _jspx_th_logic_iterate_0.doInitBody();
      }
      // Reads the current element before the first pass. The read after doAfterBody picks up the
      // next element, because the tag updates the attribute as it advances.
      languageList = (java.lang.Object) _jspx_page_context.findAttribute("languageList");
      do {
        out.write("\n\t\t\t    ");
        // The define tag binds the current element's id property as "languageID", and the lookup
        // below reads it back to use as the option value. Moving the lookup above this call would
        // read the previous element's value or nothing.
        if (_jspx_meth_bean_define_0(_jspx_th_logic_iterate_0, _jspx_page_context))
          return true;
        java.lang.Object languageID = null;
        languageID = (java.lang.Object) _jspx_page_context.findAttribute("languageID");
        out.write("\n\t\t\t    <option value=\"");
        out.print(languageID.toString());
        out.write('"');
        out.write('>');
        // Writes the current element's name property as the visible option text, after the value
        // attribute and closing bracket have been written.
        if (_jspx_meth_bean_write_0(_jspx_th_logic_iterate_0, _jspx_page_context))
          return true;
        out.write(" </option>\n\t\t\t    ");
        int evalDoAfterBody = _jspx_th_logic_iterate_0.doAfterBody();
        languageList = (java.lang.Object) _jspx_page_context.findAttribute("languageList");
        if (evalDoAfterBody != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN)
          break;
      } while (true);
      if (_jspx_eval_logic_iterate_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
        out = _jspx_page_context.popBody();
      }
    }
    if (_jspx_th_logic_iterate_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_logic_iterate_scope_name_id.reuse(_jspx_th_logic_iterate_0);
    return false;
  }

  /**
   * Binds the "id" property of the element currently exposed as "languageList" to the scripting
   * name "languageID". The tag has no body, so only doStartTag and doEndTag run. The handler
   * returns to its pool unless doEndTag returns SKIP_PAGE.
   */
  private boolean _jspx_meth_bean_define_0(javax.servlet.jsp.tagext.JspTag _jspx_th_logic_iterate_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:define
    org.apache.struts.taglib.bean.DefineTag _jspx_th_bean_define_0 = (org.apache.struts.taglib.bean.DefineTag) _jspx_tagPool_bean_define_property_name_id_nobody.get(org.apache.struts.taglib.bean.DefineTag.class);
    _jspx_th_bean_define_0.setPageContext(_jspx_page_context);
    _jspx_th_bean_define_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_logic_iterate_0);
    _jspx_th_bean_define_0.setId("languageID");
    _jspx_th_bean_define_0.setName("languageList");
    _jspx_th_bean_define_0.setProperty("id");
    int _jspx_eval_bean_define_0 = _jspx_th_bean_define_0.doStartTag();
    if (_jspx_th_bean_define_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_bean_define_property_name_id_nobody.reuse(_jspx_th_bean_define_0);
    return false;
  }

  /**
   * Prints the "name" property of the element currently exposed as "languageList" to the writer in
   * effect. That writer is the pushed body content when the iterate tag buffers its body. The
   * handler is reused only when doEndTag does not return SKIP_PAGE.
   */
  private boolean _jspx_meth_bean_write_0(javax.servlet.jsp.tagext.JspTag _jspx_th_logic_iterate_0, javax.servlet.jsp.PageContext _jspx_page_context)
          throws Throwable {
    javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
    javax.servlet.jsp.JspWriter out = _jspx_page_context.getOut();
    //  bean:write
    org.apache.struts.taglib.bean.WriteTag _jspx_th_bean_write_0 = (org.apache.struts.taglib.bean.WriteTag) _jspx_tagPool_bean_write_property_name_nobody.get(org.apache.struts.taglib.bean.WriteTag.class);
    _jspx_th_bean_write_0.setPageContext(_jspx_page_context);
    _jspx_th_bean_write_0.setParent((javax.servlet.jsp.tagext.Tag) _jspx_th_logic_iterate_0);
    _jspx_th_bean_write_0.setName("languageList");
    _jspx_th_bean_write_0.setProperty("name");
    int _jspx_eval_bean_write_0 = _jspx_th_bean_write_0.doStartTag();
    if (_jspx_th_bean_write_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
      return true;
    }
    _jspx_tagPool_bean_write_property_name_nobody.reuse(_jspx_th_bean_write_0);
    return false;
  }
}
