/*
 * Renders a mobile HTML page where a logged-in user can reply to or forward a request by email, or
 * shows a mail-configuration warning in place of the form. _jspService writes the page top to
 * bottom. It first fills in session credentials if they are missing, then writes a header with
 * either a department name or a logo, and picks the heading from the action parameter. It then
 * branches on two Boolean flags in the notifMap request attribute. Eight private helpers each
 * write one localized label through a pooled Struts message tag, and _jspService returns at once
 * if any of them reports SKIP_PAGE. htmlEncode escapes the dynamic values written into markup and
 * attribute values.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.server.utils.SDDataManager;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class MCNotify_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

	/**
	 * Holds the four included fragments this page depends on; getDependants returns this same
	 * Vector, not a copy.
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
	 * Pool of Struts message tag handlers. It is created in _jspInit and released in _jspDestroy,
	 * so it exists before any request is served. All eight label helpers borrow a handler from it
	 * and hand it back.
	 */
	private org.apache.jasper.runtime.TagHandlerPool _jspx_tagPool_bean_message_key_nobody;

	public java.util.List getDependants() {
		return _jspx_dependants;
	}

	public void _jspInit() {
		_jspx_tagPool_bean_message_key_nobody = org.apache.jasper.runtime.TagHandlerPool
				.getTagHandlerPool(getServletConfig());
	}

	public void _jspDestroy() {
		_jspx_tagPool_bean_message_key_nobody.release();
	}

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.http.HttpSession session = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		javax.servlet.jsp.JspWriter out = null;
		javax.servlet.jsp.JspFactory _jspxFactory = null;
		Object page = this;
		javax.servlet.jsp.JspWriter _jspx_out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;

		try {
			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			response.setContentType("text/html; charset=UTF-8");
			// Asks for a session, an 8192-byte buffer and autoflush. The buffer is what lets the
			// catch block discard partly written output before error handling takes over.
			pageContext = _jspxFactory
					.getPageContext(this, request, response, null, true, 8192,
							true);
			_jspx_page_context = pageContext;
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;

			out.write("\n");
			out.write("<html>\n\t");
			out
					.write("\n\n\n\n\n\n\n<head>\n<title>");
			out.print(SDDataManager.getInstance().getProductName(request));
			out.write("</title>\n");

			SDResourceBundle bnd = new SDResourceBundle(request);
			String webContext = request.getContextPath();

			// If either attribute is absent, the four calls below fill the session in this order.
			// They run before the logged-in user lookup and the department and name lookups
			// further down, so those see the filled-in session.
			if (session.getAttribute("userID") == null
					|| session.getAttribute("departmentIDSCP") == null) {
				out.write("\n\t\t");
				out.write("\n");
				out.write("\n");

				ServiceDeskUtil.getInstance().getUserCredentials(request);
				ServiceDeskUtil.getInstance().setUserDepartmentInSession(
						request);
				ServiceDeskUtil.getInstance().setRolesInSession(request);
				ServiceDeskUtil.getInstance().setSCPConfigDeptInSession(request);

				out.write("\n\n\n\n");
			}
			Long userId = ServiceDeskUtil.getInstance().getLoggedInUserID(
					request);

			out
					.write("\n<meta charset=\"utf-8\"> \n<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, maximum-scale=1.0\">\n<link rel=\"stylesheet\" href=\"/m/jm/jquery.mobile-1.0b2.min.css\" /> \n<script src=\"/m/scripts/jquery-1.6.2.min.js\"></script> \n<script type=\"text/javascript\" src=\"/m/scripts/mobile.js\"></script> \n<script src=\"/m/jm/jquery.mobile-1.0b2.min.js\"></script> \n<link rel=\"stylesheet\" href=\"/m/style/style.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpimages.css\" />\n<link rel=\"stylesheet\" href=\"/m/style/moscpthemes.css\" /> \n</head>\n\t\n");
			out.write("\n\t<body>\n\t\t\n\t\t<div data-role=\"page\" data-theme=\"d\" class=\"ofau\"> \n\t\t\n\t\t ");
			out
					.write("<!-- Header Section Begin--> \n <div data-theme=\"scp-b\" class=\"ui-header ui-bar-scp-b bordern\" role=\"banner\">\n <div class=\"mohdrbar\">\n");

	  			    // With two or more active departments the header shows the current
	  			    // department's label and name. With one or none it shows a logo. For example,
	  			    // a map of size 2 sets isBuDisplay and skips the logo branch.
	  			    LinkedHashMap departments =  ServiceDeskUtil.getInstance().getActiveDepartmentForUser(request);
	  			    boolean  isBuDisplay = false;
	  			    if(departments.size()>1){
	  			    	isBuDisplay = true;
	  			    }

				    if(isBuDisplay){

				out.write("  \n\t  <span class=\"fsize10 ml10 mt3 clr\" style=\"color:#81abc6;\">");
				out.print(bnd
							.getString("sdp.inventory.wsDetailView.ownerDetails.dept"));
					out
							.write("</span>\n\t  <span class=\"ui-title mohdrtxt\" tabindex=\"0\" role=\"heading\" aria-level=\"1\">");
					// The department name is escaped because it is written straight into element
					// text.
					out.print(htmlEncode(ServiceDeskUtil.getInstance()
							.getSCPDepartmentName(request)));
					out.write("</span>\n \n\t\t");
					} else {
						// Only the exact value "UserDefined" selects the custom image. Null or any
						// other value falls through to the default sprite logo.
						String mcHeadLogo = ServiceDeskUtil.getInstance()
								.showLogo("SetHeadLogo", "HeadLogo");
	
					if (mcHeadLogo != null && mcHeadLogo.equals("UserDefined")) {
						
					out
							.write(" \n<img src=\"/custom/customimages/Custom_HeadLogo.gif\" width=\"190\" height=\"30\" hspace=\"5\" vspace=\"5\" border=\"0\">\n");
	
					} else {
						out.write(" \n<div class=\"flol ml10\"><img src=\"images/spacer.gif\" class=\"moscplogo\" vspace=\"3\" border=\"0\" /></div>\n");
					}
				}
				out
						.write("\t \n<span class=\"ui-btn-right mt5\"><a href=\"");
				out.print(webContext);
				out
						.write("/MCHome.do\" data-role=\"none\" class=\"outline\" ><img src=\"images/spacer.gif\" hspace=\"0\" class=\"moimg8\" align=\"absmiddle\" vspace=\"0\" border=\"0\" /></a></span>\n</div>\n</div> \n<!-- Header Section Ends-->\n");
				out.write(" \n\t\t\t\n\t\t\t<div data-role=\"header\" data-theme=\"scp-b\"> \n\t\t\t\t<a data-role=\"button\" data-rel=\"back\"  class=\"ui-btn ui-btn-up-scp-b ui-btn-inline ui-btn-corner-all-scp5 pad0 mar0\"><span class=\"ui-btn-inner ui-btn-corner-all-scp5 pabtn\">");
				out.print(bnd.getString("sdp.common.back"));
				out.write("</span></a> \n\t\t\t\t");

				// Only the literal "REQREPLY" gives the reply heading. Any other value, including
				// a missing parameter, gives the forward heading.
				String action = request.getParameter("action");
				if ("REQREPLY".equals(action)) {

					out
							.write("\n\t\t\t\t\t<h1 class=\"hdrTxtmarlbtn\">");
					out.print(bnd.getString("sdp.requests.common.reply"));
					out.write("</h1> \n\t\t\t\t");

				} else {
					out
							.write("\n\t\t\t\t\t<h1 class=\"hdrTxtmarlbtn\">");
					out.print(bnd
							.getString("sdp.requests.viewrequest.forward"));
					out.write("</h1> \n\t\t\t\t");

				}

				// These hidden inputs carry localized error texts under fixed ids, emailErr and
				// subjectErr, so that script on the page can find them without a server round
				// trip.
				out.write("\n\t\t\t</div> \n\t\t\t\n\t\t\t<div data-role=\"content\" class=\"pad0 mominht greybgf7f7\">  \n\t\t\t\t<input type=\"hidden\" id=\"emailErr\" value=\"");
				out.print(bnd.getString("sdp.reports.report.emailid"));
				out.write("\" />\n\t\t\t\t<input type=\"hidden\" id=\"subjectErr\" value=\"");
				out.print(bnd.getString("sdp.common.mail.jsSubErr"));
				out.write("\" />\n\t\t\t\t");

				// The notifMap attribute must be present and hold Boolean values for both flags. A
				// missing map or flag throws a NullPointerException when the flag is unboxed, and
				// that exception goes to the catch block at the end.
				HashMap notifMap = (HashMap) request
						.getAttribute("notifMap");
				boolean isOutGoingConfig = ((Boolean) notifMap
						.get("isOutGoingConfig")).booleanValue();
				boolean isDepReplyConfig = ((Boolean) notifMap
						.get("isDepReplyConfig")).booleanValue();

				// The four flag combinations map as follows. Outgoing off with department reply on
				// gives the plain server error. Outgoing on with department reply off gives the
				// department server error. Both off gives the plain server error again. Only both
				// on reaches the form.
				if ((isOutGoingConfig == false) && isDepReplyConfig) {
					out
							.write("\n\t\t\t\t    \t\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t\t\t\t\t<tr>\n    \t\t\t\t\t\t\t<td valign=\"middle\" height=\"35\" class=\"succesmsg\" align=\"center\">\n     \t\t\t\t\t\t\t\t<div id=\"warningMsg\"><img src='images/spacer.gif' class='moimg39' border='0' />&nbsp;&nbsp;");
					// A true return means the tag asked to skip the rest of the page. Returning
					// here still runs the finally block, which releases the page context.
					if (_jspx_meth_bean_message_0(_jspx_page_context))
						return;
					out
							.write(" </div>\n    \t\t\t\t\t\t\t</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t</table>\n\n\t\t\t\t    ");

				} else if (isOutGoingConfig && (isDepReplyConfig == false)) {

					out
							.write("\n\t\t\t\t\t\t\n\t\t\t\t    \t\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t\t\t\t\t<tr>\n    \t\t\t\t\t\t\t<td valign=\"middle\" height=\"35\" class=\"succesmsg\" align=\"center\">\n     \t\t\t\t\t\t\t\t<div id=\"warningMsg\"><img src='images/spacer.gif' class='moimg39' border='0' />&nbsp;&nbsp;");
					if (_jspx_meth_bean_message_1(_jspx_page_context))
						return;
					out
							.write(" </div>\n    \t\t\t\t\t\t\t</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t</table>\n\n\t\t\t\t    ");

				} else if ((isOutGoingConfig == false)
						&& (isDepReplyConfig == false)) {
					out
							.write("\n\n\t\t\t\t\t\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n\t\t\t\t\t\t<tr>\n    \t\t\t\t\t\t\t<td valign=\"middle\" height=\"35\" class=\"succesmsg\" align=\"center\">\n     \t\t\t\t\t\t\t\t<div id=\"warningMsg\"><img src='images/spacer.gif' class='moimg39' border='0' />&nbsp;&nbsp;");
					if (_jspx_meth_bean_message_2(_jspx_page_context))
						return;
					out
							.write(" </div>\n    \t\t\t\t\t\t\t</td>\n\t\t\t\t\t\t</tr>\n\t\t\t\t\t\t</table>\n\n\t\t\t\t\t");

				} else {

					// Null addresses become empty strings so the input boxes show nothing instead
					// of the text "null".
					String toAddress = (String) notifMap.get("toAddress");
					String ccAddress = (String) notifMap.get("ccAddress");
					toAddress = toAddress != null ? toAddress : "";
					ccAddress = ccAddress != null ? ccAddress : "";

					out
							.write("\n\t\t\t\t\n\t\t\t\t<form name=\"NotifyForm\" >\n\t\t\t\t<div data-role=\"fieldcontain\" class=\"ui-field-contain ui-body bordern pad10 mt10\" style=\"border:none;\">\n\n\t\t\t\t\t<input type=\"hidden\" name=\"id\" value=\"");
					// Unlike the addresses, these map values are not defaulted. A missing entry
					// reaches htmlEncode as null and is written as the four letters null.
					out.print(htmlEncode(notifMap.get("id")));
					out.write("\" />\n\t\t\t\t\t<input type=\"hidden\" name=\"orgReqIDStr\" value=\"");
					out.print(htmlEncode(notifMap.get("orgReqIDStr")));
					out.write("\" />\n\t\t\t\t\t<input type=\"hidden\" name=\"notifyType\" value=\"");
					out.print(htmlEncode(notifMap.get("notifyTo")));
					out.write("\" />\n\t\t\t\t\t<input type=\"hidden\" name=\"deptID\" value=\"");
					out.print(htmlEncode(notifMap.get("deptID")));
					out.write("\" />\n\t\t\t\t\t<input type=\"hidden\" name=\"inReplyTo\" value=\"");
					out.print(htmlEncode(notifMap.get("inReplyTo")));
					out.write("\" />\n\t\t\t\t\t<input type=\"hidden\" name=\"contentType\" value=\"text/plain\"/>\n\n           \t\t\t\t<label for=\"cphone\" class=\"ui-input-text\">");
					if (_jspx_meth_bean_message_3(_jspx_page_context))
						return;
					out.write(":</label>\n\t\t\t\t\t<input type=\"text\"  value=\"");
					out.print(htmlEncode(toAddress));
					out
							.write("\" id=\"to\" name=\"to\" class=\"ui-input-text ui-body-null ui-corner-all ui-shadow-inset ui-body-d\">\n\n\t\t\t\t\t<label for=\"cphone\" class=\"ui-input-text mt5\">");
					if (_jspx_meth_bean_message_4(_jspx_page_context))
						return;
					out.write(":</label>\n\t\t         \t\t<input type=\"text\"  value=\"");
					out.print(htmlEncode(ccAddress));
					out
							.write("\" id=\"ccAddress\" name=\"ccAddress\" class=\"ui-input-text ui-body-null mt5 ui-corner-all ui-shadow-inset ui-body-d\">\t\n             \n\t\t         \t\t<label for=\"cphone\" class=\"ui-input-text mt5\">");
					if (_jspx_meth_bean_message_5(_jspx_page_context))
						return;
					out.write(":</label>\n\t        \t \t\t<input type=\"text\"  value=\"");
					out.print(htmlEncode(notifMap.get("title")));
					out
							.write("\" id=\"subject\" name=\"subject\" class=\"ui-input-text ui-body-null mt5 ui-corner-all ui-shadow-inset ui-body-d\">\n             \n              \t\t\t\t<label for=\"cphone\" class=\"ui-input-text mt5\">");
					if (_jspx_meth_bean_message_6(_jspx_page_context))
						return;
					out
							.write(":</label>\n\t\t\t\t\t<textarea  id=\"content\" name=\"content\" style=\"height:140px;\" class=\"ui-input-text ui-body-null mt5 ui-corner-all ui-shadow-inset ui-body-d\"></textarea>\n\t\t\t\t\t\n\t\t\t\t\t<div class=\"clr mt10\">\n\t\t\t\t\t\t<label for=\"s\" class=\"ui-input-text mt5\">&nbsp;</label>\n\t\t\t\t\t\t<input type=\"checkbox\" class=\"custom\" id=\"checkbox1\" name=\"checkbox1\" data-role=\"none\" data-inline=\"true\"  checked=\"true\"> <label for=\"checkbox1\" class=\"bluetxt nb curpointer\">");
					out
							.print(bnd
									.getString("scp.mobile.request.reply.includeorgcontent"));
					out
							.write("</label>\n\t\t\t\t\t</div>\n\n\t\t\t\t \n\t\t\t\t\t");

					// The three strings start empty, but they are written out only when at least
					// one attachment exists.
					String existingFilePaths = "";
					String existingFileNames = "";
					String existingFileSizes = "";
					Hashtable attDetails = (Hashtable) request
							.getAttribute("attDetails");
					// Each value must be an ArrayList holding the file name String, the size
					// Integer and the path String, in that order. Any other shape throws
					// ClassCastException or IndexOutOfBoundsException.
					if (attDetails != null && attDetails.size() > 0) {

						java.util.Enumeration attachmentIds = attDetails.keys();
						boolean isFirst = true;
						ArrayList list = null;
						// Builds three parallel lists joined by "##scp##". Hashtable key order is
						// unspecified, but all three strings come from the same pass, so their
						// positions stay aligned. For example, entries (a.txt, 120, p/a) and
						// (b.png, 3400, p/b) give names "a.txt##scp##b.png" and sizes
						// "120##scp##3400", possibly in the other order.
						while (attachmentIds.hasMoreElements()) {
							Long id = (Long) attachmentIds.nextElement();
							list = (ArrayList) attDetails.get(id);
							String fileName = (String) list.get(0);
							Integer fileSize = (Integer) list.get(1);
							String filePath = (String) list.get(2);
							// The first entry sets each string outright, so no string starts with
							// a leading separator.
							if (isFirst) {
								existingFileNames = fileName;
								existingFilePaths = filePath;
								existingFileSizes = fileSize.toString();
							} else {
								existingFileNames = existingFileNames
										+ "##scp##" + fileName;
								existingFilePaths = existingFilePaths
										+ "##scp##" + filePath;
								existingFileSizes = existingFileSizes
										+ "##scp##" + fileSize.toString();
							}
							isFirst = false;

						}
						out
								.write("\n\t\t\t\t\t\t\t\n\t\t\t\t\t\t<input type=\"hidden\" name=\"existingFileNames\" value=\"");
						out.print(htmlEncode(existingFileNames));
						out
								.write("\" />\n\t\t\t\t\t\t<input type=\"hidden\" name=\"existingFilePaths\" value=\"");
						out.print(htmlEncode(existingFilePaths));
						out
								.write("\" />\n\t\t\t\t\t\t<input type=\"hidden\" name=\"existingFileSizes\" value=\"");
						out.print(htmlEncode(existingFileSizes));
						out.write("\" />\n\t\t\t\t\t\t\t\n\t\t\n\t\t\t\t\t\t");

					}
					// The send link runs scpmc.sendReply() on click instead of submitting the
					// form, which has no action attribute.
					out.write("\n\t\t\t\t\t\n\t\t\t\t\t\n\t\t\t\t</div>\n\n        \t\n      \t\t\t\t<div class=\"ui-block-a mt10 pad5\"> \n \t\t\t\t\t<a  data-role=\"button\" data-inline=\"true\" data-theme=\"b\" onClick=\"scpmc.sendReply();\">");
					if (_jspx_meth_bean_message_7(_jspx_page_context))
						return;
					out.write("</a>\n\t\t\t\t\t<a  data-rel=\"back\" data-role=\"button\" data-inline=\"true\"  data-theme=\"c\">");
					out.print(bnd.getString("sdp.common.cancel"));
					out
							.write("</a> \n\t\t\t\t</div>\n\t\t\t</form>\n\n\t\t\t\t");

				}

				out.write("\n\t\t\t\n\t\t\t</div>\n\n\t\t\t\t");
				out.write("<!-- Footer Section Begin-->\n");

				if (userId != null) {

					out.write("\n\t<div data-role=\"none\" class=\"mofooter\">\n\t <div  class=\"footer-docs alignc mt10\" > \n       <span class=\"nb blackTxt\">");
					// A missing loginName attribute is written as "null", because htmlEncode goes
					// through String.valueOf.
					out.print(htmlEncode(session.getAttribute("loginName")));
					out
							.write(" <a href=\"MCHome.do?action=logout\" class=\"linkt nb\" style=\"color:#3d88d3;\">[");
					out.print(bnd.getString("sdp.header.logout"));
					out
							.write("]</a></span>\t\n    <span class=\"nb\"> <a href=\"MCHome.do?action=preferences\" class=\"linkt fsize12 clr\" style=\"color:#3d88d3;\">");
					out.print(bnd.getString("scp.common.changeLang"));
					out
							.write("</a></span>  \n\t\t\t\t<p class=\"fsize12 mt10 blackTxt\">");
					out.print(bnd.getString("scp.mobile.copyright2011"));
					out.write("</p> \n              \n\t\t\t</div>\t\n\t</div>\n\n");
				}

				else {

					out
							.write("\n<div data-role=\"none\" class=\"mofooter\"><p>");
					out.print(bnd.getString("scp.mobile.copyright2011"));
					out.write("</p></div>\n");

				}
				out
						.write("\n<script>$.mobile.silentScroll(45);</script>\n\n\n\n<!-- Footer Section Ends-->\n");
				out.write("\n\n\t\t\t</div>\n\t\t</div>\n\t</body>\n</html>\n");
			} catch (Throwable t) {
				// SkipPageException is a deliberate early stop, so it is swallowed. Any other
				// Throwable first clears the unflushed buffer and then goes to the container's
				// error page handling.
				if (!(t instanceof javax.servlet.jsp.SkipPageException)) {
					out = _jspx_out;
					if (out != null && out.getBufferSize() != 0)
						out.clearBuffer();
					if (_jspx_page_context != null)
						_jspx_page_context.handlePageException(t);
				}
			} finally {
				// Always returns the page context to the factory, including on early returns and
				// exceptions.
				if (_jspxFactory != null)
					_jspxFactory.releasePageContext(_jspx_page_context);
			}
		}

	/**
	 * Writes the localized text for the server-error key. It takes a handler from the pool, binds
	 * it to this page context with no parent tag, and runs its start and end. It returns true only
	 * when doEndTag answers SKIP_PAGE. Otherwise it hands the handler back to the pool and returns
	 * false, so the caller keeps writing.
	 */
	private boolean _jspx_meth_bean_message_0(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_0 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_0.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_0.setParent(null);
		// This key is the same one used by _jspx_meth_bean_message_2, so two of the flag
		// combinations show identical text.
		_jspx_th_bean_message_0.setKey("sdp.common.mail.serverErr");
		_jspx_th_bean_message_0.doStartTag();
		if (_jspx_th_bean_message_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		// Returning the handler lets later requests reuse it instead of creating a new tag each
		// time.
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_0);
		return false;
	}

	/**
	 * Same tag lifecycle as the first helper, here writing the department server-error text.
	 */
	private boolean _jspx_meth_bean_message_1(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_1 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_1.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_1.setParent(null);
		_jspx_th_bean_message_1
				.setKey("sdp.common.mail.department.serverErr");
		_jspx_th_bean_message_1.doStartTag();
		if (_jspx_th_bean_message_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_1);
		return false;
	}

	/**
	 * Same lifecycle, writing the plain server-error text for the case where both flags are off.
	 */
	private boolean _jspx_meth_bean_message_2(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_2 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_2.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_2.setParent(null);
		_jspx_th_bean_message_2.setKey("sdp.common.mail.serverErr");
		_jspx_th_bean_message_2.doStartTag();
		if (_jspx_th_bean_message_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_2);
		return false;
	}

	/**
	 * Writes the label shown before the To address box, using the common "to" key.
	 */
	private boolean _jspx_meth_bean_message_3(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_3 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_3.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_3.setParent(null);
		_jspx_th_bean_message_3.setKey("sdp.common.to");
		_jspx_th_bean_message_3.doStartTag();
		if (_jspx_th_bean_message_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_3);
		return false;
	}

	/**
	 * Writes the label shown before the CC address box.
	 */
	private boolean _jspx_meth_bean_message_4(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_4 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_4.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_4.setParent(null);
		_jspx_th_bean_message_4.setKey("sdp.common.cc");
		_jspx_th_bean_message_4.doStartTag();
		if (_jspx_th_bean_message_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_4);
		return false;
	}

	/**
	 * Writes the label shown before the subject box, whose value comes from the title entry of
	 * notifMap.
	 */
	private boolean _jspx_meth_bean_message_5(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_5 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_5.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_5.setParent(null);
		_jspx_th_bean_message_5.setKey("sdp.common.subject");
		_jspx_th_bean_message_5.doStartTag();
		if (_jspx_th_bean_message_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_5);
		return false;
	}

	/**
	 * Writes the label shown before the message body textarea.
	 */
	private boolean _jspx_meth_bean_message_6(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_6 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_6.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_6.setParent(null);
		_jspx_th_bean_message_6.setKey("sdp.common.description");
		_jspx_th_bean_message_6.doStartTag();
		if (_jspx_th_bean_message_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_6);
		return false;
	}

	/**
	 * Writes the text of the send link. SKIP_PAGE here stops the page before the cancel link and
	 * footer.
	 */
	private boolean _jspx_meth_bean_message_7(
			javax.servlet.jsp.PageContext _jspx_page_context)
			throws Throwable {
		javax.servlet.jsp.PageContext pageContext = _jspx_page_context;
		_jspx_page_context.getOut();
		//  bean:message
		org.apache.struts.taglib.bean.MessageTag _jspx_th_bean_message_7 = (org.apache.struts.taglib.bean.MessageTag) _jspx_tagPool_bean_message_key_nobody
				.get(org.apache.struts.taglib.bean.MessageTag.class);
		_jspx_th_bean_message_7.setPageContext(_jspx_page_context);
		_jspx_th_bean_message_7.setParent(null);
		_jspx_th_bean_message_7.setKey("sdp.common.send");
		_jspx_th_bean_message_7.doStartTag();
		if (_jspx_th_bean_message_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			return true;
		}
		_jspx_tagPool_bean_message_key_nobody.reuse(_jspx_th_bean_message_7);
		return false;
	}

	/**
	 * Escapes the five HTML-special characters so a value cannot break out of element text or a
	 * quoted attribute. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;, and a single
	 * quote becomes &#39;.
	 */
	private static String htmlEncode(Object value) {
		// String.valueOf turns null into "null" instead of throwing. That is why missing map
		// entries show up as that word.
		String s = String.valueOf(value);
		// Starting at the input length avoids growth when nothing needs escaping. Each escape then
		// adds at most five extra characters per input character.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
