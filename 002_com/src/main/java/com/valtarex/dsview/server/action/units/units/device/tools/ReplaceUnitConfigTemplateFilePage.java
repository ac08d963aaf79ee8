package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.add.AddApplianceWizardConstants;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ReplaceUnitConfigTemplateFilePage extends WizardPage 
implements ConfigFileWizardConstants, AddApplianceWizardConstants 
{
	private static final String[] strings = {decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };
	  
   /* (non-Javadoc)
	 * @see com.valtarex.dsview.server.action.WizardPage#init(javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
	 */
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Unit unit = (Unit)form.get(strings[6]);
        String ip = (String)form.get(strings[9]); //select ip address from ui
        String type = TypeUtil.getUnitDisplayType(unit.getUnitType()+"", false);
        form.set(strings[5], type);
        if (ip == null || ip.length() < 1)
        {
        	ip = unit.getIpAddress();
        	form.set(strings[8], ip); // set the first ip address to form
        }
        Nmm nmm = unit.getNmm();
    	form.set(strings[7], nmm);
    	
        super.init(request, form, errors);
    }

    /**
     * Validate the ipaddress from ui.
     */
   @Override
   public void validate(String pageAction, HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) {   	   
	   if (pageAction.equals(NAV_NEXT)) {	        
	        Trace.logInfo(strings[3], strings[1]);
	        String ipaddr = (String)form.get(strings[4]);
	             String message = strings[2];	            
	            if (!Utils.isValidIPv4v6(ipaddr))
	            {
	            	errors.add(strings[0], new ActionError(message, ipaddr));
	            	if (!Handler.flowFlag)
	            	{
	            		return;
	            	}
	            }	          
	            	errors.clear();	           
	        }
    }
/**
* Returns the characters of the given string; a string shorter than two
* characters gets its first character XOR-ed beforehand.
* @param   str a string to be converted.
* @return  the char array to be decoded.
*/
private static char[] toXorChars(String str)
{
 char[] c = str.toCharArray();
 if (c.length < 2)
 {
     c[0] = (char)(c[0] ^ 20);
 }
 return c;
}
/**
* Decodes the XOR-ed character array in place and returns it as an interned String.
* @param   xorChars the XOR-ed characters.
* @return  the decoded String.
*/
private static String decodeString(char[] xorChars)
{
	int size = xorChars.length;
	for (int i = 0; i < size; i++)
	{
	 switch ((i % 5))
	 {
	     case 0:
	         xorChars[i] = (char)(xorChars[i] ^ 25);
	     break;
	     case 1:
	         xorChars[i] = (char)(xorChars[i] ^ 123);
	     break;
	     case 2:
	         xorChars[i] = (char)(xorChars[i] ^ 101);
	     break;
	     case 3:
	         xorChars[i] = (char)(xorChars[i] ^ 77);
	     break;
	     case 4:
	         xorChars[i] = (char)(xorChars[i] ^ 20);
	     break;
	 }
	}
	return new String(xorChars).intern();
}
}
