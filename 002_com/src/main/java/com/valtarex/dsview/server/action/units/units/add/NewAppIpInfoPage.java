/*
 * Sets request attributes for one page of an add-appliance wizard: two flags chosen from the
 * stored IP-assignment value, then the base page setup, then a flag for whether the form's Nmm
 * object offers an initial IP configuration feature interface. Every attribute key and compared
 * value comes from a static string table built at class load by XOR over each character.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.service.nmm.InitialIpConfigFeatureInterface;
import com.valtarex.dsview.server.service.nmm.Nmm;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class NewAppIpInfoPage extends WizardPage implements AddApplianceWizardConstants
{
    @Override
    public void init(HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors)
    {
        // With no stored IP-assignment value, neither of the first two attributes is set.
        String ipAssignmentDefault = (String) wizardForm.get(strings[6]);
        if (ipAssignmentDefault != null)
        {
            if (ipAssignmentDefault.equals(strings[1]) || ipAssignmentDefault.equals(strings[2]))
            {
                // Boolean.valueOf gives true only for a case-insensitive "true" and false for
                // anything else, including null.
                request.setAttribute(strings[5], Boolean.valueOf(strings[8]));
                // In this branch the second attribute depends on Handler.at being nonzero, while
                // any other assignment value sets it unconditionally.
                if(Handler.at != 0)
                {
                    request.setAttribute(strings[3], Boolean.valueOf(strings[0]));
                }
            }
            else
            {
                request.setAttribute(strings[3], Boolean.valueOf(strings[0]));
            }
        }

         super.init(request, wizardForm, errors);

         // Flag whether the appliance offers the initial IP configuration feature.
         boolean multiNicsArePortedToSwitch = false;

         Nmm nmm = (Nmm)wizardForm.get(strings[9]);
         if (nmm != null)
         {
             // A null interface from the lookup leaves the flag false.
             InitialIpConfigFeatureInterface ipConfigFeature = (InitialIpConfigFeatureInterface)nmm.getFeatureInterface(strings[4]);
             if (ipConfigFeature != null)
             {
                 multiNicsArePortedToSwitch = true;
             }
         }

         // The boolean is autoboxed, so this attribute is always set, false when the form has no
         // Nmm.
         request.setAttribute(strings[7], multiNicsArePortedToSwitch);
     }

    private static final String[] strings =
    {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    private static char[] toXorChars(final String s)
    {
    	final char[] value = s.toCharArray();
    	// Only arrays shorter than two characters get this extra XOR on their first element.
    	if(value.length <2)value[0] ^= 0x19;
    	return value;
    }
    
    private static String decodeString(final char[] value)
    {
    	for(int i=0,len=value.length; i<len; i++)
    	{
    		// Keys cycle by position, e.g. index 7 gives 7 % 5 = 2, so XOR 34.
    		switch (i%5)
	    	{
	    		case 0:
	    			value[i] ^= 67;
	    			break;
	    		case 1:
	    			value[i] ^= 52;
	    			break;
	    		case 2:
	    			value[i] ^= 34;
	    			break;
	    		case 3:
	    			value[i] ^= 112;
	    			break;
	    		default:
	    			value[i] ^= 25;
	    			break;
	    	}
    	}
    	// Interning makes equal table entries share one instance.
    	return new String(value).intern();
    }
}
