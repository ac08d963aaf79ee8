/*
 * Lets a user end selected unit sessions and then lists the active sessions whose control unit
 * lies in the current user's active domain. startAction reads the action and the selection from
 * the form and removes matching sessions through UnitSessionController. completeAction puts the
 * custom-view fields, page size and sort order on the request. It then keeps only the sessions in
 * the user's domain and stores the filtered, ordered list. All names and texts come by index from
 * the strings table built at class load.
 */
package com.valtarex.dsview.server.action.units.units;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.unitstatus.Session;
import com.valtarex.dsview.server.service.unitstatus.UnitSessionController;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ActiveSessionsListAction extends AbstractDSViewAction {

    /**
     * Read and write access are each a new RightsRule built from one entry of the strings table.
     */
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[22]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[21]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
            HttpServletRequest request, boolean isLoginNeeded) {
        // Logs and sets one fixed request attribute, both taken from the strings table.
        Trace.logInfo(strings[26], strings[25]);
        request.setAttribute(strings[23], strings[24]);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm actionForm,
            ActionErrors errors, HttpServletRequest request) {
        DynaActionForm actionFormDyn = (DynaActionForm) actionForm;
        // The value is dereferenced inside the loop, so the form must define a non-null property
        // named by strings[17] whenever the selection is non-empty.
        String action = (String) actionFormDyn.get(strings[17]);
        Trace.logInfo(strings[15], strings[20] + action);

        // With an empty delimiter set, StringTokenizer yields the whole non-empty selection as a
        // single token, so at most one session is handled per request.
        StringTokenizer scannerST = new StringTokenizer((String) actionFormDyn.get(strings[18]), "");
        while (scannerST.hasMoreTokens()) {
            String next = scannerST.nextToken();
            // The action is checked per token. A non-matching action logs an error and stops at
            // the first token without removing anything, while an empty selection skips both the
            // removal and that log.
            if (action.equalsIgnoreCase(strings[16])) {
                Trace.logInfo(strings[19], strings[14] + next);
                // The token text is passed unchanged to removeSession.
                UnitSessionController.removeSession(next);
            } else {
                Trace.logError(strings[13], strings[12] + action);
                break;
            }
        }
        // Nothing is added to errors here, so the input forward is returned in every case that
        // reaches this line.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
            HttpServletRequest request) {
        Trace.logInfo(strings[11], strings[1]);

        CustomView cv = ActionUtils.getCustomView(strings[2]);
        request.setAttribute(strings[6], cv.getFields());
        request.setAttribute(strings[3], new Integer(cv.getItemsPerPage()));
        String orderBy = ActionUtils.getParameter(request, strings[5], strings[4]);
        request.setAttribute(strings[9], orderBy);
        // The strings[0] prefix joined with the view's field list is passed, with orderBy, to
        // getFilteredList below.
        String customFields = strings[0] + cv.getFields();

        // Sessions come from getSessions(false) and are kept only when their control unit's domain
        // id equals the thread user's active domain id.
        List<Session> sessions = UnitSessionController.getSessions(false);
        List<Session> activeSessions = new ArrayList<Session>();

        for (Session session : sessions) {
            try {
                // Each session costs one Unit lookup. A lookup SQLException logs the control unit
                // oid and leaves that session out, so a database failure shortens the list instead
                // of failing the page.
                Unit unit = Unit.find(session.getControlUnitOid());
                if (unit.getDomainId() == User.getThreadUser().getActiveDomainId()) {
                    activeSessions.add(session);
                }
            } catch (SQLException e) {
                Trace.logError(strings[7], strings[8] + session.getControlUnitOid());
            }
        }
        List filteredlist = ActionUtils.getFilteredList(request, activeSessions, orderBy,
                customFields);
        // The view receives the filtered list under strings[10].
        request.setAttribute(strings[10], filteredlist);
    }

    // Decodes an XOR-masked string constant.
    private static String xorToString(char chars[]) {
        // Works in place on the given array, choosing the key by index mod 5; for example, index 6
        // gives 6 % 5 = 1 and so key 122. The result is interned.
        char c[] = chars;
        for (int i = 0, l = c.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;

                case 1:
                    key = 122;
                    break;

                case 2:
                    key = 8;
                    break;

                case 3:
                    key = 32;
                    break;

                default:
                    key = 61;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return (new String(c)).intern();
    }

    private static char[] toXorChars(String in) {
        // When the input has fewer than two chars, element 0 is XORed here with 61, the fifth key
        // of xorToString, and that method then XORs it again with 14.
        char[] ins = in.toCharArray();
        if (ins.length < 2)
            ins[0] ^= 61;
        return ins;
    }

    /**
     * Filled once during class initialization. Every call site reads its text from here by index,
     * so reordering entries changes which text each site gets.
     */
    private static final String[] strings = {
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
}
