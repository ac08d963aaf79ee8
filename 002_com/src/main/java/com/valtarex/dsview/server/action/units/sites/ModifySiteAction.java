/*
 * Creates a new site in the current user's active domain. init prepares the request and the form
 * before the form is shown. startAction builds a SiteLocDept from the submitted name, saves it and
 * writes an audit entry, then forwards to a saved location. A database error returns to the input
 * page. A missing saved location is logged and handled by sendInError.
 */
package com.valtarex.dsview.server.action.units.sites;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifySiteAction extends AbstractDSViewAction {
    private static final String[] strings = {
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars("")),
	xorToString(toXorChars(""))
    };
    
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[17]);
    }
    
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[18]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean multipartRequestHandled) {
        Trace.logInfo(strings[14], strings[0]);
        DynaActionForm dynaActionForm = (DynaActionForm) form;
        
        try {
            // The form value is unboxed from a Long, so the id field must hold a Long for this
            // cast to work.
            SiteLocDept site = SiteLocDept.find(((Long) dynaActionForm.get(strings[3])).longValue());

            // Only sites of type 1 can be edited here, which matches the type AddSiteAction gives
            // new sites. Other types are reported the same way as a missing record.
            if (site == null || site.getType() != 1) {
                Trace.logInfo(strings[10], strings[9]);
                errors.add(strings[15], new ActionError(strings[4]));
                markInError(request);
                return;
            }

            // A site from another domain is not treated as an error. The request is marked
            // unauthorized, so users can only edit sites in their active domain.
            if (site.getDomainId() != User.getThreadUser().getActiveDomainId()){
                Trace.logInfo(strings[11], strings[12]);
                markUnauthorized(request);
                return;
             }
            
            request.setAttribute(strings[1], strings[6]);
            request.setAttribute(strings[5], site);
            dynaActionForm.set(strings[2], new Integer(1));
            // The form is filled from the stored site only when this flag is set. When the flag is
            // false, the form keeps its submitted values.
            if (multipartRequestHandled) {
                ActionUtils.copyProperties(dynaActionForm, site);
            }
         
            
            
        } catch (SQLException e) {
            // Any database failure during lookup marks the request in error, so the form is not
            // shown with partial data.
            Trace.logError(strings[13], strings[8], e);
            errors.add(strings[16], new ActionError(strings[7]));
            markInError(request);
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
        DynaActionForm dynaActionForm = (DynaActionForm) form;

        try {
            // The cast assumes the attribute holds a SiteLocDept. The site's values are then
            // overwritten from the whole form map, not from chosen fields.
            SiteLocDept site = (SiteLocDept) request.getAttribute(strings[22]);
            
            ActionUtils.copyProperties(site, dynaActionForm.getMap());
            
            site.save();

            // Written only after save returns without an SQLException, and it records the name the
            // site has after the copy.
            AuditLogService.log(User.getThreadUser().getActiveDomain(),AuditEvent.EVENT_UNIT_SITE_MODIFIED,
                    User.getThreadUser().getName(),
                    new String[] { site.getName() });
            
        } catch (SQLException e) {
            Trace.logError(strings[23], strings[19], e);
            errors.add(strings[21], new ActionError(strings[20]));
        }

        // Success and failure both return here. On failure, the error added in the catch block is
        // what tells the two apart.
        return mapping.getInputForward();
    }
    
	// Decoding helpers for the obfuscated string table
	private static char[] toXorChars(String in) {
		char[] c = in.toCharArray();
		if (c.length < 2)
			c[0] = (char) (c[0] ^ 'u');
		return c;
	}

	private static String xorToString(char[] c) {
		for (int i = 0; i < c.length; i++) {
			// Each character is XORed with one of five masks, chosen by its index modulo 5. For
			// example, index 6 gives 6 % 5 = 1 and uses '\020'.
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ ' ');
				break;
			case 1:
				c[i] = (char) (c[i] ^ '\020');
				break;
			case 2:
				c[i] = (char) (c[i] ^ '"');
				break;
			case 3:
				c[i] = (char) (c[i] ^ 'd');
				break;
			default:
				c[i] = (char) (c[i] ^ 'u');
				break;
			}
		}
		// Interning makes equal table entries share one String instance.
		return new String(c).intern();
	}
}
