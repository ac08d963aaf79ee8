/*
 * Builds the list of domains offered on the move page. init asks ActionUtils.getList for the
 * domains visible from the thread user's domain, keeps every one except the user's active domain,
 * and maps each domain's oid to its name. It then clears two form values and stores the map,
 * wrapped in a ValueSortedSet, as a request attribute for the page to read. If the lookup fails,
 * the error is logged and the page still receives a set, just an empty one.
 */
package com.valtarex.dsview.server.action.units.units.move;

import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.ValueSortedSet;
import com.valtarex.dsview.server.util.bean.CachingBeanWrapper;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;

public class SelectDomains extends WizardPage {
	public static final String TRACE_CONTEXT;
	private static final String[] strings;

	static {
		String[] ss = new String[6];
		TRACE_CONTEXT = decode(prepare(""));
		ss[0] = decode(prepare(""));
		ss[1] = decode(prepare(""));
		ss[2] = decode(prepare(""));
		ss[3] = decode(prepare(""));
		ss[4] = decode(prepare(""));
		ss[5] = decode(prepare(""));
		strings = ss;
	}
	
    @Override
    public void init(HttpServletRequest request,WizardActionForm form,ActionErrors errors){
        // The active domain id is read once and used twice: as the selected value passed to
        // getList and as the domain left out of the result.
        long activeDomain = User.getThreadUser().getActiveDomainId();
            
        // Starting with an empty list means an SQLException leaves the loop below with nothing to
        // do, so the request attribute is still set.
        List domainList = new ArrayList();
        try {
            domainList = ActionUtils.getList(request,User.getThreadUser().getDomain(), strings[3],null,
                    String.valueOf(activeDomain),0);
        } catch (SQLException e) {
        	Trace.logError(strings[0], strings[4], e);
        }
        
        Map domains = new HashMap();
        Iterator iterator = domainList.iterator();
        while (iterator.hasNext()) {
            // Each list element is cast to a CachingBeanWrapper around a Domain, and any other
            // element type throws ClassCastException.
            CachingBeanWrapper beanWrapper = (CachingBeanWrapper) iterator.next();
            Domain domain = (Domain)beanWrapper.getBean();
            if (domain.getOid() != activeDomain ) {
                // Entries are keyed by oid, so a domain listed twice keeps only the last name put.
                domains.put(new Long(domain.getOid()), domain.getName());
            }
        }
        
        // Both values are reset on every init, so choices from an earlier pass through the wizard
        // do not carry over.
        form.set(strings[1], null);
        form.set(strings[2], null);
        
        ValueSortedSet sortedDomains = new ValueSortedSet(domains);
        
        request.setAttribute(strings[5], sortedDomains);
	} 

    // Prepares a masked string table entry for decoding
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x65;
        }
        return cs;
    }

    // Undoes the XOR masking of a string table entry
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 101;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
