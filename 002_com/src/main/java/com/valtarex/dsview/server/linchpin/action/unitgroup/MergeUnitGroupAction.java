/*
 * Runs the unit-group merge when a session marker equals an expected value. It then merges
 * services, clears a set of session entries, calls RegisterRPMService.executeProcedue, and logs
 * the elapsed minutes and seconds. Failures are logged, and some set error attributes on the
 * request. Every call ends by setting one request attribute, and it flips a shared flag when the
 * flowState read at entry is non-zero.
 */
package com.valtarex.dsview.server.linchpin.action.unitgroup;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.ServiceMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.UnitGroupMergeService;
import com.valtarex.dsview.server.linchpin.service.register.RegisterRPMService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeUnitGroupAction extends AbstractDSViewAction {
    /**
     * Twenty-seven keys, values and log texts built at class load; each index's role shows only
     * through how completeAction uses it.
     */
    private final static String[] STRINGS = new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")) };

    /**
     * If injection has not filled this, completeAction fetches it from GlobalInjectService once
     * and keeps it on this instance.
     */
    @Inject
    ServiceMergeService mergeService;

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean session) {

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // Snapshot taken at entry; only this value decides the toggle at the end, even if the
        // shared field changes meanwhile.
        int flowState = Handler.flowState;
        long start = System.currentTimeMillis();
        String action = (String) request.getSession().getAttribute(STRINGS[5]);
        // The constant-first equals means a missing session attribute (null) just skips the merge.
        if (STRINGS[3].equals(action)) {
            Trace.logInfo(STRINGS[19], STRINGS[16]);
            // Created with new, not fetched from GlobalInjectService like the other services.
            UnitGroupMergeService service = new UnitGroupMergeService();
            try {
                service.mergeUnitGroup(request);
                // Set right after the group merge succeeds and before the service merge, so it
                // stays set even if that later step fails.
                request.getSession().setAttribute(STRINGS[22], STRINGS[7]);
                try {
                    if (mergeService == null) {
                        mergeService = GlobalInjectService
                                .getService(ServiceMergeService.class);
                    }
                    mergeService.merge();

                } catch (Exception e) {
                    Logger.getLogger(MergeUnitGroupAction.class.getName())
                            .log(Level.SEVERE, null, e);
                    request.setAttribute(STRINGS[17], STRINGS[6]);
                }
                // Ten session entries are cleared by setting null, which HttpSession treats like
                // removeAttribute. STRINGS[5] is not among them, so the action marker stays.
                request.getSession().setAttribute(STRINGS[11], null);
                request.getSession().setAttribute(STRINGS[20], null);
                request.getSession().setAttribute(STRINGS[9], null);
                request.getSession().setAttribute(STRINGS[8], null);
                request.getSession().setAttribute(STRINGS[4], null);
                request.getSession().setAttribute(STRINGS[0], null);
                request.getSession().setAttribute(STRINGS[1], null);
                request.getSession().setAttribute(STRINGS[21], null);
                request.getSession().setAttribute(STRINGS[24], null);
                request.getSession().setAttribute(STRINGS[12], null);
                RegisterRPMService rrService = GlobalInjectService
                        .getService(RegisterRPMService.class);
                // Reached only when mergeUnitGroup returned normally.
                rrService.executeProcedue(STRINGS[14]);
                long end = System.currentTimeMillis();
                // Minutes are ms/1000/60 and seconds are ms/1000%60; for example, 125000 ms logs 2
                // and 5.
                Trace.logInfo(STRINGS[15], STRINGS[25] + (end - start) / 1000 / 60+ STRINGS[26] + (end - start) / 1000 % 60+ STRINGS[13]);
            } catch (ExceptionRequestFailed e) {
                Logger.getLogger(MergeUnitGroupAction.class.getName()).log(
                        Level.SEVERE, null, e);
            } catch (SQLException e) {
                Logger.getLogger(MergeUnitGroupAction.class.getName()).log(
                        Level.SEVERE, null, e);
                request.setAttribute(STRINGS[23], STRINGS[18]);
            }
        }
        // Set whether the merge branch was skipped or ended in one of the two caught exceptions.
        request.setAttribute(STRINGS[10], STRINGS[2]);
        if (flowState == 0) {
            return;
        }
        // Flips the shared flag whenever the state counter is non-zero.
        Handler.flowToggle = !Handler.flowToggle;
    }

    // Single-character input gets an extra XOR before the cyclic key is applied.
    private static char[] toXorChars(String p) {
        char[] raw = p.toCharArray();
        int len = raw.length;
        // A one-char input is XORed with 59 here and then with 4 in xorToString, for a net key of
        // 59 ^ 4 = 63.
        if (len < 2) {
            raw[0] = (char) (raw[0] ^ 59);
        }
        return raw;
    }

    // Decodes a string by XOR with a five-value repeating key.
    private static String xorToString(char[] str) {
        int len = str.length;
        for (int i = 0; i < len; i++) {
            // Positions with i % 5 of 0 to 3 use 4, 82, 17 and 72; position 4 keeps 59.
            int key = 59;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 72;
                    break;
            }
            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }
}
