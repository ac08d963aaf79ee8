/*
 * First step of the merge wizard. Its init works out the navigation location from a request
 * parameter through MergeUnitHelper and stores it in both the form and the request. It then loads
 * the shared target-device state as every other page does.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class MergeTargetDevicesWizard$WelcomePage extends WizardPage 
{
    private static final String[] strings;

    static
    {
        strings = new String[]
        {
          decodeString(toXorChars("")),
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
        };
    }

	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
	    // The navigation location is set before the device state loads, so it is kept even when
	    // loading the device fails.
	    setNavLocationFromRequest(request, form, errors);
	    MergeTargetDevicesWizard.applyTargetDeviceState(request, form, errors);
	}

    private static void setNavLocationFromRequest(HttpServletRequest  request,
            WizardActionForm form, ActionErrors errors) {

        String currentNavLocation = request.getParameter(strings[2]);
        // A missing parameter is treated as an empty string, so MergeUnitHelper never receives
        // null from here.
        if (currentNavLocation == null) {
            currentNavLocation = "";
        }
        String navLocation = MergeUnitHelper.getTargetDeviceNavLocation(currentNavLocation);

        // The form copy lasts through later wizard steps; the request copy serves only the current
        // render.
        form.set(strings[0], navLocation);
        request.setAttribute(strings[1], navLocation);
    }
	
	private static final char[] toXorChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0x68;
	  return $data$;
	}

	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 64; break;
		   case 1: $key$ = 36; break;
		   case 2: $key$ = 6; break;
		   case 3: $key$ = 97; break;
		   default: $key$ = 104; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}
}
