/*
 * Edits one local user account on a unit's device, or loads that account for display, as a Struts
 * action. init checks the user id and unit from the form and tests the unit against the access and
 * read-only rules. It then sets navigation, a label and request attributes, and binds the form's
 * Amp to the unit. completeAction stops if any error is already recorded. Otherwise a request
 * whose method matches strings[57] writes the changed values into the form's Amp and saves them;
 * any other method reads the user's values from the device into that Amp.
 */
package com.valtarex.dsview.server.action.units.units.device.appliancesettings.accounts;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.amp.Amp;
import com.valtarex.dsview.server.amp.AmpMap;
import com.valtarex.dsview.server.amp.AmpValue;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.data.EnumDataFieldInfo;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyLocalUserSettingsAction extends AbstractDSViewAction
	implements LocalUserConstants {

    /**
     * A unit that fails this rule makes init mark the request unauthorized and return before any
     * labels or attributes are set.
     */
    private static final RightsRule accessRule = new RightsRule(xorToString(toXorChars("")));
	
    /**
     * Failing this rule does not stop the request; init only sets a Boolean.TRUE request attribute
     * and carries on.
     */
    private static final RightsRule readOnlyRule = new RightsRule(xorToString(toXorChars("")));
    
    @Override
    public RightsRule getReadRightsRule() {
        // A new RightsRule is built on every call rather than cached.
        return new RightsRule(strings[25]);
    }
    
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[33]);
    }

	@Override
	public void init(ActionMapping       mapping,
					 ActionForm          form,
					 ActionErrors        errors,
					 HttpServletRequest  request,
					 boolean             reset) {

    	traceInfo(strings[21], strings[14]);

		String userId = null;
		DynaActionForm dynaForm = (DynaActionForm)form;

		userId = (String)dynaForm.get(strings[23]);
		// A missing user id is checked before the unit lookup, so it adds an error and marks the
		// request in error without touching the database.
		if (userId == null) {
			traceError(strings[18], strings[8]);
			errors.add(strings[1],	new ActionError(strings[9]));
			markInError(request);
			return;
		}

		try {		
			// Retrieve the supplied unitID from the form
			long unitID = ((Long)dynaForm.get(strings[24])).longValue();

			// Find the specified unit based on the supplied unitID
			Unit unit = Unit.find(unitID);
			if (unit == null) {
				traceError (strings[12], strings[22]);
				errors.add(strings[3],
						   new ActionError(strings[5]));				
				markInError(request);
				return;
			}
			// The read-only rule is tested only after the access rule passes.
			if (!accessRule.test(unit)) {
				traceError(strings[4], strings[11]);
				markUnauthorized(request);
				return;
			}
			else {
				if (!readOnlyRule.test(unit)) {
					traceError(strings[10], strings[19]);
					request.setAttribute(strings[2], Boolean.TRUE);
				}
			}

			// These helpers run only after both rights checks, so an unauthorized request never
			// gets navigation or a label.
			LocalUserHelper.setupNavigation(userId, request);
			LocalUserHelper.setupLabel(strings[16], unit, userId, request);

			request.setAttribute(strings[13], unit);
			// The Amp held in the form is bound to the unit here; completeAction later fills it
			// from a form Amp.
			Amp amp = (Amp)dynaForm.get(strings[15]);    	
			amp.setDefinition(unit, strings[6]);
	    
		} catch (SQLException e) {
			traceException(strings[7], strings[0], e);
			errors.add(strings[20], new ActionError(strings[17]));
	    	markInError(request);
		}
	}

    @Override
    public ActionForward startAction(ActionMapping      mapping,
									 ActionForm         form,
									 ActionErrors       errors,
									 HttpServletRequest request) {
    	traceInfo (strings[26], strings[27]);
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping      mapping,
							   ActionForm         form,
							   ActionErrors       errors,
							   HttpServletRequest request) {
 
    	traceInfo(strings[53], strings[61]);
    	// Errors recorded earlier, such as by init, skip both the save path and the load path.
    	if (errors.size() > 0) {
			return;
    	}

		DynaActionForm dynaForm = (DynaActionForm)form;
    	Amp amp = (Amp)dynaForm.get(strings[52]);   	
		Unit unit = (Unit)request.getAttribute(strings[37]);

		String userId = (String)dynaForm.get(strings[54]);
			
		if (request.getMethod().equalsIgnoreCase(strings[57])) {
			try {
				// The values go into the Amp in this order: a fixed value, the current user id,
				// the new id only if it differs, and the password only if it is not blank.
				LocalUserHelper.setAmpValue(amp,
				                            strings[55],
							                strings[44],
							                errors);
			
				LocalUserHelper.setAmpValue(amp, 
							                strings[39],
							                userId,
							                errors);
							      
				// We allow the UserID to be changed by this operation.
				// If it has been changed then we need to set the value
				// into the AMP.
				String newUserId = (String)dynaForm.get(strings[40]);
				if (!userId.equals(newUserId)) {
					LocalUserHelper.setAmpValue(amp, 
								                strings[38],
								                newUserId,
								                errors);							
				}
				
				String password = (String)dynaForm.get(strings[49]);
				// The password is sent only when it has characters after trimming; for example "
				// " trims to length 0, so the stored password is left unchanged.
				if (password.trim().length() > 0) {
					LocalUserHelper.setAmpValue(amp, 
							                    strings[63],
							                    password,
							                    errors);
				}

				// If the save fails, an error carrying the old user id is added, and the new-id
				// request attribute is not set.
				if (!amp.save()) {
					traceError(strings[50], strings[41]);
					ActionError error = new ActionError(strings[51], new Object []{userId});
					errors.add(strings[56], error);
					return;
				}

				// If the userId changed then set the request attribute
				// to the new value.
				if (!newUserId.equals(userId)) {
					// This is reached only after a successful save, so the attribute holds the new
					// id only once the device has accepted it.
					request.setAttribute(strings[59], newUserId);
				}
				
				return;
				
	    	}
	    	catch (IOException e) {
				// An IOException during the value setting or the save is reported with the Amp
				// communication error key.
				traceException(strings[46], strings[35], e);
	    		errors.add(strings[36], new ActionError(Amp.COMM_ERROR_KEY));
	    		return;
			}
		}
		else {
			// attempt to load the user from the device.
			dynaForm.set(strings[45], userId);
			Amp transAmp = new Amp();
			transAmp.setDefinition(unit, strings[60]);
			// A null map means the user could not be read from the device, and a not-found error
			// is added.
			AmpMap map = LocalUserHelper.getUserAmpMap(unit, userId, errors);
			if (map != null) {
				// Now set the indicator on the form which indicates if this 
				// particular user has choices.
				if (hasChoices(map)) {
					dynaForm.set(strings[48], Boolean.TRUE);
					
					// Copy the choices into the amp.
					LocalUserHelper.copyAmpValue(strings[43], map, amp, errors);
				}
				else {
					dynaForm.set(strings[47], Boolean.FALSE);
				}
				
				// These two values are copied whether or not the user has choices.
				LocalUserHelper.copyAmpValue(strings[58], map, amp, errors);
				LocalUserHelper.copyAmpValue(strings[42], map, amp, errors);
				
			}
			else {
				errors.add(strings[62], new ActionError(Amp.NOTFOUND_ERROR_KEY));
			}
		}
    }

	/**
	 * Returns false when the value is absent or its enum info lists exactly one value; any other
	 * count gives true, so 3 values give true and 1 gives false.
	 */
	private boolean hasChoices(AmpMap map) {
		traceInfo(strings[30], strings[31]);
		AmpValue ampValue = map.getAmpValue(strings[29]);
		if (ampValue == null) {
			return false;
		}

		EnumDataFieldInfo info = (EnumDataFieldInfo) ampValue.getInfo();
		if (info.getValues().size() == 1) {
			return false;
		}

		return true;
	}

	/**
	 * The three trace helpers prefix the label with a fixed string and log only while tracing is
	 * enabled.
	 */
	private void traceInfo(String label, String value) {
		if (traceEnabled())
			Trace.logInfo(strings[32] + label, value);
	}

	private void traceError(String label, String value) {
		if (traceEnabled())
			Trace.logError(strings[34] + label, value);
	}

	private void traceException(String label, String msg, Throwable t) {
		if (traceEnabled())
			Trace.logError(strings[28] + label, msg, t);
	}

	private boolean traceEnabled() {
		return Trace.isTraceEnabled();
	}


	/**
	 * Decoded once at class initialization and indexed by position throughout the class, so
	 * reordering entries changes which key each call uses.
	 */
	private static final String[] strings = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
	};
	
	/*
	 * Code for obfuscating literal strings. The strings array is built
	 * from xor-masked literals during static initialization of the class.
	 */
	private static char[] toXorChars(String s) {
		
		char[] chars = s.toCharArray();
		
		// single-character strings are masked once more
		if (chars.length < 2 ) {
			// A one-character input gets this extra XOR with 8; with the XOR with 1 at index 0 in
			// xorToString, the net mask is 9.
			chars[0] ^= 8;
		}
		
		return chars;
	}	

	private static String xorToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			// The key depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2, so
			// that character is XORed with 78.
			switch (i % 5) {
			case 0:
				ch ^= 1;  
				break;
			case 1:
				ch ^= 37;  
				break;
			case 2:
				ch ^= 78;  
				break;
			case 3:
				ch ^= 121;  
				break;
			default:
				ch ^= 8;  
			}
			chars[i] = ch;
		}
		
		// Interning returns the shared canonical instance for each decoded string.
		return new String(chars).intern();
	}
}
