/*
 * Runs a wizard page that attaches a target-device unit to the target side of an existing unit
 * connection. On Next, navigate attaches right away when either of two form integers selects it,
 * and returns a fixed page name if that produced errors. validate separately checks that a named
 * existing unit is present in the active domain and is a target device. attachTargetDeviceUnit
 * works in one transaction: it creates or finds the unit, then adjusts the unit's type and
 * categories from the connection's sync data. It links the unit only if the connection has no
 * target side yet and no user-side unit on its paths has the same name, and rolls back otherwise.
 */
package com.valtarex.dsview.server.action.units.units.attach;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.action.units.views.elementviews.UnitElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewHelper;
import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.Views;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.unitstatus.unitsync.UnitSyncConnPathHelper;
import com.valtarex.dsview.server.util.ConnectionPathHelper;
import com.valtarex.dsview.server.util.Utils;
import com.valtarex.dsview.server.util.operations.OperationTypeHelper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class MethodPage extends WizardPage {
    /**
     * Form field names, query strings, error keys and message keys, all read by array index and
     * decoded at class load. Reordering entries would silently mix up lookups.
     */
    private static final String[] strings = new String[] { decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")) };

    @Override
    public String navigate(String buttonPressed, HttpServletRequest request,
            WizardActionForm actionForm, ActionErrors errors)
    {
        if (buttonPressed.equals(NAV_NEXT)) {
            // Attaches when the field at strings[16] is 0 or the field at strings[19] is 1. Both
            // fields are cast to Integer, so a missing value fails here.
            if ((((Integer) actionForm.get(strings[16])).intValue() == 0)
                    || ((Integer) actionForm.get(strings[19]))
                            .intValue() == 1)
            {
                // attach right away on selection instead of waiting for
                // the operation progress
                attachTargetDeviceUnit(((Integer) actionForm.get(strings[21]))
                        .intValue(), (String) actionForm.get(strings[22]),
                        (String) actionForm.get(strings[18]),
                        ((Long) actionForm.get(strings[17])).longValue(), errors);
                // Errors keep the wizard on the page named by strings[20] rather than letting the
                // base class move on.
                if (errors.size() > 0) {
                    return strings[20];
                }
            }
        }
        // Every other button, and a successful attach, go through the base navigation.
        return super.navigate(buttonPressed, request, actionForm, errors);
    }

    @Override
    public void validate(String buttonPressed, HttpServletRequest request,
            WizardActionForm actionForm, ActionErrors errors)
    {
        // The target-unit check runs only when this field is 1, and any other value skips
        // validation entirely.
        if (((Integer) actionForm.get(strings[28]))
                .intValue() == 1)
        {
            final String targetUnitName = (String) actionForm.get(strings[25]);
            Unit unit;
            try {
                // Looks up the unit by the user's active domain and the entered name, so a unit of
                // the same name in another domain is not found.
                unit =
                        Unit.find(strings[26],
                                new Object[] {
                                        User.getThreadUser().getActiveDomain(),
                                        targetUnitName });
                if (unit == null) {
                    errors.add(strings[23], new ActionError(
                            strings[27]));
                } else {
                    if (!unit.isTargetDevice()) {
                        errors.add(strings[24], new ActionError(
                                strings[29],
                                targetUnitName));
                    }
                }
            } catch (SQLException e) {

            }
        }
    }

    /**
     * A flag of 0 creates a new unit, and any other value looks up an existing one by name. The
     * caller's errors collection receives any failure, and each failure path marks the transaction
     * rollback-only before returning.
     */
    static void attachTargetDeviceUnit(int flag, String targetUnitName,
            String targetViewName, long oidUnitConn, ActionErrors errors)
    {
        TransactionManager tm = null;
        try {
            tm =
                    GlobalInjectService
                            .getService(TransactionManager.class);
            // The transaction is always ended in the finally block, whether it commits or was
            // marked rollback-only.
            tm.begin();
            Unit tdUnit = null;
            if (flag == 0) {
                tdUnit =
                        GlobalInjectService.getService(Unit.class);
                tdUnit.setName(targetUnitName);
                tdUnit.setDomainId(User.getThreadUser().getActiveDomainId());

                tdUnit.setIcon(1);
                tdUnit.setDSViewServer(DSViewServer.getThisServer());
                tdUnit.setUnitType(27);
                // The new unit is saved before and after its category is added, all inside the
                // same transaction.
                tdUnit.save(tm);

                tdUnit.addCategory(tm, 2);
                tdUnit.save(tm);

                tdUnit.save(tm);
                // The mapping's internal value is placed between strings[4] and strings[5] to form
                // the element view path. The unit is added to that view only when the node found
                // there is a UnitElementViewNode.
                TypeMapping tpMapping =
                        TypeMapping.findTypebyExternalValue(tm,
                                10,
                                Views.UNIT_TARGET_DEVICE_VIEW, 0);
                ElementViewNode elementViewNode =
                        ElementViewHelper.getElementViewNode(strings[4]
                                + tpMapping.getInternalValue() + strings[5]);

                if (elementViewNode instanceof UnitElementViewNode) {
                    ((UnitElementViewNode) elementViewNode).addUnitToView(tm,
                            tdUnit);
                }
            } else {
                // The lookup can return null, which the combined check below turns into an error.
                tdUnit = Unit.find(tm, strings[3],
                        new Object[] { User.getThreadUser().getActiveDomain(),
                                targetUnitName });
            }
            UnitConnection unitConnection =
                    UnitConnection.find(tm, oidUnitConn);

            // Both the unit and the connection must exist, or nothing further is changed.
            if ((tdUnit != null) && (unitConnection != null)) {
                // Rolling back here also discards a unit created above with flag 0.
                if (OperationTypeHelper.isUnsupportedUnitOperation(tdUnit,
                        strings[12])) {
                    tm.setRollbackOnly();
                    errors.add(strings[6], new ActionError(
                            strings[7]));
                    return;
                }

                // The unit type is overridden only when the connection reports both a type and a
                // scope, the scope maps to 2, a mapping exists, and its internal value is not -1.
                // Both the numeric and the string type are set.
                String uType = UnitSyncConnPathHelper.getTargetUnitType(tm, unitConnection);
                if(uType != null)
                {
                    String scope =  UnitSyncConnPathHelper.getTargetUnitScope(tm, unitConnection);
                    if(scope != null)
                    {
                        int scopeV = Utils.getIntValueForScope(scope);
                        if(scopeV == 2)
                        {
                            TypeMapping m = TypeMapping.findTypeByExternalValue(scopeV,
                                    0, uType);
                            if(m != null)
                            {
                                int intuType = m.getInternalValue();
                                if(intuType != -1)
                                {
                                    tdUnit.setUnitType(intuType);
                                    tdUnit.setType(""+intuType);
                                    tdUnit.save(tm);
                                }
                            }
                        }
                    }
                }
                
                // Existing categories are replaced only when the parsed list is non-empty, so an
                // empty result leaves them untouched.
                String categories = UnitSyncConnPathHelper.getTargetUnitCategories(tm, unitConnection);
                if(categories != null)
                {
                    List categoryValues = Utils.getIntValueForCategories(categories);
                    if(categoryValues.size() > 0)
                    {
                        tdUnit.deleteCategories(tm);
                        tdUnit.addCategories(tm,categoryValues);
                    }
                }
                
                // These conflict checks run after the type and category changes, so
                // setRollbackOnly also discards those changes.
                if (unitConnection.getTargetSideUnit(tm) != null) {
                    tm.setRollbackOnly();
                    errors.add(strings[0], new ActionError(
                            strings[8]));
                    return;
                }

                // The target side is set only when no user-side unit on the paths already has the
                // target name.
                if (hasNameOnPath(targetUnitName, unitConnection)) {
                    unitConnection.setTargetSideUnitId(tdUnit.getOid());
                    unitConnection.save(tm);
                } else {
                    tm.setRollbackOnly();
                    errors.add(strings[10], new ActionError(
                            strings[1]));
                }
            } else {
                tm.setRollbackOnly();
                errors.add(strings[9], new ActionError(
                        strings[11]));
            }
        } catch (SQLException e) {
            if (tm != null) {
                tm.setRollbackOnly();
            }
            // A SQL error anywhere in the attach adds a generic error after marking rollback, if
            // the transaction was obtained.
            errors.add(strings[2], new ActionError(
                    strings[13]));
        } finally {
            if (tm != null) {
                tm.end();
            }
        }
    }

    /**
     * Public entry point that delegates to the package-level attach with the same arguments.
     */
    public static void addTargetDevice(int flag, String targetUnitName,
            String targetViewName, long oidUnitconn, ActionErrors errors)
    {
        attachTargetDeviceUnit(flag, targetUnitName, targetViewName,
                oidUnitconn, errors);
    }

    // returns false when a user-side unit on the connection's paths already has the given name
    private static boolean hasNameOnPath(String name, UnitConnection uc) {
        // Returns false if a SQL error occurs, after logging it. For example, a user-side unit
        // "RackA" and a target name "racka" also return false, because names are compared
        // case-insensitively.
        try {
            Unit source = uc.getUserSideUnit();

            // The connection's own user-side unit is checked first, then each path leading to it.
            if ((source != null) && source.getName().equalsIgnoreCase(name)) {
                return false;
            }

            List pathList =
                    ConnectionPathHelper.getConnectionPathsToEndPoint(source);

            // Each segment of every path is checked. Null segments and segments without a
            // user-side unit are skipped.
            for (Object element : pathList) {
                ConnectionPath connectionPath = (ConnectionPath) element;
                for (int j = 0; j < connectionPath.getLength(); j++) {
                    UnitConnection connection =
                            connectionPath.getSegment(j);

                    if (connection != null) {
                        source = connection.getUserSideUnit();
                        if ((source != null)
                                && source.getName()
                                        .equalsIgnoreCase(name))
                        {
                            return false;
                        }
                    }
                }
            }

        } catch (SQLException e) {
            Trace.logError(strings[15], strings[14], e);
            return false;
        }

        return true;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '8';
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decodeString(char[] chars) {
        int MAXK = 5;
        char[] K = new char[] { 13, 63, 71, 14, 56 };

        int i = 0;
        for (int n = chars.length; i < n; i++) {
            int k = i % MAXK;
            chars[i] = ((char) (chars[i] ^ K[k]));
        }
        // Interned so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
