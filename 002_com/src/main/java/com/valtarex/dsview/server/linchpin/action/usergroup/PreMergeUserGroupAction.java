/*
 * Prepares the user-group merge page. completeAction calls UserGroupMergeService.preMerge, then
 * reads the static lists, flag arrays and index mapping on that class. It uses them to split the
 * groups into matched internal/external pairs, internal-only groups and external-only groups, and
 * puts the full lists and these four lists on the request. If a certain session attribute is
 * present, an ActionError is added first. On SQLException an error is added and a false attribute
 * is set instead of the lists. startAction returns the input forward, so the page redisplays
 * itself.
 */
package com.valtarex.dsview.server.linchpin.action.usergroup;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUserGroup;
import com.valtarex.dsview.server.linchpin.model.RPMTempUserGroup;
import com.valtarex.dsview.server.linchpin.service.merge.UserGroupMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PreMergeUserGroupAction extends AbstractDSViewAction {
    /**
     * Fifteen interned names for request attributes, session keys, error keys and message keys,
     * built once at class load.
     */
    private static final String[] encodedStrings = { 
        xorToString(toXorChars("")),//0
        xorToString(toXorChars("")),//1
        xorToString(toXorChars("")),//2
        xorToString(toXorChars("")),//3
        xorToString(toXorChars("")),//4
        xorToString(toXorChars("")),//5
        xorToString(toXorChars("")),//6
        xorToString(toXorChars("")),//7
        xorToString(toXorChars("")),//8
        xorToString(toXorChars("")),//9
        xorToString(toXorChars("")),//10
        xorToString(toXorChars("")),//11
        xorToString(toXorChars("")),//12
        xorToString(toXorChars("")),//13
        xorToString(toXorChars(""))//14    
    };
    @Inject
    protected static TransactionManager transaction;

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean allow) {

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {

        return mapping.getInputForward();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // Copied once; while true, each loop below stops after its first index, and at the end the
        // value is written back inverted when Handler.e is set.
        boolean bw = Handler.bw;
        UserGroupMergeService service = GlobalInjectService
                .getService(UserGroupMergeService.class);
        try {
            // The check reads entry 6 but the removal uses entry 8, two separate table entries.
            if (request.getSession().getAttribute(encodedStrings[6]) != null) {
                errors.add(encodedStrings[2], new ActionError(
                        encodedStrings[7]));
                request.getSession().removeAttribute(encodedStrings[8]);
            }
            // preMerge runs before the loops, which read the static fields it fills; being static,
            // those fields are shared by every request and thread.
            service.preMerge();
            List dsvGroupList = UserGroupMergeService.dsvUserGroupList;
            List rpmGroupList = UserGroupMergeService.rpmUserGroupList;

            List dsvGroupList2 = new ArrayList();
            List rpm = new ArrayList();
            List dsvttt = new ArrayList();
            List rpmttt = new ArrayList();

            // For each internal group flagged DUPLICATE_ITEM, indexMapping.get(i) gives the index
            // of its external partner, so dsvGroupList2 and rpm stay aligned position by position;
            // for example, if internal group 3 maps to 7, the pair is dsv[3] and rpm[7].
            for (int i = 0; i < UserGroupMergeService.dsvUserGroupList.size(); i++){
                if (UserGroupMergeService.dsvUserGroupListFlag[i] == UserGroupMergeService.DUPLICATE_ITEM) {
                    dsvGroupList2
                            .add((DSVTempUserGroup) dsvGroupList.get(i));
                    RPMTempUserGroup temp = (RPMTempUserGroup) rpmGroupList
                            .get(((Integer) UserGroupMergeService.indexMapping
                                    .get(i)).intValue());
                    rpm.add(temp);
                }    
                // Internal groups flagged UNIQUE_ITEM have no partner and are collected in dsvttt.
                if (UserGroupMergeService.dsvUserGroupListFlag[i] == UserGroupMergeService.UNIQUE_ITEM)
                    dsvttt.add(dsvGroupList.get(i));
                if (bw) {
                    break;
                }
            }
            // External groups are checked only for UNIQUE_ITEM, because their duplicates were
            // already paired through indexMapping above.
            for (int i = 0; i < UserGroupMergeService.rpmUserGroupList.size(); i++){
                if (UserGroupMergeService.rpmUserGroupListFlag[i] == UserGroupMergeService.UNIQUE_ITEM)
                    rpmttt.add(rpmGroupList.get(i));
                if (bw) {
                    break;
                }
            }
            // The two full lists, the two aligned pair lists and the two unique lists go under six
            // request keys.
            request.setAttribute(encodedStrings[10], dsvGroupList);
            request.setAttribute(encodedStrings[12], rpmGroupList);
            request.setAttribute(encodedStrings[11], dsvGroupList2);
            request.setAttribute(encodedStrings[14], rpm);
            request.setAttribute(encodedStrings[13], dsvttt);
            request.setAttribute(encodedStrings[5], rpmttt);
            // Set only when at least one pair exists, so the attribute is missing when there are
            // no duplicates.
            if (dsvGroupList2.size() > 0){
                request.setAttribute(encodedStrings[3], true);
            }
            // Reached only when nothing above threw SQLException.
            request.setAttribute(encodedStrings[1], true);
        } catch (SQLException e) {
            // Only SQLException is caught, so other exceptions leave completeAction before the
            // trailing flag update.
            Logger.getLogger(UserGroupMergeService.class.getName()).log(
                    Level.SEVERE, null, e);
            errors.add(encodedStrings[0], new ActionError(
                    encodedStrings[9]));
            request.setAttribute(encodedStrings[4], false);
        }
        // Runs after both the success path and the SQLException path.
        if(Handler.e)
            Handler.bw = !bw;
    }

    /**
     * For a one-character input, that character is XORed with stamp; longer input comes back
     * unchanged.
     */
    private static char[] toXorChars(String encodedString) {
        byte stamp = 0x4d;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ stamp);
            return chars;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5; for example, index 6 gives
     * 1 and uses 95.
     */
    private static String xorToString(char[] chars) {
        for (int current = 0; current < chars.length; current++) {
            byte soulByte;

            switch (current % 5) {
            case 0:
                soulByte = 50;
                break;
            case 1:
                soulByte = 95;
                break;
            case 2:
                soulByte = 106;
                break;
            case 3:
                soulByte = 96;
                break;
            default:
                soulByte = 77;
            }
            chars[current] = (char) (chars[current] ^ soulByte);
        }
        return new String(chars).intern();
    }
}
