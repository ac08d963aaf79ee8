/*
 * Acts at the end of a wizard form tag. It finds the enclosing Struts form tag, resolves that
 * form's action to a mapping, and reads the wizard form bean stored in session scope under the
 * mapping's name. The bean's current page then runs its action with the request and the bean's
 * error collection. A non-null result names the next page: it is stored on the bean, a markup
 * string from the table is written out, and the rest of the page is skipped. A null result lets
 * the page continue, and the tag body is never evaluated.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.servlet.ActionServletDSView;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.html.FormTag;

public class WizardActionTag extends TagSupport
{
    public WizardActionTag()
    {
    }

    @Override
    public int doEndTag()
        throws JspException
    {
        // The tag must be nested inside a Struts form tag; otherwise formTag is null and the next
        // line throws a NullPointerException.
        FormTag formTag = (FormTag) findAncestorWithClass( this, FormTag.class);
        ActionMapping mapping = ActionServletDSView.findActionMapping( formTag.getAction());
        WizardActionForm form = (WizardActionForm) pageContext.getAttribute( mapping.getName(), PageContext.SESSION_SCOPE);
        WizardPage page = form.getPage();
        ActionErrors errors = form.getActionErrors();
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // Any errors the page action finds are added to the bean's own error collection, which a
        // later render can read.
        String nextPage = page.action((HttpServletRequest) pageContext.getRequest(), form, 
                                      errors);
        
        if(nextPage != null)
        {
            String curPage = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("") + 1);
            
            form.setPageName(nextPage);
            try
            {
                String szTag = strings[0];
                // The page-name comparisons ignore case; the extra entry is appended only when the
                // current page matches neither of the two names.
                if(!strings[3].equalsIgnoreCase(curPage)
                   && !strings[4].equalsIgnoreCase(curPage))
                    szTag = szTag + strings[2];
                pageContext.getOut().write(szTag + strings[1]);
            }
            catch(IOException ie) {}
            
            // Returned even when the write failed, because the IOException above is swallowed.
            return SKIP_PAGE;
        } else
        {
            return EVAL_PAGE;
        }
    }

    public int doStartTag()
        throws JspException
    {
        // The body is never processed; all of the work happens in doEndTag.
        return SKIP_BODY;
    }
    
    /** Decodes string using an xor-based algorithm */
    private static String decodeChars( char[] decrypt)
    {
        final String strKey = "^37r\u001c";
        for ( int i = 0, n = decrypt.length; i < n; i++)
            decrypt[i] ^= strKey.charAt(i % strKey.length());
        
        return (new String( decrypt)).intern();
    }
    
    /** Xors the first character of a short string with a fixed value */
    private static char[] prepareChars( String s)
    {
        char[] value = s.toCharArray();
        // Only strings shorter than two characters have their first character changed; longer ones
        // pass through untouched.
        if (value.length < 2) value[0] ^= 0x1c;
        return value;
    }
    
    private static final String strings[] = {
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")),
        decodeChars(prepareChars(""))
    };
}
