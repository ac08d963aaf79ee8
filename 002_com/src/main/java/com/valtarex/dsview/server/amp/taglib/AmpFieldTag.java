/*
 * A JSP body tag that shows its body only when a property resolves to a non-null value on a form.
 * The form is found under a fixed attribute name by searching the page scopes. The property
 * expression is evaluated as EL each time it is read.
 */
package com.valtarex.dsview.server.amp.taglib;

import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ELEvaluator;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts.action.DynaActionForm;

public class AmpFieldTag extends BodyTagSupport
{
    private String m_szProperty;

    public void setProperty(String prop)
    {
        m_szProperty = prop;
    }

    public String getProperty() throws JspException
    {
        return ELEvaluator.evaluateString(m_szProperty, pageContext);
    }

    /**
     * With no form, or a null property value, obj stays null and the body is skipped.
     */
    public int doStartTag() throws JspException
    {
        Object form = pageContext.findAttribute(formAttrName);
        if (form instanceof DynaActionForm)
        {
            // A DynaActionForm is replaced by its map, so the property is looked up as a map entry
            // rather than as a bean property.
            form = ((DynaActionForm) form).getMap();
        }
        Object obj = null;

        try
        {
            if(form != null)
            {
                // The wrapper is built with the locale collator from DSViewI18n for each call;
                // nothing is cached between tags.
                CachingBeanWrapper wrapper = new CachingBeanWrapper(form, DSViewI18n.getCollator());
                obj = wrapper.get(getProperty());
            }
        }
        catch (JspException e)
        {
            throw e;
        }
        return (obj != null) ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
    
    private static final String formAttrName = decryptString(toCharArrayKeyed(""));
    
    private static char[] toCharArrayKeyed(String szString) {
        char[] c = szString.toCharArray();
        if (c.length < 2) {
          c[0] ^= 0x4c;
        }
        return c;
      }

      private static String decryptString(char[] ac) {
        int j = (ac).length;
        char[] ac1 = ac;
        for (int i = 0; i < j; i++) {
          char[] ac2 = ac1;
          int l = i;
          switch (i % 5) {
            case 0: // '\0'
              ac1[i] = (char)(ac1[i] ^ ',');
              break;
            case 1: // '\001'
              ac1[i] = (char)(ac1[i] ^ ')');
              break;
            case 2: // '\002'
              ac1[i] = (char)(ac1[i] ^ 'J');
              break;
            case 3: // '\003'
           ac1[i] = (char)(ac2[l] ^ '8');
      	   break;
            default: 
              ac1[i] = (char)(ac1[i] ^ 'L');
          }
        }
        return new String(ac1).intern();
      }
}
