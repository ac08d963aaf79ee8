/*
 * Prepares a preview of merging the DSV and RPM temp domain hierarchies. startAction only returns
 * the input page, and completeAction does the work in order. It runs a license-key lookup, finds
 * both top-level domains and sets the top-level license number, then loads every domain and
 * license into queues and lets DomainMergeService link them into trees. Both trees are flattened
 * into lists for the request. initMergeDomain then runs on cloneObject copies of the tops, and the
 * flattened merged result is kept in the session with a validity flag on the request. Failures are
 * logged and not rethrown, so the page may then lack some attributes.
 */
package com.valtarex.dsview.server.linchpin.action.domain;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomain;
import com.valtarex.dsview.server.linchpin.model.DSVTempDomainLicense;
import com.valtarex.dsview.server.linchpin.model.DSVTempLicenseKey;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempDomainLicense;
import com.valtarex.dsview.server.linchpin.service.merge.DomainMergeService;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InitMergeDomainAction extends AbstractDSViewAction {

    /**
     * Static, so every instance shares it; every finder call in completeAction goes through it.
     */
    @Inject
    protected static TransactionManager transaction;
    private static final String[] encodedStrings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean asyncRequest) {
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form,
            ActionErrors errors, HttpServletRequest request) {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        // Starts true, so initMergeDomain always runs below; only its result changes the flag
        // before it is published.
        boolean validLicense = true;
        DomainMergeService service = GlobalInjectService.getService(DomainMergeService.class);
        try {
            // The found record is not kept; if the lookup throws, control jumps to a catch block
            // before any request attribute is set.
            DSVTempLicenseKey.find(transaction, encodedStrings[3], 8);
            //init DSVTemp domain
            DSVTempDomain topDSVTemp = DSVTempDomain.findTopLevelDomain(transaction);
            //init RPMTemp domain
            RPMTempDomain topRPMTemp = RPMTempDomain.findTopLevelDomain(transaction);
            // Without an RPM top domain there is nothing to merge, so an error is added, a flag is
            // set false and the method returns before any tree work.
            if (topRPMTemp == null) {
                errors.add(encodedStrings[6], new ActionError(encodedStrings[8]));
                request.setAttribute(encodedStrings[0], false);
                return;  
            }
            // A false result from the service sets a different request flag to false and stops
            // before the trees are built.
            if(!service.setTopLevelDomainLicenseNum(topDSVTemp, topRPMTemp, errors)){
                request.setAttribute(encodedStrings[1], false);                
                return;               
            }            
            //find all child domains and all domain licenses
            ConcurrentLinkedQueue<DSVTempDomain> allDSVTempDomains = new ConcurrentLinkedQueue<DSVTempDomain>(DSVTempDomain.findAll(transaction));
            ConcurrentLinkedQueue<RPMTempDomain> allRPMTempDomains = new ConcurrentLinkedQueue<RPMTempDomain>(RPMTempDomain.findAll(transaction));
            ConcurrentLinkedQueue<DSVTempDomainLicense> allDSVTempDomainLicenses = new ConcurrentLinkedQueue<DSVTempDomainLicense>(DSVTempDomainLicense.findAll(transaction));
            ConcurrentLinkedQueue<RPMTempDomainLicense> allRPMTempDomainLicenses = new ConcurrentLinkedQueue<RPMTempDomainLicense>(RPMTempDomainLicense.findAll(transaction));
            //build domain tree
            if (topDSVTemp != null && allDSVTempDomains != null && allDSVTempDomainLicenses!= null) {
                // buildChild receives the top domain with the queues of all candidate domains and
                // licenses; the DSV and RPM trees are built the same way from their own queues.
                service.buildChild(topDSVTemp, allDSVTempDomains, allDSVTempDomainLicenses);
            }           
            if (topRPMTemp != null && allRPMTempDomains != null && allRPMTempDomainLicenses != null) {
                service.buildChild(topRPMTemp, allRPMTempDomains, allRPMTempDomainLicenses);
            }
            // displayTree fills these lists from each top domain; the lists, not the trees, are
            // what the request carries.
            LinkedList dsvDomainTree = new LinkedList<>();
            LinkedList rpmDomainTree = new LinkedList<>();
            if (topDSVTemp != null) {
                service.displayTree(topDSVTemp, dsvDomainTree);
            }
            if (topRPMTemp != null) {
                service.displayTree(topRPMTemp, rpmDomainTree);
            }
            request.setAttribute(encodedStrings[4], dsvDomainTree);
            request.setAttribute(encodedStrings[5], rpmDomainTree);

            //preprocess for merge domains
            DSVTempDomain topDSVDomainCopy = (DSVTempDomain) service.cloneObject(topDSVTemp);
            RPMTempDomain topRPMDomainCopy = (RPMTempDomain) service.cloneObject(topRPMTemp);
            if (validLicense) {
                validLicense = service.initMergeDomain(topDSVDomainCopy, topRPMDomainCopy, errors);
            }
            // The merged list goes into the session rather than the request so a later request can
            // read it; it is stored only when the DSV copy is non-null.
            LinkedList mergedDomainTree = new LinkedList<>();
            if (topDSVDomainCopy != null) {
                service.displayTree(topDSVDomainCopy, mergedDomainTree);
                request.getSession().setAttribute(encodedStrings[7], mergedDomainTree);
            }
            // Published on every path that reaches here, whether initMergeDomain returned true or
            // false.
            request.setAttribute(encodedStrings[2], validLicense);
        } catch (SQLException ex) {
            // Both handlers log at SEVERE and swallow the exception, so the request continues with
            // whatever attributes were already set.
            java.util.logging.Logger.getLogger(InitMergeDomainAction.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(InitMergeDomainAction.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same scheme as xorToString's caller expects; the single-char key is 88 + 33 = 121.
     */
    private static char[] toXorChars(String encodedString) {
        final char xorEncodingKey = 88 + 33;
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ xorEncodingKey);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        // The cycle keys work out to 49, 52, 106, 69 and 121.
        final char[] xorEncodingKeys = {47 + 2, 52, 54 + 52, 69, 34 + 87};
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ xorEncodingKeys[i % 5]);
        }
        return new String(chars).intern();
    }

}
