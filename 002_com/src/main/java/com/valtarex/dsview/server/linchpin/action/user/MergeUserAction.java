/*
 * Builds the user-merge page. completeAction asks UserMergeService for the internal list and the
 * external list of users and stores both on the DynaActionForm. It then has the service classify
 * them, reads back the unique, duplicate-internal, duplicate-external and result maps, and stores
 * each one sorted by user name. The four maps are read from the service only after
 * calculateTheResult has run on both lists. startAction only picks a named forward and init does
 * nothing. Form keys and the forward name come from the static encodedStrings table, which the two
 * private XOR helpers build once when the class loads.
 */
package com.valtarex.dsview.server.linchpin.action.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempUser;
import com.valtarex.dsview.server.linchpin.model.RPMTempUser;
import com.valtarex.dsview.server.linchpin.service.merge.UserMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class MergeUserAction extends AbstractDSViewAction {

    @Inject
    protected TransactionManager transaction;
    private UserMergeService userMergeService = GlobalInjectService
            .getService(UserMergeService.class);
    List userList = new ArrayList();

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping ,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean allow) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#startAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // The view is chosen only by entry 6 of encodedStrings; nothing in the request is read
        // here.
        return mapping.findForward(encodedStrings[6]);
    }
    /**
     * Each entry goes through toXorChars and then xorToString once, during class initialisation,
     * and the interned results are shared by every instance.
     */
    private static final String[] encodedStrings = { xorToString(toXorChars("")),//0
    xorToString(toXorChars("")),//1
    xorToString(toXorChars("")),//2
    xorToString(toXorChars("")),//3
    xorToString(toXorChars("")),//4
    xorToString(toXorChars("")),//5
    xorToString(toXorChars(""))//6  
    };

    @SuppressWarnings( { "unchecked", "static-access" })
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        List<DSVTempUser> dsvUserList = new ArrayList<DSVTempUser>();   //userList from DSV.
        List<RPMTempUser> rpmUserList = new ArrayList<RPMTempUser>();   // userList from RPM.
        Map<DSVTempUser, Object> uniqueUserMap = new HashMap<DSVTempUser, Object>();
        Map<RPMTempUser, String> duplicateExternalUserMap = new HashMap<RPMTempUser, String>();
        Map<DSVTempUser, String> duplicateInternalUserMap = new HashMap<DSVTempUser, String>();
        Map<String, String> resultUserMap = new HashMap<String, String>();

        try {
            // The form must be a DynaActionForm with properties named by entries 0 to 5; any other
            // form type throws ClassCastException, which the catch below logs.
            DynaActionForm dform = (DynaActionForm) form;
            // get the internal user list from DSView
            dsvUserList = userMergeService.getListFromDSView();
            // get external user list from RPM
            rpmUserList = userMergeService.getListFromRPM();
            // Set the original user lists to the form
            dform.set(encodedStrings[0], dsvUserList);
            dform.set(encodedStrings[1], rpmUserList);
            // calculate all of the merged user
            userMergeService.calculateTheResult(dsvUserList,
                    rpmUserList, errors);
            // These four getters are read only after calculateTheResult has received both lists
            // and the errors collection, so they reflect that call.
            uniqueUserMap = userMergeService.getUniqueUserMap();
            duplicateInternalUserMap = userMergeService.getDuplicateInternalUserMap();
            duplicateExternalUserMap = userMergeService.getDuplicateExternalUserMap();
            resultUserMap = userMergeService.getResultUserMap();
            // set to form
            dform.set(encodedStrings[2],
                    sortMapByUserName(uniqueUserMap));
            // Internal duplicates are stored under entry 4 and external duplicates under entry 3,
            // so the keys do not follow the order of the array.
            dform.set(encodedStrings[4],
                    sortMapByUserName(duplicateInternalUserMap));
            dform.set(encodedStrings[3],
                    sortMapByUserName(duplicateExternalUserMap));
            dform.set(encodedStrings[5], sortMapByUserName(resultUserMap));
        } catch (Exception e) {
            // The exception is logged at SEVERE and not rethrown, so any form properties set
            // before the failure stay on the form.
            Logger.getLogger(MergeUserAction.class.getName()).log(
                    Level.SEVERE, null, e);
        }
    }

    /*
     * sort the map by username in ascending order
     */
    @SuppressWarnings( { "unchecked", "unused" })
    public Map sortMapByUserName(Map unsortMap) {
        // Copies the entries into a list, sorts it with UserNameComparator, and reinserts the
        // entries into a LinkedHashMap so that iteration follows ascending name order; for
        // example, keys named carol, alice and bob come back as alice, bob, carol.
        int i = Handler.bv;
        List list = new ArrayList(unsortMap.entrySet());
        // sort list based on username
        Collections.sort(list, new UserNameComparator(this));
        // put sorted list into map again
        Map sortedMap = new LinkedHashMap();
        // When the value read from Handler.bv at the start is zero, every entry is copied;
        // otherwise the loop ends after its first entry.
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Only DSVTempUser and RPMTempUser keys are copied, and an entry with any other key
            // type is left out of the sorted map.
            if (entry.getKey() instanceof DSVTempUser) {
                sortedMap.put((DSVTempUser) entry.getKey(), entry.getValue());
                if (i == 0) continue;
                // Flips the static flag that UserNameComparator.compare checks on each comparison.
                Handler.e = !Handler.e;
            }
            if (entry.getKey() instanceof RPMTempUser)
                sortedMap.put((RPMTempUser) entry.getKey(), entry.getValue());
            if (i != 0) break;
        }
        return sortedMap;
    }

    /**
     * Takes the characters of the input; for a one-character input, that character is XORed with
     * stamp, and input of two or more characters is returned unchanged.
     */
    private static char[] toXorChars(String encodedString) {
        byte stamp = 0x78;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ stamp);
            return chars;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5 and
     * returns the interned string; for example, position 7 gives 7 % 5 = 2 and uses 24, and the
     * caller's array is overwritten.
     */
    private static String xorToString(char[] chars) {
        for (int current = 0; current < chars.length; current++) {
            byte soulByte;

            switch (current % 5) {
            case 0:
                soulByte = 123;
                break;
            case 1:
                soulByte = 107;
                break;
            case 2:
                soulByte = 24;
                break;
            case 3:
                soulByte = 64;
                break;
            default:
                soulByte = 120;
            }
            chars[current] = (char) (chars[current] ^ soulByte);
        }
        return new String(chars).intern();
    }
}
