/*
 * Final page of the wizard; init deletes the target devices that earlier pages stored on the form.
 * Inside one transaction it checks three flags: delete chosen, not opted out, and units that may
 * contain connections. When all hold, it resolves each stored id to a unit and passes the units to
 * UnitHelper.deleteTargetDevices, then logs the deleted-unit event. A database failure marks the
 * transaction rollback-only and reports an error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$SuccessPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {

        request.setAttribute(strings[4], (String)form.get(strings[0]));
        PmdManagementApplianceWizard.initPage(request, form, errors);
        
        TransactionManager txm = null;
        Boolean delUnits = (Boolean)form.get(strings[6]);
        Boolean doNotDeleteUnits = (Boolean)form.get(strings[8]);
        try {
            txm = (TransactionManager)GlobalInjectService.getService(TransactionManager.class);
            // The transaction starts before any lookup; the finally block ends it on every path,
            // including the early return after deletion.
            txm.begin();
            // if user chose to delete some units, delete the selected
            // target devices that are still found.
            if (delUnits && !doNotDeleteUnits){
                Boolean mayContainConns= (Boolean)form.get(strings[7]);
                if (mayContainConns.booleanValue()){
                    List deleteUnit_ids = (List) form.get(strings[9]);
                    List deleteUnits = new ArrayList();               
                    // An empty id list skips deletion and logging, and the transaction is simply
                    // ended.
                    if (deleteUnit_ids.size() > 0){
                        Iterator deleteUnit_idsIter = deleteUnit_ids.iterator();
                        Unit curUnit;
                        while (deleteUnit_idsIter.hasNext()){
                            Long idValue = (Long)deleteUnit_idsIter.next();
                            // Ids whose unit no longer exists are skipped rather than treated as
                            // errors.
                            curUnit = Unit.find(txm, idValue.longValue());
                            if (curUnit != null){                            
                                deleteUnits.add(curUnit);                            
                            }
                        }
                        List logList = new ArrayList();
                        // The same list handed to deleteTargetDevices is then passed to
                        // logUnitDeletedEvent.
                        UnitHelper.deleteTargetDevices(txm, deleteUnits, logList);
                        UnitHelper.logUnitDeletedEvent(logList, false);
                        return;
                    }
                }
            }
        } catch (SQLException e) {
           Trace.logError(strings[2], strings[3], e);
           // Marked rollback-only before the finally block calls end, so the partial work is not
           // kept.
           txm.setRollbackOnly();
           errors.add(strings[5], new ActionError(strings[1]));
           WizardAction.markInError(request);
        } finally {
            txm.end();
        }
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'L';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5 and interns the result.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? '=' :
                q % 5 == 1 ? 'O' :
                q % 5 == 2 ? 'X' :
                q % 5 == 3 ? 28 : 'L';
        }
        return new String(arr).intern();
    }
}
