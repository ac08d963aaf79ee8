/*
 * Wizard page that finishes adding a generic device. init sets one of two boolean request
 * attributes, chosen by a type value read from the form, before the base page initialises.
 * navigate does its own work only for the next action. It opens the shared transaction and creates
 * the unit from the form and the root element node. It then marks the unit as recently accessed
 * and logs an added event. A database failure rolls back and a request failure records one of two
 * errors; both return their own forward, and the transaction is ended on every path.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class NewAppGenericCompletePage extends WizardPage implements AddApplianceWizardConstants {
    
    /**
     * Static and injected, so one TransactionManager is shared by every instance of this page and
     * must be injected before navigate runs.
     */
    @Inject
	protected static TransactionManager transaction;

    @Override
    public void init(HttpServletRequest request,
            WizardActionForm form, ActionErrors errors) {
        // When the form holds no type value, neither attribute is set and only the base init runs.
        String type = (String)form.get(stringTable[17]);

        if (type != null) {
            if (type.equals(stringTable[20])) {
                request.setAttribute(stringTable[21], Boolean.valueOf(stringTable[18]));
            } else {
                request.setAttribute(stringTable[19], Boolean.valueOf(stringTable[16]));
            }
        }
        
        // The attributes are set first so they are already on the request while the base page
        // initialises.
        super.init(request, form, errors);
    }

    @Override
	public String navigate(String action, HttpServletRequest request, WizardActionForm form, ActionErrors errors)
	{
		Trace.logInfo(stringTable[4], stringTable[9]);
		Unit unit = null;
		// Any other action skips device creation and goes straight to the base navigate below.
		if (action.equals(NAV_NEXT))
		{
			try
			{
				// The transaction opens before the add because addGenericDevice receives it and
				// works inside it.
				transaction.begin();
				
				UnitElementViewNode rootNode = (UnitElementViewNode)(form.get(stringTable[13]));
				
				unit = UnitHelper.addGenericDevice(form, transaction, 1, rootNode);
				
				try {
					// addGenericDevice may return null; in that case the touch and the added event
					// are both skipped but the transaction still ends normally.
					if (unit != null) {
						UnitRecentlyAccessedHelper.touchOid(
								unit.getOid() + "");
						
						UnitHelper.logUnitAddedEvent(unit);
					}
				} catch(SQLException e) {
					// Rethrowing sends a failure from touchOid or logUnitAddedEvent to the outer
					// SQLException handler, so it rolls back like a failed add.
					throw e;
				}
			}
			catch (SQLException se)
			{
				// Rollback is only flagged here; the finally block's end() does the actual close
				// after this return value is chosen.
				transaction.setRollbackOnly();
				Trace.logError(
					stringTable[11],
					stringTable[6] + se);
				errors.add(
					stringTable[5],
					new ActionError(stringTable[12]));    
				// Returning here bypasses the base navigate, so the wizard follows this forward
				// instead of its normal step.
				return stringTable[8];
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(
					stringTable[14],
					stringTable[2] + erf.getMessage(),
					erf);
					
				String askForCredentials = (String)form.get(stringTable[7]);

				// A null form value takes the else branch, because equalsIgnoreCase(null) returns
				// false.
				if("".equalsIgnoreCase(askForCredentials))
				{
					errors.add(
						stringTable[3],
						new ActionError(stringTable[1]));       		
				}
				else
				{
					errors.add(
						stringTable[10],
						new ActionError(stringTable[15]));
				}	
				return stringTable[0];
			}    		    
			finally
			{
	   		 	// Runs after the success path and after both catch returns, so begin() is always
	   		 	// paired with end().
	   		 	transaction.end();   		 	
			}
		}
		
		return super.navigate(action, request, form, errors);	
	}
	/** Table of XOR strings */
	private static final String[] stringTable =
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
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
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

	/*
	 * Utility method to convert a string to XOR-format
	 */
private static char[] toXorChars( String str )
{
	char[] chars = str.toCharArray();

	/* Strings shorter than two characters get an extra XOR on their first character */
	if ( chars.length < 2 )
		chars[0] ^= 'd';

	return chars;
}

/*
 * Utility method to decode an xor string
 */
private static String decodeString( char[] encodedChars )
{
	// Each character is XORed with one of five keys picked by its index mod 5; index 7, for
	// example, gives 7 % 5 = 2 and uses the third key.
	for ( int charNum = 0, end = encodedChars.length; charNum < end; charNum++ )
	{
		switch (charNum % 5)
		{
			case 0:  encodedChars[charNum]=(char)(encodedChars[charNum]^'z') ; break;
			case 1:  encodedChars[charNum]=(char)(encodedChars[charNum]^'$') ; break;
			case 2:  encodedChars[charNum]=(char)(encodedChars[charNum]^'\f') ; break;
			case 3:  encodedChars[charNum]=(char)(encodedChars[charNum]^'f') ; break;
			default: encodedChars[charNum]=(char)(encodedChars[charNum]^'d') ; break;
		}
	}

	// Interning makes every table entry the canonical String instance for its text.
	return new String(encodedChars).intern();
}
}
