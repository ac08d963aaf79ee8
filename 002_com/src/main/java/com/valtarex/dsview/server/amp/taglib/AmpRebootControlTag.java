/*
 * A control tag that does all its work in doEndTag. It resolves a Unit from an EL expression and
 * reads a value through the unit's data feature interface. Only if that value equals one expected
 * string does it decide whether the unit may be rebooted, by testing a rights rule. It then places
 * itself in request scope and includes a page that can read the unit and the flag through the
 * getters.
 */
package com.valtarex.dsview.server.amp.taglib;

import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.DataFeatureInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.taglib.control.AbstractControlTag;
import com.valtarex.dsview.server.util.ELEvaluator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class AmpRebootControlTag extends AbstractControlTag
{
    private static final String[] encodedStrings = 
            new String[] {
                decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")), decryptString(toCharArrayKeyed("")) };
    
    private String m_szUnit;

    private Unit m_unit;

    public boolean m_canReboot = false;

    public void setUnit(String u)
    {
        m_szUnit = u;
    }

    public Unit getRebootUnit()
    {
        return m_unit;
    }

    /**
     * The body is never rendered.
     */
    public int doStartTag()
    {
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException
    {
        Unit u = (Unit) ELEvaluator.evaluate(m_szUnit, pageContext, Unit.class);

        m_unit = u;

        // A null unit ends the tag with nothing included.
        if(m_unit == null) return EVAL_PAGE;

        DataFeatureInterface dif = (DataFeatureInterface)u.getNmm().getFeatureInterface(encodedStrings[0]);
        
        Object stackType = null;
        // A missing interface or an NmmOperationException leaves stackType null, which is treated
        // the same as a non-matching value: nothing is included.
        if(dif != null) {
            try {
                stackType = dif.get(u, encodedStrings[4]);    
            } catch(NmmOperationException e) {}
        }
        if(stackType == null || !stackType.equals(encodedStrings[3])) {
            return EVAL_PAGE;
        }

        // Computed only on this path. When the tag returns early, the field keeps whatever value
        // it held before.
        m_canReboot = new RightsRule(encodedStrings[9]).test(u);

        // A request attribute is read before the include. The finally block stores it back if it
        // was non-null, otherwise it removes an attribute. Either step runs even when the include
        // throws.
        Object _heartbeat = pageContext.getAttribute(encodedStrings[8], PageContext.REQUEST_SCOPE);
        pageContext.setAttribute(encodedStrings[5], this, PageContext.REQUEST_SCOPE);

        try
        {
            inlineInclude(encodedStrings[1]);
        }
        catch (Exception e)
        {
            throw new JspException(e);
        }
        finally
        {
            if(_heartbeat != null)
            {
                pageContext.setAttribute(encodedStrings[2], _heartbeat, PageContext.REQUEST_SCOPE);
            }
            else
            {
                pageContext.removeAttribute(encodedStrings[6], PageContext.REQUEST_SCOPE);
            }
        }
        
        return EVAL_PAGE;
    }

    /**
     * Lets code that finds this tag in request scope read the rights result.
     */
    public boolean getCanReboot()
    {
        return m_canReboot;
    }

    

    private static char[] toCharArrayKeyed(String szString) {
        char[] c = szString.toCharArray();
        if (c.length < 2) {
          c[0] ^= 0x75;
        }
        return c;
      }

      /**
       * XORs each char with one of five keys chosen by index mod 5, in place, and returns the
       * interned result.
       */
      private static String decryptString(char[] ac) {
        int j = (ac).length;
        char[] ac1 = ac;
        for (int i = 0; i < j; i++) {
          char[] ac2 = ac1;
          int l = i;
          switch (i % 5) {
            case 0: // '\0'
              ac1[i] = (char)(ac1[i] ^ '@');
              break;
            case 1: // '\001'
              ac1[i] = (char)(ac1[i] ^ '\016');
              break;
            case 2: // '\002'
              ac1[i] = (char)(ac1[i] ^ 'j');
              break;
            case 3: // '\003'
           ac1[i] = (char)(ac2[l] ^ 'X');
      	   break;
            default: 
              ac1[i] = (char)(ac1[i] ^ 'u');
          }
        }
        return new String(ac1).intern();
      }
}
