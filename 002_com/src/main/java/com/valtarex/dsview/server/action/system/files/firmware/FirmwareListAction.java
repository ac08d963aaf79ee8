/*
 * Serves the firmware file page: startAction deletes the records whose ids arrive in the form, and
 * completeAction loads the active domain's file records for the list view. startAction runs every
 * lookup and delete in one TransactionManager transaction that is ended in finally. It stops the
 * whole request at the first record owned by another domain, and it writes one audit entry naming
 * the deleted files. completeAction puts the view fields, page size, view type and record list
 * into request attributes. Both methods read and flip the static Handler.flowFlag and
 * Handler.flowToggle, and flowFlag also decides whether the loops stop after one pass.
 */
package com.valtarex.dsview.server.action.system.files.firmware;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.FileRecord;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class FirmwareListAction extends AbstractDSViewAction {
	/**
	 * Static and injected, so one TransactionManager is shared by every instance and request of
	 * this action.
	 */
	@Inject
	protected static TransactionManager transaction;

	@Override
	public RightsRule getReadRightsRule() {
		return new RightsRule(encodedStrings[0]);
	}

	@Override
	public RightsRule getWriteRightsRule() {
		return new RightsRule(encodedStrings[3]);
	}

	@Override
	public void init(ActionMapping form, ActionForm proxy, ActionErrors user, HttpServletRequest request,
			boolean domain) {
		Trace.logInfo(encodedStrings[2], encodedStrings[1]);
		DSViewI18n.getResourceBundle();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ActionForward startAction(ActionMapping delConfirmed, ActionForm methodName, ActionErrors server,
			HttpServletRequest entity) {
		// Read once, so the loops and the toggle at the end all see the same value even if another
		// request flips Handler.flowFlag in the meantime.
		boolean flowFlag = Handler.flowFlag;
		Trace.logInfo(encodedStrings[19], encodedStrings[28]);

		DynaActionForm operation = (DynaActionForm) methodName;
		FileRecord obj = null;
		StringTokenizer st = null;
		String itemIds = null;
		String action = (String) operation.get(encodedStrings[29]);
		List<String> names = null;
		try {
			names = new ArrayList<String>();
			transaction.begin();
			st = new StringTokenizer((String) operation.get(encodedStrings[27]), "");
			String name;
			while (st.hasMoreTokens()) {
				name = st.nextToken();
				// Each token must be a decimal record id; Long.parseLong throws
				// NumberFormatException on anything else, which is not caught here and leaves
				// through the finally block.
				obj = FileRecord.find(transaction, Long.parseLong(name));
				if ((obj != null) || (flowFlag)) {
					// Ownership is checked before the delete, so a record from another domain ends
					// the request with an unauthorized forward; the finally block still ends the
					// transaction.
					if (obj.getOwnerId() != User.getThreadUser().getActiveDomainId()) {
						Trace.logInfo(encodedStrings[23], encodedStrings[17]);
						return sendUnauthorized(delConfirmed, entity);
					}
					// Only the delete action collects the name and deletes the record; other
					// action values only go through the ownership check.
					if (action.equals(encodedStrings[22])) {
						names.add(obj.getName());
						Trace.logInfo(encodedStrings[24], encodedStrings[25]);
						obj.delete(transaction);
					}
				}
				if (flowFlag) {
					break;
				}
			}
			// Names are joined with NUL separators into a single audit argument, with no trailing
			// separator; for example [a.bin, b.bin] becomes a.bin\0b.bin.
			if (names.size() != 0) {
				Iterator iter = names.iterator();
				itemIds = "";
				while (iter.hasNext()) {
					itemIds += (String) iter.next();
					if (iter.hasNext()) {
						itemIds += '\0';
					}
					if (flowFlag) {
						break;
					}
				}
				AuditLogService.log(User.getThreadUser().getActiveDomain(), AuditEvent.EVENT_FIRMWAREFILE_DELETED,
						User.getThreadUser().getName(), new String[] { itemIds });
			}
		} catch (SQLException e) {
			// Flags the transaction before finally calls end(), and adds a form error that sends
			// the request down the error path below.
			transaction.setRollbackOnly();
			Trace.logError(encodedStrings[18], encodedStrings[21], e);
			server.add(encodedStrings[26], new ActionError(encodedStrings[20]));
		} finally {
			transaction.end();
		}
		// Counts every error in the collection, including any that were added before this call.
		if (server.size() > 0) {
			return sendInError(delConfirmed);
		}
		ActionForward af = delConfirmed.getInputForward();
		// Flips the shared flag only while flowToggle is set; completeAction in turn flips
		// flowToggle when flowFlag was set.
		if (Handler.flowToggle) {
			Handler.flowFlag = !flowFlag;
		}
		return af;
	}

	@Override
	public void completeAction(ActionMapping setttings, ActionForm methodName, ActionErrors user,
			HttpServletRequest request) {
		boolean isEuSupport = Handler.flowFlag;
		Trace.logInfo(encodedStrings[15], encodedStrings[11]);
		ActionUtils.CustomView cv = ActionUtils.getCustomView(encodedStrings[13]);
		// The sort clause is a fixed prefix followed by the custom view's field list.
		String orderBy = encodedStrings[7] + cv.getFields();
		request.setAttribute(encodedStrings[9], cv.getFields());
		request.setAttribute(encodedStrings[5], new Integer(cv.getItemsPerPage()));
		String viewType = ActionUtils.getParameter(request, encodedStrings[14], encodedStrings[8]);
		request.setAttribute(encodedStrings[4], viewType);
		// Limits the list to records of the active domain, the same id that startAction checks
		// ownership against.
		List records = ActionUtils.getList(request, FileRecord.class, encodedStrings[16], new Object[] {
				new Long(User.getThreadUser().getActiveDomainId()), new Integer(3) },
				viewType, orderBy, true);
		Trace.logInfo(encodedStrings[6], encodedStrings[12] + records.size());
		request.setAttribute(encodedStrings[10], records);

		if (isEuSupport) {
			Handler.flowToggle = !(Handler.flowToggle);
		}
	}

	/**
	 * Built once when the class initializes; each entry passes through toXorChars and then
	 * xorToString, and the entries supply the rights names, log text, form field names and request
	 * attribute keys used above.
	 */
	private static final String[] encodedStrings = new String[] { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")), xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	/**
	 * XORs only the first char with mask[0], and only when the input is shorter than two chars;
	 * longer input is returned unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] mask = new char[] { 'u', 'h', 'O', '\\', 'u' };
		char[] tmp = s.toCharArray();
		if (tmp.length < 2) {
			tmp[0] = (char) (tmp[0] ^ mask[0]);
		}
		return tmp;
	}

	/**
	 * XORs char i with mask[i % 5], so index 7 uses mask[2]; the array is changed in place and the
	 * resulting String is interned.
	 */
	private static String xorToString(char[] s) {
		char[] mask = new char[] { '}', 'h', 'O', '\\', 'u' };
		for (int i = 0; i < s.length; i++) {
			s[i] = (char) (s[i] ^ mask[i % mask.length]);
		}
		return new String(s).intern();
	}

}
