/*
 * Prepares a unit's properties page for choosing a KVM profile. init reads the unit id from the
 * form bean, loads the unit and checks the read and write rights of the current target. It then
 * places the unit and a profile list on the request, with the default profile first and the others
 * after it. A missing unit or a database failure adds an error and marks the request in error.
 * Missing read right marks the request unauthorized, while missing write right only sets a Boolean
 * request attribute. The string table and the two helpers supply every key, log category and
 * message that init uses by index.
 */
package com.valtarex.dsview.server.action.units.common.properties;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.UnitPropertiesAction;
import com.valtarex.dsview.server.model.KVMProfile;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ProfileAction extends UnitPropertiesAction
{
	/**
	 * Built once at class load through toScrambledChars and decodeString. init uses these entries
	 * only by index, as form keys, request attribute names, trace categories and message keys.
	 */
	private static final String[] strings = {     
			
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),	
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")), 
		decodeString(toScrambledChars("")), 
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
		decodeString(toScrambledChars("")),
	};  
	        
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean resetForm)
    {
        DynaActionForm dyna = (DynaActionForm)form;
        Unit unit;
        try
        {
            // The unit id comes from the form bean rather than from a request parameter.
            long unitId = ((Long)dyna.get(strings[0])).longValue();
            unit = Unit.find(unitId);
            if (unit == null)
            {
                Trace.logError(strings[13], strings[8]);
                errors.add(strings[11], new ActionError(strings[16]));
                markInError(request);
                return;
            }
            if (!TARGET_READ_RIGHT.test(unit))
            {
                Trace.logError(strings[12], strings[7]);
                markUnauthorized(request);
                return;
            }
            // Lacking write right is not fatal: the unit and profiles are still published,
            // together with a TRUE flag attribute.
            if (!TARGET_WRITE_RIGHT.test(unit))
            {
                Trace.logError(strings[1], strings[9]);
                request.setAttribute(strings[10], Boolean.TRUE);
            }
            request.setAttribute(strings[14], unit);
            List profiles = new ArrayList();
            // A profile lookup failure is only logged. If the default lookup fails the list stays
            // empty; if only the second lookup fails the list holds just the default profile.
            try
            {
                profiles.add(KVMProfile.getDefaultProfileA());
                profiles.addAll(KVMProfile.getNonDefaultProfiles());
            }
            catch (SQLException e)
            {
                Trace.logError(strings[6], e.getMessage(), e);
            }
            request.setAttribute(strings[3], profiles);
            // Form fields are copied from the unit only when the caller asks for a reset, so
            // values already in the form survive a redisplay.
            if (resetForm)
                ActionUtils.copyProperties(dyna, unit);
        }
        catch (SQLException sqle)
        {
            Trace.logError(strings[2], strings[5].concat(String.valueOf(sqle)));
            errors.add(strings[15], new ActionError(strings[4]));
            markInError(request);
            return;
        }
    }
	 
	/**
	 * Turns the literal into a char array, and for a length below 2 also XORs the first char with
	 * 30 before decodeString runs.
	 */
	private static char[] toScrambledChars(String s) { 
		char[] charArray = s.toCharArray();  
		int len = charArray.length;   
		if (len < 2) {
			charArray[0] ^= 30;
		}
		return charArray;
	}
	
	/**
	 * XORs each char with a key picked by its position modulo 5; for example, index 7 falls in
	 * case 2 and is XORed with 2. The result is interned, so equal keys share one String instance.
	 */
	private static String decodeString(char[] charArray) {  
		for (int i = 0, len = charArray.length; i  < len; ++i)	
		{  
			switch(i % 5) {
				case 0:
					charArray[i] ^= 126;	
					break;
				
				case 1:
					charArray[i] ^= 54;
					break;
					
				case 2:
					charArray[i] ^= 2;
					break;

				case 3:
					charArray[i] ^= 30;
					break;

				default:
					charArray[i] ^= 30;
			}
		} 
		return new String(charArray).intern();
	}
	
}
