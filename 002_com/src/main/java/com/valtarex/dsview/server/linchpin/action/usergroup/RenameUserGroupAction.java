/*
 * Applies the group renames submitted from the page in one transaction. ParamAssembleUtil builds
 * internal and external group lists from the request, and each group is renamed through
 * UserGroupMergeService with the shared transaction. If any rename reports false or anything
 * throws, the transaction is marked rollback-only and a session attribute is set, with different
 * keys for the two cases. transaction.end runs in finally, and the action always returns the same
 * forward.
 */
package com.valtarex.dsview.server.linchpin.action.usergroup;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroup;
import com.valtarex.dsview.server.linchpin.service.merge.UserGroupMergeService;
import com.valtarex.dsview.server.linchpin.util.ParamAssembleUtil;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RenameUserGroupAction extends Action {

    /**
     * A static field, so every instance and every request uses the same object.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Five interned names: two request parameter prefixes, the forward, and two session flags.
     */
    private static final String[] encodedStrings = { 
        xorToString(xorChars("")),//0
        xorToString(xorChars("")),//1 
        xorToString(xorChars("")),//2 
        xorToString(xorChars("")),//3 
        xorToString(xorChars("")) //4 
    };
    
    public ActionForward execute(ActionMapping action, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
        // While true, each loop below renames only its first group.
        boolean bw = Handler.bw; 
        UserGroupMergeService service = GlobalInjectService
                .getService(UserGroupMergeService.class);
        try {
            List dsvUserGroupList = ParamAssembleUtil.assembleParam(request,
                    DSVTempUserGroup.class, encodedStrings[1]);
            List rpmUserGroupList = ParamAssembleUtil.assembleParam(request,
                    RPMTempUserGroup.class, encodedStrings[0]);
            // Starts true and is ANDed with every rename result; &= does not short-circuit, so
            // later renames still run, and for example results true, false, true leave it false.
            boolean success = true;
            transaction.begin();

            for (Iterator ite = dsvUserGroupList.iterator(); ite.hasNext();) {
                DSVTempUserGroup dsvGroup = (DSVTempUserGroup) ite.next();
                success &= service.renameDSVUserGroup(dsvGroup.getOid(),
                        dsvGroup.getName(), transaction);
                if (bw) {
                    // Flipped only on this path, before the loop ends after its first group.
                    Handler.e = !Handler.e;
                    break;
                }
            }

            for (Iterator ite = rpmUserGroupList.iterator(); ite.hasNext();) {
                RPMTempUserGroup rpmGroup = (RPMTempUserGroup) ite.next();
                success &= service.renameRPMUserGroup(rpmGroup.getOid(),
                        rpmGroup.getName(), transaction);
                if (bw) {
                    break;
                }
            }

            // One false result marks the whole transaction rollback-only, covering both internal
            // and external renames, and sets the session flag at entry 3.
            if (!success) {
                transaction.setRollbackOnly();
                request.getSession().setAttribute(encodedStrings[3],
                        true);
            }
        } catch (Exception e) {
            // An exception sets the session flag at entry 4 instead of the one at entry 3.
            Logger.getLogger(UserGroupMergeService.class.getName()).log(
                    Level.SEVERE, null, e);
            request.getSession()
                    .setAttribute(encodedStrings[4], true);
            transaction.setRollbackOnly();
        } finally {
            // Runs on every path, after the rollback mark when one was set.
            transaction.end();
        }

        // The same forward is used whether the renames succeeded, returned false or threw.
        return action.findForward(encodedStrings[2]);
    }

    /**
     * A one-character input has that character XORed with stamp; longer input is returned
     * unchanged.
     */
    private static char[] xorChars(String encodedString) {
        byte stamp = 0x25;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ stamp);
            return chars;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5; for example, position 2 uses
     * 80 and position 9 uses the default 37.
     */
    private static String xorToString(char[] chars) {
        for (int current = 0; current < chars.length; current++) {
            byte soulByte;

            switch (current % 5) {
            case 0:
                soulByte = 4;
                break;
            case 1:
                soulByte = 10;
                break;
            case 2:
                soulByte = 80;
                break;
            case 3:
                soulByte = 12;
                break;
            default:
                soulByte = 37;
            }
            chars[current] = (char) (chars[current] ^ soulByte);
        }
        return new String(chars).intern();
    }
}
