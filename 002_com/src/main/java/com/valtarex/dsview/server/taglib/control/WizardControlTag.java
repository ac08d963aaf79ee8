/*
 * Renders a wizard form. At start it resolves the tag's action expression to a Struts mapping and
 * reads the session-scope wizard form bean named by that mapping. If the bean holds errors, it
 * includes one resource and goes straight to the body. Otherwise it reads the home URL from
 * request scope and turns the current page's button bitmask into four flags. It then registers
 * itself as the current control while remembering any earlier one, includes another resource,
 * starts the parent form, and writes markup carrying the page name. doEndTag restores or removes
 * that registration.
 */
package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.taglib.FormTag;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class WizardControlTag extends FormTag
{
    public WizardControlTag()
    {
        // This default from the table holds until doStartTag replaces it with the request-scope
        // value, which may be null if that attribute is absent.
        m_szHomeUrl = strings[0];
        m_bNext = false;
        m_bBack = false;
        m_bFinish = false;
        m_bCancel = false;
        m_szTitle = "";
    }

    public String getHome()
    {
        return( m_szHomeUrl);
    }

    public String getTitle()
    throws JspException
    {
        return( ELEvaluator.evaluateString( m_szTitle, pageContext));
    }

    public void setTitle( String szTitle)
    {
        m_szTitle = szTitle;
    }

    public boolean getBack()
    {
        return( m_bBack);
    }

    public boolean getNext()
    {
        return( m_bNext);
    }

    public boolean getFinish()
    {
        return( m_bFinish);
    }

    public boolean getCancel()
    {
        return( m_bCancel);
    }

    @Override
    public int doStartTag()
    throws JspException
    {
        String action = ELEvaluator.evaluateString( getActionExpr(), pageContext);
        ActionMapping mapping = ActionServletDSView.findActionMapping( action);
        WizardActionForm form = (WizardActionForm) pageContext.getAttribute( mapping.getName(), PageContext.SESSION_SCOPE);

        ActionErrors actionErrors = form.getActionErrors();
        // In this path the button flags, the registration and the parent's doStartTag are all
        // skipped, so doEndTag works from whatever m_oExistingWizardControl already holds.
        if ( actionErrors.size() > 0)
        {
            try
            {
                includeResource( strings[8]);
                return EVAL_BODY_INCLUDE;
            }
            catch ( Exception e)
            {
                throw new JspException( e);
            }
        }

        m_szHomeUrl = (String) pageContext.getAttribute( strings[4], PageContext.REQUEST_SCOPE);
        WizardPage page = ((WizardActionForm) pageContext.getAttribute( ActionServletDSView.findActionMapping( action).getName(), PageContext.SESSION_SCOPE)).getPage();
        // getButtons returns a bitmask in which 1 means back, 2 next, 4 finish and 8 cancel; for
        // example, 6 enables next and finish only.
        m_bBack = ( page.getButtons( form) & 1) != 0;
        m_bNext = ( page.getButtons( form) & 2) != 0;
        m_bFinish = ( page.getButtons( form) & 4) != 0;
        m_bCancel = ( page.getButtons( form) & 8) != 0;

        // Remember any enclosing control so doEndTag can restore it
        m_oExistingWizardControl = pageContext.getAttribute( strings[2], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute( strings[1], this, PageContext.REQUEST_SCOPE);
        try
        {
            // Because this include runs before super.doStartTag, its output comes before anything
            // the parent form writes.
            includeResource( strings[3]);
        }
        catch ( Exception e)
        {
            throw new JspException( e);
        }
        // The parent's return value is ignored; the body is always included.
        super.doStartTag();
        try
        {
            pageContext.getOut().write( strings[7]);
            pageContext.getOut().write( strings[5]);
            // Looks up the form bean again through getAction(), and writes its current page name
            // between two table entries.
            pageContext.getOut().write( ((WizardActionForm) pageContext.getAttribute( ActionServletDSView.findActionMapping( getAction()).getName(), PageContext.SESSION_SCOPE)).getPageName());
            pageContext.getOut().write( strings[6]);
        }
        catch ( IOException ie)
        {
        }
        // The body is still included if any of the writes above failed, because the IOException is
        // swallowed.
        return EVAL_BODY_INCLUDE;
    }

    private static final String strings[] = {
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( "")),
        decrypt(toXorChars( ""))
    };

    /**
     * Maps the key to a URL through the i18n resource bundle, then includes that URL with a
     * response wrapper built on the current JspWriter and response, so its output lands in this
     * page's output.
     */
    void includeResource( String szResourceName)
    throws ServletException, IOException
    {
        String szResourceURL = DSViewI18n.getResourceBundle().getString( szResourceName);
        pageContext.getRequest().getRequestDispatcher( szResourceURL)
            .include( pageContext.getRequest(), new NavJspResponseWrapper( pageContext.getOut(), (HttpServletResponse) pageContext.getResponse()));
    }

    @Override
    public int doEndTag()
    throws JspException
    {
        // A null value means no control was registered when this tag started, so the attribute is
        // removed instead of restored.
        if ( m_oExistingWizardControl == null)
        {
            pageContext.removeAttribute( strings[9], PageContext.REQUEST_SCOPE);
        }
        else
        {
            pageContext.setAttribute( strings[10], m_oExistingWizardControl, PageContext.REQUEST_SCOPE);
        }
        return super.doEndTag();
    }

    private String m_szHomeUrl;
    private boolean m_bNext;
    private boolean m_bBack;
    private boolean m_bFinish;
    private boolean m_bCancel;
    private String m_szTitle;
    /**
     * The request-scope control found when doStartTag registered this tag; null if there was none.
     */
    private Object m_oExistingWizardControl;

    private static char[] toXorChars(String value) {
        char[] chs = value.toCharArray();
        // Only strings shorter than two characters have their first character changed; longer ones
        // pass through unchanged.
        if (chs.length < 2) chs[0] ^= 0x30;
        return chs;
    }

    private static String decrypt(char[] decrypt) {
        final String key = "^HiR0";
        for (int i = 0, n = decrypt.length; i < n; i++)
            decrypt[i] ^= key.charAt(i % key.length());

        // The input array is modified in place, and the result is interned so repeated equal
        // entries share one instance.
        return (new String(decrypt)).intern();
    }
}
