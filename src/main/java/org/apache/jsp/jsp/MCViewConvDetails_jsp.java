/*
 * Renders the HTML fragment for one mail conversation entry from the "convdetails" map that an
 * earlier handler stores as a request attribute. The "type" request parameter picks which Reply
 * and Forward links to build. The same link block is written both above and below the message, and
 * each link appears only if the user holds the matching permission. The To, CC, BCC and Title
 * header rows are escaped. The description follows, then one download link per attachment, whose
 * module is taken from the attachment's stored file path. When the attribute is absent, only a few
 * whitespace characters are written.
 */
package org.apache.jsp.jsp;

import com.adventnet.servicedesk.kbase.util.AttachmentUtil;
import com.adventnet.servicedesk.utils.SDAuthorizationUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.WorkOrderUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class MCViewConvDetails_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  /**
   * Each request writes straight to the page context's writer, and the try/finally ensures the
   * context is released even after a failure.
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
      response.setContentType("text/html");
      // The arguments are: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. Because the buffer may not have been flushed yet, the catch block can still
      // discard partial output.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write('\n');
 SDResourceBundle bnd = new SDResourceBundle(request);
 
	 // A null map skips the whole body, so none of the keys below are read.
	 HashMap hash = (HashMap) request.getAttribute("convdetails");
	 
	 if(hash != null)
		{
			// A missing To address or title is shown as "-". A missing CC or BCC instead drops
			// that row entirely.
			String toAddress = (String) hash.get("TOADDRESS");
			if(toAddress == null)
			{
				toAddress = "-";
			}
			String title = (String) hash.get("TITLE");
			if(title == null)
			{
				title = "-";
			}
            String ccAddress = (String)hash.get("CCADDRESS");
            String bccAddress = (String)hash.get("BCCADDRESS");
            String desc = (String) hash.get("DESC");
            
		/* Map attachment ID to its details - ID: [FileName, Size, FilePath, AuthKey] */
            Hashtable conAttDetails = (Hashtable)hash.get("CONATTDETAILS"); 
            
            // A "DESCRIPTION" entry is used only when "DESC" is absent. If both are missing, desc
            // stays null.
            if(desc == null)
			{
				desc = (String) hash.get("DESCRIPTION");
			}
			
			  
			String type = request.getParameter("type");			
			String woID = request.getParameter("orgWoID");	// No I18N
			String convId = request.getParameter("convId");		// No I18N
			// The IDs are URL-encoded before being joined into query strings. A missing parameter
			// stays null at this point.
			woID = (woID == null) ? null : URLEncoder.encode(woID, "UTF-8");	// No I18N
			convId = (convId == null) ? null : URLEncoder.encode(convId, "UTF-8");	// No I18N
			
			// These defaults apply only when "type" is neither "Reply" nor "Request". In that case
			// no action links are written, so the defaults go unused.
			String replyLink = "MCHome.do?action=REQREPLY&id="+woID;	// No I18N
			String forwardLink = "MCHome.do?action=REQREPLY&id="+woID;	// No I18N
			
			// "Reply" only gets a forward-notification link. "Request" gets both reply and forward
			// links that carry the conversation ID plus the original request ID.
			if("Reply".equals(type)){
				forwardLink = "MCHome.do?action=NOTIFYFORWARD&id="+convId+"&orgReqIDStr="+woID; // No I18N
			}else if("Request".equals(type)){
				replyLink = "MCHome.do?action=REQREPLY&id="+convId+"&orgReqIDStr="+woID;	// No I18N
				forwardLink = "MCHome.do?action=REQFORWARD&id="+convId+"&orgReqIDStr="+woID;	// No I18N
			}
		

      out.write("\n\n\n\n<div class=\"convdetail\">\n\n\t<div class=\"clr wi100 flor mt10 alignr\"> \n\t ");
 // Top action bar. The links are rebuilt here with the same values that were computed above.
 if("Reply".equals(type)){
				forwardLink = "MCHome.do?action=NOTIFYFORWARD&id="+convId+"&orgReqIDStr="+woID; // No I18N
			
      out.write("\n\t\n\t\t<div><span class=\"scpmactionbtn ml10\">\n\t\t\t\t");
// The Forward link is shown only to users who hold the "ForwardingRequest" permission.
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ForwardingRequest")){
      out.write("\n\t\t\t\t<a href=\"");
      out.print(forwardLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.forward"));
      out.write("</a>\n\t\t\t\t");
}
      out.write("\n\t\t</span></div>  \n        \n\t");
}else if("Request".equals(type)){
				replyLink = "MCHome.do?action=REQREPLY&id="+convId+"&orgReqIDStr="+woID;	// No I18N
				forwardLink = "MCHome.do?action=REQFORWARD&id="+convId+"&orgReqIDStr="+woID;	// No I18N
			
      out.write("\n\t\t<div>\n\t\t\t");
// The Reply link requires "ReplyToRequest" and is checked independently of Forward, so a user may
// see either link, both, or neither.
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ReplyToRequest")){
      out.write("\n\t\t\t\t<span class=\"scpmactionbtn\"><a href=\"");
      out.print(replyLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.reply"));
      out.write("</a></span> \n\t\t\t");
}
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ForwardingRequest")){
      out.write("\n\t\t\t<span class=\"scpmactionbtn ml10\"><a href=\"");
      out.print(forwardLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.forward"));
      out.write("</a></span>\n\t\t\t");
}
      out.write("\n </div>\n ");
 }
      out.write(" \n </div>\n\n <div>\n\t<b>");
      out.print(bnd.getString("sdp.common.to"));
      out.write(":</b>&nbsp;");
      // Header values are passed through WorkOrderUtil.escape before output.
      out.print(WorkOrderUtil.escape(toAddress));
      out.write("<br />\n\t");

	if(ccAddress != null)
	{
	
      out.write("\n\t<b>");
      out.print(bnd.getString("sdp.requests.viewrequest.cc"));
      out.write(":</b>&nbsp;");
      out.print(WorkOrderUtil.escape(ccAddress));
      out.write("<br />\n\t");

	}
      out.write('\n');
      out.write('	');

	if(bccAddress != null)
	{
	
      out.write("\n\t<b>");
      out.print(bnd.getString("sdp.requests.viewrequest.bcc"));
      out.write(":</b>&nbsp;");
      out.print(WorkOrderUtil.escape(bccAddress));
      out.write("<br />\n\t");

	}
      out.write("\n\t<b>");
      out.print(bnd.getString("sdp.requests.common.title"));
      out.write(":</b> ");
      out.print(WorkOrderUtil.escape(title));
      out.write("<br /> \n</div>\n</div>\n <div class=\"ui-bar\"> \n\t ");
      // The description is printed as stored, without the escape call that the header fields use.
      out.print(desc);
      out.write(" \n </div>\n \t\t\t");
// The attachments heading and its links are written only when the map carries "CONATTDETAILS".
if(conAttDetails!=null){
      out.write("\n\t\t\t<div class=\"ui-bar\"> <b>");
      out.print(bnd.getString("sdp.common.attachments"));
      out.write("</b></div>\n\t\t\t\t");

			// Hashtable key order is not defined, so the attachments may appear in any order.
			Enumeration keys= conAttDetails.keys();
                        while(keys.hasMoreElements())
                        {
                            // Each value is a list laid out as [name, Integer size, stored path,
                            // auth key], read by position.
                            Long id =(Long)keys.nextElement();
                            ArrayList list=(ArrayList)conAttDetails.get(id);
                            String attFileName=(String)list.get(0);
                            Integer attFileSize=(Integer)list.get(1);
                            String attFilePath=(String)list.get(2);
			    String attKey = (String)list.get(3);
			/*User Attachment Size formating*/
                            Hashtable atthash=AttachmentUtil.getInstance().getFormattedAttachmentSize(request,attFileSize.longValue());

			/* Download module is the folder name following "fileAttachments" in the path */
			    int ind = attFilePath.indexOf("fileAttachments");
			    // Adding 16 skips the 15 letters of "fileAttachments" plus the separator that
			    // follows. For example, ".../fileAttachments/Conversation/12/a.txt" gives
			    // "Conversation/12/a.txt".
			    String module = attFilePath.substring(ind+16);
			    String[] fileNames = new String[]{"Notifications","Conversation"};	//No i18N
				// The cut length matches the folder name: 13 for "Notifications" and 12 for
				// "Conversation". The example above therefore becomes "Conversation".
				if(module.startsWith(fileNames[0]))
				{
					ind = 13;
				}
				else if(module.startsWith(fileNames[1]))
				{
					ind = 12;
				}
				module = module.substring(0,ind);
			    // The download URL carries the module, the attachment ID and its auth key. The
			    // link's click handler passes this URL to scpmc.download.
			    String url="/workorder/FileDownload.jsp?module="+module+"&ID="+id+"&authKey="+attKey;
			
                        
      out.write(" \n\t\t\t\t<a class=\"fsize13 clr\" onclick=\"scpmc.download('");
      out.print(url);
      out.write("');\" title='");
      out.print(bnd.getString("sdp.request.view.notifications.attachment"));
      out.write("'><img src=\"images/spacer.gif\" border=\"0\" class=\"moimg44 ml12\" hspace=\"8\" align=\"absmiddle\" />");
      out.print(WorkOrderUtil.escape(attFileName));
      out.write(" &nbsp;(<span class=\"grey777\">");
      out.print(atthash.get("size"));
      out.write(' ');
      out.print(atthash.get("units"));
      out.write("</span>)</a>\n\t\t\t");
}
}
      out.write("\n\n <div class=\"clr mt10 alignr pad10 mr5 mb5\"> \n\t  <br />\n\t ");
 // Bottom action bar, with the same type and permission rules as the top one, so the links are
 // reachable after a long message.
 if("Reply".equals(type)){
				forwardLink = "MCHome.do?action=NOTIFYFORWARD&id="+convId+"&orgReqIDStr="+woID; // No I18N
			
      out.write("\n\t\n\t\t<div><span class=\"scpmactionbtn ml10\">\n\t\t\t\t");
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ForwardingRequest")){
      out.write("\n\t\t\t\t<a href=\"");
      out.print(forwardLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.forward"));
      out.write("</a>\n\t\t\t\t");
}
      out.write("\n\t\t</span></div>  \n        \n\t");
}else if("Request".equals(type)){
				replyLink = "MCHome.do?action=REQREPLY&id="+convId+"&orgReqIDStr="+woID;	// No I18N
				forwardLink = "MCHome.do?action=REQFORWARD&id="+convId+"&orgReqIDStr="+woID;	// No I18N
			
      out.write("\n\t\t<div>\n\t\t\t");
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ReplyToRequest")){
      out.write("\n\t\t\t\t<span class=\"scpmactionbtn\"><a href=\"");
      out.print(replyLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.reply"));
      out.write("</a></span> \n\t\t\t");
}
if(SDAuthorizationUtil.getInstance().isUserPermitted(request, "ForwardingRequest")){
      out.write("\n\t\t\t\t<span class=\"scpmactionbtn ml10\"><a href=\"");
      out.print(forwardLink);
      out.write("\" class=\"rul fsize12\" style=\"color:#355c87;\" >");
      out.print(bnd.getString("sdp.requests.viewrequest.forward"));
      out.write("</a></span>\n\t\t\t");
}
      out.write("\n </div> \t\n\t");
}
      out.write("\n</div> \n\n\n\n\n\t");
}
      out.write(' ');
      out.write('\n');
      out.write('\n');
    } catch (Throwable t) {
      // SkipPageException ends the page quietly. Any other failure first discards buffered output,
      // then hands the error to the page context.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // The page context is returned to the factory on every path, including after an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
