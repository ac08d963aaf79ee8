/*
 * A control tag that holds an href and an image source, both evaluated as EL expressions against
 * the page context each time they are read, and a label taken from its trimmed body. When the tag
 * ends, it registers itself as a request-scope attribute, includes a resource through the
 * inherited inlineInclude, and then restores or removes the request attribute for a previously
 * registered control. That order lets the included resource read this tag's properties only while
 * the include runs.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ToolButtonControlTag extends AbstractControlTag
{
    public void setHref( String szHref)
    throws JspException
    {
        m_szHref = szHref;
    }

    public void setSrc( String szSrc)
    throws JspException
    {
        m_szSrc = szSrc;
    }

    public String getHref()
    throws JspException
    {
        // Evaluation happens on each read, so an expression sees the page state at the time of the
        // call, not the state when the attribute was set.
        return( ELEvaluator.evaluateString( m_szHref, pageContext));
    }

    public String getSrc()
    throws JspException
    {
        return( ELEvaluator.evaluateString( m_szSrc, pageContext));
    }

    public String getLabel()
    {
        return( bodyContent.getString().trim());
    }

    @Override
    public int doEndTag()
    throws JspException
    {
        // Captured before this tag registers itself, because the finally block uses it to choose
        // between removing the attribute and putting the earlier control back.
        Object oWizardControl = pageContext.getAttribute( strings[1], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute( strings[3], this, PageContext.REQUEST_SCOPE);
        try
        {
            inlineInclude( strings[4]);
        }
        catch ( Exception e)
        {
            // Any failure during the include, checked or not, is wrapped so the caller sees a
            // single JspException; the finally block still restores the attribute.
            throw new JspException( e);
        }
        finally
        {
            // Restore the previously registered control, if any
            if ( oWizardControl == null)
            {
                pageContext.removeAttribute( strings[5], PageContext.REQUEST_SCOPE);
            }
            else
            {
                pageContext.setAttribute( strings[2], oWizardControl, PageContext.REQUEST_SCOPE);
            }
        }

        return EVAL_PAGE;
    }

    private String m_szHref;
    private String m_szSrc;
    private static final String strings[] = {
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( "")),
        decodeChars( prepareChars( ""))
    };

    /** Decodes string using an xor-based algorithm */
    private static String decodeChars( char[] decrypt)
    {
        final String strKey = "~FKvh";
        for ( int i = 0, n = decrypt.length; i < n; i++)
            decrypt[i] ^= strKey.charAt(i % strKey.length());

        // The array passed in is modified in place, and the result is interned so equal table
        // entries share one instance.
        return (new String( decrypt)).intern();
    }

    /** Xors the first character of a short string with a fixed value */
    private static char[] prepareChars( String s)
    {
        char[] value = s.toCharArray();
        if (value.length < 2) value[0] ^= 0x68;
        return value;
    }
}
