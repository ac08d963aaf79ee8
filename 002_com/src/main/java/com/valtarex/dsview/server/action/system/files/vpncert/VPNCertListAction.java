/*
 * Lists the certificate file records of the current user's active domain and deletes the ones a
 * request selects. startAction reads a command and an id string from the DynaActionForm and loads
 * each FileRecord inside one transaction. It rejects any record that the active domain does not
 * own with an unauthorized forward. When the command matches, it deletes the records and writes
 * one audit entry naming them all. completeAction then fills request attributes for the list page:
 * view fields, page size, sort order and the domain's file records. Rights names, form keys, log
 * text and attribute names all come from the static string table built at class load.
 */
package com.valtarex.dsview.server.action.system.files.vpncert;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.action.ActionUtils;
import com.valtarex.dsview.server.action.ActionUtils.CustomView;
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

public class VPNCertListAction extends AbstractDSViewAction {
    /**
     * Filled once by the static block below and read only by index, so reordering entries changes
     * which key, rule or message each call site uses.
     */
    private static final String[] strings;
    static {
        // The size of 30 must cover the highest index read in this class, which is 29 in
        // startAction.
        String[] strs = new String[30];

        strs[0] = xorToString(toXorChars(""));
        strs[1] = xorToString(toXorChars(""));
        strs[2] = xorToString(toXorChars(""));
        strs[3] = xorToString(toXorChars(""));
        strs[4] = xorToString(toXorChars(""));
        strs[5] = xorToString(toXorChars(""));
        strs[6] = xorToString(toXorChars(""));
        strs[7] = xorToString(toXorChars(""));
        strs[8] = xorToString(toXorChars(""));
        strs[9] = xorToString(toXorChars(""));
        strs[10] = xorToString(toXorChars(""));
        strs[11] = xorToString(toXorChars(""));
        strs[12] = xorToString(toXorChars(""));
        strs[13] = xorToString(toXorChars(""));
        strs[14] = xorToString(toXorChars(""));
        strs[15] = xorToString(toXorChars(""));
        strs[16] = xorToString(toXorChars(""));
        strs[17] = xorToString(toXorChars(""));
        strs[18] = xorToString(toXorChars(""));
        strs[19] = xorToString(toXorChars(""));
        strs[20] = xorToString(toXorChars(""));
        strs[21] = xorToString(toXorChars(""));
        strs[22] = xorToString(toXorChars(""));
        strs[23] = xorToString(toXorChars(""));
        strs[24] = xorToString(toXorChars(""));
        strs[25] = xorToString(toXorChars(""));
        strs[26] = xorToString(toXorChars(""));
        strs[27] = xorToString(toXorChars(""));
        strs[28] = xorToString(toXorChars(""));
        strs[29] = xorToString(toXorChars(""));
        strings = strs;
    }

    /**
     * Being static and injected, one TransactionManager serves every instance and request, so each
     * begin in startAction must be matched by the end in its finally block.
     */
    @Inject
    protected static TransactionManager transaction;

    @Override
    public RightsRule getReadRightsRule() {
        // Read access is checked against the rule named by entry 15, and write access below
        // against entry 14.
        return new RightsRule(VPNCertListAction.strings[15]);
    }

    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(VPNCertListAction.strings[14]);
    }

    @Override
    public void init(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request, 
            boolean isCancel) {
        Trace.logInfo(VPNCertListAction.strings[13], 
            VPNCertListAction.strings[12]);
        // The returned bundle is not kept here.
        DSViewI18n.getResourceBundle();

    }

    @Override
    public ActionForward startAction(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request) {
        boolean flag = Handler.flowFlag;
        Trace.logInfo(VPNCertListAction.strings[29], 
            VPNCertListAction.strings[23]);
        DynaActionForm delbox = (DynaActionForm) form;
        // The command is compared with entry 24 for each record found, so only that value turns
        // the loop into a delete.
        String command = (String) delbox.get(VPNCertListAction.strings[17]);

        try {
            // Collects the names of deleted records so that one audit event covers the whole batch
            // instead of one event per record.
            List<String> report = new ArrayList<String>();
            // All lookups and deletes share this transaction; on SQLException it is marked
            // rollback-only before the finally block ends it.
            transaction.begin();
            StringTokenizer parser = new StringTokenizer(
                (String) delbox.get(VPNCertListAction.strings[21]), "");
            while (parser.hasMoreTokens()) {
                // A token that is not a valid long throws NumberFormatException, which the
                // SQLException handler below does not catch.
                long certId = Long.parseLong(parser.nextToken());
                FileRecord cert = FileRecord.find(transaction, certId);
                if (cert != null || flag) {
                    // A record owned by a different domain than the user's active one stops the
                    // request with an unauthorized forward; the finally block still ends the
                    // transaction.
                    if (cert.getOwnerId() != User.getThreadUser()
                            .getActiveDomainId()) {
                        Trace.logInfo(
                            VPNCertListAction.strings[16], 
							VPNCertListAction.strings[19]);
                        return sendUnauthorized(mapping, request);
                    }
                    if (command.equals(VPNCertListAction.strings[24])) {
                        // The name is read before the delete so that the audit text can still
                        // include it.
                        report.add(cert.getName());
                        Trace.logInfo(
                            VPNCertListAction.strings[25], 
							VPNCertListAction.strings[18]);
                        cert.delete(transaction);
                    }
                }
                if (flag) break;
            }
            // The audit event is written only when at least one record was deleted.
            if (report.size() != 0) {
                // Joins the names with the separator from entry 26, with none after the last one;
                // for example, names A, B and C give A, separator, B, separator, C.
                String all = "";
                Iterator iter = report.iterator();
                while (iter.hasNext()) {
                    all += (String) iter.next();
                    if (iter.hasNext()) {
                        all += VPNCertListAction.strings[26];
                        if (flag) break;
                    }
                }

                // Logged against the active domain, with the acting user's name and the joined
                // list as the only parameter.
                AuditLogService.log(User.getThreadUser().getActiveDomain(), 
                    AuditEvent.EVENT_PKCS12FILE_DELETED, 
                    User.getThreadUser().getName(), 
                    new String[] { all });
            }
        } catch (SQLException e) {
            transaction.setRollbackOnly();
            Trace.logError(
                VPNCertListAction.strings[20], 
                VPNCertListAction.strings[22], 
                e);
            // The error is only recorded here; the check after the finally block turns it into the
            // error forward.
            errors.add(
                VPNCertListAction.strings[28], 
                new ActionError(VPNCertListAction.strings[27]));
        } finally {
            transaction.end();
        }

        // Any error, whether added here or earlier, sends the request to the error forward instead
        // of the input page.
        if (errors.size() > 0) return (sendInError(mapping));
        ActionForward inputForward = mapping.getInputForward();
        if (!Handler.flowToggle) return inputForward;
        Handler.flowFlag = !flag;
        return inputForward;
    }

    @Override
    public void completeAction(
            ActionMapping mapping, 
            ActionForm form, 
            ActionErrors errors, 
            HttpServletRequest request) {
        boolean flag = Handler.flowFlag;
        Trace.logInfo(VPNCertListAction.strings[4], 
            VPNCertListAction.strings[3]);

        CustomView customView = 
            ActionUtils.getCustomView(VPNCertListAction.strings[0]);
        // The same field list is given to the page and to the query below, so the rows carry the
        // columns that the view shows.
        String fields = customView.getFields();
        request.setAttribute(VPNCertListAction.strings[5], customView.getFields());
        request.setAttribute(
            VPNCertListAction.strings[1], 
            new Integer(customView.getItemsPerPage()));

        // Sort order is read through ActionUtils using entries 11 and 8, and it is also stored as
        // attribute 9 so the page can show the current sort.
        String sortOrder = 
            ActionUtils.getParameter(
                request, 
                VPNCertListAction.strings[11], 
                VPNCertListAction.strings[8]);
        request.setAttribute(VPNCertListAction.strings[9], sortOrder);

        // The query named by entry 2 is run with the active domain id and the constant 7 as its
        // arguments, so it lists records for the user's domain only.
        List certs = ActionUtils.getList(
            request, 
            FileRecord.class, 
            VPNCertListAction.strings[2], 
            new Object[] { 
                new Long(User.getThreadUser().getActiveDomainId()), 
                new Integer(7) }, 
            sortOrder, 
            fields, 
            true);
        Trace.logInfo(VPNCertListAction.strings[7], 
            VPNCertListAction.strings[10] + certs.size());
        request.setAttribute(VPNCertListAction.strings[6], certs);
        if (flag) {
            Handler.flowToggle = !Handler.flowToggle;
        }
    }

	// Prepares an encoded string constant for decoding.
	private static char[] toXorChars(final String str) {
		// For a one-character string the single char is XORed with 34 here and again with 46 in
		// xorToString; for example, 'A' (65) becomes 99 and then 77.
		char[] ca = str.toCharArray();
		
		if (ca.length < 2) {
			ca[0] ^= 34;
		}
		
		return ca;
	}
	
	// Decodes an encoded string constant with a rolling XOR key.
	private static String xorToString(final char[] chars) {
		char[] local_chars = chars;
		
		// The key depends on the position mod 5; for example, position 7 gives 7 % 5 = 2 and uses
		// key 63. Applying the same key twice restores the original char.
		for (int i = 0, n = local_chars.length; i < n; i++) {
			switch (i % 5) {
			case 0: local_chars[i] ^= 46; break;
			case 1: local_chars[i] ^= 106; break;
			case 2: local_chars[i] ^= 63; break;
			case 3: local_chars[i] ^= 112; break;
			default: local_chars[i] ^= 34; break;
			}
		}
		
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(local_chars).intern();
	}
}
