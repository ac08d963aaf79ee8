package com.valtarex.dsview.server.action.util;

import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.license.LicenseManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ValidateNewLicenceAction extends Action
{
	private static final String decodedStrings[] = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),

		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	// first step of decoding the obfuscated string constants
	private static char[] decodeChars(String string) {
	    char[] c = string.toCharArray();
	    if (c.length < 2) c[0] ^= 'd';
	    return c;
	}
	
	// XORs each character with a five-character key and interns the result
	private static String decodeString(char[] c) {
	    for (int i = 0, len = c.length; i < len; i++) {
	        c[i] ^= (i % 5 == 0) ? '\u001C' : (i % 5 == 1) ? '\u000B' : (i % 5 == 2) ? 'U' : (i % 5 == 3) ? '#' : 'd';
	    }
	    return new String(c).intern();
	}

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
    	System.out.println(decodedStrings[6]);
    	
    	String message = decodedStrings[2];
    	if (LicenseManager.licenceUpgradeStatus.intValue() == 2)
    	{
			request.setAttribute(decodedStrings[9], true);
    	}
    	else
    	{
    		request.setAttribute(decodedStrings[10], false);
    		
	    	DynaActionForm dynaActionForm = (DynaActionForm) form;
	
	    	Object newKey = dynaActionForm.get(decodedStrings[7]);
	    	Object part1 = dynaActionForm.get(decodedStrings[0]);
	    	Object part2 = dynaActionForm.get(decodedStrings[3]);
			Object part3 = dynaActionForm.get(decodedStrings[1]);
	
			String allKey = (newKey + "") + (part1 + "") + (part2 + "") + (part3 + "");
			
			System.out.println(decodedStrings[8] + allKey);
	
			LicenseKey licenseKey = GlobalInjectService.getService(LicenseKey.class);
	
			// lock on the upgrade status while the key is processed
			synchronized (LicenseManager.licenceUpgradeStatus)
			{
				try
				{
					// set the licence upgrade status to in progress
					LicenseManager.licenceUpgradeStatus = 1;
		
					licenseKey.setKeyString(allKey, true);
		
					boolean nullLicenceOkay = false;
		
					if (licenseKey.getType() == 0)
					{
						if (licenseKey.getInstallKeyType() == 0)
						{
							// delete any previous keys
							LicenseKey.deleteAll();
					
							// save the key and mark the upgrade as successful
							licenseKey.save();
							nullLicenceOkay = true;
							LicenseManager.changeUpgradeStatusToSuccess();
						}
					}
		
					if (nullLicenceOkay == false)
					{
						// the key can't be installed
						LicenseManager.licenceUpgradeStatus = 0;
						message = decodedStrings[4];
					}
				}
				catch (IllegalArgumentException e)
				{
					LicenseManager.licenceUpgradeStatus = 0;
					// the key was rejected
					message = decodedStrings[5];
				}
			}
		}
    	return mapping.findForward(message);
    }
}
