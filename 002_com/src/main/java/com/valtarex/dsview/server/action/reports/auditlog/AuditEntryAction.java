/*
 * Looks up one audit log entry by the id held in the form, decides whether the current user's
 * active domain may see it, and places the entry and a formatted time zone offset on the request
 * for the input page. All the work happens in init; startAction only returns the input forward, so
 * the page depends on the attributes init set. The private helpers build the strings table when
 * the class loads.
 */
package com.valtarex.dsview.server.action.reports.auditlog;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.AuditLogEntry;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;
import java.text.DecimalFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Retrieves the audit log entry whose id is given in the form and makes it
 * available to view, together with the user's time zone offset.
 */
public class AuditEntryAction extends AbstractDSViewAction {
    // scrambled strings, decoded when the class is loaded
    private static final String strings[] = {
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    @Override
    public RightsRule getReadRightsRule() {
        return new RightsRule(strings[12]);
    }
    
    @Override
    public RightsRule getWriteRightsRule() {
        return new RightsRule(strings[11]);
    }
    
    @Override
    public void init(ActionMapping mapping, ActionForm inForm, 
                     ActionErrors errors, HttpServletRequest request,
                     boolean isSubmit) {
        double gmt_offset;
        String gmt_string;
        DecimalFormat df;
        long curDomainID;
        AuditLogEntry entry;
        
        DynaActionForm form = (DynaActionForm) inForm;
        try {
            User activeUser = User.getThreadUser();
            curDomainID = activeUser.getActiveDomainId();
            
            entry = AuditLogEntry.find(((Long) form.get(strings[3])).longValue());
            // An unknown id adds an error, marks the request in error and returns before any
            // attribute is set.
            if (entry == null) {
                errors.add(strings[9],
                           new ActionError(strings[6]));
                markInError(request);
                return;
            }
            // Entries stored with domain id -1 can be opened only from the top level domain, and
            // every other entry only from its own domain, so a user in a subdomain sees neither
            // root entries nor another domain's entries.
            if (entry.getDomainId() == -1) {
                // this is a root domain audit event -- only someone at root
                // domain has permission to look at this event
                if (curDomainID != Domain.findTopLevelDomain().getOid()) {
                    markUnauthorized(request);
                    return;
                }                
            } else if (entry.getDomainId() != curDomainID) {
                markUnauthorized(request);
                return;
            }
    
            // The raw offset is in milliseconds and ignores daylight saving; dividing by
            // 3,600,000.0 keeps the fraction, so 19,800,000 ms gives 5.5 hours.
            gmt_offset = DSViewI18n.getTimeZone().getRawOffset() / 3600000.0;
            df = new DecimalFormat(strings[7]);
            gmt_string = strings[5];
            if (gmt_offset >= 0) {
                // The minutes part is the fraction times 60, so 5.5 yields 30; the hours part is
                // formatted from the full value with the pattern from the table.
                gmt_string = strings[4] + df.format(gmt_offset) + ""
                            + df.format((gmt_offset - (int) gmt_offset) * 60) + "";
    
            } else {
                // For a negative offset the fraction is taken as truncated minus actual so the
                // minutes stay positive: -3.5 gives (-3 - -3.5) * 60 = 30.
                gmt_string = strings[2] + df.format(gmt_offset) + ""
                            + df.format(((int) gmt_offset - gmt_offset) * 60) + "";
    
            }
    
            request.setAttribute(strings[8], gmt_string);
            request.setAttribute(strings[0], entry);
        } catch (SQLException e) {
            // A database failure only records an error; the request is not marked in error and
            // neither attribute is set.
            errors.add(strings[10], new ActionError(strings[1]));
        }
    }

    @Override
    public ActionForward startAction(ActionMapping mapping, 
                                     ActionForm inForm, 
                                     ActionErrors errors, 
                                     HttpServletRequest request) {
        return mapping.getInputForward();
    }
    
    // Descrambler code (just a xor loop)
    private static char[] toXorChars(String str)
    {
        // key applied to strings shorter than two characters
        int key1 = 0x3A;
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] = (char)(c[0] ^ key1);
        }
        return c;
    }

    private static String xorToString (char[] chars)
    {
        // cycling XOR key array
        int[] key = { 0x01, 0x2B, 0x20, 0x1F, 0x3A };
        // Each character is XORed with key[i % 5], so indexes 0 to 4 use the five keys in order
        // and index 5 starts over with the first.
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        // the result is interned
        return (new String(chars).intern());
    }
}
