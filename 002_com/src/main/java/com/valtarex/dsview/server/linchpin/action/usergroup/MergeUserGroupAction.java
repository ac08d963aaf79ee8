/*
 * Finishes a user-group merge as a plain Struts action. It looks up UserGroupMergeService and
 * calls saveMerge and then mergeUserGroupMapping, in that order, then forwards to entry 3 of
 * encodedStrings. If either call throws SQLException, the exception is logged, entry 0 is stored
 * on the request under entry 1, and entry 2 is used as the forward. A failure in saveMerge means
 * mergeUserGroupMapping is never called.
 */
package com.valtarex.dsview.server.linchpin.action.usergroup;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.service.merge.UserGroupMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Merge the result of userGroup.
 * 
 */
public class MergeUserGroupAction extends Action {

    @Inject
    protected static TransactionManager transaction;

    /**
     * Four interned names for the request attribute, its value and the two forwards, computed when
     * the class loads.
     */
    private static final String[] encodedStrings = { xorToString(xorChars("")),//0 
    xorToString(xorChars("")),//1
    xorToString(xorChars("")),//2              
    xorToString(xorChars(""))//3   
    };

    /**
     * Execute the merge action: calls service.saveMerge() and
     * service.mergeUserGroupMapping()
     */
    public ActionForward execute(ActionMapping action, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        // The service is looked up on each request rather than kept in a field.
        UserGroupMergeService service = GlobalInjectService
                .getService(UserGroupMergeService.class);

        try {
            service.saveMerge();
            // Runs only after saveMerge returns without throwing.
            service.mergeUserGroupMapping();
        } catch (SQLException e) {
            // Only SQLException is caught here; any other exception leaves execute without a
            // forward being chosen.
            Logger.getLogger(UserGroupMergeService.class.getName()).log(
                    Level.SEVERE, null, e);
            request.setAttribute(encodedStrings[1], encodedStrings[0]);
            return action.findForward(encodedStrings[2]);
        }

        // Reached only when both service calls return normally.
        return action.findForward(encodedStrings[3]);
    }

    /**
     * A one-character input has that character XORed with stamp; two or more characters pass
     * through unchanged.
     */
    private static char[] xorChars(String encodedString) {
        byte stamp = 0x22;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ stamp);
            return chars;
        }
        return chars;
    }

    /**
     * Cycles five XOR keys by position; for example, position 3 uses 97 and position 5 wraps back
     * to 40.
     */
    private static String xorToString(char[] chars) {
        for (int current = 0; current < chars.length; current++) {
            byte soulByte;

            switch (current % 5) {
            case 0:
                soulByte = 40;
                break;
            case 1:
                soulByte = 43;
                break;
            case 2:
                soulByte = 48;
                break;
            case 3:
                soulByte = 97;
                break;
            default:
                soulByte = 34;
            }
            chars[current] = (char) (chars[current] ^ soulByte);
        }
        return new String(chars).intern();
    }

}
