/*
 * Struts action that loads one KVM profile into a dynamic form for editing its video settings, and
 * saves the form back into that profile. init finds the profile by the id held in the form and
 * puts it and default profile A on the request. When modify is true it also copies the stored
 * values into the form, then fills override fields wherever a setting is marked as inherited.
 * startAction takes the profile from a request attribute, copies the form map into it, saves it,
 * refreshes the six override fields and writes an audit entry. All trace texts, attribute names,
 * error keys and rights rules are read by index from a string table that is built when the class
 * loads.
 */
package com.valtarex.dsview.server.action.units.profiles;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyVideoSettingsAction extends AbstractDSViewAction
{

	/**
	 * Rule the base action checks before a read; its text is a table entry.
	 */
	public RightsRule getReadRightsRule() {
		return new RightsRule(encodedStrings[61]);
	}
	
	/**
	 * Rule for writes, built from a different table entry than the read rule.
	 */
	public RightsRule getWriteRightsRule() {
		return new RightsRule(encodedStrings[62]);
	}

	/**
	 * Prepares the form for display. With modify false the form keeps its submitted values, and
	 * only the inherit overrides and the six override fields are refreshed. A missing profile or
	 * an SQLException is reported through errors and markInError rather than thrown.
	 */
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean modify)
	{
		Trace.logInfo(encodedStrings[38], encodedStrings[34]);

		// The cast sits outside the try, so a form of another type throws ClassCastException
		// before any exit trace pair is chosen or written.
		DynaActionForm	profileForm = (DynaActionForm) form;
		Trace.logInfo(encodedStrings[9], encodedStrings[28] + form);

		// each way out of the method leaves its own trace; an escaping exception keeps this first pair
		String exitTraceTag = encodedStrings[12];
		String exitTraceMessage = encodedStrings[27];
		try {
			Trace.logInfo(encodedStrings[24], encodedStrings[20] + profileForm.get(encodedStrings[21]	));
			// The id property must hold a Long; a null value throws NullPointerException on
			// unboxing, which the SQLException catch does not handle.
			KVMProfile profile = KVMProfile.find(((Long) profileForm.get(encodedStrings[13])).longValue());
			Trace.logInfo(encodedStrings[8], encodedStrings[16] + profile);
			// A missing profile ends init early: an error is queued, the request is marked in
			// error, and the not-found exit trace is chosen before return runs finally.
			if(profile == null)
			{
				Trace.logInfo(encodedStrings[23], encodedStrings[33]);
				errors.add(encodedStrings[40], new ActionError(encodedStrings[10]));
				markInError(request);
				exitTraceTag = encodedStrings[41];
				exitTraceMessage = encodedStrings[17];
				return;
			}
			else
			{
				// The loaded profile and the default profile are handed on to later steps as
				// request attributes.
				request.setAttribute(encodedStrings[30], encodedStrings[31]);
				request.setAttribute(encodedStrings[15], profile);

				// get the default profile A in order to prepare the overrides
				KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
				request.setAttribute(encodedStrings[37], defaultProfile);
				
				// copy the actual values from the selected profile in the form
				if (modify)
				{
					Trace.logInfo(encodedStrings[18], encodedStrings[42]);
					// Copies from the profile into the form, the reverse of startAction, which
					// copies the form map into the profile.
					ActionUtils.copyProperties(profileForm, profile);
				}

				// apply overrides if the current settings are set to "inherit"
				applyOverrideIfInherited(profileForm, encodedStrings[19], encodedStrings[6], defaultProfile.getBackgroundRefreshOverride());
				// These calls run after the copy, so with modify true the inherit check sees the
				// stored profile's values, and with modify false it sees what the form already
				// held.
				applyOverrideIfInherited(profileForm, encodedStrings[43], encodedStrings[14], defaultProfile.getDvcColorDepthOverride());
				applyOverrideIfInherited(profileForm, encodedStrings[11], encodedStrings[35], defaultProfile.getVideoScalingOverride());
				
				// copy over the overrides from A and the current profile
				copyOverridesToForm(profileForm, profile, defaultProfile);
				// The success pair is set last; if copyOverridesToForm throws, the initial pair
				// stays and is what finally writes.
				exitTraceTag = encodedStrings[36];
				exitTraceMessage = encodedStrings[7];
			}
		}
		catch(SQLException e)
		{
			// A database failure is logged with its exception, queued as a form error and marks
			// the request, like the not-found path but with its own keys.
			Trace.logError(encodedStrings[26], encodedStrings[39], e);
			errors.add(encodedStrings[22], new ActionError(encodedStrings[29]));
			markInError(request);
			exitTraceTag = encodedStrings[32];
			exitTraceMessage = encodedStrings[25];
		}
		finally
		{
			// Runs on every path out of the try, including the early return, so one exit trace is
			// written per call once the try is entered.
			Trace.logInfo(exitTraceTag, exitTraceMessage);
		}
	}

	/**
	 * Saves the edited profile and returns the input page whether or not the save worked. It
	 * depends on an earlier step having put the KVMProfile on the request. Unlike init, it does
	 * not call markInError on an SQLException.
	 */
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
	{
		Trace.logInfo(encodedStrings[55], encodedStrings[51]);

		DynaActionForm profileForm = (DynaActionForm)form; 
		try 
		{
			KVMProfile profile = (KVMProfile)request.getAttribute(encodedStrings[52]);
			// Form values overwrite the profile before save; if save throws, the override refresh
			// and the audit entry are skipped.
			ActionUtils.copyProperties(profile, profileForm.getMap());
			profile.save();

			// get the default profile A again
			KVMProfile defaultProfile = KVMProfile.getDefaultProfileA();
			// Fetched again after the save rather than reusing the object from init.
			request.setAttribute(encodedStrings[56], defaultProfile);
			
			// copy over the new overrides from A and the modified profile
			copyOverridesToForm(profileForm, profile, defaultProfile);

			// log the change
			AuditLogService.log(User.getThreadUser().getActiveDomain(), 
					AuditEvent.EVENT_KVM_SESSION_PROFILE_MODIFIED, 
					User.getThreadUser().getName(), 
					new String[] { profile.getName() });
		}
		catch(SQLException e)
		{
			// A failed save writes no audit entry, because the log call comes after save inside
			// the try.
			Trace.logError(encodedStrings[54], encodedStrings[53], e);
			errors.add(encodedStrings[60], new ActionError(encodedStrings[58]));
		}
		// Written on success and failure alike.
		Trace.logInfo(encodedStrings[59], encodedStrings[57]);
		return mapping.getInputForward();
	}
	
	/**
	 * Puts settingOverrideValue into the settingOverrideName field only when the form's
	 * settingName value equals KVMProfile.INHERIT_DEFAULT_INT_SETTING or the table string.
	 * Example: a current value equal to that marker gives the override field A's value. Any other
	 * value, including null, leaves the form unchanged. settingOverrideValue must not be null,
	 * because the trace line calls getClass on it.
	 */
	private void applyOverrideIfInherited(DynaActionForm profileForm, String settingName, String settingOverrideName, Object settingOverrideValue) {
		
		// Reads the raw value map, so an absent setting yields null instead of the exception
		// DynaActionForm.get throws for an undefined property.
		Object currentValue = profileForm.getMap().get(settingName);
		Trace.logInfo(encodedStrings[49], encodedStrings[50] + settingName + encodedStrings[46] + currentValue + encodedStrings[44] + settingOverrideValue + encodedStrings[45] + settingOverrideValue.getClass() + encodedStrings[48]);
		
		// Two tests, because the setting may be held either as the integer marker object or as a
		// string.
		if (KVMProfile.INHERIT_DEFAULT_INT_SETTING.equals(currentValue) || encodedStrings[47].equals(currentValue))
		{
			profileForm.getMap().put(settingOverrideName, settingOverrideValue);
		}

	}
	
	/**
	 * Writes three pairs of form fields, one pair per setting: A's override and then the profile's
	 * own. Each value is converted with String.valueOf, so a getter that returns a null object
	 * leaves the text null in the field rather than clearing it.
	 */
	private void copyOverridesToForm(DynaActionForm profileForm, KVMProfile profile, KVMProfile defaultProfile) {
		
		// set the overrides of A and of the profile into the form
		profileForm.set(encodedStrings[3], String.valueOf(defaultProfile.getDvcColorDepthOverride()));
		profileForm.set(encodedStrings[2], String.valueOf(profile.getDvcColorDepthOverride()));

		profileForm.set(encodedStrings[4], String.valueOf(defaultProfile.getVideoScalingOverride()));
		profileForm.set(encodedStrings[0], String.valueOf(profile.getVideoScalingOverride()));
		
		profileForm.set(encodedStrings[5], String.valueOf(defaultProfile.getBackgroundRefreshOverride()));
		profileForm.set(encodedStrings[1], String.valueOf(profile.getBackgroundRefreshOverride()));
		
	}

    /**
     * Built once when the class loads. Every lookup in this class uses a fixed index into this
     * array, so reordering the entries changes which text each call gets.
     */
    private static final String[] encodedStrings = new String[] {
        xorToString(toXorChars("")),  //  0
        xorToString(toXorChars("")),  //  1
        xorToString(toXorChars("")),  //  2
        xorToString(toXorChars("")),  //  3
        xorToString(toXorChars("")),  //  4
        xorToString(toXorChars("")),  //  5
        xorToString(toXorChars("")),  //  6
        xorToString(toXorChars("")),  //  7
        xorToString(toXorChars("")),  //  8
        xorToString(toXorChars("")),  //  9
        xorToString(toXorChars("")),  //  10
        xorToString(toXorChars("")),  //  11
        xorToString(toXorChars("")),  //  12
        xorToString(toXorChars("")),  //  13
        xorToString(toXorChars("")),  //  14
        xorToString(toXorChars("")),  //  15
        xorToString(toXorChars("")),  //  16
        xorToString(toXorChars("")),  //  17
        xorToString(toXorChars("")),  //  18
        xorToString(toXorChars("")),  //  19
        xorToString(toXorChars("")),  //  20
        xorToString(toXorChars("")),  //  21
        xorToString(toXorChars("")),  //  22
        xorToString(toXorChars("")),  //  23
        xorToString(toXorChars("")),  //  24
        xorToString(toXorChars("")),  //  25
        xorToString(toXorChars("")),  //  26
        xorToString(toXorChars("")),  //  27
        xorToString(toXorChars("")),  //  28
        xorToString(toXorChars("")),  //  29
        xorToString(toXorChars("")),  //  30
        xorToString(toXorChars("")),  //  31
        xorToString(toXorChars("")),  //  32
        xorToString(toXorChars("")),  //  33
        xorToString(toXorChars("")),  //  34
        xorToString(toXorChars("")),  //  35
        xorToString(toXorChars("")),  //  36
        xorToString(toXorChars("")),  //  37
        xorToString(toXorChars("")),  //  38
        xorToString(toXorChars("")),  //  39
        xorToString(toXorChars("")),  //  40
        xorToString(toXorChars("")),  //  41
        xorToString(toXorChars("")),  //  42
        xorToString(toXorChars("")),  //  43
        xorToString(toXorChars("")),  //  44
        xorToString(toXorChars("")),  //  45
        xorToString(toXorChars("")),  //  46
        xorToString(toXorChars("")),  //  47
        xorToString(toXorChars("")),  //  48
        xorToString(toXorChars("")),  //  49
        xorToString(toXorChars("")),  //  50
        xorToString(toXorChars("")),  //  51
        xorToString(toXorChars("")),  //  52
        xorToString(toXorChars("")),  //  53
        xorToString(toXorChars("")),  //  54
        xorToString(toXorChars("")),  //  55
        xorToString(toXorChars("")),  //  56
        xorToString(toXorChars("")),  //  57
        xorToString(toXorChars("")),  //  58
        xorToString(toXorChars("")),  //  59
        xorToString(toXorChars("")),  //  60
        xorToString(toXorChars("")),  //  61
        xorToString(toXorChars("")),  //  62
    };    

    /**
     * Turns the literal into a mutable array; for a one-character input, that character is XORed
     * with an extra key before the positional pass in xorToString.
     */
    private static char[] toXorChars(String thisString) {
        char[] thisChar = thisString.toCharArray();
        if (thisChar.length < 2) thisChar[0] ^= 0x13;
        return thisChar;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, so the pattern
     * repeats every five characters; the array passed in is changed.
     */
    private static String xorToString(char[] thisChar) {
        for (int i = 0, size = thisChar.length; i < size; i++) {
            char key = '\0';
            switch (i % 5) {
                case 0 : key = (char)0x2B; break;
                case 1 : key = (char)0x36; break;
                case 2 : key = (char)0x8; break;
                case 3 : key = (char)0x59; break;
                default : key = (char)0x13; break;
            }
            thisChar[i] ^= key;
        }
        // Interned, so equal table entries share one String instance.
        return new String(thisChar).intern();
    }
}
