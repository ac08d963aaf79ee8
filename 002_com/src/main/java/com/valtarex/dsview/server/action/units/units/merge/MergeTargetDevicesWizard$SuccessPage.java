/*
 * Success step of the merge wizard: its init copies one form value into a request attribute and
 * reloads the shared target-device state so the result view can show the kept device.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class MergeTargetDevicesWizard$SuccessPage extends WizardPage 
{
    /**
     * Two keys, one set on the request and one read from the form, produced when the class loads.
     */
    private static final String[] strings;

    static
    {
        strings = new String[]
        {
          decodeString(toXorChars("")),
          decodeString(toXorChars(""))
        };
    }
    
	public MergeTargetDevicesWizard$SuccessPage() 
	{
	}
	
	@Override
	public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors) 
	{
	    // Runs before applyTargetDeviceState, so the attribute is set even if loading the device
	    // adds an error.
	    request.setAttribute(strings[0],(String)form.get(strings[1]));
	    MergeTargetDevicesWizard.applyTargetDeviceState(request, form, errors);
	
	}
	
	private static final char[] toXorChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0x73;
	  return $data$;
	}

	/**
	 * Same per-index XOR scheme as the sibling pages, with this class's own five keys.
	 */
	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 64; break;
		   case 1: $key$ = 73; break;
		   case 2: $key$ = 36; break;
		   case 3: $key$ = 126; break;
		   default: $key$ = 115; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}
}
