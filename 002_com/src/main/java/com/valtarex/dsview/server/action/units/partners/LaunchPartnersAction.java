/*
 * Struts action that puts the installed partner instances into a request attribute for the page to
 * render. init looks up the Partners record and publishes its instance list, and a database
 * failure adds a form error instead. startAction does no work and returns the input forward, so
 * the page shows whatever init stored.
 */
package com.valtarex.dsview.server.action.units.partners;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.partner.Partners;

import java.sql.SQLException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts-Action for launching partners
 *
 */
public class LaunchPartnersAction extends AbstractDSViewAction
{
    /**
     * Rights keys, the attribute name and message keys, used by position and built once when the
     * class loads.
     */
    private static final String[] strings=new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))}; 
    
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[1]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[0]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request, boolean isCancelled)
    {
           
    	        try
			{
				Partners partners = Partners.find();
				Collection instList = partners.getPartnersInstanceList();
				// Stored as a request attribute, so the list exists only for this request.
				request.setAttribute(strings[3], instList);
			}
			catch (SQLException e)
			{
				// The error goes onto the form and the attribute stays unset, so the page gets no
				// list.
				errors.add(strings[4], new ActionError(strings[2]));
			}			
	      
}
	
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
        ActionErrors errors, HttpServletRequest request)
    {
        return mapping.getInputForward();
    }

    // Decodes the XOR-encoded string constants.
    private static char[] toXorChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
             c[0] ^= 11;
        }
        return c;
    }
    
    /**
     * Same position-modulo-5 XOR scheme as in the other partner action, with its own five key
     * values; it writes into the given array and interns the result.
     */
    private static String xorToString(char[] s) {
      int n, i=n=s.length;
      char[] b = s;
      
      while(i > 0) 
       {
          b[n - i] = (char)(s[n - i] ^ ((n - i)%5 == 0? 85 : (n - i)%5 == 1? 35 : (n - i)%5 == 2? 40 : (n - i)%5 == 3? 63 : 11));
          i--;
        }
        
      return new String(b).intern();
    }
}
