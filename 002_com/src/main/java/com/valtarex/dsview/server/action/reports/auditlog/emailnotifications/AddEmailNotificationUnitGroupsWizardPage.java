/*
 * On the next navigation, exposes a scope type request parameter as a request attribute and fills
 * a form property with a map of unit groups for the user to choose from. Only groups that are
 * global, not the root, and owned by the current user's active domain are included. The map goes
 * from each group's OID, as a string, to its hierarchy name. A SQLException ends the lookup
 * without adding an error or setting the map, and the base navigation still runs. Keys and names
 * come from a string table decoded at class load.
 */
package com.valtarex.dsview.server.action.reports.auditlog.emailnotifications;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * Retrieve list of Unit Groups.
 */
public class AddEmailNotificationUnitGroupsWizardPage extends WizardPage
{
    /** Encoded string table. */
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String,
     * javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm,
     * org.apache.struts.action.ActionErrors)
     */
    @Override
    public String navigate(String navigation, HttpServletRequest request,
            WizardActionForm dynaForm, ActionErrors errors)
    {
        if (navigation.equals(NAV_NEXT))
        {
            try
            {
                // The parameter is read through ActionUtils with a second table entry passed
                // alongside, then stored under a third entry as a request attribute.
                String scopeType = ActionUtils.getParameter(request, STRINGS[0],
                        STRINGS[3]);
                request.setAttribute(STRINGS[2], scopeType);

                //
                // Get List of Global-scoped Groups owned by the active domain
                //
                List unitGroups = UnitGroup.findAll();

                Map groupsHashTable = new HashMap();

                // The active domain is read once before the loop and compared against each group's
                // owner id as a long value.
                long OID = User.getThreadUser().getActiveDomainId();
                for (int i = 0; i < unitGroups.size(); i++)
                {
                    UnitGroup ug = (UnitGroup) unitGroups.get(i);
                    // The root group is skipped even when it is global and owned by the domain.
                    if (ug.isRoot())
                        continue;
                    if (ug.isGlobal())
                    {
                        if (ug.getOwnerId() == OID)
                        {
                            // The OID becomes a string key through concatenation, so OID 42 gives
                            // "42". A later group with the same key would replace the earlier one,
                            // and the HashMap keeps no order.
                            groupsHashTable.put(ug.getOid() + "", ug.getHiearchyName());
                        }
                    }
                }
                // Set only when the whole lookup finished without a SQLException.
                dynaForm.set(STRINGS[1], groupsHashTable);
            }
            catch (SQLException e)
            {

            }

        }
        return super.navigate(navigation, request, dynaForm, errors);
    }

    /**
     * Applies the single-character mask used by the string table.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            // Only text shorter than two characters is masked, with 5; longer text passes through
            // as is.
            chars[0] ^= 5;
        }
        return chars;
    }

    /**
     * Decodes an entry of the string table.
     */
    private static String decode(char[] chars)
    {
        // Keys cycle by position modulo 5 through 78, 69, 119, 39, 5; index 3 gives key 39. The
        // array is rewritten in place before interning.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
