/*
 * Appends an uploaded certificate to the certificate chain of an authentication server chosen by
 * OID from the submitted form. startAction runs in one transaction: it loads the server, reads or
 * creates its certificate record, parses a base64 form field into an X509Certificate, and stores
 * the lengthened chain plus a per-index server property. It then saves both records and writes an
 * audit entry. Each failure adds an ActionError and returns the error forward; success redirects
 * back to the input page with the server OID appended.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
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

public class AcceptCertificateAction extends AbstractDSViewAction {

    @Inject
    protected static TransactionManager transaction;
    /**
     * Log, error-key and form-field names, built once at class load and referenced only by index.
     */
    private static final String strings[] = {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public void init(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, HttpServletRequest request, boolean reset)
    {
        Trace.logInfo(strings[26], strings[27]);
    }

    public ActionForward startAction(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, HttpServletRequest request)
    {
        Trace.logInfo(strings[1], strings[14]);
        // Precondition: the form is a DynaActionForm holding a non-null OID, since longValue is
        // called on it below.
        DynaActionForm dynaActionForm = (DynaActionForm)actionForm;
        Long authServerOID = (Long)dynaActionForm.get(strings[3]);
        try
        {
            transaction.begin();
            AuthServer authServer = AuthServer.find(authServerOID.longValue());
            // An unknown OID is reported before anything is written; the early return still runs
            // the finally block, so the transaction is ended.
            if (authServer == null)
            {
                errors.add(strings[12], new ActionError(strings[24]));
                return sendInError(mapping);
            }
            Certificate certificate = authServer.getCertificate();
            X509Certificate[] oldChain = new X509Certificate[0];
            // Labelled block so a freshly created certificate can skip the chain read and keep the
            // empty starting chain, unless Handler.altFlow is set.
            readChain:
            {
                if (certificate == null)
                {
                    certificate = GlobalInjectService.getService(Certificate.class);
                    certificate.setAuthServer(authServer);
                    if (!Handler.altFlow)
                        break readChain;
                }
                oldChain = certificate.getX509CertificateChain();
                // A chain already holding 16 certificates is refused, so this action never grows a
                // chain past 16 entries.
                if (oldChain.length == 16)
                {
                    errors.add(strings[23], new ActionError(strings[7]));
                    return sendInError(mapping);
                }
            }
            Trace.logInfo(strings[8], strings[11]);
            CertificateFactory cf = CertificateFactory.getInstance(strings[10]);
            byte certEnc[] = StringUtilities.decodeBase64((String)dynaActionForm.get(strings[17]));
            X509Certificate nextCert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certEnc));
            // The new certificate always goes last: an old chain of 2 becomes a chain of 3 with
            // the upload at index 2.
            X509Certificate newChain[] = new X509Certificate[oldChain.length + 1];
            System.arraycopy(oldChain, 0, newChain, 0, oldChain.length);
            newChain[newChain.length - 1] = nextCert;
            certificate.setX509CertificateChain(newChain);
            // The property name is a fixed prefix plus the new certificate's index, so in the
            // example above the suffix is 2; the value comes from another form field.
            authServer.setProperty(strings[25] + (newChain.length - 1), (String)dynaActionForm.get(strings[21]));
            // The certificate is saved before the server, both in the same transaction, and the
            // audit entry is written only after both saves succeed.
            certificate.save(transaction);
            authServer.save(transaction);
            String userName = User.getThreadUser().getName();
            AuditLogService.log(authServer.getDomain(), AuditEvent.EVENT_AUTHSERVER_MODIFIED, userName, new String[] {
                authServer.getName()
            });
        }
        catch (ExceptionInvalidArgument e)
        {
            Trace.logError(strings[18], strings[2], e);
            errors.add(strings[4], new ActionError(strings[22]));
            return sendInError(mapping);
        }
        catch (CertificateException e)
        {
            // Parsing and factory errors are logged and reported; unlike the SQL case they do not
            // request rollback.
            Trace.logError(strings[20], strings[19], e);
            errors.add(strings[0], new ActionError(strings[15]));
            return sendInError(mapping);
        }
        catch (SQLException e)
        {
            // An SQL failure marks the transaction rollback-only before end runs in finally.
            transaction.setRollbackOnly();
            Trace.logError(strings[9], strings[5], e);
            errors.add(strings[16], new ActionError(strings[6]));
            return sendInError(mapping);
        }
        finally
        {
            transaction.end();
        }
        // Redirect, as the true flag requests, to the input path with a fixed separator and the
        // OID appended, reached only after the transaction has ended.
        ActionForward forward = new ActionForward(mapping.getInputForward().getPath() + strings[13] + authServerOID, true);
        return forward;
    }
    /**
     * Pre-flips the first char of a one-char array with the fifth key, 41, before the positional
     * pass.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 41;
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        // Five keys cycle by index modulo 5, so index 5 starts the cycle again with 90; interning
        // makes equal results share one instance.
        for(int i = 0, len = chars.length; i < len; i++)
        {
            switch(i % 5)
            {
            case 0:
                chars[i] ^= 90;
                break;
            case 1:
                chars[i] ^= 89;
                break;
            case 2:
                chars[i] ^= 49;
                break;
            case 3:
                chars[i] ^= 81;
                break;
            default:
                chars[i] ^= 41;
                break;
            }
        }
        return new String(chars).intern();
    }
}
