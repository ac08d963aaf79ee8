/*
 * Handles the "next" step of a wizard that imports a signed certificate or chain for this server's
 * existing key pair. navigate parses the uploaded file as PKCS7 (PEM or DER) or as a single
 * certificate and checks that the first certificate's public key matches the stored server
 * certificate for the chosen key length. It then saves the chain and pushes it into the HTTPS
 * configuration. Database work runs inside the shared static transaction, which is always ended in
 * a finally block. The audit entry and the system message are sent only after that transaction
 * ends without errors.
 */
package com.valtarex.dsview.server.action.system.server;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.WizardActionForm;
import com.valtarex.dsview.server.action.WizardPage;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.SysMsgHndlr;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.pki.x509.CertHelper;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.upload.FormFile;

import sun.security.pkcs.PKCS7;

public class ImportCertificateWizardPage extends WizardPage
{
    /**
     * Static, so every page instance shares one transaction manager; Guice fills static fields
     * only when static injection is requested for this class.
     */
    @Inject
    protected static TransactionManager transaction;
    /**
     * Text for log categories and messages, error keys and forward names, read by position
     * throughout navigate.
     */
    private static final String[] strings = new String[] {
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" )),
        decodeString(toXorChars( "" ))
    };

    @Override
    public String navigate(String navigation, 
                           HttpServletRequest request, 
                           WizardActionForm form, 
                           ActionErrors errors)
    {
        // Only forward navigation imports anything; back, cancel and other moves go straight to
        // the base wizard.
        if ( !navigation.equals( NAV_NEXT ) )
        {
            return super.navigate( navigation, request, form, errors );
        }
        Certificate serverCertificate = null;

        try
        {
            // Each return inside the try, including the two early error returns, still reaches
            // transaction.end() in the finally block.
            transaction.begin();

            if ( !User.getThreadUser().isTopLevelDomainMember() )
            {
                //not top level domain member
                Trace.logInfo( strings[9], strings[21] );
                errors.add( strings[2], new ActionError( strings[3] ) );
                return strings[5];
            }
            Trace.logInfo( strings[20], strings[4] );
            // The uploaded file is read fully into memory; every later parsing path works on this
            // one byte array.
            byte[] stream = ( (FormFile) form.get( strings[7] ) ).getFileData();

            X509Certificate[] certificates = null;

            Trace.logInfo( strings[41], strings[30] );

                /*
                 * Try PKCS7 (PEM when the data starts with '-', DER otherwise).
                 * If that fails, load a single certificate through a
                 * CertificateFactory.
                 */

                // loop through the stuff in between the PKCS7
                // BEGIN and END tags and decode it by itself
            try
            {
                // A leading dash is taken to mean PEM armour. The lines are scanned one character
                // at a time: a line starting with '-' (a BEGIN/END marker) is dropped, blank lines
                // are skipped, and the other lines are joined without their line breaks.
                if ( stream[0] == '-' )
                {
                    StringBuffer pkcs7data = new StringBuffer();
                    boolean firstSection = true;
                    boolean stripNextSection = false;

                    // Example: "-----BEGIN PKCS7-----\nMIIB\nAbCd\n-----END PKCS7-----\n" yields
                    // "MIIBAbCd". The first '-' sets stripNextSection, so the marker lines are
                    // skipped up to their newline, and each newline re-arms firstSection for the
                    // next line.
                    for ( int ii = 0; ii < stream.length; ii++ )
                    {
                        char c = (char) stream[ii];

                        if ( firstSection )
                        {
                            if ( c == '-' )
                            {
                                firstSection = false;
                                stripNextSection = true;
                            }
                            else if ( c != '\r' && c != '\n' )
                            {
                                firstSection = false;
                                pkcs7data.append( c );
                            }
                        }
                        else if ( ( c == '\r' ) || ( c == '\n' ) )
                        {
                            firstSection = true;
                            stripNextSection = false;
                        }
                        else if ( !stripNextSection )
                        {
                            pkcs7data.append( c );
                        }
                    }

                    // The joined base64 text is decoded to the DER bytes that the PKCS7 parser
                    // expects.
                    byte[] bytes = StringUtilities.decodeBase64( pkcs7data.toString() );

                    PKCS7 pkcs7 = new PKCS7( bytes );
                    // The bundle may hold certificates in any order; findSubjectChain is relied on
                    // to return them with the subject (server) certificate first, because only
                    // element 0 is compared below.
                    certificates = CertHelper.findSubjectChain( pkcs7.getCertificates() );
                }
                else
                {
                    // Without a leading dash, the bytes are parsed directly as DER-encoded PKCS7.
                    PKCS7 pkcs7 = new PKCS7( stream );
                    certificates = CertHelper.findSubjectChain( pkcs7.getCertificates() );

                }
            }
            catch ( Exception e )
            {
                // Any failure while parsing PKCS7 falls back to reading one certificate with the
                // standard factory. If that also fails, its CertificateException goes to the outer
                // handler, which reports it as a form error.
                CertificateFactory certificateFactory = CertificateFactory.getInstance( strings[25] );
                ByteArrayInputStream inputStream = new ByteArrayInputStream( stream );
                certificates = new X509Certificate[] { (X509Certificate) certificateFactory
                        .generateCertificate( inputStream ) };
            }

            Trace.logInfo( strings[16], strings[24] );

            // Defaults to 2048 unless a Settings object placed on the request supplies another key
            // length. That length selects which of the server's certificates is being replaced.
            int keyLength = 2048;
            Settings keySetting = (Settings) request.getAttribute( strings[33] );
            if ( keySetting != null )
            {
                keyLength = Integer.parseInt( keySetting.getProperties().getProperty( strings[44] ) );
            }
            DSViewServer dsViewServer = DSViewServer.getThisServer( transaction );
            serverCertificate = dsViewServer.getCertificateByLength( DSViewServer.getThisServer().getOid(), keyLength );

            PublicKey serverPublicKey = serverCertificate.getX509Certificate().getPublicKey();
            PublicKey certificatePublicKey = certificates[0].getPublicKey();

                //Verify if match
            Trace.logInfo( strings[26], strings[38] );
            // The imported certificate must certify the server's own key pair; otherwise the
            // stored private key would not match the new chain.
            if ( !certificatePublicKey.equals( serverPublicKey ) )
            {
                Trace.logInfo( strings[1], strings[35] );
                errors.add( strings[39], new ActionError( strings[42] ) );
                return strings[27];
            }

            Trace.logInfo( strings[31], strings[36] + dsViewServer.getName() );
            // The existing record keeps its private key and receives the full chain, not just the
            // leaf certificate.
            serverCertificate.setX509CertificateChain( certificates );
            serverCertificate.save( transaction );

            Trace.logInfo( strings[17], strings[18] );

                //updated the https configuration
            Trace.logInfo( strings[0], strings[8] );
            // Applies the new chain to HTTPS right away, paired with the stored private key.
            HttpsConfiguration.instance().setCertificateChain( serverCertificate.getPrivateKey(),
                    serverCertificate.getX509CertificateChain() );

        }
        catch ( IOException ioe )
        {
            Trace.logError( strings[28], strings[34], ioe );
            errors.add( strings[14], new ActionError( strings[29] ) );
        }
        catch ( CertificateException ce )
        {
            Trace.logError( strings[22], strings[37], ce );
            errors.add( strings[6], new ActionError( strings[11] ) );
        }
        catch ( SQLException sqle )
        {
            // Only database failures mark the transaction for rollback; I/O and certificate errors
            // abort before anything is saved.
            transaction.setRollbackOnly();
            Trace.logError( strings[12], strings[19], sqle );
            errors.add( strings[10], new ActionError( strings[32] ) );
        }
        finally
        {
            transaction.end();
        }

        // Any error stops the page here, including errors already in the collection when navigate
        // was called, so the audit entry and the broadcast never happen.
        if ( errors.size() > 0 )
        {
            return strings[13];
        }

        // The audit entry names the certificate by its SHA-1 and MD5 thumbprints.
        String[] ids = new String[] { serverCertificate.getSHA1Thumbprint(), serverCertificate.getMD5Thumbprint() };
        AuditLogService.log( AuditEvent.EVENT_SERVER_CERTIFICATE_UPDATED, User.getThreadUser().getName(), ids);

        try
        {
            HashMap map = new HashMap();
            map.put( strings[15], serverCertificate.getCertificate() );
            map.put( strings[40], serverCertificate.getPrivateKey() );
            // Sends the new certificate and private key as a system message of type 2. A failure
            // is only logged, so the wizard still advances.
            SysMsgHndlr.sendMessage( 2, map );
        }
        catch ( ExceptionRequestFailed erf )
        {
            Trace.logError( strings[23], strings[43], erf );
        }

        return super.navigate( navigation, request, form, errors );
    }
    /**
     * Returns the text as a character array for decodeString to change in place; text shorter than
     * two characters first has its first character flipped.
     */
    private static char[] toXorChars(String text) {
    			char c[]=text.toCharArray();
	    			if (c.length < 2) c[0]^= 77;
	    			return c;
	    		
    }

    /**
     * XORs each character with a repeating five-value key, so index 5 reuses the key of index 0.
     * Interning makes equal results share one instance.
     */
    private static String decodeString(char[] text) {
		for(int i = 0 , l = text.length ; i < l ; i++ ) {
			text[i] ^= new int[] { 93, 42, 82, 38, 77 }[i%5];
		}
		return (new String(text)).intern();
    }


}
