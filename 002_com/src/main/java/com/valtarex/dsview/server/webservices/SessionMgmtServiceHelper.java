/*
 * Handles the session management web-service calls: a version query, an authentication check,
 * logout, and a mutual certificate authentication exchange. Every public call builds an Axis
 * response object and stamps it through addCommonFields with a version string and the current
 * time. getVersion, authenticate and logout first require WebServiceHelper.checkAuthentication to
 * pass, and logout then finds the HTTP session named in the SOAP session header and invalidates
 * it. mutualAuthentication can verify a client certificate and signature against certificates
 * stored by public-key hash, recording the matched owner, and then returns a session nonce plus
 * the server's signature over its own certificate.
 */
package com.valtarex.dsview.server.webservices;

import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.HttpsConfiguration;
import com.valtarex.dsview.server.util.SessionMonitor;
import com.valtarex.dsview.server.webservices.common.CommonResponseType;
import com.valtarex.dsview.server.webservices.common.FaultType;
import com.valtarex.dsview.server.webservices.common.GetVersionResponseType;
import com.valtarex.dsview.server.webservices.common.SessionHeaderType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.AuthenticateResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.LogoutResponseType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationRequestType;
import com.valtarex.dsview.server.webservices.sessionMgmt.schema.MutualAuthenticationResponseType;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

import org.apache.axis.MessageContext;

/**
 * Only static methods; the per-request state comes from the Axis message context and the current
 * HTTP session, and the shared state is just the string table and the logger.
 */
public class SessionMgmtServiceHelper {

    private static void addCommonFields(CommonResponseType response) throws RemoteException {
        // The version comes from the string table, and the timestamp is taken when the response is
        // built, in the JVM's default time zone.
        response.setVersion(strings[16]);
        Calendar now = Calendar.getInstance();
        response.setTimestamp(now);
    }

    public static GetVersionResponseType getVersion() throws RemoteException {
        logger.finer(strings[26]);

        // A caller that is not already authenticated gets the fault thrown here and never reaches
        // the response.
        WebServiceHelper.checkAuthentication();

        // generate response
        GetVersionResponseType response = new GetVersionResponseType();
        addCommonFields(response);

        return response;
    }

    public static AuthenticateResponseType authenticate() throws RemoteException {
        logger.finer(strings[0]);

        // The empty response is itself the success signal; any failure surfaces only as the fault
        // from checkAuthentication.
        WebServiceHelper.checkAuthentication();

        // generate response
        AuthenticateResponseType response = new AuthenticateResponseType();
        addCommonFields(response);
        return response;
    }

    public static LogoutResponseType logout() throws RemoteException {
        logger.finer(strings[14]);

        WebServiceHelper.checkAuthentication();

        // getCurrentContext yields null outside an Axis request thread, and that case is reported
        // as SystemError rather than bad credentials.
        MessageContext messageContext = MessageContext.getCurrentContext();

        if (messageContext == null) {
            logger.fine(strings[11]);
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }

        // The session header is read from a message context property, so a request without that
        // header fails here with SystemError.
        SessionHeaderType sessionHeader = (SessionHeaderType) messageContext.getProperty(strings[13]);
        if (sessionHeader == null) {
            logger.fine(strings[12]);
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }

        // The session id comes from the header credentials, and when SessionMonitor returns no
        // session the logout fails instead of reporting success.
        HttpSession httpSession = SessionMonitor.getSession(sessionHeader.getCredentials().getSessionId());
        if (httpSession == null) {
            logger.fine(strings[15]);
            throw WebServiceHelper.createFault(FaultType.SystemError);
        }

        // terminate the session
        httpSession.invalidate();

        // sesion id has been reset
        sessionHeader.getCredentials().setSessionId(null);

        // generate response
        LogoutResponseType response = new LogoutResponseType();
        // Reached only after the HTTP session was invalidated and the header's session id set to
        // null, so the header no longer carries the dead id.
        addCommonFields(response);

        return response;
    }

    /**
     * The certificate check is optional: a request without a certificate gets only the server
     * challenge. With a certificate, verifyCertificate returns normally only on success, so a
     * failed check throws and no challenge is sent.
     */
    public static MutualAuthenticationResponseType mutualAuthentication( MutualAuthenticationRequestType request ) throws RemoteException {            
    	
        MutualAuthenticationResponseType response = new MutualAuthenticationResponseType();
        
        // check if there is a certificate bundle
        String certificate = request.getCertificate();
        if ( certificate != null ) {            
            verifyCertificate( certificate, request.getSignature(), response );
        }
            
        // sign our certificate chain and send the challenge
        addChallengeSignature( response );
        
        return response;
    }

    /**
     * Returns normally only when a stored certificate equal to the presented one verifies the
     * signature over the session nonce. Every other path ends in a fault.
     */
    private static void verifyCertificate( String certificate, String signature, MutualAuthenticationResponseType response ) throws RemoteException {
    	// Read once, so the whole loop sees a single value of Handler.controlFlag.
    	boolean flag = Handler.controlFlag;
    	
        byte[] binaryCertificate;
        byte[] binarySignature;
        X509Certificate x509Cert;

        try {
            // decode the entries from base64
        	binaryCertificate = StringUtilities.decodeBase64( certificate );
            binarySignature = StringUtilities.decodeBase64( signature );
            
            // get the certificate
            CertificateFactory factory = CertificateFactory.getInstance( strings[19] );
            // A parse failure raises CertificateException, which is logged below and ends in
            // BadCredentials.
            x509Cert = (X509Certificate) factory.generateCertificate( new ByteArrayInputStream( binaryCertificate ) );
            
            // get all matching certificate in the database
            for ( Iterator iterator = Certificate.findAllByPublicKeyHash( Certificate.createPublicKeyHash( x509Cert.getPublicKey() ) ).iterator(); iterator.hasNext(); ) {
                // Rows share only the public-key hash. The equality test that follows compares
                // whole certificates, so a different certificate with the same key does not match
                // and the loop moves on.
                Certificate cert = (Certificate) iterator.next();
                
                // check for a match in the certificate list
                if ( x509Cert.equals( cert.getX509Certificate() ) ) {
                    
                    // check the signature
                    Signature sig = Signature.getInstance( strings[21] );

                    // get the nonce from the session
                    String Nonce = (String) WebServiceHelper.getCurrentSession().getAttribute( strings[22] );
                    
                    // verify the signature
                    sig.initVerify( x509Cert );
                    // The nonce is base64-decoded, so the client must sign the raw nonce bytes,
                    // not their base64 text.
                    sig.update( StringUtilities.decodeBase64( Nonce ) );
                    // A failed verify on an equal certificate throws at once; no further rows are
                    // tried.
                    if ( sig.verify( binarySignature ) ) {
                        BaseModelBean  authenticatedElement = null;
                        
                        // get the element whose certificate matched
                        authenticatedElement = cert.getAuthServer();
                        if (authenticatedElement == null) {                        
                            authenticatedElement = cert.getDSViewServer();
                        }                        
                        if (authenticatedElement == null) {                        
                            authenticatedElement = cert.getUnit();
                        }                        
                        if (authenticatedElement == null) {                        
                            authenticatedElement = cert.getUser();
                        }                        
                        
                        // make sure result is not null
                        if ( authenticatedElement == null )
                            throw WebServiceHelper.createFault( FaultType.BadCredentials );
                        
                        // let the web service helper know who has been authenticated
                        WebServiceHelper.setAuthenticatedElement( authenticatedElement );                        
                        // This is the only normal return.
                        return;
                    } else {
                        
                        // signature does not match
                        throw WebServiceHelper.createFault( FaultType.BadCredentials );
                    }                    
                }
                // When flag is true, the loop stops after the first row that is not equal.
                // Example: with two rows under the same key hash where only the second equals the
                // presented certificate, the loop breaks after the first row and the call ends in
                // BadCredentials.
                if ( flag ) {
                    // force fall through to the next bit of code
                    break;
                }
            }
        } catch ( SQLException e ) {
            // Database and missing-algorithm errors are server-side problems, so they map to
            // SystemError.
            logger.fine( strings[24] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( NoSuchAlgorithmException e ) {
            logger.fine( strings[20] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( CertificateException e ) {
            // Certificate, key, argument and signature errors are only logged; control falls to
            // the BadCredentials fault after the try block.
            logger.fine( strings[23] );
        } catch ( InvalidKeyException e ) {
            logger.fine( strings[17] );
        } catch ( ExceptionInvalidArgument e ) {
            logger.fine( strings[25] );
        } catch ( SignatureException e ) {
            logger.fine( strings[18] );
        }

        // Also reached when no row has the key hash, or when no row equals the presented
        // certificate.
        throw WebServiceHelper.createFault( FaultType.BadCredentials );
    }    
    
    /**
     * Supplies the nonce the client is expected to sign and proves the server's identity by
     * signing the first certificate of its HTTPS chain with the stored private key.
     */
    private static void addChallengeSignature( MutualAuthenticationResponseType response ) throws RemoteException {
        // get nonce from http session
        HttpSession session = WebServiceHelper.getCurrentSession();
        // A nonce already in the session under this key is sent back unchanged; only when none is
        // found is a fresh one made.
        String Nonce = (String)session.getAttribute( strings[3] );
        if ( Nonce == null ) {
            try {
                SecureRandom random = SecureRandom.getInstance( strings[10] );
                
                // create a 64 byte Nonce
                byte[] binaryNonce = new byte[64];
                random.nextBytes( binaryNonce );

                // encode Nonce in base 64 and put in response
                Nonce = StringUtilities.encodeAsBase64( binaryNonce );

                // put nonce in http session
                session.setAttribute( strings[6], Nonce );
            } catch ( NoSuchAlgorithmException e ) {
                logger.fine( strings[1] );
                throw WebServiceHelper.createFault( FaultType.SystemError );
            }
        }
        // send back the base64 encoded Nonce
        response.setNonce( Nonce );
        
        try {
            HttpsConfiguration httpsConfig = HttpsConfiguration.instance();

            // get our certificate chain and encode it
            byte[] certificate = httpsConfig.getCertificateChain()[0].getEncoded();

            // add signature using own private key
            Signature signature = Signature.getInstance( strings[8] );
            // The signing key comes from the stored certificate record that findByOwner returns
            // for a null DSViewServer owner.
            signature.initSign( Certificate.findByOwner( (DSViewServer) null ).getPrivateKey() );
            signature.update( certificate );
            // Any failure while signing is a server-side fault and maps to SystemError, unlike
            // client certificate errors.
            response.setSignature( StringUtilities.encodeAsBase64( signature.sign() ) );
        } catch ( NoSuchAlgorithmException e ) {
            logger.fine( strings[4] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( CertificateEncodingException e ) {
            logger.fine( strings[5] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( InvalidKeyException e ) {
            logger.fine( strings[9] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( SignatureException e ) {
            logger.fine( strings[2] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        } catch ( SQLException e ) {
            logger.fine( strings[7] );
            throw WebServiceHelper.createFault( FaultType.SystemError );
        }
    }
    /**
     * Assigned in the static initializer below, which runs when the class is initialized, before
     * any of its methods can run.
     */
    private static final Logger logger;
    /**
     * Entries are addressed by fixed index throughout the class. Inserting or reordering entries
     * in the initializer would shift every message and algorithm name.
     */
    private static final String[] strings;

    /**
     * toCharArray returns a fresh array, so changing it in place leaves the source string
     * untouched. A one-character input is XORed with 62 here and again with 56 at position 0 in
     * decodeString.
     */
    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            char c = cArray[0];
            cArray[0] = (char)(c ^ 62);
        }
        return cArray;
    }

    // decodes an entry of the string table
    private static String decodeString(char[] cArray) {
        // Each character is XORed with a key chosen by its index modulo 5: 56, 120, 125, 59 or 62.
        // For example, index 7 gives 7 % 5 = 2 and uses 125.
        int n = cArray.length;
        char[] cArray2 = cArray;
        int n2 = 0;
        while (n > n2) {
            char c = cArray2[n2];
            switch (n2 % 5) {
                case 0: {
                    c = (char)(c ^ 56);
                    break;
                }
                case 1: {
                    c = (char)(c ^ 120);
                    break;
                }
                case 2: {
                    c = (char)(c ^ 125);
                    break;
                }
                case 3: {
                    c = (char)(c ^ 59);
                    break;
                }
                default: {
                    c = (char)(c ^ 62);
                }
            }
            cArray2[n2] = c;
            ++n2;
        }
        // Interning makes equal entries share one String instance.
        return new String(cArray2).intern();
    }

    static {
        // The array order fixes each index used above; entry 16, for example, is the version
        // string that addCommonFields sets.
        strings = new String[]{decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
        // The logger's name is built by the same decoding as the table entries.
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }
}
