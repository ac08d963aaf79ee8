/*
 * Carries out the user-merge choices submitted from the page. completeAction reads three request
 * parameters: users to delete, users to merge and result users. Deletion runs when its parameter
 * is non-empty, and the targeted merge runs when both merge parameters are non-empty. The
 * no-argument merge runs only when none of the three parameters is present, and its boolean
 * outcome is placed on the request. startAction always returns the input forward, so the same page
 * is shown again.
 */
package com.valtarex.dsview.server.linchpin.action.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.UserMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeUserProcessAction extends AbstractDSViewAction {

    @Inject
    protected TransactionManager transaction;

    /**
     * Looked up from GlobalInjectService per instance rather than injected like transaction.
     */
    private UserMergeService userMergeService = GlobalInjectService
            .getService(UserMergeService.class);
    private boolean processed = false;

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#init(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest, boolean)
     */
    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean allow) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {

        // always set the path back to the input mapping for this action
        return mapping.getInputForward();
    }
    /**
     * Holds the three parameter names and the result attribute name, built once at class load by
     * the helpers below.
     */
    private static final String encodedStrings[] = { xorToString(toXorChars("")),//0 
    xorToString(toXorChars("")),//1 
    xorToString(toXorChars("")), //2
    xorToString(toXorChars(""))//3 
    };

    /*
     * (non-Javadoc)
     * 
     * @see com.valtarex.dsview.server.action.AbstractDSViewAction#completeAction(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm,
     *      org.apache.struts.action.ActionErrors,
     *      javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void completeAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        // If this value is zero, a delete or targeted merge returns straight away, so at most one
        // of them runs per request; otherwise both can run before the check further down returns.
        int i = Handler.bv;
        String usersToDelete = request.getParameter(encodedStrings[1]);
        String usersToMerge = request.getParameter(encodedStrings[2]);
        String resultUsers = request.getParameter(encodedStrings[0]);
        // Null and empty are both treated as absent, so an empty parameter leads to no service
        // call.
        if (usersToDelete != null
                && !"".equals(usersToDelete)) {
            userMergeService.deleteUsers(usersToDelete);
            if (i == 0) return;
        }

        // The targeted merge needs both parameters to be non-null and non-empty; if only one is
        // supplied, nothing is merged here.
        if (usersToMerge != null && resultUsers != null
                && !"".equals(resultUsers)
                && !"".equals(usersToMerge)) {
            userMergeService.merge(usersToMerge, resultUsers);
            if (i == 0) return;
        }

        // A parameter that is present but empty still ends the method here; for example,
        // usersToDelete="" with the other two null skips deletion and also skips the general
        // merge.
        if (usersToMerge != null || resultUsers != null || usersToDelete != null)
            return;
        // Reached only by a request that carries none of the three parameters; the Boolean result
        // is exposed under entry 3.
        boolean merged = userMergeService.merge();
        request.setAttribute(encodedStrings[3], merged);
    }

    /**
     * For a one-character input, that character is XORed with stamp; longer input is returned as
     * is.
     */
    private static char[] toXorChars(String encodedString) {
        byte stamp = 0x35;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ stamp);
            return chars;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key picked by its index modulo 5; for example, index 4 falls
     * to the default and uses 53.
     */
    private static String xorToString(char[] chars) {
        for (int current = 0; current < chars.length; current++) {
            byte soulByte;

            switch (current % 5) {
            case 0:
                soulByte = 43;
                break;
            case 1:
                soulByte = 73;
                break;
            case 2:
                soulByte = 78;
                break;
            case 3:
                soulByte = 106;
                break;
            default:
                soulByte = 53;
            }
            chars[current] = (char) (chars[current] ^ soulByte);
        }
        return new String(chars).intern();
    }
}
