/*
 * Streams progress updates to the browser while the tag body runs. doStartTag stores the response
 * writer as a request attribute, includes and flushes the opening markup, and writes a first
 * status. The body is then evaluated, and code it calls can report through the static setMessage
 * and setStatus, which need only the request. doEndTag includes and flushes the closing markup.
 * Each status write goes straight to the response writer and returns false once that writer has an
 * error.
 */
package com.valtarex.dsview.server.taglib.control;

import java.io.PrintWriter;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

public class ProgressControlTag extends AbstractControlTag
{  
    // ------------------------------------------------------------------------
    //! Methods
    // ------------------------------------------------------------------------
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException
	{
		try
		{
			pageContext.getRequest().setAttribute(encodedStrings[9],
                      pageContext.getResponse().getWriter());

			inlineInclude(encodedStrings[10]);
			// Flushing the JSP buffer sends the included markup before anything is written
			// directly to the response writer, which keeps the output in order.
			pageContext.getOut().flush();
			
			// brief pause after flushing the included output
			Thread.sleep(10);
			
			// Writes a first, empty status through the stored writer; its result is ignored.
			writeStatus(pageContext.getRequest(), "");
			
			return EVAL_BODY_INCLUDE;    		    		
		}
		catch(Exception e)
		{
			// An interruption during the pause and any include failure are both wrapped in
			// JspException.
			throw new JspException(e);
		}
	}
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException
	{
		try
		{
			inlineInclude(encodedStrings[14]);
			pageContext.getOut().flush();
			
			return EVAL_PAGE;    		    		
		}
		catch(Exception e)
		{
			throw new JspException(e);
		}
	}
	
	/**
	 * Writes to the writer stored in the request; false once the writer has an error
	 */	
	private static boolean writeStatus(ServletRequest request, String status)
	{		
		// Fails with NullPointerException when no writer is stored under the looked-up attribute.
		PrintWriter writer = (PrintWriter)request.getAttribute(encodedStrings[12]);
		writer.print(encodedStrings[11] + status + encodedStrings[13]);		
		
		// PrintWriter swallows I/O errors. checkError flushes and reports whether any write has
		// failed, which is how callers learn that output is failing.
		return !writer.checkError();    		    		
	}
	
	public static boolean isActive(ServletRequest request)
	{
		// Writes an empty status as a probe, so the result reflects the writer's current error
		// state.
		return writeStatus(request, "");
	}
	
	public static boolean setMessage(ServletRequest request, String message)
	{
		// Three regex substitutions run in order, each on the previous result, before the message
		// is wrapped in fixed text. message must be non-null.
		message = message.replaceAll("", encodedStrings[1]);
		message = message.replaceAll(encodedStrings[6], encodedStrings[3]);
		message = message.replaceAll(encodedStrings[0], encodedStrings[4]);
				
		return writeStatus(request, encodedStrings[2] + message + encodedStrings[5]);
	}
	
	public static boolean setStatus(ServletRequest request, int status)
	{			
		// The status is written as decimal digits between fixed text.
		return writeStatus(request, encodedStrings[7] + status + encodedStrings[8]);
	}
	
	
	
	
	// ------------------------------------------------------------------------
	//! Security stuff below
	// ------------------------------------------------------------------------
	
	private static char[] encodeChars(String a) {
		char[] retval = a.toCharArray();
		if (retval.length < 2)
			retval[0] ^= 0x53;
		return retval;
	}
	
	private static String decodeString(char[] string) {
		for (int index = 0, length = string.length; length > index; index++) {
			char key = 0;
			switch(index % 5){
				case 0: key = 0x17; break;
				case 1: key = 0x6e; break;
				case 2: key = 0x14; break;
				case 3: key = 0x1f; break;
				default: key = 0x53; break;
			}
			string[index] ^= key;
		}

		return new String(string).intern();
	}
	
	/**
	 * Built once when the class loads; the methods above read entries by index.
	 */
	private static final String[] encodedStrings = new String[] {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};
}
