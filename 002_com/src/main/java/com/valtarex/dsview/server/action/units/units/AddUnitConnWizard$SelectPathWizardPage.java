/*
 * Wizard page that commits the user's choice. On the next step navigate loads the unit whose id
 * the form holds and the connection selected by id, makes the unit the connection's target side
 * and saves it. init only logs. Database and number-format failures add an error and return a
 * forward name rather than using the default navigation.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddUnitConnWizard$SelectPathWizardPage extends WizardPage    {
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
    	Trace.logInfo(strings[18], strings[19]);
    	
        Integer connType = (Integer) form.get(strings[20]);
    }

    /* override the default navigate() method to so the add connection wizard can actually save the target unit
     */
    @Override
    public String navigate(String target, HttpServletRequest request, 
        WizardActionForm wizardForm, ActionErrors errors)
    {
    	Trace.logInfo(strings[7], strings[6]);
    	if(target.equals(NAV_NEXT)) {
    		String param = (String) wizardForm.get(strings[5]);
    		// The form must hold a Boolean here or unboxing throws.
    		boolean autoDiscover = ((Boolean)wizardForm.get(strings[10])).booleanValue();
    		Trace.logInfo(strings[16], strings[2] + autoDiscover);
    		try {
	    		// type is unboxed only when autoDiscover is true, because && stops early, so it
	    		// may be absent otherwise.
	    		Integer type = (Integer)wizardForm.get(strings[8]);
	    		// The form must hold the target unit id as a Long.
	    		Unit unit = Unit.find(((Long)wizardForm.get(strings[1])).longValue());
	    		// Long.parseLong throws NumberFormatException for a null or non-numeric id, which
	    		// is handled below.
	    		UnitConnection uc = UnitConnection.find(Long.parseLong(param));
	    		// for type 1 an already assigned connection is copied instead of reassigned
	    		if (autoDiscover && type.intValue() == 1) {
	    			// A type 1 connection that has no target yet is updated in place.
	    			if (uc.getTargetSideUnit() != null) {
	    				uc = uc.copy();
	    			}
	    		}
	    		uc.setTargetSideUnit(unit);
	    		// Persists whichever object now holds the target unit, the original connection or
	    		// its copy.
	    		uc.save();
    		}
    		catch (SQLException e) {
                Trace.logError(strings[17], strings[12], e);
                errors.add(strings[4], new ActionError(strings[13]));
				return strings[3];
    		} catch (NumberFormatException e) {
                Trace.logError(strings[11], strings[0], e);
                errors.add(strings[9], new ActionError(strings[14]));
                return strings[15];
			}
    	}
    	return super.navigate(target, request, wizardForm, errors);
    }

    /**
     * Converts the literal to chars, XORing the first one with a constant only when there are
     * fewer than two.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '4';
        }
        return chars;
    }

    /**
     * XORs each char with a key that cycles every five positions and interns the resulting string.
     */
    private static String decodeString(char[] xorCs)
    {
        for(int i=0, len=xorCs.length; i<len; i++){
            xorCs[i] ^= (char) (i%5!=0 ? (i%5!=1 ? (i%5!=2 ? (i%5!=3 ? 52 : 82) : 26) : 10) : 92);
        }
        return new String(xorCs).intern();
    }
}
