/*
 * Shared support for the merge wizard pages. Each page calls applyTargetDeviceState, which finds
 * the target device's oid in the form or else in a request parameter, saves it in the form, looks
 * the unit up and puts it in a request attribute. A missing unit or a database failure adds an
 * error and marks the request in error. The injected static transaction manager is used both for
 * this lookup and by the operation page for the merge.
 */
package com.valtarex.dsview.server.action.units.units.merge;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MergeTargetDevicesWizard extends WizardAction {
    /**
     * Static injection: one manager is shared by every page, and each page reads it directly as
     * MergeTargetDevicesWizard.tranz.
     */
    @Inject
    protected static TransactionManager tranz;
    
	private static void loadTargetDevice(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {

		try {
			Unit targetDevice;
			// The form value wins; the request parameter is used only when the form value is null
			// or empty.
			String targetDeviceOid = (String) form.get(strings[8]);
			if (targetDeviceOid == null || targetDeviceOid.length() == 0) {
				// check the parameters as backup
				targetDeviceOid = request.getParameter(strings[4]);
			}

			// With no oid in either place the method returns quietly, adding no error and setting
			// no attribute.
			if (targetDeviceOid == null) {
				return;
			}

			// Writing the oid into the form lets later steps find it there even when it first
			// arrived as a parameter.
			form.set(strings[5], targetDeviceOid);
			targetDevice = Unit.find(MergeTargetDevicesWizard.tranz, Long.valueOf(targetDeviceOid).longValue());

			// An oid that matches no unit is reported as an error and marks the request, instead
			// of setting a null attribute.
			if (targetDevice != null) {
				request.setAttribute(strings[9], targetDevice);
			}
			else {
				errors.add(strings[0], new ActionError(strings[2]));
				markInError(request);
			}
		}
		catch (SQLException e) {
			Trace.logError(strings[3], strings[1], e);
			errors.add(strings[6], new ActionError(strings[7]));
			markInError(request);
		}
	}

	/**
	 * Package-visible entry point that the page classes call in their init methods.
	 */
	static void applyTargetDeviceState(HttpServletRequest request, WizardActionForm form, ActionErrors errors) {
	    loadTargetDevice(request, form, errors);
	}

	/**
	 * Keys for form fields, request parameters, attributes and messages, filled by the static
	 * block at the end of the class.
	 */
	private static final String[] strings;

	private static final char[] toKeyChars(String $string$)
	{
	  char $data$[] = $string$.toCharArray();
	  if ($data$.length < 2) $data$[0] ^= 0x78;
	  return $data$;
	}

	private static final String decodeString(char[] $data$)
	{
	   for (int $length$ = $data$.length, $index$ = 0; $index$ < $length$; $index$++)
	   {
		 int $key$;
		 switch ($index$ % 5)
		 {
		   case 0: $key$ = 39; break;
		   case 1: $key$ = 74; break;
		   case 2: $key$ = 95; break;
		   case 3: $key$ = 35; break;
		   default: $key$ = 120; break;
		 }
		 $data$[$index$] ^= $key$;
	   }

	   return new String($data$).intern();
	}

	/**
	 * Runs when the class is initialized, so the keys exist before any page calls
	 * loadTargetDevice.
	 */
	static
	{
    	strings = new String[]
    	{
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars("")),
    	  decodeString(toKeyChars(""))
    	};
    }
}
