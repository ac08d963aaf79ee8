/*
 * Tag base class that gives subclasses a request-scoped Stack named by its context attribute, plus
 * a variable name they can read back. The stack is created on first use and stored in the request.
 * Every tag that calls retrieveContextStack with the same context name during one request
 * therefore works on the same object.
 */
package com.valtarex.dsview.server.taglib.generic;

import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class GenericPagesBaseContextTag extends TagSupport
{
	/**
	 * Both defaults come from the static strings table, which is filled when the class loads,
	 * before any instance field initializer runs, so declaring these above the table does not
	 * matter.
	 */
	private String m_szVar      = strings[1];
	private String m_szContext  = strings[0];
	
	public void setVar(String szVar_) throws JspException
	{
		m_szVar = szVar_;
	}

	public String retrieveVar() throws JspException 
	{
	    return m_szVar;
	}

	public void setContext(String szContext_) throws JspException
	{
		m_szContext = szContext_;
	}

	public Stack retrieveContextStack() throws JspException 
	{
	    String szStackContext = m_szContext;
	    
	    Object objStack = pageContext.getAttribute(szStackContext, PageContext.REQUEST_SCOPE);
	    // A missing attribute means no tag has used this context yet in the current request, so a
	    // fresh Stack is stored for later callers to share.
	    if (objStack == null)
	    {
	        // create a new stack and put it into request context
	        objStack = new Stack();
	        pageContext.setAttribute(szStackContext, objStack, PageContext.REQUEST_SCOPE);
	    }
	    else if (!(objStack instanceof Stack))
	    {
	        // An object of another type already under this name is reported, not overwritten; the
	        // message carries the attribute name and the stored object's class.
	        throw new JspException(strings[4] + szStackContext + strings[2] + objStack.getClass() + strings[3]);
	    }
	    
	    return (Stack)objStack;
	}

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException
    {
		// EVAL_PAGE lets the container go on processing the rest of the page after this tag.
		return EVAL_PAGE;
    }

    private final static String strings[] = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };
    private static char[] toXorChars(String s_) {
        char[] c = s_.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ 0x5f);   
        }
        return c;
    }
    /**
     * Each character is XORed with one of five key values chosen by its index modulo 5, and the
     * result is interned so equal constants share one String.
     */
    private static String xorDecode(char[] c_) {
        for (int a=0, b=c_.length; a < b; a++) {
            c_[a] = (char)(c_[a] ^ (a % 5 == 0 ? 0x30 : (a % 5 == 1 ? 0x9 : (a % 5 == 2 ? 0x3a : (a % 5 == 3 ? 0x2 : 0x5f)))));
        }
        return new String(c_).intern();
    }
}
