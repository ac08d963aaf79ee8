/*
 * Struts action for showing and editing one trust-store entry. init resolves the entry from the
 * form's id: -1 makes a new entry tied to the user's active domain, and any other id loads the
 * stored one and refuses it if it belongs to another domain. The entry is then put on the request,
 * so init must run before startAction. startAction copies the CRL location, parses any uploaded
 * file as a certificate, saves when no error has been recorded and returns to the input page.
 */
package com.valtarex.dsview.server.action.system.server.certificate;

import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.TrustStoreEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class TrustStoreEntryAction extends AbstractDSViewAction
{
    /**
     * Lookup table for the form property names, request attribute names, message keys, rights
     * names and the certificate type used below; each element is built once at class load by
     * passing toXorChars's result through xorToString, and the code refers to elements only by
     * index.
     */
    private static final String[] strings = new String[] {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")), xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    /**
     * Returns the string's characters as a new array; for a one-character string that character is
     * first XORed with 4 before xorToString applies its own key.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] = (char)(chars[0] ^ '\004');
        }
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, chosen by i % 5;
     * for example index 7 gives 7 % 5 = 2 and so uses '\004'. The passed array is changed, and the
     * result is interned.
     */
    private static String xorToString(char[] chars) {
        char[] cs = chars;
        int n = cs.length;
        for (int i = 0; i < n; i++) {
            cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? ']' : i % 5 == 1 ? 'N' : i % 5 == 2 ? '\004' : i % 5 == 3 ? 'q' : '\004'));
        }
        return new String(cs).intern();
    }
    @Override
    public RightsRule getReadRightsRule()
    {
        return new RightsRule(strings[21]);
    }

    @Override
    public RightsRule getWriteRightsRule()
    {
        return new RightsRule(strings[13]);
    }

    @Override
    public void init(ActionMapping mapping, ActionForm actionForm,
            ActionErrors errors, HttpServletRequest request,
            boolean isDisplayRequest)
    {
        DynaActionForm form = (DynaActionForm)actionForm;
        Long id = (Long)form.get(strings[20]);

        TrustStoreEntry entry;

        // An id of -1 marks a new record; it gets the active domain now, so the domain check below
        // is only needed for stored entries.
        if (id.longValue() == -1)
        {
            /* New entry */
            entry = GlobalInjectService.getService(TrustStoreEntry.class);
            entry.setDomainId(User.getThreadUser().getActiveDomainId());
        }
        else
        {
            try
            {
                entry = TrustStoreEntry.find(id.longValue());
                // A missing entry and a database failure both record an error, mark the request
                // and return before the entry attribute is set.
                if ( entry == null )
                {
                    errors.add(strings[18],
                            new ActionError(strings[16]));
                    markInError(request);
                    return;
                }
            }
            catch (SQLException e)
            {
                errors.add(strings[14],
                        new ActionError(strings[15]));
                markInError(request);
                return;
            }

            // An entry from a domain other than the user's active one is refused as unauthorized,
            // also before the attribute is set.
            if (entry.getDomainId() != User.getThreadUser().getActiveDomainId())
            {
                markUnauthorized(request);
                return;
            }
        }
        request.setAttribute(strings[19], entry);
        // Only a display request fills the CRL field from the stored entry, so a submitted edit
        // keeps what the user typed.
        if ( isDisplayRequest )
        {
            form.set(strings[17], entry.getCRLLocation());
        }

    }

    @Override
    public ActionForward startAction(ActionMapping mapping, ActionForm actionForm,
            ActionErrors errors, HttpServletRequest request)
    {
        DynaActionForm form = (DynaActionForm)actionForm;
        /* This should have been set up by our init(...) routine. */
        TrustStoreEntry entry = (TrustStoreEntry)(request.getAttribute(strings[12]));
        /* CRL location is 1 liner */
        String location = (String)form.get(strings[7]);
        entry.setCRLLocation(location);
        /* for the cert itself, we need to parse and use the parsed cert */

        FormFile certFile = (FormFile)form.get(strings[1]);
        try
        {
            // Without an upload the entry keeps its current certificate; with one, a file that
            // fails to read or parse adds an error instead.
            if ( certFile != null )
            {
                try
                {
                    CertificateFactory cf = CertificateFactory.getInstance(strings[8]);

                    InputStream in = certFile.getInputStream();
                    X509Certificate cert = (X509Certificate)cf.generateCertificate(in);

                    entry.setX509Certificate(cert);
                }
                catch ( IOException e)
                {
                    // can this ever happen?
                    errors.add(strings[5],
                            new ActionError(strings[2]));
                }
                //TODO: Use CertificateParsingException also? if so, depends on whether or
                // not cert algorithm was present?
                catch ( CertificateException e)
                {
                    errors.add(strings[9],
                            new ActionError(strings[6]));
                }
            }
        }
        finally
        {
            // The upload's temporary data is released whether parsing succeeded, failed or threw
            // an unchecked exception.
            if ( certFile != null )
            {
                certFile.destroy();
            }
        }

        // errors may already hold entries from the parsing above, so a bad certificate file also
        // blocks the save of the CRL location.
        if (errors.size() == 0)
        {
            try
            {
                entry.save();
                long id = entry.getOid();
                // Writing the saved id back into the form means the next submit from the input
                // page edits this record rather than creating another one with -1.
                form.set(strings[4], new Long(id));
            }
            catch (SQLException e)
            {
                // On a failed save the error is both logged and shown, and the form id is left
                // unchanged.
                Trace.logError(strings[11], strings[10], e);

                errors.add(strings[0],
                        new ActionError(strings[3]));
            }
        }

        // go back to display/edit mode
        return mapping.getInputForward();
    }
}
