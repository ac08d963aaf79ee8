/*
 * Confirms a unit merge by passing the work of completeAction to asyncComplete from
 * AbstractDSViewAsyncCompleteAction, together with a new UnitMergeHandler built from this action
 * and the current request. init is empty and startAction just returns the input forward. Any
 * exception from that call is logged through Trace.logError and not rethrown, and this method adds
 * nothing to errors itself.
 */
package com.valtarex.dsview.server.linchpin.action.unit;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ConfirmMergeUnitAction extends AbstractDSViewAsyncCompleteAction {
    
    @Inject
    protected static TransactionManager transaction;

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request,
        boolean locked) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
        HttpServletRequest request) {

        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {

        try {
            // A new UnitMergeHandler is created on every call, so each request gets its own
            // handler instance.
            asyncComplete(mapping, form, errors, request, new UnitMergeHandler(this, request));
        } catch (Exception ex) {
            Trace.logError(stringTable[1], stringTable[0], ex);
        }
    }
    /**
     * Built once at class initialization, entry by entry, through toXorChars and then xorToString;
     * only indices 0 and 1 exist, used as the two text arguments of the log call.
     */
    private static final String[] stringTable = { xorToString(toXorChars("")),
    xorToString(toXorChars("")) };

    // Decodes the obfuscated entries of the string table.
    static private char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only inputs shorter than two characters reach this branch, which XORs the first
        // character with the same key the default branch of xorToString uses.
        if (chars.length < 2) {
            char t = (char) (chars[0] ^ 0x2B);
            chars[0] = t;
        }
        return chars;
    }

    static private String xorToString(char[] chars) {
        for (int i = 0, c = chars.length; i < c; i++) {
            int key;
            // Positions cycle through five keys; position 9 gives 9 % 5 = 4, which falls to the
            // default key 0x2b.
            switch (i % 5) {
                case 0:
                    key = 0x29;
                    break;
                case 1:
                    key = 0x62;
                    break;
                case 2:
                    key = 0x51;
                    break;
                case 3:
                    key = 0x3d;
                    break;
                default:
                    key = 0x2b;
            }
            chars[i] ^= key;
        }
        // The result is interned so equal strings share one instance.
        return new String(chars).intern();
    }
}
