/*
 * Replaces the certificate stored for a DSView server record as one transactional step of a Struts
 * form action. execCommand reads a numeric action from the form and picks the server object from a
 * request attribute chosen by the mapping's form name. It then begins the shared transaction and
 * deletes every certificate owned by that server. For action 1 or 2 it saves a new Certificate
 * built from a request attribute, puts it back on the request and writes a configuration-update
 * audit entry. Every string it uses comes from the labels array, built once at class load by
 * toXorChars and xorDecode.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.InterfaceActionCommand;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.google.inject.Inject;

import java.security.cert.CertificateEncodingException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class UpdateCertCommand implements InterfaceActionCommand
{

    /**
     * Static and set by injection rather than in this class, so begin, setRollbackOnly and end in
     * every call act on this same shared object.
     */
    @Inject
    protected static TransactionManager transaction;


    @Override
    public void execCommand(ActionMapping mapping, ActionForm form, HttpServletRequest request, ActionErrors errors, Settings settings) throws ExceptionRequestFailed
    {
        DynaActionForm ldap = (DynaActionForm) form;
        // A missing or non-numeric action value makes parseInt throw NumberFormatException, which
        // no catch block below handles, so it leaves the method before the transaction is begun.
        int formAction = Integer.parseInt((String) ldap.get(labels[6], labels[4]));
        String formName = mapping.getName();

        // Stays null when the form name matches neither mapping, and is passed unchanged to
        // setDSViewServer and deleteAllByOwner.
        DSViewServer backupServer = null;
        if (formName.equalsIgnoreCase(labels[13]))
        {
            backupServer = (DSViewServer) request.getAttribute(labels[19]);
        }
        else if (formName.equalsIgnoreCase(labels[15]))
        {
            backupServer = (DSViewServer) request.getAttribute(labels[8]);
        }
        try
        {
            transaction.begin();

            Certificate certificate = new Certificate();
            certificate.setDSViewServer(backupServer);

            // Remove what's there now for this owner
            Certificate.deleteAllByOwner(transaction, backupServer);
            
            // The delete above runs before the action is checked, so the owner's certificates are
            // removed whichever branch is taken.
            switch (formAction)
            {
                case 1:
                {
                    // Case 1 copies the raw certificate bytes held by an existing model
                    // Certificate into the new record, which is already bound to backupServer.
                    Certificate sourceCertificate = (Certificate) request.getAttribute(labels[10]);
                    certificate.setCertificate(sourceCertificate.getCertificate());
                    certificate.save(transaction);
                    request.setAttribute(labels[11], certificate);
                    request.removeAttribute(labels[7]);
                    
                    AuditLogService.log(
                            AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                            User.getThreadUser().getName(),
                            new String[] { labels[9] });
                    break;
                }
                case 2:
                {
                    // Case 2 takes a JDK certificate and stores its getEncoded() bytes, its
                    // standard encoded form; getEncoded is the call that can throw
                    // CertificateEncodingException.
                    java.security.cert.Certificate sourceCertificate = (java.security.cert.Certificate) request.getAttribute(labels[0]);
                    certificate.setCertificate(sourceCertificate.getEncoded());
                    certificate.save(transaction);
                    request.setAttribute(labels[16], certificate);
                    request.removeAttribute(labels[17]);
                    
                    AuditLogService.log(
                            AuditEvent.EVENT_SERVER_CONFIGURATION_UPDATE,
                            User.getThreadUser().getName(),
                            new String[] { labels[2] });
                    break;
                }
                // Any other action value is only logged together with that value.
                default:
                {
                    Trace.logInfo(labels[12], labels[21] + formAction);
                    break;
                }
            }
        }
        catch (SQLException sql)
        {
            // Marks the shared transaction rollback-only before end() runs in the finally block,
            // then logs the SQL failure and rethrows it wrapped with the cause attached.
            transaction.setRollbackOnly();
            Trace.logError(labels[3], labels[14], sql);
            throw new ExceptionRequestFailed(labels[5], sql);
        }
        catch (CertificateEncodingException e)
        {
            // Encoding failures from case 2 are logged and rethrown wrapped in
            // ExceptionRequestFailed.
            Trace.logError(labels[18], labels[20], e);
            throw new ExceptionRequestFailed(labels[1], e);
        }
        finally
        {
            // Runs on success and on every failure path, including exceptions not caught above, so
            // each begin() is paired with one end().
            transaction.end();
        }
    }

    //---------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------
    private static final String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s)
    {
        final int key = (int)'H';
        char[] b = s.toCharArray();

        // Only inputs shorter than two chars are altered here, by XORing their first char with
        // this single key; longer arrays pass through unchanged to xorDecode.
        if (b.length < 2)
        {
            b[0] ^= key;
        }
        return b;
    }

    private static String xorDecode(char[] b)
    {
        final int[] key = { (int)'\u0017', (int)';', (int)'o', (int)'}', (int)'H' };

        // XORs each char in place with a five-entry key that cycles by index: char 0 uses key[0],
        // char 7 uses key[7 % 5] = key[2]. intern() then returns the pooled instance of the
        // result.
        for (int i = 0; i < b.length; i++)
        {
            b[i] ^= key[i%key.length];
        }
        return new String(b).intern();
    }
}
