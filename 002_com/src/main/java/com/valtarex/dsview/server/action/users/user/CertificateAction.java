/*
 * Shows and replaces the certificate of one user. init loads the user from the form's id and
 * rejects users that are missing, virtual or in a different active domain. It then places the user
 * and any existing certificate in the request. startAction runs inside a single transaction: it
 * deletes the existing certificate, parses an uploaded file into an X.509 chain, saves the new
 * certificate and writes an audit entry. completeAction validates a certificate found in the
 * request against the domain's PKI policy, but only when the policy's user-trust property matches
 * a fixed value.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.AbstractDSViewAction;
import com.valtarex.dsview.server.auth.RightsRule;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.service.pki.PKIPolicy;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.pki.x509.CertHelper;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

import sun.security.pkcs.PKCS7;

public class CertificateAction extends AbstractDSViewAction
{
    /**
     * Attribute keys, error keys, right names and the certificate type, filled by the static block
     * and read by position.
     */
    private static final String[] texts;
    
    static 
    {
        String[] tmp = new String[27];
        tmp[0] = xorToString(toXorChars(""));
        tmp[1] = xorToString(toXorChars(""));
        tmp[2] = xorToString(toXorChars(""));
        tmp[3] = xorToString(toXorChars(""));
        tmp[4] = xorToString(toXorChars(""));
        tmp[5] = xorToString(toXorChars(""));
        tmp[6] = xorToString(toXorChars(""));
        tmp[7] = xorToString(toXorChars(""));
        tmp[8] = xorToString(toXorChars(""));
        tmp[9] = xorToString(toXorChars(""));
        tmp[10] = xorToString(toXorChars(""));
        tmp[11] = xorToString(toXorChars(""));
        tmp[12] = xorToString(toXorChars(""));
        tmp[13] = xorToString(toXorChars(""));
        tmp[14] = xorToString(toXorChars(""));
        tmp[15] = xorToString(toXorChars(""));
        tmp[16] = xorToString(toXorChars(""));
        tmp[17] = xorToString(toXorChars(""));
        tmp[18] = xorToString(toXorChars(""));
        tmp[19] = xorToString(toXorChars(""));
        tmp[20] = xorToString(toXorChars(""));
        tmp[21] = xorToString(toXorChars(""));
        tmp[22] = xorToString(toXorChars(""));
        tmp[23] = xorToString(toXorChars(""));
        tmp[24] = xorToString(toXorChars(""));
        tmp[25] = xorToString(toXorChars(""));
        tmp[26] = xorToString(toXorChars(""));
        texts = tmp;
    }
    
    /**
     * Static, so every instance and request uses this one injected manager; startAction brackets
     * its deletes and saves between begin and end.
     */
    @Inject
    protected static TransactionManager transaction;

	@Override
	public RightsRule getReadRightsRule()
	{
		// The read and write rules differ only in the right name passed to RightsRule.
		return new RightsRule(texts[5]);
	}

	@Override
	public RightsRule getWriteRightsRule()
	{
		return new RightsRule(texts[4]);
	}
	
	@Override
	public void init(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request, boolean isValidated)
    {
	    // The form must be a DynaActionForm whose id property holds a Long; unboxing that Long
	    // gives the key for User.find.
	    DynaActionForm userForm = (DynaActionForm) form;

		try
		{
			User user = User.find(((Long) userForm.get(texts[7])).longValue());
			
			// A null or virtual user records an error and marks the request in error; no
			// attributes are set.
			if (user == null || user.isVirtual())
			{
				errors.add(texts[8],
						new ActionError(texts[11]));
				markInError(request);
				return;
			}
			
			// The target user must share the current thread user's active domain; otherwise the
			// request is marked unauthorized and left without the user attribute.
			if (user.getActiveDomainId() != User.getThreadUser().getActiveDomainId())
			{
				markUnauthorized(request);
				return;				
			}
			
			request.setAttribute(texts[13], user);

	        Certificate certificate = user.getCertificate();
			// With no stored certificate, an attribute is removed from the request instead of
			// being set.
			if (certificate != null)
			{
				request.setAttribute(texts[12], certificate);
			}
			else
			{
				request.removeAttribute(texts[9]);
			}
		}
		catch (SQLException e)
		{
			// A database failure during the lookup records an error and marks the request in
			// error.
			errors.add(texts[14],
					new ActionError(texts[10]));

			markInError(request);
		}
    }
    
    @Override
	public ActionForward startAction(ActionMapping mapping, ActionForm form,
			ActionErrors errors, HttpServletRequest request)
	{
		DynaActionForm userForm = (DynaActionForm) form;
		User user = null;

		try
		{
			// The delete and the save below share this transaction, so setRollbackOnly on a failed
			// parse also undoes the deletion; finally always ends it.
			transaction.begin();

			user = (User) request.getAttribute(texts[24]);
			Certificate existingCertificate = (Certificate) request.getAttribute(texts[22]);
			
			// When the form carries no file, the existing certificate is still deleted and nothing
			// replaces it.
			if (existingCertificate != null)
			{
				existingCertificate.delete(transaction);
				request.removeAttribute(texts[21]);				
			}
			
			FormFile certFile = (FormFile) userForm.get(texts[25]);
			
			if (certFile != null)
			{
				// The new Certificate comes from the injection service rather than a constructor,
				// and it is bound to the user before parsing.
				Certificate certificate = GlobalInjectService.getService(Certificate.class);
				certificate.setUser(user);
	
				X509Certificate[] certChain = parseCertificates(certFile.getFileData());
				// A null chain means every parsing route failed; a localized error is recorded and
				// the transaction is marked for rollback.
				if (certChain == null)
				{
					ResourceBundle resourceBundle = DSViewI18n.getResourceBundle();
					errors.add(
							texts[18], 
							new ActionError(texts[17], resourceBundle.getString(texts[19]))
							);
					transaction.setRollbackOnly();
				}
				else
				{
					certificate.setX509CertificateChain(certChain);
					certificate.save(transaction);
					
					request.setAttribute(texts[26],	certificate);
				}				
			}

			// This counts every error already in the collection, including any added before this
			// method ran. The audit entry names the acting thread user and the target user's name.
			if (errors.size() == 0)
			{
				String username = User.getThreadUser().getName();		
				AuditLogService.log(User.getThreadUser().getActiveDomain(), 
						AuditEvent.EVENT_USER_MODIFIED, 
						username, 
						new String[] { user.getName() }
				);
			}
		}
		catch (SQLException e)
		{
			// Database errors from the delete or the save roll the whole transaction back.
			transaction.setRollbackOnly();
			errors.add(
					texts[20],
					new ActionError(texts[15])
					);
		}
		catch (IOException e)
		{
			// getFileData can throw IOException; the upload is then reported as an error and
			// rolled back.
			errors.add(
					texts[16],
					new ActionError(texts[23])
					);
			transaction.setRollbackOnly();
		}
		finally
		{
			// Runs on success and after any caught exception alike, so begin is always paired with
			// end.
			transaction.end();
		}

		return mapping.getInputForward();
	}

	/**
	 * Tries a PKCS#7 bundle first, either as armored text or as raw binary, and uses CertHelper to
	 * pick the subject chain. Any exception falls through to reading one X.509 certificate. The
	 * result is null when both attempts fail.
	 */
	private X509Certificate[] parseCertificates(byte[] certRaw)
    {
		try
		{
			// A leading '-' selects text handling. Any line that starts with '-' is skipped up to
			// its line break, and every other character is appended. For example, "-----BEGIN
			// X-----\nMIIB\nAA==\n-----END X-----" collects "MIIBAA==".
			if(certRaw[0] == '-') {
				StringBuffer pkcs7Raw = new StringBuffer();
	            boolean inHeader = true;
	            boolean inFooter = false;
	            for (int i = 0; i < certRaw.length; i++) {
	                    char byteChar = (char) certRaw[i];
	                
	                    if (inHeader) {
	                            if (byteChar == '-') {
	                                    inHeader = false;
	                                    inFooter = true;
	                            } else if (byteChar != '\r' && byteChar != '\n') {
	                                    inHeader = false;
	                                    pkcs7Raw.append(byteChar);                              
	                            }
	                    } else {
	                            if (byteChar == '\r' || byteChar == '\n') {
	                                    inHeader = true;
	                                    inFooter = false;                               
	                            } else if (!inFooter) {
	                                    pkcs7Raw.append(byteChar);
	                            }                               
	                    }               
	                }
	
	            // The collected characters are Base64-decoded and then parsed as PKCS#7.
	            PKCS7 pkcs7 = new PKCS7(StringUtilities.decodeBase64(pkcs7Raw.toString()));	            
	            return CertHelper.findSubjectChain(pkcs7.getCertificates());
			} else {
				PKCS7 pkcs7 = new PKCS7(certRaw);				
				return CertHelper.findSubjectChain(pkcs7.getCertificates());
			}			
		}
		catch (Exception e)
		{
			// Keep trying....
		}

		try
		{
			// Only the first certificate in the bytes is read, and it is returned as a one-element
			// chain with no issuers.
			CertificateFactory cf = CertificateFactory.getInstance(texts[6]);
			ByteArrayInputStream bais = new ByteArrayInputStream(certRaw);
			X509Certificate leafCert = (X509Certificate) cf.generateCertificate(bais);
			return new X509Certificate[] { leafCert };
		}
		catch (CertificateException e)
		{
			// null tells startAction that the upload could not be parsed.
			return null;
		}
    }

	@Override
    public void completeAction(ActionMapping mapping, ActionForm form, ActionErrors errors, HttpServletRequest request)
    {	
		// A certificate is validated only when the request carries one under this key.
		Certificate certificate = (Certificate) request.getAttribute(texts[2]);
		
		if (certificate != null)
		{
			try
			{
				PKIPolicy pkiPolicy = PKIPolicy.find(User.getThreadUser().getActiveDomain());
			
				// If the policy lacks the user-trust property, the default from texts[3] is used;
				// the value is compared case-insensitively.
				if (pkiPolicy.getProperties().getProperty(PKIPolicy.POLICY_USER_TRUST, texts[3]).equalsIgnoreCase(texts[0]))
				{
					// Validate certificate
					Collection results = pkiPolicy.validateCertificate(null, certificate.getX509CertificateChain());
					// The validation results are stored for the page; no first argument is passed
					// to validateCertificate, only the chain.
					request.setAttribute(texts[1], results);
				}
			}
			catch (SQLException e)
			{
				// A failure to load the policy is reported, and the request continues without
				// validation results.
				errors.add(texts[14], new ActionError(texts[10]));
			}
		}
    }
    
    /**
     * A one-character input is XORed once here; longer input is passed through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chs = s.toCharArray();
        if (chs.length < 2) {
            chs[0] = (char)(0x72 ^ chs[0]);
        }
        return chs;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, and the result is interned.
     */
    private static String xorToString(char[] chs) {
        for (int i = 0, len = chs.length; i < len; i++) {
            char c = chs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x0a;
                    break;
                case 1:
                    key = 0x74;
                    break;
                case 2:
                    key = 0x2c;
                    break;
                case 3:
                    key = 0x01;
                    break;
                default:
                    key = 0x72;
                    break;
            }
            chs[i] = (char) (c ^ key);
        }
        return new String(chs).intern();
    }
}
