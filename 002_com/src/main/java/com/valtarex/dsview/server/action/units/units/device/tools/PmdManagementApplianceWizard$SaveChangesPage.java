package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncTopologyHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$SaveChangesPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {

        request.setAttribute(strings[44], (String)form.get(strings[45]));

        PmdManagementApplianceWizard.initPage(request, form, errors);
    }

    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        String nextPage = strings[25];

        Integer idValue = (Integer) form.get(strings[12]);
        Integer tempType = (Integer) form.get(strings[2]);
        Boolean tempRemove = (Boolean) form.get(strings[30]);
        Boolean delNoLongerPresent = (Boolean) form.get(strings[38]);
        Boolean retainPortAssignments = (Boolean) form.get(strings[24]);
             
        Map syncTable = new HashMap();
        
        if (tempRemove == true){
            syncTable.put(strings[19], Boolean.TRUE);     
            syncTable.put(strings[20], Boolean.FALSE);
            syncTable.put(strings[33], Boolean.FALSE);
            syncTable.put(strings[32], Boolean.FALSE);
        }
        else {
            syncTable.put(strings[8], Boolean.FALSE);
            syncTable.put(strings[0], Boolean.FALSE);
            syncTable.put(strings[40], delNoLongerPresent);
            syncTable.put(strings[36], retainPortAssignments);
        }

        Unit unit = null;
        TransactionManager txm = null;
        try {
            txm = (TransactionManager)GlobalInjectService.getService(TransactionManager.class);
            String idStr = (String) form.get(strings[6]);
            if (idStr != null) {
                unit = Unit.find(txm, Long.valueOf(idStr).longValue());
            }

            if (unit != null) {
                List discColl= (List)form.get(strings[3]);
                DiscoveredUnit discUnit = null;
                if (discColl.size() == 1) {
                    discUnit = (DiscoveredUnit)discColl.get(0);

                }
                if (discUnit != null){

                    List dbConnColl = UnitSyncConnPathHelper.getDBConnectionsToSync(txm, unit);
                    syncTable.put(strings[1], unit);
                    syncTable.put(strings[18], idValue);
                    syncTable.put(strings[7], discUnit);

                    UnitSyncTopologyHelper.updatePowerConn(syncTable);
                    if (tempRemove.booleanValue()){
                        storeTargetDeviceIds(txm, form, dbConnColl,
                                (List) form.get(strings[31]));

                        Boolean hasTargets = (Boolean) form
                        .get(strings[26]);

                        if (hasTargets.booleanValue()) {
                            nextPage = strings[22];
                        } else {
                            nextPage = strings[21];
                        }
                    }
                    else nextPage = strings[21];

                }
                else {
                    nextPage = strings[34];
                    errors.add(strings[25], new ActionError(strings[16]));
                    WizardAction.markInError(request);
                }

            }else {
                nextPage = strings[29];
                errors.add(strings[27], new ActionError(strings[28]));
                WizardAction.markInError(request);
            }

        } catch (SQLException e) {
            PmdManagementApplianceWizard.setPmdType(unit, idValue, tempType.intValue());
            Trace.logError(strings[35], strings[9], e);
            errors.add(strings[5], new ActionError(strings[39]));
            WizardAction.markInError(request);
            nextPage = strings[15];
        } catch (NmmOperationException e) {
            PmdManagementApplianceWizard.setPmdType(unit, idValue, tempType.intValue());
            Trace.logError(strings[13], strings[10], e);
            errors.add(strings[17], new ActionError(PmdManagementApplianceWizard.getPmdTypeLabel(tempRemove.
                    booleanValue())));
            WizardAction.markInError(request);
            nextPage = strings[11];
        } catch (LicenseException e) {
            PmdManagementApplianceWizard.setPmdType(unit, idValue, tempType.intValue());
            Trace.logError(strings[4], strings[14], e);
            String erroKey = PmdManagementApplianceWizard.getPmdTypeLabel(tempRemove.booleanValue());
            if (e.hasLocalizedMessage())
                erroKey=  e.getMessageKey();
            errors.add(strings[23], new ActionError(erroKey));
            WizardAction.markInError(request);
            nextPage =  strings[37];
        }
        return nextPage;
    }

    /**
     * Stores the ids of the target devices that are left without connections
     * in the form.
     */
    private void storeTargetDeviceIds(TransactionManager txm,
            WizardActionForm form, List connColl, List targetIds)
            throws SQLException {

        connColl = UnitHelper.getTargetDevicesWithoutConn(txm,
                connColl, targetIds);

        List<Long> devIds = new ArrayList<Long>();
        Long curId;
        Iterator conIter = connColl.iterator();
        while (conIter.hasNext()) {
            curId = new Long(((Unit) conIter.next()).getOid());
            devIds.add(curId);
        }
        form.set(strings[42], devIds);

        // indicate if there were orphan targets.
        if (devIds.size() > 0) {
            form.set(strings[43], Boolean.TRUE);
        } else {
            form.set(strings[41], Boolean.FALSE);
        }

    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '\t';
        }
        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 'z' :
                q % 5 == 1 ? '|' :
                q % 5 == 2 ? 'o' :
                q % 5 == 3 ? '\u0002' : '\t';
        }
        return new String(arr).intern();
    }
}
