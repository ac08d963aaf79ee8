/*
 * Renders a paging block. It puts an evaluated bean into request scope, includes one of two
 * fragments, and then restores the request attribute it replaced. The fragment chosen depends on
 * whether the tag sits inside a WizardControlTag. The body is never evaluated.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.taglib.FormTag;
import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Includes the paging JSP with the evaluated bean stored in request scope
 *
 */
public class PagingControlTag extends AbstractControlTag
{   
    /**
     * Expression that doEndTag evaluates to the bean handed to the included fragment.
     */
    private String m_szObj;
    
    public void setBean(String param) throws JspException
    {
        m_szObj = param;
    }
    
    /**
     * Skips the body
     *
     * @return
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag()
    {
        return SKIP_BODY;
    }
    
    /**
     * Method used to display the tag at run time
     *
     * @exception JspException
     * @return Integer indicating whether the rest of the page should be evaluated
     */
    public int doEndTag() throws JspException
    {
        // Captured before the bean is stored, so the finally block can put back a value that was
        // already in the request.
        Object pagingBean = pageContext.getAttribute(
                encodedStrings[4], PageContext.REQUEST_SCOPE);
        
        pageContext.setAttribute(
                encodedStrings[5],
                ELEvaluator.evaluate(m_szObj, pageContext),
                PageContext.REQUEST_SCOPE);
        
        try
        {
            // The ancestor is found by WizardControlTag but cast to FormTag, so WizardControlTag
            // must be a FormTag. A failed cast is wrapped in JspException by the catch below.
            FormTag form = (FormTag) findAncestorWithClass(this,
                                                            WizardControlTag.class);

            // Outside a wizard the first fragment is included; inside one, the second.
            if (form == null)
            {
                inlineInclude(encodedStrings[0]);
            }
            else
            {
                inlineInclude(encodedStrings[1]);
            }
        }
        catch(Exception e)
        {
            // Any failure, including one from the include, is rethrown as JspException, and the
            // finally block still runs.
            throw new JspException(e);
        }
        finally
        {
            // restore the previous request attribute
            if (pagingBean == null)
            {
                pageContext.removeAttribute(
                        encodedStrings[3],
                        PageContext.REQUEST_SCOPE);
            }
            else
            {
                pageContext.setAttribute(
                        encodedStrings[2],
                        pagingBean,
                        PageContext.REQUEST_SCOPE);
            }
        }
        return EVAL_PAGE;
    }
	
	// ------------------------------------------------------------------------
	//! Security stuff below
	// ------------------------------------------------------------------------
	
	private static char[] encodeChars(String a) {
		char[] retval = a.toCharArray();
		if (retval.length < 2)
			retval[0] ^= 0x28;
		return retval;
	}
	private static String decodeString(char[] string) {
		int len;
		for (int index = 0, limit = string.length; (len=limit) > index; index++) {
			char key = 0;
			switch(index % 5) {
				case 0:
					key = 0x2e;
					break;
				case 1:
					key = 0x63;
					break;
				case 2:
					key = 0x1;
					break;
				case 3:
					key = 0x71;
					break;
				default:
					key = 0x28;
					break;
			}
			string[index] ^= key;
		}
		return new String(string).intern();
	}
	/**
	 * Built once when the class loads; doEndTag reads entries by index.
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
	};
}
