package com.valtarex.dsview.server.action.units.units.move;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MoveWizardPage extends WizardPage {

    @Inject
    protected static TransactionManager transaction;
    public static final String TRACE_CONTEXT;
    private static final String[] strings;

    static {
        String[] ss = new String[18];
        TRACE_CONTEXT = decode(prepare(""));
        ss[0] = decode(prepare(""));
        ss[1] = decode(prepare(""));
        ss[2] = decode(prepare(""));
        ss[3] = decode(prepare(""));
        ss[4] = decode(prepare(""));
        ss[5] = decode(prepare(""));
        ss[6] = decode(prepare(""));
        ss[7] = decode(prepare(""));
        ss[8] = decode(prepare(""));
        ss[9] = decode(prepare(""));
        ss[10] = decode(prepare(""));
        ss[11] = decode(prepare(""));
        ss[12] = decode(prepare(""));
        ss[13] = decode(prepare(""));
        ss[14] = decode(prepare(""));
        ss[15] = decode(prepare(""));
        ss[16] = decode(prepare(""));
        ss[17] = decode(prepare(""));
        strings = ss;
    }

    @Override
    public String action(HttpServletRequest request,
            WizardActionForm wizardForm, ActionErrors errors) {
        try {
            Integer targetDomainID = (Integer) wizardForm.get(strings[0]);
            StringTokenizer st = new StringTokenizer((String) wizardForm.get(strings[5]), "");
            List<Unit> unitList = new ArrayList<Unit>();
            Unit unit;
            while (st.hasMoreTokens()) {
                unit = Unit.find(transaction, Long.parseLong(st.nextToken()));
                if (unit != null) {
                    unitList.add(unit);
                }
            }
            
            Domain targetDomain = Domain.find(targetDomainID.longValue());
            
            wizardForm.set(strings[1], targetDomain.getName());
            // validate and move selected units for licensing problems and name conflicts
            validateAndMoveUnits(wizardForm, unitList, targetDomain);
        } catch (SQLException e) {
        	Trace.logError(strings[4], strings[3], e);
            errors.add(strings[7], new ActionError(
                    strings[6]));
            // there was a problem with the database
            return strings[2];
        }

        // everything worked so move on to the next page
        return super.navigate(NAV_NEXT, request, wizardForm, errors);
    }
    
    /**
     * Checks the selected units for problems and moves them to the target domain
     * when none are found.
     * @param wizardForm
     * @param unitList
     * @param targetDomain
     * @throws SQLException 
     */
    private void validateAndMoveUnits(WizardActionForm wizardForm, List<Unit> unitList, Domain targetDomain) throws SQLException {
        // first check to make sure the transfer won't over commit licenses
        Map unitsFailed = MoveUnitHelper.getUnitWithLicenceProblems(unitList, targetDomain);
    	if (!unitsFailed.isEmpty()) {
    	    // warning for display
    	    wizardForm.set(strings[9], Boolean.TRUE);
    	}
    	
    	// checking for name conflects
    	if ((unitsFailed.isEmpty()) && (wizardForm.get(strings[14]) == null)) {
        	unitsFailed = MoveUnitHelper.getUnitWithNameProblems(unitList, targetDomain);
        	if (!unitsFailed.isEmpty()) {
        	    // warning for display
        	    wizardForm.set(strings[17], Boolean.TRUE);
        	}
    	}
    	
    	// checking whether the units are in use
    	if ((unitsFailed.isEmpty()) && (wizardForm.get(strings[16]) == null)) {
        	unitsFailed = MoveUnitHelper.getUnitInUse(unitList);
        	if (!unitsFailed.isEmpty()) {
        	    // warning for display
        	    wizardForm.set(strings[11], Boolean.TRUE);
        	}
    	}
    	
    	// everything checked out so move units
        try {
        	if (unitsFailed.isEmpty()) {
    	        // The units are moved to the target domain
                MoveUnitHelper.moveUnitsToDomain(unitList, targetDomain);
                wizardForm.set(strings[12], null);
                wizardForm.set(strings[15], null);
                wizardForm.set(strings[10], null);
                wizardForm.set(strings[13], null);
        	} else {
                wizardForm.set(strings[8], unitsFailed);
        	}
        } catch (SQLException e) {
        	throw(e);
        }
    }

    // Prepares a masked string table entry for decoding
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x71;
        }
        return cs;
    }

    // Undoes the XOR masking of a string table entry
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 113;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
