/*
 * Checks the BMC selection when the user moves to the next step, and does nothing for other
 * actions. Every selected entry must have a trimmed name of 1 to 64 characters. A name already
 * used in the active domain is rejected unless overwrite is set, and with overwrite a user without
 * the add right also needs right 3 on the existing unit; a new name needs the add right. The
 * property of each error is built from the row index, so an error can be shown next to its row,
 * and at least one entry must be selected.
 */
package com.valtarex.dsview.server.action.units.units.device.ipmi;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AddBMCWizard$DiscoveredPage extends WizardPage
{
    public void validate(String action, HttpServletRequest request,
        WizardActionForm form, ActionErrors errors)
    {
        // action must not be null, since equals is called on it.
        if (action.equals(NAV_NEXT))
        {
            List bmcInfos = (List) form.get(strings[13]);
            boolean overwrite = ((Boolean) form.get(strings[0]))
                    .booleanValue();
            String sError = DSViewI18n.getResourceBundle().getString(
                    strings[5]);

            boolean added = false;
            // i counts every row, selected or not, so the errors for the third row in the list
            // carry index 2.
            int i = 0;
            try
            {
                for (Iterator j = bmcInfos.iterator(); j.hasNext(); i++)
                {
                    AddBMCWizard$BMCInfo info =
                        (AddBMCWizard$BMCInfo) j.next();
                    if (!info.isAdded())
                    {
                        continue;
                    }
                    added = true;
                    
                    // unit name
                    String name = info.getName().trim();
                    // The name is trimmed first, so a name of only spaces counts as empty.
                    if (name.length() == 0)
                    {
                        errors.add(strings[3] +
                                i +
                                strings[14],
                                new ActionError(
                                        strings[22],
                                        sError));
                    }
                    else if (name.length() > 64)
                    {
                        errors.add(strings[9] +
                                i +
                                strings[12],
                                new ActionError(
                                        strings[16],
                                        sError,
                                        new Integer(
                                                64)));
                    }
                    else if (Unit.count(strings[8],
                            new Object[] {
                                    User.getThreadUser()
                                            .getActiveDomain(),
                                    name
                            }) > 0)
                    {
                        // Another unit in the active domain already uses this name: without
                        // overwrite this is an error, and with overwrite only a user who lacks the
                        // add right is checked further.
                        if (!overwrite)
                        {
                            errors.add(strings[18] +
                                    i +
                                    strings[1],
                                    new ActionError(
                                            strings[23],
                                            sError));
                        }
                        else if (!AddBMCWizard.getAddRight().test())
                        {
                            // test that we have rights to this unit
                            Unit unit = Unit.find(
                                    strings[4],
                                    new Object[] {
                                            User.getThreadUser()
                                                    .getActiveDomain(),
                                            name
                                    });
                            // The existing unit must grant the current user right 3, or the row
                            // gets an error.
                            if (!User.getThreadUser().getTargetRights(
                                    unit).hasRight(3))
                            {
                                errors.add(strings[17] +
                                        i +
                                        strings[10],
                                        new ActionError(
                                                strings[11]));
                            }
                        }
                    }
                    else if (!AddBMCWizard.getAddRight().test())
                    {
                        // test that we can add
                        errors.add(strings[6] +
                                i +
                                strings[21],
                                new ActionError(
                                        strings[19]));
                    }
                }
                
                // No row was selected, so a single error is added that is not tied to any row.
                if (!added)
                {
                    errors.add(strings[2],
                            new ActionError(
                                    strings[15]));
                }
            }
            catch (SQLException e)
            {
                // A database error stops the scan, so rows after the failing one are not checked.
                errors.add(strings[7],
                        new ActionError(
                                strings[20]));
            }

        }
    }
    /**
     * Built once at class load through toXorChars and decodeString; code reads it by index.
     */
    private static final String[] strings = new String[] {
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
    };

    /**
     * For a one-character value the character is also XORed with 12 before decodeString applies
     * its own key.
     */
    private static char[] toXorChars( String value )
    {
        char chars[] = value.toCharArray( );
        if ( chars.length < 2 )
        {
            chars[0] ^= 12;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key picked by its position mod 5 (1, 47, 16, 90,
     * 12), and the result is interned.
     */
    private static String decodeString(char[] value)
    {
        int end = value.length;
        for ( int i = 0; i < end; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 12;
                    break;
            }
            value[i] ^= key;
        }
        return new String( value ).intern( );
    }

}
