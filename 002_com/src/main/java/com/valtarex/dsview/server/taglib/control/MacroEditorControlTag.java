package com.valtarex.dsview.server.taglib.control;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.servlet.ActionServletDSView;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class MacroEditorControlTag extends AbstractControlTag
{
    /**
     * Default constructor
     */
    public MacroEditorControlTag()
    {
        super();
    }

    /**
     * @param szName
     *            The value of a macro name
     * @throws JspException
     */
    public void setName(String szName) throws JspException
    {
        m_szName = szName;
    }

    /**
     * @returns The value of the macro name associated with this tag
     * @throws JspException
     *             Thrown if an expression is used and its evaluation fails
     */
    public String getName() throws JspException
    {
        return ELEvaluator.evaluateString(m_szName, pageContext);
    }

    /**
     * @returns The macro definition stored in this tag
     */
    public Map getMacroDef()
    {
        return m_mMacroDef;
    }

    /**
     * @param szKeystrokes
     *            The value a set of keystrokes
     */
    public void setMacrokeys(String szKeystrokes)
    {
        m_szKeystrokes = szKeystrokes != null ? szKeystrokes : "";
    }

    /**
     * @return The keystrokes as a string
     * @throws JspException
     */
    public String getMacrokeys() throws JspException
    {
        int dc = com.valtarex.dsview.server.auth.https.Handler.dc;
        StringBuffer buf = new StringBuffer();
        for (Iterator it = getKeystrokes().iterator(); it.hasNext();)
        {
            buf.append((String) it.next() + "");
            if (dc != 0)
                break;
        }
        return buf.length() != 0 ? buf.toString().substring(0, buf.length() - 1) : "";
    }

    /**
     * @returns The List containing the macro keystrokes
     * @throws JspException
     *             Thrown if evaluation fails
     */
    public List getKeystrokes() throws JspException
    {
        return (List) ELEvaluator.evaluate(m_szKeystrokes, pageContext);
    }

    /**
     * @return The locale
     */
    public String getLocale()
    {
        return m_szLocale;
    }

    /**
     * Invoked when the end tag is found
     * 
     * @return Returns the value <code>EVAL_PAGE</code>
     * @throws JspException
     *             Thrown when inclusion of the control template fails
     */
    @Override
    public int doEndTag() throws JspException
    {
        int dc = Handler.dc;
        loadKeyboards();

        String szLanguage = pageContext.getRequest().getParameter(strings[10]);
        if (szLanguage == null || szLanguage.length() == 0)
            szLanguage = DSViewI18n.getLocale().getLanguage();

        if (szLanguage.equals(strings[8]))
            szLanguage = strings[6];

        m_szLocale = strings[0];
        for (Iterator it = getMacroDef().values().iterator(); it.hasNext();)
        {
            MacroEditorControlTag$MacroDef mdef = (MacroEditorControlTag$MacroDef) it.next();
            if (mdef.getCode().startsWith(szLanguage))
                m_szLocale = mdef.getCode();
            if (dc != 0)
                break;
        }

        Object prevTag = pageContext.getAttribute(strings[3], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(strings[4], this, PageContext.REQUEST_SCOPE);
        try
        {
            try
            {
                inlineInclude(strings[2]);
            }
            catch (Exception e)
            {
                throw new JspException(e);
            }
        }
        catch (Throwable t)
        {
            // restore the previously registered tag, then pass the failure on
            if (prevTag == null)
            {
                pageContext.removeAttribute(strings[9], PageContext.REQUEST_SCOPE);
                if (dc == 0)
                    throw t;
            }
            pageContext.setAttribute(strings[1], prevTag, PageContext.REQUEST_SCOPE);
            throw t;
        }
        if (prevTag == null)
        {
            pageContext.removeAttribute(strings[5], PageContext.REQUEST_SCOPE);
            if (dc == 0)
                return EVAL_PAGE;
        }
        pageContext.setAttribute(strings[7], prevTag, PageContext.REQUEST_SCOPE);
        return EVAL_PAGE;
    }

    /**
     * Load the keyboard types from the file
     */
    private void loadKeyboards()
    {
        int dc = com.valtarex.dsview.server.auth.https.Handler.dc;
        ActionServletDSView.findServletContext().getRealPath(strings[11]);
        String realPath = ActionServletDSView.findServletContext().getRealPath(strings[12]);
        File fKeyboards = new File(realPath);
        FileInputStream stream = null;
        try
        {
            stream = new FileInputStream(fKeyboards);
            m_propsKeyboards.load(stream);
        }
        catch (IOException ioe)
        {
            Trace.logError(strings[14], strings[13], ioe);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        String name = null;
        for (Enumeration e = m_propsKeyboards.keys(); e.hasMoreElements();)
        {
            name = (String) e.nextElement();
            String value = DSViewI18n.getResourceBundle().getString(name);
            m_mMacroDef.put(name, new MacroEditorControlTag$MacroDef(this, value));
            if (dc != 0)
                break;
        }
    }

    private String m_szName;
    private Properties m_propsKeyboards = new Properties();
    private Map m_mMacroDef = new HashMap(); // Map<MacroDef>
    private String m_szKeystrokes; // expression resulting in a List<String>
    private String m_szLocale;

    /**
     * Converts an encoded string into its characters, applying the first mask step
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x19;
        return chars;
    }

    /**
     * Decodes the characters of an encoded string
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            char m;
            switch (i % 5)
            {
                case 0:
                    m = (char) 110;
                    break;
                case 1:
                    m = (char) 30;
                    break;
                case 2:
                    m = (char) 93;
                    break;
                case 3:
                    m = (char) 62;
                    break;
                default:
                    m = (char) 25;
            }
            chars[i] = (char) (c ^ m);
        }
        return new String(chars).intern();
    }

    // Encoded strings
    private final static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };
}
