/*
 * Saves a type-mapping merge result. completeAction reads a status value from the session and,
 * only when it equals one fixed table entry, passes the list held in the session to
 * TypeMappingMergeService.saveMergeResult. A successful save records two session attributes, while
 * an SQLException instead sets an error attribute on the request and is logged. The method also
 * reads and rewrites static flags on Handler that the other merge actions share.
 */
package com.valtarex.dsview.server.linchpin.action.typemapping;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.TypeMappingMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeTypeMappingAction extends AbstractDSViewAction {
    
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

        boolean actionFlag = Handler.actionFlag;
        // A missing attribute gives null, which fails the equals check below, so nothing is saved.
        String status = (String) request.getSession().getAttribute(stringTable[4]);
        // Calling equals on the table entry rather than on status keeps a null status from
        // throwing.
        if (stringTable[5].equals(status)) {
            TypeMappingMergeService mergeService =
                    GlobalInjectService.getService(TypeMappingMergeService.class);
            // Unchecked cast: the session value must be a List, and any other type fails here with
            // ClassCastException, outside the catch below.
            List mergeResult =
                    (List) request.getSession().getAttribute(stringTable[1]);
            try {
                mergeService.saveMergeResult(mergeResult);
                // These two session writes run only after saveMergeResult returns normally, so a
                // failed save leaves the session as it was.
                request.getSession().setAttribute(stringTable[8], stringTable[3]);
                request.getSession().setAttribute(stringTable[7], stringTable[6]);
            } catch(SQLException e) {
                request.setAttribute(stringTable[2], stringTable[0]);
                Logger.getLogger(MergeTypeMappingAction.class.getName()).log(Level.SEVERE,null,e);
            }
        }
        // Sets Handler.actionFlag to the inverse of the value read at the start of this method,
        // not of its current value, so a change made by another request in between is overwritten.
        if (Handler.switchFlag) {
            Handler.actionFlag = !actionFlag;
        }
    }
    /**
     * Built once at class initialization; each entry passes through toXorChars and then
     * xorToString, and the code above uses the entries only by index, as attribute names and
     * values.
     */
    private static final String[] stringTable = { xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars(""))
        };

    // Decodes the obfuscated entries of the string table.
    static private char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two characters are changed here, and only their first
        // character; the key matches the default-branch key in xorToString.
        if (chars.length < 2) {
            char t = (char) (chars[0] ^ 0x36);
            chars[0] = t;
        }
        return chars;
    }

    static private String xorToString(char[] chars) {
        for (int i = 0, c = chars.length; i < c; i++) {
            int key;
            // The key repeats with period five over character positions; for example, position 7
            // gives 7 % 5 = 2 and key 0x04.
            switch (i % 5) {
                case 0:
                    key = 0x26;
                    break;
                case 1:
                    key = 0x76;
                    break;
                case 2:
                    key = 0x04;
                    break;
                case 3:
                    key = 0x66;
                    break;
                default:
                    key = 0x36;
            }
            chars[i] ^= key;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
