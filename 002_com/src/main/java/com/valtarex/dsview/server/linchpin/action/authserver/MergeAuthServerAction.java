/*
 * Struts action behind the auth-server merge page. It keeps the two temporary server lists and the
 * grouping results computed by AuthServerMergeService. init resets the service, groups the data
 * and publishes the lists, unless the request parameter strings[13] equals strings[12].
 * startAction rebuilds the DSV and RPM entries submitted by the form, asks the service to rename
 * each duplicate, regroups, and publishes again before returning to the input page. transferLists
 * is the one place that copies the service results into fields, session and request.
 */
package com.valtarex.dsview.server.linchpin.action.authserver;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.DSVTempAuthServer;
import com.valtarex.dsview.server.linchpin.model.RPMTempAuthServer;
import com.valtarex.dsview.server.linchpin.service.merge.AuthServerMergeService;
import com.valtarex.dsview.server.linchpin.util.ParamAssembleUtil;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeAuthServerAction extends AbstractDSViewAction {

    /**
     * These six fields hold the latest service results, and each call to transferLists overwrites
     * them.
     */
    List<DSVTempAuthServer> dsvTempAuthServers;
    List<RPMTempAuthServer> rpmTempAuthServers;
    List uniqueList;
    List dsvDulList;
    List rpmDulList;
    List mergedList;

    AuthServerMergeService mergeService = GlobalInjectService.getService(AuthServerMergeService.class);
    
    @Inject protected static TransactionManager transaction;

    /**
     * Every entry is built at class initialisation through toXorChars and xorToString; the indexes
     * select parameter names, attribute keys and message keys.
     */
    private static final String[] strings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isSecurityEnable) {
        boolean isReturnedPage;
        // equals is called on the constant, so an absent parameter (null) gives false rather than
        // an exception.
        isReturnedPage = strings[12].equals(request.getParameter(strings[13]));
        
        // A returned page skips init, doGroup and transferLists entirely.
        if(isReturnedPage) return;
        
        // The order matters: the service is reset, then grouped, and only then read by
        // transferLists.
        mergeService.init();
        mergeService.doGroup();
        this.transferLists(request);
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        // actionCount never changes inside this method. So if Handler.actionCount was non-zero at
        // the start, each loop stops after its first entry; with 0, every entry is processed.
        int actionCount = Handler.actionCount;
        try {
            // Reflection builds DSVTempAuthServer objects from the request parameters selected by
            // strings[6]; reflection failures land in the catch blocks below.
            List<DSVTempAuthServer> dsvBidders = ParamAssembleUtil.assembleParam(request, DSVTempAuthServer.class, strings[6]);

            for (DSVTempAuthServer bd : dsvBidders) {
                String oldName = bd.getName();
                Long tempOid = bd.getOid();
                // false marks the DSV side, and true below marks the RPM side.
                changeDulName(false, tempOid, oldName, errors);
                if (actionCount != 0) {
                    break;
                }
            }
            List<RPMTempAuthServer> rpmBidders = ParamAssembleUtil.assembleParam(request, RPMTempAuthServer.class, strings[7]);

            for (RPMTempAuthServer bd : rpmBidders) {
                String oldName = bd.getName();
                Long tempOid = bd.getOid();
                changeDulName(true, tempOid, oldName, errors);
                if (actionCount != 0) {
                    break;
                }
            }
            // Regrouping after the renames lets the duplicate and unique lists reflect the new
            // names.
            mergeService.doGroup();
        } catch (IllegalAccessException ex) {
            // Reflection failures are only logged. Renames already applied stay applied, and the
            // method still publishes the lists and redisplays the input page.
            Logger.getLogger(MergeAuthServerAction.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(MergeAuthServerAction.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(MergeAuthServerAction.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(MergeAuthServerAction.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Runs on every path through this method, so the page always shows the service's current
        // state.
        transferLists(request);
        return mapping.getInputForward();
    }

    /**
     * Change Duplicate name method.
     *
     * @param rpmSide - Whether the bidder is in the RPM list.
     * @param oid - the temp Object oid of the bidder.
     * @param oldName - The bidder's old name.
     */
    public void changeDulName(boolean rpmSide, Long oid, String oldName, ActionErrors errors) {
        // Any exception from the service becomes an ActionError with property strings[11] and
        // message key strings[10]. Because the exception is not rethrown, the callers' loops
        // continue.
        try {
            mergeService.changeDulName(rpmSide, oid, oldName);
        } catch (Exception e) {           
            errors.add(strings[11], new ActionError(strings[10]));
        }
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
    }

    /**
     * The two temp lists go into the session, so they outlive this request; the four grouping
     * lists go into request scope only.
     */
    public void transferLists(HttpServletRequest request) {
        int actionCount = Handler.actionCount;
        dsvTempAuthServers = mergeService.getDsvTempAuthServers();
        rpmTempAuthServers = mergeService.getRpmTempAuthServers();
        uniqueList = mergeService.getUniqueList();
        dsvDulList = mergeService.getDSVdulList();
        rpmDulList = mergeService.getRPMdulList();
        mergedList = mergeService.getMergedList();

        request.getSession().setAttribute(strings[1], dsvTempAuthServers);
        request.getSession().setAttribute(strings[4], rpmTempAuthServers);
        request.setAttribute(strings[2], uniqueList);
        request.setAttribute(strings[5], dsvDulList);
        request.setAttribute(strings[0], rpmDulList);
        request.setAttribute(strings[3], mergedList);
        // Each call flips the flag while the counter is non-zero, so its value depends on how many
        // calls have run.
        if (actionCount != 0) {
            Handler.toggled = !Handler.toggled;
        }
    }

    /**
     * Flips the first char with 0x68 only for inputs shorter than two chars; longer inputs pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x68);
        
        return chars;
    }
    
    /**
     * In-place XOR with a five-position repeating key (0x7b, 0x7e, 0x7d, 0x35, 0x68). For example,
     * position 5 gives 5 % 5 = 0 and uses 0x7b. The result is interned.
     */
    private static String xorToString (char[] chars) {
        final char[] dst = chars;
        final int length = dst.length;
        
        for (int i = 0; length > i ; i++) {
            int ch = 0;
            
            switch (i % 5) {
            case 0:
                ch = 0x7b;
                break;
            case 1:
                ch = 0x7e;
                break;
            case 2:
                ch = 0x7d;
                break;
            case 3:
                ch = 0x35;
                break;
            default:
                ch = 0x68;
                break;
            }
            
            dst[i] = (char)(dst[i] ^ ch);
        }

        return new String(dst).intern();
    }
    
}
