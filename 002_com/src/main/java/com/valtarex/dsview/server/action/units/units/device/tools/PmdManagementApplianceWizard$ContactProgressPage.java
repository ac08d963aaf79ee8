/*
 * Validates the unit chosen in the power-management wizard and picks the page that follows. action
 * reloads the unit from the id string on the form and asks the power-management feature of the
 * unit's NMM whether the unit's MIB version is supported. It then calls collectConnections, which
 * gathers the matching appliance connections on the selected user port and reads the PMD type from
 * the device. The map it returns is keyed by the shared key objects of
 * PmdManagementApplianceWizard. action stores the type and connection list on the form and picks
 * the next page key, or records an ActionError and marks the request in error.
 */
package com.valtarex.dsview.server.action.units.units.device.tools;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardAction;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.units.UnitHelper;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.LicenseException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.nmm.NmmCommunicationException;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;
import com.valtarex.dsview.server.service.nmm.PowerManagementFeatureInterface;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class PmdManagementApplianceWizard$ContactProgressPage extends WizardPage
{

    /**
     * Lookup table of form property names, error keys and page keys, each built once at class load
     * through toXorChars and decodeString; code refers to entries only by index, so reordering the
     * array changes every use.
     */
    private static final String[] strings=new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

    @Override
    public void init(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        // Copies one form value into a request attribute before the shared setup, as the other
        // pages of this wizard do in their init.
        request.setAttribute(strings[54], (String)form.get(strings[53]));
        // Loads the unit named on the form, or by a request parameter, and exposes it to the page;
        // an unknown id adds an error.
        PmdManagementApplianceWizard.initPage(request, form, errors);
    }

    @Override
    public String action(HttpServletRequest request, WizardActionForm form,
            ActionErrors errors) {
        // Default next page key, kept only if no branch below assigns another.
        String nextPage = strings[41];

        // idValue is the operation code tested against 1, 2 and 3 below, tempType is the user port
        // compared in collectConnections, and tempRemove is the group-selected flag passed to
        // getPmdTypeLabel.
        Integer idValue = (Integer) form.get(strings[15]);
        Integer tempType = (Integer) form.get(strings[27]);
        Boolean tempRemove = (Boolean) form.get(strings[5]);

        TransactionManager txm = null;
        Unit unit = null;
        try {
            txm = (TransactionManager)GlobalInjectService.getService(TransactionManager.class);
            String idStr = (String) form.get(strings[23]);
            if (idStr != null) {
                unit = Unit.find(txm, Long.valueOf(idStr).longValue());
                if (unit == null) {
                    errors.add(strings[8], new ActionError(strings[19]));
                    WizardAction.markInError(request);
                    // An id that matches no unit ends the step at once, before any device query or
                    // form change.
                    return strings[32];
                }
            }
            if (unit != null) {
                boolean isSupportedMibVersion = isSupportedMibVersion(unit);

                // The page goes on when the MIB version is supported, when a group was selected,
                // or when the operation code is 1; for example an unsupported MIB with no group
                // and operation 2 falls to the error branch below.
                if ( isSupportedMibVersion || tempRemove || idValue.intValue() == 1 ){

                    //build a list of the connections to the discovered device.
                    Map selMap = collectConnections(txm, unit, tempType, idValue
                            .intValue());

                    // The connection entry is either the ArrayList built in collectConnections or
                    // null, so the cast holds in both cases.
                    ArrayList<UnitConnection> connColl = (ArrayList<UnitConnection>) selMap
                            .get(PmdManagementApplianceWizard.getConnectionsKey());
                    Integer selPmdType = (Integer) selMap
                    .get(PmdManagementApplianceWizard.getPmdTypeKey());
                    // PMD type 5 is rejected outright; any other type is saved to the form
                    // together with the connection list before the group/single branch.
                    if (selPmdType.intValue() != 5) {

                        form.set(strings[28], selPmdType);
                        form.set(strings[13], connColl);

                        if (tempRemove.booleanValue() == true) {
                            // user selected a group of PMDs, so check for
                            // appliance connections. If one, then just save it...
                            if (connColl == null) {
                                // A null list means collectConnections found nothing usable: no
                                // matching connection on the port, a first connection of type 2,
                                // or one without a target-side unit.
                                nextPage = strings[33];
                                errors.add(strings[50], new ActionError(strings[42]
                                                                                      ));
                                WizardAction.markInError(request);

                            } else if (connColl.size() == 1) {
                                // an unsupported MIB version cannot handle this connection type
                                UnitConnection uc = connColl.get(0);
                                // Only an unsupported MIB combined with type 11 goes to the error
                                // page; a supported MIB with type 11, or an unsupported MIB with
                                // type 4, both save the single connection.
                                if (isSupportedMibVersion || uc.getType() != 11){

                                    form.set(strings[30], new Boolean(false));
                                    nextPage = strings[12];
                                }
                                else {
                                    nextPage = strings[44];
                                    errors.add(strings[7], new ActionError(strings[47]));
                                    WizardAction.markInError(request);
                                }
                            } else {
                                // else have them choose the device.
                                form.set(strings[45], new Boolean(true));
                                // Two or more connections: the flag is set so the user picks the
                                // device on a later page.
                                nextPage = strings[21];
                            }

                        } else {
                            // otherwise it should be a single PMD inside a power
                            // supply.
                            //First check that they are licensed if they are
                            // trying to add or refresh.
                            if ((idValue.intValue() == 2) || (idValue.intValue() == 3)) {
                                // Operations 2 and 3 need license availability; a LicenseException
                                // here skips the rest and is handled by the catch below, which
                                // returns its own error page.
                                UnitHelper.checkLicenseAvailability(txm,
                                        2);

                            }

                            if (connColl == null) {
                                //display screen that tells user it is not
                                // supported...
                                form.set(strings[31], new Boolean(false));
                                nextPage = strings[29];
                            } else if (connColl.size() == 1) {
                                // A single connection goes on only for operation 2 on PMD type 2;
                                // for example operation 3 on type 2, or operation 2 on type 4,
                                // reports an error.
                                if (idValue.intValue() == 2 && selPmdType.intValue() == 2) {
                                    form.set(strings[18], new Boolean(false));
                                    nextPage = strings[2];
                                } else {
                                    // user selected one PMD, but the selected
                                    // type is not supported for the selected
                                    // function
                                    nextPage = strings[40];
                                    errors.add(strings[14], new ActionError(
                                            strings[46]));
                                    WizardAction.markInError(request);
                                }
                            } else {
                                //unit detected is part of a group selected on
                                // the unit, but one PMD selected to add to db
                                nextPage = strings[37];
                                errors.add(strings[34], new ActionError(strings[3]));
                                WizardAction.markInError(request);
                            }
                        }

                    } else {
                        nextPage = strings[25];
                        errors.add(strings[41], new ActionError(strings[52]));
                        WizardAction.markInError(request);
                    }
                }
                else {
                    errors.add(strings[51], new ActionError(strings[16]));
                    WizardAction.markInError(request);
                    return strings[9];
                }
            }else {
                errors.add(strings[39], new ActionError(strings[48]));
                WizardAction.markInError(request);
                return strings[20];
            }

        } catch (SQLException e) {
            // Database failure: logged, reported under a general error key and routed to its own
            // page instead of nextPage.
            Trace.logError(strings[22], strings[26], e);
            errors.add(strings[17], new ActionError(strings[11]));
            WizardAction.markInError(request);
            return strings[24];
        } catch (NmmOperationException e) {
            Trace.logError(strings[6], strings[10], e);
            // NMM operation failure reports the group or single label from getPmdTypeLabel, chosen
            // by tempRemove.
            errors.add(strings[35], new ActionError(PmdManagementApplianceWizard.getPmdTypeLabel(tempRemove.booleanValue())));
            WizardAction.markInError(request);
            return strings[43];
        } catch (LicenseException e) {
            Trace.logError(strings[4], strings[49], e);
            String erroKey = PmdManagementApplianceWizard.getPmdTypeLabel(tempRemove.booleanValue());
            // The exception's own message key is preferred when it has a localized one; otherwise
            // the group or single label is used.
            if (e.hasLocalizedMessage())
                erroKey = e.getMessageKey();
            errors.add(strings[36], new ActionError(erroKey));
            WizardAction.markInError(request);
            return strings[38];
        }

        return nextPage;
    }

    /**
     * Delegates to the power-management feature interface of the unit's NMM, so the answer comes
     * from the device; a communication failure propagates to the caller.
     */
    public boolean isSupportedMibVersion(Unit unit) throws  NmmCommunicationException {
        PowerManagementFeatureInterface pmi =
            (PowerManagementFeatureInterface)unit.getNmm().getFeatureInterface(strings[0]);
        return pmi.isSupportedMibVersion(unit);
    }

    /**
     * Collects the appliance connections on the given user port and reads the
     * PMD type of the unit.
     */
    private Map collectConnections(TransactionManager txm, Unit unit, Integer tempType,
            int selectedOption) throws SQLException, NmmOperationException {
        // Result map with two entries under the shared wizard keys: the connection collection or
        // null, and the PMD type as an Integer.
        Map selMap = new HashMap();
        // look for powerPort connections on a Power Strip.
        List pathCollection = ConnectionPathHelper
                .getApplianceConnectionPaths(txm, unit);

        // Keeps only connections whose user-side segment is on port tempType and whose type is 2,
        // 11 or 4; the contains check uses UnitConnection.equals, so a connection reached by
        // several paths is kept once.
        Iterator<ConnectionPath> unitPathIter = pathCollection.iterator();
        Collection pmdColl = new ArrayList();
        ConnectionPath conPath;
        UnitConnection userConn;
        Integer userPort;
        int type;
        while (unitPathIter.hasNext()) {
            conPath = unitPathIter.next();
            userConn = conPath.getUserSideSegment();
            userPort = new Integer(userConn.getUserPort());
            type = userConn.getType();
            if ((userPort.equals(tempType)) && ((type == 2)
                    || (type == 11) || (type == 4))) {
                if (!pmdColl.contains(userConn)) {
                    pmdColl.add(userConn);
                }
            }
        }
        // Only the first collected connection decides: if it is type 2 or has no target-side unit,
        // the whole result is null. For example [type 11 with target, type 2] keeps both, while
        // [type 2, type 11 with target] gives null.
        if (pmdColl.isEmpty()) {
            selMap.put(PmdManagementApplianceWizard.getConnectionsKey(), null);
        } else {
            pmdColl.size();
            UnitConnection uc = (UnitConnection) pmdColl.toArray()[0];

            if (uc.getType() == 2) {
                selMap.put(PmdManagementApplianceWizard.getConnectionsKey(), null);

            } else {
                if (uc.getTargetSideUnit() == null) {
                    selMap.put(PmdManagementApplianceWizard.getConnectionsKey(), null);
                } else {
                    selMap.put(PmdManagementApplianceWizard.getConnectionsKey(), pmdColl);
                }
            }
        }
        selMap.put(PmdManagementApplianceWizard.getPmdTypeKey(), null);
        // Get the type so the wizard engine knows what to display.
        PowerManagementFeatureInterface pmi =
            (PowerManagementFeatureInterface)unit.getNmm().getFeatureInterface(strings[1]);
        // PMD type is read from the device for this port each time; an NmmOperationException from
        // here propagates to action.
        int pmdType = pmi.getPmdType(unit, tempType);
        selMap.put(PmdManagementApplianceWizard.getPmdTypeKey(), new Integer(pmdType));

        return selMap;
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= '!';
        }
        return arr;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * result so equal keys share one String instance.
     */
    private static String decodeString(char[] arr) {
        for (int q = 0, n = arr.length; q < n; q++) {
            arr[q] ^= q % 5 == 0 ? 1 :
                q % 5 == 1 ? '\'' :
                q % 5 == 2 ? 'm' :
                q % 5 == 3 ? 14 : '!';
        }
        return new String(arr).intern();
    }
}
