/*
 * Prepares the page where the user picks one device out of several appliance connections. init
 * takes the connection list stored on the form and looks up the target-side unit of each
 * connection in a transaction. It publishes connection id to unit name pairs as a ValueSortedSet
 * for the locale. A database error adds an ActionError and marks the request in error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$SelectDevicesPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        request.setAttribute(strings[6], (String) form.get(strings[2]));
        
        PmdManagementApplianceWizard.initPage(request, form, errors);

	    // Expected to hold UnitConnection objects; ContactProgressPage stores such a list when
	    // more than one connection matches.
	    ArrayList connColl = (ArrayList) form.get(strings[4]);
		// LinkedHashMap keeps the connections in list order before they are handed to
		// ValueSortedSet.
		LinkedHashMap idList = new LinkedHashMap();
	    UnitConnection conn = null;
	    Unit nmm = null;
	    try{
	        TransactionManager txm = (TransactionManager)GlobalInjectService.getService(TransactionManager.class);
			Iterator connIter = connColl.iterator();
			while (connIter.hasNext()) {
				conn = (UnitConnection) connIter.next();
				// The target unit is resolved inside the transaction for each connection, one
				// lookup per entry.
				nmm = conn.getTargetSideUnit(txm);
				// Keyed by connection id rather than unit id, so two connections to one unit stay
				// separate entries.
				idList.put(conn.getConnectionId(), nmm.getName());
			}
			request.setAttribute(strings[7],
					new ValueSortedSet(DSViewI18n.getLocale(), idList));
		} catch (SQLException e) {
			Trace.logError(strings[5], strings[1], e);
			errors.add(strings[0], new ActionError(strings[3]));
			WizardAction.markInError(request);
		}

	}

	private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'V';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 and interns the result.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 22 :
                q % 5 == 1 ? 's' :
                q % 5 == 2 ? '$' :
                q % 5 == 3 ? 'c' : 'V';
        }
        return new String(arr).intern();
    }
}
