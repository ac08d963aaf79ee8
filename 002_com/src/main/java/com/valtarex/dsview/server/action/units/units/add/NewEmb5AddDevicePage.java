/*
 * Runs one step of a Struts wizard that adds a generic device. init reads the button choice stored
 * in the form and puts Boolean attributes on the request before calling WizardPage.init. On the
 * next command only, navigate stores a display user name in the form and adds the device inside a
 * transaction held by the static injected TransactionManager. It then marks the device as recently
 * accessed and logs that it was added. A failure adds a user-visible error and returns a fixed
 * page name instead of the superclass's navigation.
 */
package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * Wizard page that adds a generic device and sets the disabled flags of the page.
 */
public class NewEmb5AddDevicePage extends WizardPage {
	/**
	 * Static, so every instance of the page shares one TransactionManager; navigate begins it
	 * before the add and ends it in a finally block on every path after that.
	 */
	@Inject
	protected static TransactionManager		transaction;
	/**
	 * Text constants, each built once at class load through decode(toKeyChars(...)) and referred
	 * to by index in the rest of the class.
	 */
	private static final String[] STRINGS = {decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars(""))};

    @Override
    public void init(
        HttpServletRequest request,
        WizardActionForm form,
        ActionErrors errors)
        {
    	// The button choice is read from the form as a String; when it is absent no attribute is
    	// set and only the superclass init runs.
    	String selectedButton = (String)form.get(STRINGS[18]);
    	if (selectedButton!=null)
    	{
			// The matching choice sets one attribute and also sets a second one when
			// Handler.controlFlag is on; any other choice sets only the second. Boolean.valueOf
			// gives true only for a case-insensitive match of true, and false otherwise.
			if (selectedButton.equals(STRINGS[16]))
			{
				request.setAttribute(STRINGS[21], Boolean.valueOf(STRINGS[19]));
				if (Handler.controlFlag)
				request.setAttribute(STRINGS[20], Boolean.valueOf(STRINGS[17]));	
			}
			else
			{
				request.setAttribute(STRINGS[20], Boolean.valueOf(STRINGS[17]));		
			}
    	}
        super.init(request, form, errors);
    }
	
    @Override
    public String navigate(
        String nav,
        HttpServletRequest request,
        WizardActionForm form,
        ActionErrors errors)
    {
    	Trace.logInfo(STRINGS[11], STRINGS[0]);
        // Only the next command adds a device; any other command, and a successful add, fall
        // through to WizardPage.navigate.
        if(nav.equals(WizardPage.NAV_NEXT))
        {
			try
			{
				String embType = (String)form.get(STRINGS[6]);
				// The display user name is a fixed prefix followed by the type read from the form,
				// and it is written into the form before the form is passed to
				// UnitHelper.addGenericDevice.
				String dispUsername = STRINGS[3] + embType;
				form.set(STRINGS[2], dispUsername);
				transaction.begin();
				UnitElementViewNode localNode=(UnitElementViewNode)form.get(STRINGS[13]);
				// The form, the open transaction, the fixed value 2 and the element view node are
				// passed together; a null result skips the recently-accessed and event steps and
				// raises no error.
				Unit device = UnitHelper.addGenericDevice(form, transaction, 2,localNode);
				if(device!=null)
				{
					UnitRecentlyAccessedHelper.touchOid(device.getOid() + "");
					UnitHelper.logUnitAddedEvent(device);
				}           
			}
			catch(SQLException se)
			{			
				// On a database failure the transaction is marked rollback-only before the finally
				// block ends it, and the user sees an error.
				transaction.setRollbackOnly();            
				Trace.logError(STRINGS[14], STRINGS[10] + se);
				
				// Throw a user-visible error
				errors.add(STRINGS[7], 
							new ActionError(
							STRINGS[1]));
				
				return STRINGS[12];
			}
			catch(ExceptionRequestFailed erf)
			{
				// This path logs the cause with its stack and reports an error to the user, but it
				// does not call setRollbackOnly.
				Trace.logError(STRINGS[4], STRINGS[9] + erf.getMessage(), erf);
				
				// Throw a user-visible error
				errors.add(STRINGS[8], 
							new ActionError(
							STRINGS[15]));
				
				return STRINGS[5];
			}
			finally
			{
				// End the Transaction
				transaction.end();
			}
        }
        return super.navigate(nav, request, form, errors);
    }

    // Prepares the encoded text; a single character gets an extra XOR
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // Input shorter than two chars gets an extra XOR of 0x67 on its first char; with the
        // position-0 key 120 in decode, a one-char input ends up XORed with 31 in all.
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Decodes the text with a repeating five-value XOR key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // Each char is XORed with a key picked by its position modulo 5, so the five keys
            // repeat: position 7 gives 7 % 5 = 2 and so key 39. XOR with the same key twice
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
