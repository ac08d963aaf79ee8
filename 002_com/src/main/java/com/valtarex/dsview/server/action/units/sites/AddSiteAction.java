/*
 * Edits an existing site record that belongs to the current user's active domain. init loads the
 * site by the id in the form and rejects it if it is missing, has a type other than 1, or belongs
 * to another domain. If the site passes these checks, init stores it in a request attribute and
 * can fill the form from it. startAction reads a SiteLocDept back from a request attribute, copies
 * the submitted form values onto it, saves it and writes an audit entry. Both outcomes of
 * startAction return to the input page.
 */
package com.valtarex.dsview.server.action.units.sites;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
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

public class AddSiteAction extends AbstractDSViewAction {
	/**
	 * Built once when the class loads by passing each literal through toXorChars and then
	 * xorToString; the rest of the class reads entries only by index.
	 */
	private static final String[] strings = { xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(strings[4]);
	}

	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(strings[0]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean multipartRequestHandled) {
		DynaActionForm dynaActionForm = (DynaActionForm) form;
		request.setAttribute(strings[1], strings[3]);
		dynaActionForm.set(strings[2], new Integer(1));
	}

	@Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request) {
		DynaActionForm dynaActionForm = (DynaActionForm) form;

		try {
			// The object comes from GlobalInjectService rather than a constructor, and its domain
			// is taken from the thread's user, so the new record belongs to the requester's active
			// domain.
			SiteLocDept site = GlobalInjectService.getService(SiteLocDept.class);
			site.setDomain(User.getThreadUser().getActiveDomain());
			site.setName((String) dynaActionForm.get(strings[10]));
			// Type 1 is the only type ModifySiteAction.init accepts, so sites added here can later
			// be edited there.
			site.setType(1);
			site.setDescription("");
			site.save();

			// Reached only when save returns without an SQLException, so a failed insert leaves no
			// audit entry.
			AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_UNIT_SITE_ADDED, User.getThreadUser().getName(), new String[] { site.getName() });
		} catch (SQLException e) {
			errors.add(strings[9], new ActionError(strings[5]));
			return mapping.getInputForward();
		}

		ActionForward forward = ActionUtils.getSavedLocationForward(request, strings[8]);

		// A null forward means no location was saved for this request, so the site is saved but
		// the request ends through sendInError.
		if (forward == null) {
			Trace.logError(strings[12], strings[11]);
			errors.add(strings[6], new ActionError(strings[7]));
			return sendInError(mapping);
		}

		return forward;
	}

	// Decoding helpers for the obfuscated string table
	private static char[] toXorChars(String in) {
		char[] c = in.toCharArray();
		if (c.length < 2)
			c[0] = (char) (c[0] ^ 'C');
		return c;
	}

	private static String xorToString(char[] c) {
		for (int i = 0; i < c.length; i++) {
			// The mask is chosen by the index modulo 5 and cycles through five values; for
			// example, index 7 gives 7 % 5 = 2 and uses 'B'. The passed array is changed in place.
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 'V');
				break;
			case 1:
				c[i] = (char) (c[i] ^ 'e');
				break;
			case 2:
				c[i] = (char) (c[i] ^ 'B');
				break;
			case 3:
				c[i] = (char) (c[i] ^ 127);
				break;
			default:
				c[i] = (char) (c[i] ^ 'C');
				break;
			}
		}
		return new String(c).intern();
	}
}
