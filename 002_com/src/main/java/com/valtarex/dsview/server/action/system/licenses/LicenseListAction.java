/*
 * Lists every license key for display. init does nothing and startAction only returns the input
 * forward, so the page data is built in completeAction. completeAction reads a page size from the
 * resource bundle and a sort order from the request. It fetches LicenseKey records through
 * ActionUtils.getList with no named query or arguments and a fixed string from entry 6, then
 * stores each value as a request attribute. Rights names, keys and attribute names come from the
 * static string table.
 */
package com.valtarex.dsview.server.action.system.licenses;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.LicenseKey;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LicenseListAction extends AbstractDSViewAction {
    private static final String[] strings;
    static {
        // Indices 0 to 8 are read in this class, so the size is 9.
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
        // Read access uses rule entry 0, and write access below uses entry 8.
        return new RightsRule(LicenseListAction.strings[0]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(LicenseListAction.strings[8]);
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
        boolean flag = Handler.listFlag;

        ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();

        // Bundle text that is not an integer makes new Integer throw NumberFormatException.
        request.setAttribute(
            LicenseListAction.strings[7], 
            new Integer(resourceBundle.getString(LicenseListAction.strings[1])));

        String where = LicenseListAction.strings[6];
        // Sort order is read with keys from entries 3 and 2 and echoed back as attribute 5 so the
        // page can show the current sort.
        String sortOrder = 
            ActionUtils.getParameter(
                request, 
                LicenseListAction.strings[3], 
                LicenseListAction.strings[2]);
        request.setAttribute(LicenseListAction.strings[5], sortOrder);

        // Passing null for the query name and arguments leaves entry 6 as the only restriction
        // given to getList for the LicenseKey list.
        List licenses = ActionUtils.getList(
            request, 
            LicenseKey.class, 
            null, 
            null, 
            sortOrder, 
            where, 
            true);
        request.setAttribute(LicenseListAction.strings[4], licenses);
        if (Handler.flowToggle) {
            Handler.listFlag = !flag;
        }
    }

	// Prepares an encoded string constant for decoding.
	private static char[] toXorChars(final String str) {
		char[] ca = str.toCharArray();
		
		if (ca.length < 2) {
			// For a one-character string, 'A' (65) XOR 87 gives 22 here, and xorToString then
			// applies key 93 at index 0 to give 75.
			ca[0] ^= 87;
		}
		
		return ca;
	}
	
	// Decodes an encoded string constant with a rolling XOR key.
	private static String xorToString(final char[] chars) {
		char[] local_chars = chars;
		
		// Keys cycle by position mod 5; for example, position 1 uses 7 and position 4 uses the
		// default 87.
		for (int i = 0, n = local_chars.length; i < n; i++) {
			switch (i % 5) {
			case 0: local_chars[i] ^= 93; break;
			case 1: local_chars[i] ^= 7; break;
			case 2: local_chars[i] ^= 120; break;
			case 3: local_chars[i] ^= 14; break;
			default: local_chars[i] ^= 87; break;
			}
		}
		
		// Interning makes equal decoded strings share one pooled instance.
		return new String(local_chars).intern();
	}
}
