/*
 * Prepares the first page of the add-connection wizard. It copies a portal setting from a system
 * property into the form, chooses which unit page name to expose to the view depending on whether
 * the form marks a machine unit, resolves the unit id from the form or from a request parameter,
 * and loads that unit for the page. Lookup failures are logged and added to the shared
 * ActionErrors rather than thrown, so the page still renders. The string table is built once at
 * class load by toXorChars followed by decodeString.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddUnitConnWizard$InitConnWizardPage extends WizardPage
{
    
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};
    
    @Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[13], strings[10]);
        String isPortal = System.getProperty(strings[2], strings[15]);
        // new Boolean(String) is true only for a case-insensitive "true", so any other property
        // value becomes false.
        form.set(strings[3], new Boolean(isPortal));
        // The form must already hold this Boolean; a missing value causes a NullPointerException
        // on unboxing.
        boolean isMachineUnit = ((Boolean)form.get(strings[17])).booleanValue();
        String unitPage = strings[4];
        if (!isMachineUnit) {
            unitPage = strings[7];
        }
        request.setAttribute(strings[19], unitPage);
        Long unitId = (Long)form.get(strings[20]); // unit ID could be passed in the form first
        // A form value takes precedence, and only when it is absent is the id parsed from the
        // request parameter.
        if (unitId == null) {
            String unitIdStr = (String)request.getParameter(strings[14]);
            unitId = new Long(unitIdStr);
        }
        form.set(strings[18], unitId);
        Unit unit = null;
        try {
            unit = Unit.find(unitId.longValue());
        }
        catch (SQLException e) {
            Trace.logError(strings[5], strings[11], e);
            errors.add(strings[6], new ActionError(strings[9]));
        }
        catch (NumberFormatException e) {
            Trace.logError(strings[0], strings[16], e);
            errors.add(strings[8], new ActionError(strings[12]));
        }
        // Set even after a SQLException, in which case the attribute is null and the error list
        // carries the reason.
        request.setAttribute(strings[1], unit);
    }
    
    /**
     * Turns the literal into a char array, XORing its first char with a constant only when it has
     * fewer than two chars; decodeString does the per-position work.
     */
    private static char[] toXorChars(String s) 
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '`';
        }
        return chars;
    } 
    
    /**
     * XORs each char in place with a key that repeats every five positions, e.g. index 7 gives 7%5
     * = 2 and takes the third key, then interns the result so equal strings share one instance.
     */
    private static String decodeString(char[] xorCs) 
    {
        for(int i=0, len=xorCs.length; i<len; i++){
            xorCs[i] ^= (char) (i%5!=0 ?
            		(i%5!=1 ? (i%5!=2 ? (i%5!=3 ? '`':  'e') : ',') : 22) : 49);
        }
        return new String(xorCs).intern();
    } 
    
}
