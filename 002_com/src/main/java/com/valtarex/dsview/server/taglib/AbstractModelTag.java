package com.valtarex.dsview.server.taglib;

import com.valtarex.dsview.server.util.ELEvaluator;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public abstract class AbstractModelTag
    extends AbstractTagExportVar
    implements BodyTag
{
    private static final String classPrefix = xorDecode(toXorChars(""));

    
    
    private String m_szClassname;

    private String m_szWhere;

    private ArrayList objs = new ArrayList ();

    private javax.servlet.jsp.tagext.BodyContent m_bc;

    public void setBean ( String szClassname )
        throws JspException
    {
        m_szClassname = szClassname;
    }

    Class loadBeanClass ()
        throws ClassNotFoundException, JspException
    {
        return Class.forName ( classPrefix + ELEvaluator.evaluateString (m_szClassname, pageContext) );
    }

    protected String getWhere ()
    {
        return m_szWhere!=null && m_szWhere.trim ().length ()!=0 ? m_szWhere : null;
    }

    protected Object[] getParams ()
    {
        return objs.size ()==0 ? null : objs.toArray ();
    }

    protected abstract Object execute ()
        throws JspException;

    public int doStartTag ()
        throws JspException
    {
        return EVAL_BODY_BUFFERED;
    }

    public void doInitBody ()
        throws JspException
    {
    }

    public void setBodyContent ( javax.servlet.jsp.tagext.BodyContent bc )
    {
        m_bc = bc;
    }

    public int doAfterBody ()
        throws JspException
    {
        String szWhere = m_bc.getString ();
        
        szWhere = szWhere.replace ( '\r', ' ' );
        szWhere = szWhere.replace ( '\n', ' ' );
        
        m_szWhere = szWhere;
        
        return SKIP_BODY;
    }

    public int doEndTag ()
        throws JspException
    {
        exportVariable ( execute () );
        
        m_szClassname = null;
        m_szWhere = null;
        m_bc = null;
        objs.clear ();

        return EVAL_PAGE;
    }
    
    
    /**
     * Converts a string to a character array, XOR-ing the character of a single-character
     * string with a fixed key. Used together with xorDecode(char[]) to recover string constants.
     * 
     * @param str The string to be converted.
     * @return The character array of the input string
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 'S');
            return chars;
        }

        return chars;
    }
    
    /**
     * XORs each character with a repeating five-value key and returns the interned string.
     * 
     * @param ca The character array to be unscrambled.
     * @return The resulting string.
     */
    private static String xorDecode(char[] ca) {
        int x[] = {0x0E, 0x16, 0x5B, 0x5F, 0x53};
        
        int i;
        for (i=0; i<ca.length; i++) {
            ca[i] = (char) (ca[i]^x[i%x.length]);
        }
        
        return (new String(ca)).intern();
    }

}
