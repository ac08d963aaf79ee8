/*
 * Lets a user replace the X.509 certificate stored on their profile. init checks the thread user
 * and records that user's id in the form, plus the user and any existing certificate as request
 * attributes. startAction runs inside one transaction: it deletes the certificate found in the
 * request, parses the uploaded file, saves a new Certificate bound to the user from the request,
 * and writes an audit entry when no errors were added. Failures are reported through ActionErrors
 * and make the transaction rollback-only rather than being thrown.
 */
package com.valtarex.dsview.server.action.profile.preferences;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class CertificateAction extends AbstractDSViewAction
{

    /**
     * Static and shared by every instance; startAction pairs each begin with an end in its finally
     * block.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Decoded once at class load; each index is used as a form property, request attribute, error
     * property, message key or the certificate type name.
     */
    private static final String[] strings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    public void init(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request,
            boolean forward)
    {
        DynaActionForm f = (DynaActionForm) form;
        try
        {
            User u = User.getThreadUser();
            // A missing or virtual thread user adds an error and returns before any form or
            // request state is set.
            if (u == null || u.isVirtual())
            {
                errors.add(strings[4], new ActionError(strings[3]));
                markInError(request);
                return;
            }
            else if (u.getActiveDomainId() != User.getThreadUser().getActiveDomainId())
            {
                this.markUnauthorized(request);
                return;
            }
            f.set(strings[8], new Long(u.getOid()));
            request.setAttribute(strings[6], u);

            // With a stored certificate the attribute at index 5 is removed only when
            // Handler.flowSwitch is set; without one it is always removed.
            Certificate cert = u.getCertificate();
            if (cert != null)
            {
                request.setAttribute(strings[2], cert);
                if (Handler.flowSwitch)
                {
                    request.removeAttribute(strings[5]);
                }
            }
            else
            {
                request.removeAttribute(strings[5]);
            }
        }
        catch (SQLException e)
        {
            // A database failure while loading the user or certificate is reported as a form error
            // and marks the request in error.
            errors.add(strings[1], new ActionError(strings[7]));
            markInError(request);
        }
    }

    public ActionForward startAction(ActionMapping mapping,
            ActionForm form,
            ActionErrors errors,
            HttpServletRequest request)
    {
        Certificate currentCertificate = null;
        User modifiedUser = null;
        DynaActionForm f = (DynaActionForm) form;
        try
        {

            transaction.begin();
            modifiedUser = (User) request.getAttribute(strings[18]);
            currentCertificate =
                (Certificate) request.getAttribute(strings[9]);
            // The current certificate is deleted before the upload is parsed, so a failed parse or
            // save depends on the rollback to keep the old one.
            if (currentCertificate != null)
            {
                currentCertificate.delete(transaction);
                request.removeAttribute(strings[11]);
            }

            FormFile certFile = (FormFile) f.get(strings[16]);
            // With no uploaded file the old certificate is still deleted and nothing replaces it.
            if(certFile != null)
            {
                Certificate certObj = GlobalInjectService.getService(Certificate.class);
                certObj.setUser(modifiedUser);

                X509Certificate cert = parseCertificate(certFile.getFileData());

                // An unparseable file adds an error with a localized argument and forces rollback,
                // which also undoes the deletion above.
                if (cert == null)
                {
                    ResourceBundle rb = DSViewI18n.getResourceBundle();
                    errors.add(strings[12], new ActionError(strings[13], rb
                            .getString(strings[17])));
                    transaction.setRollbackOnly();
                }
                if (cert != null)
                {
                    certObj.setX509Certificate(cert);
                    certObj.save(transaction);
                    request.setAttribute(strings[10], certObj);
                }
            }

            // The audit entry records the acting thread user's name and the modified user's name,
            // and is written only when the errors collection is empty.
            if(errors.size() == 0)
            {
                String user = User.getThreadUser().getName();
                AuditLogService.log(User.getThreadUser().getActiveDomain(),
                        AuditEvent.EVENT_USER_MODIFIED, user, new String[] {modifiedUser.getName()});
            }
        }
        catch (SQLException e)
        {
            errors.add(strings[14], new ActionError(strings[20]));
            transaction.setRollbackOnly();
        }
        catch (IOException e)
        {
            errors.add(strings[19], new ActionError(strings[15]));
            transaction.setRollbackOnly();
        }
        finally
        {
            // Runs on every path, so the transaction is ended even after an error; the method
            // always returns the input forward.
            transaction.end();
        }
        return mapping.getInputForward();
    }

    /**
     * Reads the buffer with a CertificateFactory for the configured type and returns null instead
     * of throwing when the data is not a valid certificate.
     */
    private X509Certificate parseCertificate(byte[] certFileBuf)
    {
        try
        {
            CertificateFactory factory =
                CertificateFactory.getInstance(strings[0]);
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(
                    certFileBuf));
        }
        catch (CertificateException e)
        {
            return null;
        }
    }

    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 'Z';
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by position modulo five, then interns the
     * string.
     */
    static private String decode(char[] chars)
    {
        int mask = 0;
        char[] q = chars;
        int t = q.length;
        for (int r = 0; t > r; ++r)
        {
            switch (r % 5)
            {
                case 0:
                    mask = 't';
                    break;
                case 1:
                    mask = 'E';
                    break;
                case 2:
                    mask = '$';
                    break;
                case 3:
                    mask = 'j';
                    break;
                default:
                    mask = 'Z';
                    break;
            }
            q[r] ^= mask;
        }
        return new String(q).intern();
    }
}
