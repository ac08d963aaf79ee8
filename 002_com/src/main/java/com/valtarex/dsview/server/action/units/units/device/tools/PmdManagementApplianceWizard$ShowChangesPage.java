/*
 * Shows the user which power connections would change before anything is saved. init fills a sync
 * table with four option flags, whose values depend on whether a group was selected, and adds the
 * unit, the operation code and the single discovered unit.
 * UnitSyncTopologyHelper.getPowerConnChanges turns the table into a map from unit ids to lists of
 * DetectedChange. collectChangedConnections reduces that map to distinct connections, which are
 * stored on the form. Then every detected change is passed through ActionUtils.getFilteredList,
 * and the result either goes to the form or a flag records that nothing is left.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.nmms.discover.DiscoveredUnit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.unitstatus.unitsync.DetectedChange;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncTopologyHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$ShowChangesPage extends WizardPage
{

    private static final String[] strings=new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

@Override
public void init(HttpServletRequest request, WizardActionForm form,
                         ActionErrors errors) {
    request.setAttribute(strings[35], (String)form.get(strings[15]));
    PmdManagementApplianceWizard.initPage(request, form, errors);
    // Title comes from the wizard's static getTitle, the same for every request.
    request.setAttribute(strings[27], PmdManagementApplianceWizard.getTitle());
	Integer idValue = (Integer) form.get(strings[3]);
    Integer tempType = (Integer) form.get(strings[13]);
    Boolean tempRemove = (Boolean) form.get(strings[2]);
    Boolean delNoLongerPresent = (Boolean) form.get(strings[31]);
    Boolean retainPortAssignments = (Boolean) form.get(strings[0]);

    Map syncTable = new HashMap();
    
    // For a group all four flags are fixed; for a single device two are fixed false and two come
    // from the user's choices on the form.
    if (tempRemove == true){
        syncTable.put(strings[32], Boolean.TRUE);     
        syncTable.put(strings[9], Boolean.FALSE);
        syncTable.put(strings[1], Boolean.FALSE);
        syncTable.put(strings[16], Boolean.FALSE);
    }
    else {
        syncTable.put(strings[10], Boolean.FALSE);
        syncTable.put(strings[4], Boolean.FALSE);
        syncTable.put(strings[30], delNoLongerPresent);
        syncTable.put(strings[17], retainPortAssignments);
    }

    Unit unit = null;
    TransactionManager txm = null;
    try {
        txm = (TransactionManager)GlobalInjectService.getService(TransactionManager.class);
        String idStr = (String) form.get(strings[36]);
        if (idStr != null) {
            unit = Unit.find(txm, Long.valueOf(idStr).longValue());
        }

        if (unit != null) {
            List discColl= (List)form.get(strings[33]);
            DiscoveredUnit discUnit = null;
            // A discovered unit is used only when the list holds exactly one; zero or several
            // entries lead to the error branch.
            if (discColl.size() == 1) {
                discUnit = (DiscoveredUnit)discColl.get(0);

            }
            if (discUnit != null){
                syncTable.put(strings[5], unit);
                syncTable.put(strings[14], idValue);
                syncTable.put(strings[34], discUnit);

                Map changeTable = UnitSyncTopologyHelper.getPowerConnChanges(syncTable);
                List connChanged = null;
                // A null change table becomes an empty list, so the form always gets a list.
                if (changeTable != null){                    
                    connChanged = collectChangedConnections(changeTable);
                }
                else connChanged= new ArrayList();
                
                // store all list of all possible selected items, only 
                // unchanged items are invalid   
                form.set(strings[8], connChanged);
                // Collects every DetectedChange from all units in the table with no category
                // check; the filter below narrows them.
                List notChangedList = new ArrayList();
                Map.Entry mapEntry;
                List discUnitCollection = null;
                DetectedChange detChange;
                  
                if (changeTable != null) {
                    Iterator changeTableIter = changeTable.entrySet().iterator();
                    while (changeTableIter.hasNext()){
                        mapEntry = (Map.Entry) changeTableIter.next();
                        Integer unitId = (Integer)mapEntry.getKey();
                        discUnitCollection = (List)mapEntry.getValue();
                        Iterator discUnitCollectionIter = discUnitCollection.iterator();
                        while (discUnitCollectionIter.hasNext()){
                            detChange = (DetectedChange)discUnitCollectionIter.next();
                            notChangedList.add(detChange);
                        } // end while discUnitCollectionIter.hasNext()
                    } // end while changeTableIter.hasNext()
                }

                // A null or empty result means nothing is left to show.
                notChangedList = ActionUtils.getFilteredList(request, notChangedList, strings[24], null);

                // When nothing remains a flag is set and init returns early; otherwise another
                // flag is set false and the list is stored for the page.
                if ((notChangedList == null) || notChangedList.isEmpty()){                   
                        form.set(strings[29], new Boolean(true));
                    return;
                }
                else{
                    form.set(strings[26], new Boolean(false));
                    form.set(strings[6], notChangedList);
                }
            }
            else {
                errors.add(strings[7], new ActionError(strings[18]));
                WizardAction.markInError(request);
                return;
            }

        }else {
            errors.add(strings[28], new ActionError(strings[19]));
            WizardAction.markInError(request);
            return;
        }

    } catch (SQLException e) {
        Trace.logError(strings[25], strings[23], e);
        errors.add(strings[21], new ActionError(strings[20]));
        WizardAction.markInError(request);
    } catch (ExceptionRequestFailed e) {
        Trace.logError(strings[11], strings[12], e);
        // A failed request reports the group or single label chosen by tempRemove.
        errors.add(strings[22], new ActionError(PmdManagementApplianceWizard.getPmdTypeLabel(tempRemove.booleanValue())));
        WizardAction.markInError(request);
    } 	

}

/**
 * Categories 201/204 and 305/306 are handled alike: the change's destination object is taken as a
 * UnitConnection, and it is added unless it is null or already present by equals. Other categories
 * are ignored. Example: changes [201 to A, 305 to A, 204 to B, 999 to C] give [A, B].
 */
private static List collectChangedConnections(Map conChangeTable){
    List connChanged = new ArrayList();
    Iterator connChangeIter = conChangeTable.entrySet().iterator();

    Map.Entry mapEntry;
    List discUnitCollection = null;
    DetectedChange detChange;
    UnitConnection userConn;
    
    while (connChangeIter.hasNext()){
        mapEntry = (Map.Entry) connChangeIter.next();
        Integer unitId = (Integer)mapEntry.getKey();
        discUnitCollection = (List)mapEntry.getValue();
        Iterator discUnitCollectionIter = discUnitCollection.iterator();
        while (discUnitCollectionIter.hasNext()){
            detChange = (DetectedChange)discUnitCollectionIter.next();
            int detectedID = detChange.getCategory().intValue();
            switch (detectedID){
                case 201:
                case 204:
                    userConn = (UnitConnection)detChange.getDestObject();
                    if ((userConn != null) && !connChanged.contains(userConn)){
                        connChanged.add(userConn);
                    } // end if (userConn != null)
                    break;
                case 305:
                case 306:
                    userConn = (UnitConnection)detChange.getDestObject();
                    if ((userConn != null) && !connChanged.contains(userConn)){
                        connChanged.add(userConn);
                    } // end if (userConn != null)
                    break;
                }
        } // end while discUnitCollectionIter.hasNext()
    } // end while connChangeIter.hasNext()
    
    return connChanged;
}

private static char[] toXorChars(String s) {
    char[] arr = s.toCharArray();
    if (arr.length < 2) {
        arr[0] ^= 'H';
    }
    return arr;
}

/**
 * XORs each character in place with a key picked by position modulo 5 and interns the result.
 */
private static String decodeString(char[] arr) {
    for (int q = 0, n = arr.length; q < n; q++) {
        arr[q] ^= q % 5 == 0 ? '<' :
            q % 5 == 1 ? 'f' :
            q % 5 == 2 ? '\u0016' :
            q % 5 == 3 ? 24 : 'H';
    }
    return new String(arr).intern();
}
}
