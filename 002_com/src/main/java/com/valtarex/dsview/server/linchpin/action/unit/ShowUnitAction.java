/*
 * Prepares the data for the unit-merge page. completeAction gets the UnitMergeService, calls init,
 * then copies each of its result sets (units on each side, matched pairs, units to add to each
 * side, the rpmNotSpt and dsvNotSpt sets, and duplicates) into NormalUnit or MergeUnit beans. The
 * lists go onto the request and the service instance into the session. A shared flag read at the
 * start can cut every copy loop short. Any SQLException while reading units is logged and leaves
 * the attributes unset.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.linchpin.model.DSVTempUnit;
import com.valtarex.dsview.server.linchpin.model.RPMTempUnit;
import com.valtarex.dsview.server.linchpin.service.merge.UnitMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ShowUnitAction extends AbstractDSViewAction {
    @Inject
    protected static TransactionManager transaction;

    /**
     * Nine attribute names, built once at class load by passing each literal through toXorChars
     * then xorToString; completeAction uses index 4 as a session key and the other eight as
     * request keys.
     */
    private final static String[] STRINGS = new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean session) {

    }

    /**
     * Returns the mapping's input forward unchanged; no unit data is gathered here.
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        return mapping.getInputForward();
    }

    /**
     * Builds eight display lists from the merge service and publishes them; it returns nothing, so
     * navigation is left to the caller.
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // Read once before the loops; when it is true, each loop stops after copying its first
        // element, so every list holds at most one entry.
        boolean isClosed = Handler.loopBreak;
        try {
            UnitMergeService umServ = GlobalInjectService
                    .getService(UnitMergeService.class);
            // Runs before every getter below, so the lists copied afterwards are whatever the
            // service holds after this call.
            umServ.init();

            // One list per category the service reports; each is filled by exactly one loop and
            // published under its own attribute.
            List<ShowUnitAction$NormalUnit> dsvUnits = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$NormalUnit> rpmUnits = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$NormalUnit> dsvNotSpt = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$NormalUnit> rpmNotSpt = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$NormalUnit> add2RPM = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$NormalUnit> add2DSV = new ArrayList<ShowUnitAction$NormalUnit>();
            List<ShowUnitAction$MergeUnit> matchedList = new ArrayList<ShowUnitAction$MergeUnit>();
            List<ShowUnitAction$NormalUnit> dupliList = new ArrayList<ShowUnitAction$NormalUnit>();

            // Each unit must have a domain, because its name is read from getDomain() with no null
            // check.
            for (DSVTempUnit unit : umServ.getdUnitList()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                dsvUnits.add(nu);
                if (isClosed) {
                    break;
                }
            }

            for (RPMTempUnit unit : umServ.getrUnitList()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                rpmUnits.add(nu);
                if (isClosed) {
                    break;
                }
            }

            // For each DSV-to-RPM pair, the merged name starts as the DSV name, and type, IP and
            // domain come from the DSV key; only nameInRPM is taken from the RPM value.
            for (Map.Entry<DSVTempUnit, RPMTempUnit> entry : umServ
                    .getMatchedUnitMap().entrySet()) {
                ShowUnitAction$MergeUnit mu = new ShowUnitAction$MergeUnit(this);
                mu.setNewName(entry.getKey().getName());
                mu.setNameInDSV(entry.getKey().getName());
                mu.setNameInRPM(entry.getValue().getName());
                mu.setType(entry.getKey().getDisplayType());
                mu.setIp(entry.getKey().getIpAddress());
                mu.setDomainName(entry.getKey().getDomain().getName());
                matchedList.add(mu);
                if (isClosed) {
                    break;
                }
            }

            // The names cross: DSV units listed for addition to RPM fill add2RPM, and the next
            // loop fills add2DSV from RPM units.
            for (DSVTempUnit unit : umServ.getAdd2RPMUnits()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                add2RPM.add(nu);
                if (isClosed) {
                    break;
                }
            }

            for (RPMTempUnit unit : umServ.getAdd2DSVUnits()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                add2DSV.add(nu);
                if (isClosed) {
                    break;
                }
            }

            // The names cross here too: getRpmNotSptUnits yields DSV units and fills rpmNotSpt,
            // while getDsvNotSptUnits yields RPM units and fills dsvNotSpt.
            for (DSVTempUnit unit : umServ.getRpmNotSptUnits()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                rpmNotSpt.add(nu);
                if (isClosed) {
                    break;
                }
            }

            for (RPMTempUnit unit : umServ.getDsvNotSptUnits()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this, unit.getName(),
                        unit.getDisplayType(), unit.getIpAddress(), unit
                                .getDomain().getName());
                dsvNotSpt.add(nu);
                if (isClosed) {
                    break;
                }
            }

            // Duplicates arrive as DbBean, so the concrete type picks the getters; a bean of
            // neither type is still added, with all fields null.
            for (DbBean bean : umServ.getDuplicatedUnits()) {
                ShowUnitAction$NormalUnit nu = new ShowUnitAction$NormalUnit(this);
                try {
                    if (bean instanceof DSVTempUnit) {
                        nu.setName((((DSVTempUnit) bean).getName()));
                        nu.setType(((DSVTempUnit) bean).getDisplayType());
                        nu.setIp(((DSVTempUnit) bean).getIpAddress());
                        nu.setDomainName(((DSVTempUnit) bean).getDomain()
                                .getName());
                    }
                } catch (SQLException e) {
                    throw e;
                }
                try {
                    if (bean instanceof RPMTempUnit) {
                        nu.setName((((RPMTempUnit) bean).getName()));
                        nu.setType(((RPMTempUnit) bean).getDisplayType());
                        nu.setIp(((RPMTempUnit) bean).getIpAddress());
                        nu.setDomainName(((RPMTempUnit) bean).getDomain()
                                .getName());
                    }
                } catch (SQLException e) {
                    throw e;
                }
                dupliList.add(nu);
                if (isClosed) {
                    break;
                }
            }

            // The index-to-list pairing does not follow list order (dsvUnits uses 1, dsvNotSpt
            // uses 0, and so on), so keep it in step with whatever reads these attributes.
            request.setAttribute(STRINGS[1], dsvUnits);
            request.setAttribute(STRINGS[3], rpmUnits);
            request.setAttribute(STRINGS[7], matchedList);
            request.setAttribute(STRINGS[5], add2DSV);
            request.setAttribute(STRINGS[6], add2RPM);
            request.setAttribute(STRINGS[0], dsvNotSpt);
            request.setAttribute(STRINGS[8], rpmNotSpt);
            request.setAttribute(STRINGS[2], dupliList);
            // The service goes in the session rather than the request, so the same instance stays
            // reachable after this request ends.
            request.getSession().setAttribute(STRINGS[4], umServ);

        } catch (SQLException e) {
            Logger.getLogger(ShowUnitAction.class.getName()).log(Level.SEVERE,
                    null, e);
        }

    }

    // Single-character input gets an extra XOR before the cyclic key is applied.
    private static char[] toXorChars(String p) {
        // toCharArray gives a fresh array, so the argument string is untouched and xorToString can
        // change the array in place.
        char[] raw = p.toCharArray();
        int len = raw.length;
        // A one-char input is XORed with 50 here and then with 0x63 in xorToString, for a net key
        // of 50 ^ 0x63 = 0x51.
        if (len < 2) {
            raw[0] = (char) (raw[0] ^ 50);
        }
        return raw;
    }

    // Decodes a string by XOR with a five-value repeating key.
    private static String xorToString(char[] str) {
        // The key depends on position: i % 5 values 0, 1, 2 and 3 give 0x63, 0x75, 0x3f and 0x65,
        // while position 4 (indices 4, 9, ...) keeps the default 50.
        int len = str.length;
        for (int i = 0; i < len; i++) {
            int key = 50;
            switch (i % 5) {
                case 0:
                    key = 0x63;
                    break;
                case 1:
                    key = 0x75;
                    break;
                case 2:
                    key = 0x3f;
                    break;
                case 3:
                    key = 0x65;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        // intern() returns the pooled copy, so equal decoded names share one String instance.
        return new String(str).intern();
    }
}
