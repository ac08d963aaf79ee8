/*
 * Struts action for the certificate merge page. startAction only returns the input page;
 * completeAction does the work by running a CertificateMergeHandler through the inherited
 * asyncComplete. On success it sets the request flag strings[1] to true. On any exception it logs
 * the failure, adds an ActionError and sets the flag strings[0] instead.
 */
package com.valtarex.dsview.server.linchpin.action.certificate;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.action.AbstractDSViewAsyncCompleteAction;
import com.valtarex.dsview.server.linchpin.service.merge.CertificateMergeService;
import com.google.inject.Inject;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeCertificateAction extends AbstractDSViewAsyncCompleteAction {
    
    @Inject protected static TransactionManager transaction;
    
    /**
     * Every entry is built at class initialisation through toXorChars and xorToString; the entries
     * serve as flag keys, the error property and the message key.
     */
    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request, boolean isSecurityEnable) {
        
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {
        
        // Returning the input page leaves the merge to completeAction.
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors,
            HttpServletRequest request) {
        // fully qualified: the inherited nested Handler type would hide a plain import
        int mergeCount = com.valtarex.dsview.server.auth.https.Handler.mergeCount;
        try {
            // The handler receives this action and the live request, so the attributes it sets go
            // onto the same request.
            this.asyncComplete(mapping, form, errors, request, new CertificateMergeHandler(this, request));
            
            // Reached only when asyncComplete returns without throwing.
            request.setAttribute(strings[1], true);
        } catch (Exception ex) {
            // Logged under CertificateMergeService's logger name rather than this class's name.
            Logger.getLogger(CertificateMergeService.class.getName()).log(Level.SEVERE, null, ex);
            
            errors.add(strings[2], new ActionError((strings[3])));
            request.setAttribute(strings[0], true);
        }
        // Runs on both the success path and the failure path. mergeCount rises by one only while
        // toggled is set, and CertificateMergeHandler reads mergeCount to decide whether to flip
        // the flag.
        if (com.valtarex.dsview.server.auth.https.Handler.toggled) {
            mergeCount++;
            com.valtarex.dsview.server.auth.https.Handler.mergeCount = mergeCount;
        }
    }

    /**
     * XORs the first char with 0x44 only for inputs shorter than two chars.
     */
    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        
        if(chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x44);
        
        return chars;
    }
    
    /**
     * In-place XOR with a key that repeats every five positions (0x31, 0x6a, 0x6f, 0x2a, 0x44).
     * For example, position 3 uses 0x2a. The result is interned.
     */
    private static String xorToString (char[] chars) {
        final char[] dst = chars;
        final int length = dst.length;
        
        for (int i = 0; length > i ; i++) {
            int ch = 0;
            
            switch (i % 5) {
            case 0:
                ch = 0x31;
                break;
            case 1:
                ch = 0x6a;
                break;
            case 2:
                ch = 0x6f;
                break;
            case 3:
                ch = 0x2a;
                break;
            default:
                ch = 0x44;
                break;
            }
            
            dst[i] = (char)(dst[i] ^ ch);
        }

        return new String(dst).intern();
    }   
}
