/*
 * Struts action that commits an auth-server merge the user has confirmed. startAction reads two
 * lists from the HTTP session, using keys from the strings table, and passes them to
 * AuthServerMergeService.merge. On success it empties both lists, nulls two session attributes and
 * forwards to strings[0]. On a SQLException it logs, sets an error request attribute and forwards
 * to strings[7] instead. init and completeAction do nothing.
 */
package com.valtarex.dsview.server.linchpin.action.authserver;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.service.merge.AuthServerMergeService;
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

public class ConfirmAuthServerAction extends AbstractDSViewAction {
    /**
     * Fetched from GlobalInjectService once for each action instance, when the instance is
     * constructed.
     */
    AuthServerMergeService mergeService = GlobalInjectService.getService(AuthServerMergeService.class);
    
    @Inject protected static TransactionManager transaction;
    
    /**
     * Every entry is built once, at class initialisation, by running a literal through toXorChars
     * and then xorToString; the indexes below pick session keys, request attributes and forward
     * names.
     */
    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean isSecurityEnable) {
        
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {
        
        // Snapshot of the shared counter. It is written back later as this value plus one, so any
        // change made to Handler.actionCount in between is overwritten.
        int actionCount = Handler.actionCount;
        List dsvBidders = null;
        List rpmBidders = null;
        //update aths tables in the databases.
        try {
            // Both lists are expected in the session from an earlier step; the casts are
            // unchecked, and an absent attribute yields null here.
            dsvBidders = (List)request.getSession().getAttribute(strings[6]);
            rpmBidders = (List)request.getSession().getAttribute(strings[5]);
            mergeService.merge(dsvBidders, rpmBidders);
        } catch (SQLException ex) {
            Logger.getLogger(ConfirmAuthServerAction.class.getName()).log(Level.SEVERE, null, ex);
            // On failure the lists and session attributes are left as they were, and the flow ends
            // at the strings[7] forward.
            request.setAttribute(strings[2], strings[3]);
            return mapping.findForward(strings[7]);
        }
            
        //if everything goes ok, clean variables
        dsvBidders.clear();
        // clear() empties the list objects themselves, so every other reference to these same
        // lists also sees them empty.
        rpmBidders.clear();
        // The attributes nulled here use keys strings[4] and strings[1], which are different
        // indexes from the keys strings[6] and strings[5] read above.
        request.getSession().setAttribute(strings[4], null);
        request.getSession().setAttribute(strings[1], null);
        ActionForward forward = mapping.findForward(strings[0]);
        // The counter advances only while Handler.toggled is set. For example, a snapshot of 3
        // becomes 4; otherwise the counter is left unchanged.
        if (Handler.toggled) {
            actionCount++;
            Handler.actionCount = actionCount;
        }
        return forward;
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        
    }

    /**
     * XORs the first char with 0x31 only when the input has fewer than two chars; a longer input
     * comes back as its plain char array. A one-char value c therefore ends up as c ^ 0x31 ^ 0x1b
     * after xorToString.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x31);
        
        return chars;
    }
    
    /**
     * XORs each char in place with a key that repeats every five positions (0x1b, 0x23, 0x63,
     * 0x1a, 0x31). For example, position 7 gives 7 % 5 = 2 and uses 0x63. The passed array is
     * modified, not copied.
     */
    private static String xorToString (char[] chars) {
        final char[] dst = chars;
        final int length = dst.length;
        
        for (int i = 0; length > i ; i++) {
            int ch = 0;
            
            switch (i % 5) {
            case 0:
                ch = 0x1b;
                break;
            case 1:
                ch = 0x23;
                break;
            case 2:
                ch = 0x63;
                break;
            case 3:
                ch = 0x1a;
                break;
            default:
                ch = 0x31;
                break;
            }
            
            dst[i] = (char)(dst[i] ^ ch);
        }

        // Interning makes equal results share one String instance.
        return new String(dst).intern();
    }
    
}
