/*
 * Generates a new key pair and X.509 certificate for this server when the wizard moves forward. It
 * stores the certificate in the database, installs it as the HTTPS certificate chain, writes an
 * audit entry and sends it out as a system message. navigate does its database work inside the
 * shared static TransactionManager: begin opens it and a finally block calls end, so every exit
 * after begin closes it. The user check and the optional alternate-name check can return early
 * with an error, and a SQLException becomes a form error that stops the audit and message steps.
 * Every form key, message key and page name comes from the strings table, which is decoded when
 * the class is loaded.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.BouncyCastelCertificateUtil;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.security.PKIHelper;
import com.google.inject.Inject;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.bouncycastle.operator.OperatorCreationException;

public class CreateCertificateWizardPage extends WizardPage {
	/**
	 * Static and injected, so one TransactionManager is shared by every instance and every request
	 * that runs navigate.
	 */
	@Inject
	protected static TransactionManager transaction;

	/* (non-Javadoc)
	 * @see com.valtarex.dsview.server.action.WizardPage#navigate(java.lang.String, javax.servlet.http.HttpServletRequest, com.valtarex.dsview.server.action.WizardActionForm, org.apache.struts.action.ActionErrors)
	 */
	@Override
	public String navigate(String nextPage, HttpServletRequest request, WizardActionForm wizardForm, ActionErrors errors) {
        // Only the forward step does any work; every other navigation value goes straight to the
        // superclass.
        if (nextPage.equals(NAV_NEXT)) {
        	// Declared outside the try because the audit and message steps read it after the
        	// transaction has ended.
        	Certificate certificate = null;
    		try {
    			// The finally block below matches this begin, so the early returns that follow
    			// still end the transaction.
    			transaction.begin();

    	        DSViewServer currentServer = null;

    	        boolean addCertAltName = false;

            	User user = User.getThreadUser();
            	// Only top-level domain members may replace the certificate; anyone else gets an
            	// error and a page name from the table.
            	if (!user.isTopLevelDomainMember()) {
            		Trace.logInfo(strings[7], strings[38]);
            		errors.add(strings[5], new ActionError(strings[2]));
            		return strings[12];
            	}

                // A non-empty value in this field turns on alternate names, either unconditionally
                // or after every list entry passes the pattern check.
                String disableIP = (String)wizardForm.get(strings[23]);
                if (disableIP != null && disableIP.length() > 0) {
                	// The system property decides the mode and falls back to the default at
                	// strings[32] when it is unset; the comparison ignores case.
                	String allowAltName = System.getProperties().getProperty(strings[48], strings[32]);
                	if (strings[15].equalsIgnoreCase(allowAltName)) {
                		addCertAltName = true;
                	} else {
                		// every entry of the list must match the configured pattern
                		Pattern pattern = Pattern.compile(System.getProperties().getProperty(strings[13], strings[24]));
						// The list comes from a different form field than the one tested above and
						// is split on the regex in strings[36]; find() accepts a match anywhere in
						// an entry unless the pattern is anchored, and the first failing entry
						// returns at once.
						for (String s: ((String)wizardForm.get(strings[16])).split(strings[36])) {
							Matcher matcher = pattern.matcher(s);
							if (!matcher.find()) {
								errors.add(strings[45], new ActionError(strings[0]));
								return strings[25];
							}
                		}
						// Reached only when every entry matched.
						addCertAltName = true;
                	}
                }

                Trace.logInfo(strings[37], strings[1]);
    			// The distinguished-name text is built only for the trace line below, while the
    			// certificate itself is built from wizardForm by BouncyCastelCertificateUtil; the
    			// OU part is left out when it is null or empty.
    			StringBuffer nameBuffer = new StringBuffer();
    			nameBuffer.append(strings[52] + wizardForm.get(strings[27]) + "");
    			nameBuffer.append(strings[47] + wizardForm.get(strings[11]) + "");
    			String ou = (String) wizardForm.get(strings[28]);
    			if (ou != null && ou.length() != 0) {
    				nameBuffer.append(strings[53] + ou + "");
    			}
    			nameBuffer.append(strings[49] + wizardForm.get(strings[40]) + "");
    			nameBuffer.append(strings[50] + wizardForm.get(strings[20]) + "");
    			nameBuffer.append(strings[30] + wizardForm.get(strings[21]) + "");
    			Trace.logInfo(strings[3], strings[33] + nameBuffer);
    			
				Trace.logInfo(strings[31], strings[22]);
    			// Create a new Certificate object
				certificate = GlobalInjectService.getService(Certificate.class);
    			
    			// Create the certificate, with the information passed in wizzardForm
				Trace.logInfo(strings[46], strings[4]);
                // The configured key length selects the generator: 2048 uses getKeyPairFor2048 and
                // 1024 uses getKeyPair. Any other value, for example 4096, returns an empty page
                // name with no error added, and the finally block still ends the transaction.
                int certSize = HttpsConfiguration.instance().getCertificateLength();

				KeyPair keyPair = null;
				switch (certSize) {
                case 2048:
    				keyPair = PKIHelper.getKeyPairFor2048();
    				break;
				case 1024:
                    keyPair = PKIHelper.getKeyPair();
					break;
				default:
					return "";
				}
				
    			currentServer = DSViewServer.getThisServer(transaction);

    			// refresh() reloads the server before its certificate of this size is looked up,
    			// so an existing row is reused; when there is none, a new Certificate is linked to
    			// the server.
    			certificate = currentServer.refresh().getCertificate(certSize);
    			if (certificate == null) {
    				certificate = GlobalInjectService.getService(Certificate.class);
    				certificate.setDSViewServer(currentServer);
    			}
    			
    			// The private key and the certificate both come from the same key pair, so the
    			// stored halves belong together.
    			certificate.setPrivateKey(keyPair.getPrivate());
				Trace.logInfo(strings[51], strings[42]);
    			certificate.setX509Certificate(BouncyCastelCertificateUtil.testGenCertandCSR(keyPair, wizardForm, addCertAltName));
    			
                certificate.setDSViewServer(currentServer);
                Trace.logInfo(strings[17], strings[19] + currentServer.getName());
                Trace.logInfo(strings[26], strings[29] + currentServer.getName());
                // The live HTTPS chain is updated only after save has returned without a
                // SQLException.
                certificate.save(transaction);
                
                Trace.logInfo(strings[34], strings[9]);
                Trace.logInfo(strings[41], strings[14]);
                HttpsConfiguration.instance().setCertificateChain(certificate.getPrivateKey(), certificate.getX509CertificateChain());
			} catch (SQLException e) {
				// Marks the transaction for rollback before end runs in finally, and the error
				// added here makes the method return before the audit step.
				transaction.setRollbackOnly();
				Trace.logError(strings[18], strings[43], e);
		    	errors.add(strings[39], new ActionError(strings[6]));
                
			} catch (NoSuchAlgorithmException ex) {
                // Unlike the SQLException case, these exceptions are only logged through
                // java.util.logging and add no form error, so control carries on past the error
                // check below.
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NoSuchProviderException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (OperatorCreationException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (CertificateException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InvalidKeyException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SignatureException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(CreateCertificateWizardPage.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
				transaction.end();
            }

			// Any entry in errors counts, including entries that were there before this call.
			if(errors.size() > 0) {
				return strings[10];
			}
	    	
			// The audit entry lists the SHA-1 thumbprint first and the MD5 thumbprint second, with
			// the name of the acting user.
			String[] params = { certificate.getSHA1Thumbprint(), certificate.getMD5Thumbprint() };
	        AuditLogService.log(
            		AuditEvent.EVENT_SERVER_CERTIFICATE_UPDATED,
    				User.getThreadUser().getName(),
    				params);

	        try {
	        	HashMap map = new HashMap();
	        	map.put(strings[8], certificate.getCertificate());
	        	map.put(strings[35], certificate.getPrivateKey());
	        	// The certificate and private key travel in the map under two table keys as
	        	// message type 2; a failed send is only traced, and the wizard still moves
	        	// forward.
	        	SysMsgHndlr.sendMessage(2, map);
	        } catch (ExceptionRequestFailed e) {
	        	Trace.logError(strings[54], strings[44], e);
	        }
		}
    	return super.navigate(nextPage, request, wizardForm, errors);
	}

    /**
     * Five characters applied in rotation by decodeString; this array must stay declared above
     * strings because static initializers run in textual order.
     */
    private static final char key[] = {
            (char)105, (char)123, (char)61, (char)106, (char)12
    };

    /**
     * Entries are read only by position, so inserting or reordering an entry shifts the meaning of
     * every later index.
     */
    private static final String[] strings = {
/** 0 */  decodeString(toXorChars("")),
/** 1 */  decodeString(toXorChars("")),
/** 2 */  decodeString(toXorChars("")),
/** 3 */  decodeString(toXorChars("")),
/** 4 */  decodeString(toXorChars("")),
/** 5 */  decodeString(toXorChars("")),
/** 6 */  decodeString(toXorChars("")),
/** 7 */  decodeString(toXorChars("")),
/** 8 */  decodeString(toXorChars("")),
/** 9 */  decodeString(toXorChars("")),
/** 10 */ decodeString(toXorChars("")),
/** 11 */ decodeString(toXorChars("")),
/** 12 */ decodeString(toXorChars("")),
/** 13 */ decodeString(toXorChars("")),
/** 14 */ decodeString(toXorChars("")),
/** 15 */ decodeString(toXorChars("")),
/** 16 */ decodeString(toXorChars("")),
/** 17 */ decodeString(toXorChars("")),
/** 18 */ decodeString(toXorChars("")),
/** 19 */ decodeString(toXorChars("")),
/** 20 */ decodeString(toXorChars("")),
/** 21 */ decodeString(toXorChars("")),
/** 22 */ decodeString(toXorChars("")),
/** 23 */ decodeString(toXorChars("")),
/** 24 */ decodeString(toXorChars("")),
/** 25 */ decodeString(toXorChars("")),
/** 26 */ decodeString(toXorChars("")),
/** 27 */ decodeString(toXorChars("")),
/** 28 */ decodeString(toXorChars("")),
/** 29 */ decodeString(toXorChars("")),
/** 30 */ decodeString(toXorChars("")),
/** 31 */ decodeString(toXorChars("")),
/** 32 */ decodeString(toXorChars("")),
/** 33 */ decodeString(toXorChars("")),
/** 34 */ decodeString(toXorChars("")),
/** 35 */ decodeString(toXorChars("")),
/** 36 */ decodeString(toXorChars("")),
/** 37 */ decodeString(toXorChars("")),
/** 38 */ decodeString(toXorChars("")),
/** 39 */ decodeString(toXorChars("")),
/** 40 */ decodeString(toXorChars("")),
/** 41 */ decodeString(toXorChars("")),
/** 42 */ decodeString(toXorChars("")),
/** 43 */ decodeString(toXorChars("")),
/** 44 */ decodeString(toXorChars("")),
/** 45 */ decodeString(toXorChars("")),
/** 46 */ decodeString(toXorChars("")),
/** 47 */ decodeString(toXorChars("")),
/** 48 */ decodeString(toXorChars("")),
/** 49 */ decodeString(toXorChars("")),
/** 50 */ decodeString(toXorChars("")),
/** 51 */ decodeString(toXorChars("")),
/** 52 */ decodeString(toXorChars("")),
/** 53 */ decodeString(toXorChars("")),
/** 54 */ decodeString(toXorChars("")),
    };

    /**
     * A one-character input is first XORed with 0xc; longer inputs come back unchanged as a new
     * char array.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ 0xc);
        return c;
    }

    /**
     * XORs each character in place with key[i % 5], so for example index 7 uses key[2], then
     * interns the result so equal strings share one instance.
     */
    private static String decodeString(char[] argh) {
        for (int i = 0, imax = argh.length; i < imax; i++)
            argh[i] = (char) (argh[i] ^ key[i%5]);
        return new String(argh).intern();
    }

}
