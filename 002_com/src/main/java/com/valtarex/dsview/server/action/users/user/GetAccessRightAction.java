/*
 * Resolves the units, unit groups, users and user groups picked on an access-rights page into
 * display names, and puts them on the request together with the rights that
 * UsersAndUnits.getRightsByIds returns. completeAction reads four request parameters and runs the
 * finder lookups. init only publishes a list of page numbers, and startAction only logs. All
 * parameter, attribute and key names come from the STRINGS table, which the two private helpers
 * build at class load. The static Handler.counter is read once per completeAction and decides how
 * many ids are resolved.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.model.UserGroup;
import com.valtarex.dsview.server.xmlhttp.rights.UsersAndUnits;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GetAccessRightAction extends AbstractDSViewAction {

    /**
     * The code reads entries 5, 10, 15 and 17 as parameter names, 0, 3, 11, 12 and 16 as attribute
     * names, 7 and 14 as map keys, and 4, 6, 8 and 9 as finder queries, so reordering the array
     * changes every lookup.
     */
    private static final String[] STRINGS = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    /**
     * Ignores the form and loadForm, and always exposes the thirteen Integers 0 through 12,
     * autoboxed in order.
     */
    @Override
    public void init(ActionMapping actionMapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean loadForm) {
        List pageList = new ArrayList();
        pageList.add(0);
        pageList.add(1);
        pageList.add(2);
        pageList.add(3);
        pageList.add(4);
        pageList.add(5);
        pageList.add(6);
        pageList.add(7);
        pageList.add(8);
        pageList.add(9);
        pageList.add(10);
        pageList.add(11);
        pageList.add(12);
        request.setAttribute(STRINGS[0], pageList);
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {
        // Local snapshot of the shared counter; the same local, plus one, is what may be written
        // back at the end.
        int counter = Handler.counter;
        // Each read passes an empty string as its fallback, so split and equals below get non-null
        // input.
        String str = ActionUtils.getParameter(request, STRINGS[5], "");
        String us = ActionUtils.getParameter(request, STRINGS[10], "");
        String unitgrps = ActionUtils.getParameter(request, STRINGS[15], "");
        String unitFilter = ActionUtils.getParameter(request, STRINGS[17], "");

        // Both values are cast to String; a key absent from the map yields null, which is then
        // published as is.
        Map map = UsersAndUnits.getRightsByIds(str, us, unitgrps);
        String userRight = (String) map.get(STRINGS[14]);
        String unitRight = (String) map.get(STRINGS[7]);

        List unitLabels = new ArrayList();

        boolean listUsers = true;
        // Units are resolved only when the filter equals STRINGS[13]; any other value, including
        // the empty default, goes straight to the user lookup.
        if (unitFilter.equals(STRINGS[13])) {
            /*
             * Collect the names of the selected units and unit groups
             */
            Unit unit;
            UnitGroup unitGroup;
            for (String id : str.split("")) {
                // Splitting on the empty pattern can produce an empty piece, which Long.parseLong
                // would reject.
                if (id.length() == 0) continue;
                try {
                    unit = Unit.find(STRINGS[4], new Object[]{Long.valueOf(Long.parseLong(id))});
                    if (unit != null) {
                        unitLabels.add(unit.getName());
                        // With counter 0, an id that names a unit gets no unit-group lookup; with
                        // any other counter, both names may be added for the same id.
                        if (counter == 0) {
                            continue;
                        }
                    }

                    unitGroup = UnitGroup.find(
                            STRINGS[6],
                            new Object[]{Long.valueOf(Long.parseLong(id))});
                    if (unitGroup != null) {
                        unitLabels.add(unitGroup.getName());
                    }
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                // With a non-zero counter, only the first non-empty id is resolved.
                if (counter != 0) {
                    break;
                }
            }
            // Worked case: counter 0 yields unit and unit-group names only; counter 2 yields at
            // most two names for the first unit id, then at most two for the first user id.
            listUsers = counter != 0;
        }

        if (listUsers) {
            /*
             * Collect the names of the selected users and user groups
             */
            User user;
            UserGroup userGroup;
            for (String id : us.split("")) {
                if (id.length() == 0) continue;
                try {
                    user = User.find(STRINGS[9], new Object[]{Long.valueOf(Long.parseLong(id))});
                    if (user != null) {
                        unitLabels.add(user.getName());
                        if (counter == 0) {
                            continue;
                        }
                    }

                    userGroup = UserGroup.find(
                            STRINGS[8],
                            new Object[]{Long.valueOf(Long.parseLong(id))});
                    if (userGroup != null) {
                        unitLabels.add(userGroup.getName());
                    }
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
                if (counter != 0) {
                    break;
                }
            }
        }

        // Send back for display
        request.setAttribute(STRINGS[3], str);
        request.setAttribute(STRINGS[12], unitLabels);
        request.setAttribute(STRINGS[11], userRight);
        request.setAttribute(STRINGS[16], unitRight);

        // The incremented value reaches the shared field only while counting is on; otherwise the
        // snapshot is dropped.
        if (Handler.counting) {
            counter++;
            Handler.counter = counter;
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        Trace.logInfo(STRINGS[2], STRINGS[1]);

        return mapping.getInputForward();
    }

    /**
     * Input shorter than two chars gets its first char XORed with 48; longer input passes through.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five fixed keys chosen by position modulo 5, so
     * positions 0, 5 and 10 share a key, then interns the result.
     */
    private static String xorToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'h';
                    break;
                case 1:
                    chars[i] ^= 'o';
                    break;
                case 2:
                    chars[i] ^= '@';
                    break;
                case 3:
                    chars[i] ^= '9';
                    break;
                default:
                    chars[i] ^= '0';
            }
        }
        return new String(chars).intern();
    }
}
