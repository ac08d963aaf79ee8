/*
 * Applies the domain merge that an earlier request stored in the session as a list of
 * DSVTempDomain. startAction loads the DSV and RPM domain licenses through filtered finders and
 * hands them with the list to DomainMergeService.mergeDomain. It then empties the list, nulls a
 * session attribute and runs DSVServerMergeService.merge, forwarding to a success or a failure
 * target with a message attribute. A SQLException during the domain step forwards to an error
 * target and skips the server merge.
 */
package com.valtarex.dsview.server.linchpin.action.domain;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomainLicense;
import com.valtarex.dsview.server.linchpin.service.merge.DSVServerMergeService;
import com.valtarex.dsview.server.linchpin.service.merge.DomainMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MergeDomainAction extends AbstractDSViewAction {
    
    /**
     * Static, so shared by all instances; both license finders use it.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * If injection left this null, startAction fetches it from GlobalInjectService before first
     * use.
     */
    @Inject
    protected DSVServerMergeService dsvMerge; 
    private static final String[] encodedStrings = {xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request, boolean asyncRequest) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        DomainMergeService service = GlobalInjectService.getService(DomainMergeService.class);
        if (dsvMerge == null) {
            dsvMerge = GlobalInjectService.getService(DSVServerMergeService.class);
        }
        // Unchecked cast of the session value; if the attribute is absent, null reaches
        // mergeDomain and clear(), and only SQLException is caught here.
        List<DSVTempDomain> mergedDomainTree = (List<DSVTempDomain>) request.getSession().getAttribute(encodedStrings[10]);
        try {
            // Both finders take a name from the table and the value 1; the DSV and RPM license
            // queues are filled independently.
            ConcurrentLinkedQueue<DSVTempDomainLicense> dsvDomainLicenses = 
                    new ConcurrentLinkedQueue<DSVTempDomainLicense>(DSVTempDomainLicense.findAll(transaction, encodedStrings[4], 1));
            ConcurrentLinkedQueue<RPMTempDomainLicense> rpmDomainLicenses = 
                    new ConcurrentLinkedQueue<RPMTempDomainLicense>(RPMTempDomainLicense.findAll(transaction, encodedStrings[0], 1));
            //merge domains
            service.mergeDomain(mergedDomainTree, dsvDomainLicenses, rpmDomainLicenses, transaction);
            // Clearing empties the same list object the session still refers to, so a repeat
            // request cannot merge it again.
            mergedDomainTree.clear();
            request.getSession().setAttribute(encodedStrings[5], null);
        } catch (SQLException ex) {
            java.util.logging.Logger.getLogger(MergeDomainAction.class.getName()).log(Level.SEVERE, null, ex);
            request.setAttribute(encodedStrings[9], encodedStrings[7]);
            return mapping.findForward(encodedStrings[8]);
        }
        // Reached only when the domain merge threw no SQLException; the boolean result alone
        // chooses between success and failure forwards.
        if (dsvMerge.merge()) {
            return mapping.findForward(encodedStrings[1]);
        } else {
            request.setAttribute(encodedStrings[2], encodedStrings[3]);
            return mapping.findForward(encodedStrings[6]);
        }
    }

    /**
     * Only a string shorter than two chars gets its first char XORed with 110 (64 + 46); longer
     * strings pass through unchanged.
     */
    private static char[] toXorChars(String encodedString) {
        final char xorEncodingKey = 64 + 46;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorEncodingKey);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        // Each char is XORed with these five keys in turn, repeating every five positions, and the
        // result is interned.
        final char[] xorEncodingKeys = {63, 17, 103, 122, 110};
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ xorEncodingKeys[i % 5]);
        }
        return new String(chars).intern();
    }
}
