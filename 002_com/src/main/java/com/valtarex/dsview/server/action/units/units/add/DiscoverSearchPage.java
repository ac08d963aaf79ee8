package com.valtarex.dsview.server.action.units.units.add;

import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.lib.debug.Trace;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

/**
 * This class performs the search for units on the network
 *
 */
public class DiscoverSearchPage extends WizardPage {
	public static final String TRACE_CONTEXT;

    /*
     * Runs the search strategy selected by the IP type of the form.
     */
    @Override
    public String action(
        HttpServletRequest request,
        WizardActionForm form,
        ActionErrors errors) {

        Trace.logInfo(strings[3], strings[1]);

        // clear this form field before searching
		form.set(strings[2], "");

        String ipType = (String) form.get(strings[0]);
        DiscoverSearchStrategy strategy = DiscoverSearchStrategy.getInstance(AddApplianceWizardConstants.IpType.valueOf(ipType));
        return strategy.execute(request, form, errors);
    }

    static { 
    		String[] s = new String[4];
s[0] = decodeString(toXorChars(""));
s[1] = decodeString(toXorChars(""));
s[2] = decodeString(toXorChars(""));
s[3] = decodeString(toXorChars(""));
TRACE_CONTEXT = decodeString(toXorChars(""));
strings = s;
s = null;
}
private static char[] toXorChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= '\u000E';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i=0, l=chars.length; i<l; i++) {
			chars[i] ^= (i % 5 == 0) ? 'r' : (i % 5 == 1) ? '<' : (i % 5 == 2) ? '<' : (i % 5 == 3) ? '-' : '\u000E';
		}
		return new String(chars).intern();
	}

private static final String[] strings;
}
