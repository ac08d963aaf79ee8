/*
 * Shows, for one license type, how many licenses each direct sub-domain of the user's active
 * domain has been assigned. init does nothing and startAction returns the input forward, so all
 * the work happens in completeAction. completeAction reads the license type from the form, looks
 * up its name and the one-level sub-domains, and passes them to buildSummaries. It then stores the
 * page size, the license name and the summary list as request attributes. On SQLException it adds
 * an error and still sets the attributes: the list stays empty, and the name keeps whatever was
 * set before the failure.
 */
package com.valtarex.dsview.server.action.system.licenses;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class AllocatedLicensesAction extends AbstractDSViewAction {
    private static final String[] strings;
    static {
        // Indices 0 to 8 are read in this class, matching the size of 9.
        String[] strs = new String[9];

        strs[0] = xorToString(toXorChars(""));
        strs[1] = xorToString(toXorChars(""));
        strs[2] = xorToString(toXorChars(""));
        strs[3] = xorToString(toXorChars(""));
        strs[4] = xorToString(toXorChars(""));
        strs[5] = xorToString(toXorChars(""));
        strs[6] = xorToString(toXorChars(""));
        strs[7] = xorToString(toXorChars(""));
        strs[8] = xorToString(toXorChars(""));
        strings = strs;
    }

    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(AllocatedLicensesAction.strings[8]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(AllocatedLicensesAction.strings[0]);
    }

    @Override
    public void init(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request, 
            boolean isCancel) {}

    @Override
    public ActionForward startAction(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request) {
        return mapping.getInputForward();
    }

    @Override
    public void completeAction(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request) {
        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

        DynaActionForm formBean = (DynaActionForm) form;
        // The form value is unboxed, so a missing license type throws NullPointerException here.
        int licType = ((Integer) formBean.get(AllocatedLicensesAction.strings[1])).intValue();

        // The page size comes from resource bundle text; text that is not an integer makes new
        // Integer throw NumberFormatException.
        request.setAttribute(
            AllocatedLicensesAction.strings[7], 
            new Integer(resourceBundle.getString(AllocatedLicensesAction.strings[5])));

        // These defaults are what the page receives when a lookup below fails.
        List summaries = new ArrayList();
        String allocated = "";
        long unallocated = 0;
        String warning = "";
        try {
            allocated = LicenseKey.getLicenseName(licType);

            // get my domain
            Domain myDomain = User.getThreadUser().getActiveDomain();
            // Now get the sub-domains
            List subDomains = myDomain.findOneLevelSubDomains();
            // build the allocation summaries of the sub-domains
            summaries = buildSummaries(myDomain, subDomains, licType);
        } catch (SQLException e) {
            // The error is added under key entry 4 with message entry 6; the method still goes on
            // to set the attributes.
            errors.add(
                AllocatedLicensesAction.strings[4], 
                new ActionError(AllocatedLicensesAction.strings[6]));
        }

        // Set outside the try so that the page gets values on success and on failure alike.
        request.setAttribute(AllocatedLicensesAction.strings[2], allocated);
        request.setAttribute(AllocatedLicensesAction.strings[3], summaries);
    }

    /**
     * Builds one AllocatedSummary per sub-domain in list order, skipping any entry whose oid
     * equals that of the active domain so that the domain does not appear as its own child.
     */
    private List buildSummaries(Domain myDomain, List<Domain> subDomains, int licType) {
        boolean flag = Handler.listFlag;
        List licenses = new ArrayList();
        for (Iterator iter = subDomains.iterator(); iter.hasNext();) {
            Domain subDomain = (Domain) iter.next();
            if (myDomain.getOid() != subDomain.getOid()) {
                AllocatedLicensesAction$AllocatedSummary allocated = new AllocatedLicensesAction$AllocatedSummary(this);
                // The count is turned into text by concatenation; for example, 5 becomes "5".
                allocated.setLicenses("" + subDomain.getAssignedLicenseCount(licType));
                allocated.setName(subDomain.getName());
                licenses.add(allocated);
            }

            if (flag) break;
        }
        return licenses;
    }

	// Prepares an encoded string constant for decoding.
	private static char[] toXorChars(final String str) {
		char[] ca = str.toCharArray();
		
		if (ca.length < 2) {
			// For a one-character string, 'A' (65) XOR 63 gives 126 here, and xorToString then
			// applies key 92 at index 0 to give 34.
			ca[0] ^= 63;
		}
		
		return ca;
	}
	
	// Decodes an encoded string constant with a rolling XOR key.
	private static String xorToString(final char[] chars) {
		char[] local_chars = chars;
		
		// Keys cycle by position mod 5; for example, position 3 uses 66 and position 9 falls to
		// the default key 63.
		for (int i = 0, n = local_chars.length; i < n; i++) {
			switch (i % 5) {
			case 0: local_chars[i] ^= 92; break;
			case 1: local_chars[i] ^= 46; break;
			case 2: local_chars[i] ^= 51; break;
			case 3: local_chars[i] ^= 66; break;
			default: local_chars[i] ^= 63; break;
			}
		}
		
		// Interning makes equal decoded strings share one pooled instance.
		return new String(local_chars).intern();
	}
}
