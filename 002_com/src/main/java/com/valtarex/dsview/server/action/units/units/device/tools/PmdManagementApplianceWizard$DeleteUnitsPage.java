/*
 * Prepares the page that lists units picked for deletion. init copies one form value to the
 * request and runs the shared unit loading. It then resolves each id in a form list to a unit
 * name, and publishes the id-to-name pairs as a ValueSortedSet built with the current locale. A
 * database failure records an error in place of the list.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$DeleteUnitsPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {

        request.setAttribute(strings[4], (String)form.get(strings[2]));

        PmdManagementApplianceWizard.initPage(request, form, errors);
        // Keyed by unit id with the unit name as value; ids whose unit no longer exists are left
        // out.
        HashMap idList = new HashMap();
        List connColl = (List) form.get(strings[1]);
        try {
            Iterator connIter = connColl.iterator();
            Long idValue;
            Unit curUnit;
            while (connIter.hasNext()) {
                // Elements of the list must be Long ids, or the cast fails.
                idValue = (Long) connIter.next();
                curUnit = Unit.find(idValue.longValue());
                if (curUnit != null) {
                    idList.put(idValue, curUnit.getName());
                }
            }

            // The set is built from the id-to-name map and the locale from DSViewI18n, for the
            // page to display.
            request.setAttribute(strings[3],
                    new ValueSortedSet(DSViewI18n.getLocale(), idList));
        } catch (SQLException e) {
            // On a database failure the attribute is not set and the request is marked in error.
            Trace.logError(strings[7], strings[5], e);
            errors.add(strings[6], new ActionError(strings[0]));
            WizardAction.markInError(request);
        }
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '&';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 55 :
                q % 5 == 1 ? 'N' :
                q % 5 == 2 ? 22 :
                q % 5 == 3 ? '$' : '&';
        }
        return new String(arr).intern();
    }
}
