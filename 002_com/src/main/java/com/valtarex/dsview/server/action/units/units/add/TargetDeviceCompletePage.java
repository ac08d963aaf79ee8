/*
 * Drives the final page of the add-target-device wizard. init stores a Boolean request attribute
 * that depends on the connection type in the form, then defers to WizardPage. On NAV_NEXT,
 * navigate opens a transaction and looks for a unit with the entered name in the user's active
 * domain. If none is found, it adds a generic device under the parent node held in the form. A
 * database failure or a failed request marks the transaction rollback-only and returns an error
 * forward. A name clash also returns a forward, and the transaction is always ended. Other
 * actions, and a successful add, go to WizardPage.navigate.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class TargetDeviceCompletePage extends WizardPage
{
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars("")),
    	decodeString(toXorChars("")), decodeString(toXorChars(""))};
	
	/**
	 * This field is static, so every page instance and every request use the same
	 * TransactionManager.
	 */
	@Inject
	protected static TransactionManager transaction;

	@Override
    public void init(HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
    	// When the form has no connection type, neither request attribute is set.
    	String connectionType = (String) form.get(strings[20]);

    	if (connectionType != null)
    	{
    		if (connectionType.equals(strings[24]))
    		{
    			// Each branch sets its own attribute name. Boolean.valueOf(String) yields true
    			// only for the text "true", ignoring case.
    			request.setAttribute(strings[21], Boolean.valueOf(strings[22]));
    		}
    		else
    		{
    			request.setAttribute(strings[23], Boolean.valueOf(strings[25]));
    		}
    	}
        // The attributes are set before the superclass init runs.
        super.init(request, form, errors);
    }

    @Override
    public String navigate(String navAction, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
    {
        Trace.logInfo(strings[8], strings[7]);

        // The thread's user supplies the active domain id, which limits the name lookup to that
        // domain.
        User user = User.getThreadUser();

        String userGivenDeviceName = (String) form.get(strings[11]);

        Unit unit = null;
        Unit existingUnit = null;

        // Only NAV_NEXT touches the database; every other action goes straight to the superclass.
        if (navAction.equals(NAV_NEXT))
        {
            try
            {
				// begin is inside the try block, so the finally block ends the transaction on
				// every path, including the early returns.
				transaction.begin();
	        	if(userGivenDeviceName != null)
	        	{
                    // The lookup runs only when a name was entered. Its parameters are the name
                    // and the user's active domain id wrapped in a Long.
                    existingUnit = Unit.find(transaction, strings[6],
                                                    new Object[]{userGivenDeviceName, new Long(user.getActiveDomainId())});
	        	}
                // create a new entry only if no unit with the given name exists
                if(existingUnit == null)
                {
                    UnitElementViewNode parentNode = (UnitElementViewNode) form.get(strings[13]);
                    // A new generic device is added only when no unit with that name was found,
                    // placed under the parent node stored in the form.
                    unit = UnitHelper.addGenericDevice(form, transaction, 2, parentNode);
                }
                // if a unit was added, log the event and save the recent oid
                if (unit != null)
                {
                    UnitHelper.logUnitAddedEvent(unit);
                    // The oid is joined with an empty string to pass it as text.
                    UnitRecentlyAccessedHelper.touchOid(unit.getOid() + "");//$NON-NLS-1$
                }
                else if(!(userGivenDeviceName.equalsIgnoreCase(existingUnit.getName())))
                {
                    // Reached when nothing was added and the existing unit's name differs from the
                    // entered one, ignoring case. This returns a forward without adding an error.
                    return strings[12];
                }
                else
                {
                    // The localized text becomes the argument of the ActionError added on the next
                    // line.
                    String errMsg = DSViewI18n.getResourceBundle().getString(strings[9]);
                    errors.add(strings[19], new ActionError(strings[3], errMsg));
                    return strings[18];
                }

            }
            catch (SQLException e)
            {
                // The transaction is marked rollback-only before the finally block ends it.
                transaction.setRollbackOnly();
                Trace.logError(strings[1], strings[16] + e);
                errors.add(strings[10], new ActionError(strings[5]));
                return strings[0];
            }
            catch (ExceptionRequestFailed e)
            {
                // The transaction is marked rollback-only before the finally block ends it. The
                // exception is logged with its stack trace.
                transaction.setRollbackOnly();
                Trace.logError(strings[14], strings[2] + e.getMessage(), e);
                errors.add(strings[15], new ActionError(strings[4]));
                return strings[17];
            }
            finally
            {
            	transaction.end();
            }
        }

        // Handles every action other than NAV_NEXT, and also a NAV_NEXT that added a unit.
        return super.navigate(navAction, request, form, errors);
    }

    /**
     * When the input has one character, that character is first XORed with an extra key before
     * decodeString runs.
     */
    private static char[] toXorChars(String s) {
		char[] a = s.toCharArray();
		if( a.length < 2 )
			a[0] ^= 0x12;
		return a;
	}

	/**
	 * XORs each character with one of five keys, chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] a) {
		for( int i = 0, aLength = a.length; i < aLength; ++i )
			a[i] ^= i % 5 == 0 ? 0x2 :
				i % 5 == 1 ? 0x2e :
				i % 5 == 2 ? 0x9 :
				i % 5 == 3 ? 0x33 :
				0x12;
		return new String(a).intern();
	}
}
