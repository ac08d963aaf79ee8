/*
 * Edits one firmware file record of the active domain. init loads the record by the id in the form
 * and rejects a missing record, or one owned by another domain, with a form error. Otherwise it
 * stores the record as a request attribute and, when its boolean argument is true, copies the
 * record's properties into the form. startAction takes a record from a request attribute, copies
 * the form's values onto it by property name, saves it in a TransactionManager transaction ended
 * in finally, and writes an audit entry with its name. Both methods turn SQL and bean-copy
 * failures into form errors.
 */
package com.valtarex.dsview.server.action.system.files.firmware;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class ModifyNameAction extends AbstractDSViewAction {
	/**
	 * Static and injected, so a single TransactionManager is shared by every instance of this
	 * action.
	 */
	@Inject
	protected static TransactionManager transaction;

	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(encodedStrings[0]);
	}

	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(encodedStrings[21]);
	}

	@Override
	public void init(ActionMapping mapping, ActionForm user, ActionErrors server, HttpServletRequest request,
			boolean entity) {
		Trace.logInfo(encodedStrings[11], encodedStrings[10]);
		FileRecord record = null;
		DynaActionForm theForm = (DynaActionForm) user;

		try {
			// The form field holds a Long, and unboxing it throws if it is null. Unlike
			// startAction, this lookup runs outside any transaction.
			record = FileRecord.find(((Long) theForm.get(encodedStrings[5])).longValue());
			// A missing record and a record from another domain take the same branch and get the
			// same error.
			if (record == null || record.getOwnerId() != User.getThreadUser().getActiveDomainId()) {
				Trace.logError(encodedStrings[7], encodedStrings[14]);
				server.add(encodedStrings[1], new ActionError(encodedStrings[16]));
				// Returns before the request attribute is set, so no record is stored for a
				// rejected id.
				markInError(request);
				return;
			}
			request.setAttribute(encodedStrings[9], record);

			// Populate the form from the record when requested
			if (entity) {
				// The destination comes first, so the record's values overwrite the form
				// properties whose names match the record's getters.
				BeanUtils.copyProperties(theForm, record);
			}
		} catch (SQLException e) {
			Trace.logError(encodedStrings[2], encodedStrings[19], e);
			markInError(request);
			server.add(encodedStrings[15], new ActionError(encodedStrings[12]));
		} catch (InvocationTargetException e) {
			Trace.logError(encodedStrings[17], encodedStrings[13], e);
			markInError(request);
			server.add(encodedStrings[3], new ActionError(encodedStrings[4]));
		} catch (IllegalAccessException e) {
			Trace.logError(encodedStrings[20], encodedStrings[18], e);
			markInError(request);
			server.add(encodedStrings[6], new ActionError(encodedStrings[8]));
		}
	}

	@Override
	public ActionForward startAction(ActionMapping cancel, ActionForm result, ActionErrors server,
			HttpServletRequest transAction) {
		Trace.logInfo(encodedStrings[29], encodedStrings[25]);
		DynaActionForm theForm = (DynaActionForm) result;
		FileRecord record = null;
		try {
			transaction.begin();
			// Reads the record from the request instead of reloading it; the form's map is copied
			// onto it by matching property names before modify() writes it within the transaction.
			record = (FileRecord) transAction.getAttribute(encodedStrings[30]);
			BeanUtils.copyProperties(record, theForm.getMap());
			record.modify(transaction);
			AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_FIRMWAREFILE_MODIFIED,
					User.getThreadUser().getName(), new String[] { record.getName() });
		} catch (SQLException e) {
			// Only the SQL failure flags the transaction rollback-only; the two bean-copy failures
			// just add a form error.
			transaction.setRollbackOnly();
			Trace.logError(encodedStrings[34], encodedStrings[32], e);
			server.add(encodedStrings[24], new ActionError(encodedStrings[27]));
		} catch (InvocationTargetException e) {
			Trace.logError(encodedStrings[31], encodedStrings[22], e);
			server.add(encodedStrings[23], new ActionError(encodedStrings[35]));
		} catch (IllegalAccessException e) {
			Trace.logError(encodedStrings[28], encodedStrings[36], e);
			server.add(encodedStrings[33], new ActionError(encodedStrings[26]));
		} finally {
			transaction.end();
		}
		// Returns the input forward on success and on failure alike; any errors travel back in the
		// ActionErrors collection.
		return cancel.getInputForward();
	}

	/**
	 * Filled when the class initializes, each entry going through toXorChars and then xorToString;
	 * the entries give the rights names, log text, form keys and attribute keys used above.
	 */
	private static final String[] encodedStrings = new String[] { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	/**
	 * Changes only the first char, XORed with mask[0], and only for input shorter than two chars;
	 * anything longer is returned as is.
	 */
	private static char[] toXorChars(String s) {
		char[] mask = new char[] { 0x1b, 0x0c, 0x1b, 0x18, 0x1b };
		char[] tmp = s.toCharArray();
		if (tmp.length < 2) {
			tmp[0] = (char) (tmp[0] ^ mask[0]);
		}
		return tmp;
	}

	/**
	 * XORs char i with mask[i % 5] in place, so index 6 uses mask[1], then interns the resulting
	 * String.
	 */
	private static String xorToString(char[] s) {
		char[] mask = new char[] { 'O', 0x0c, 0x1b, 0x18, 0x1b };
		for (int i = 0; i < s.length; i++) {
			s[i] = (char) (s[i] ^ mask[i % mask.length]);
		}
		return new String(s).intern();
	}

}
