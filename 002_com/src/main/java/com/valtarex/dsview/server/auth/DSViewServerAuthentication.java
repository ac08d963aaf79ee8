/*
 * Sets up mutual TLS between DSView servers, in which each side accepts exactly one certificate.
 * For an outgoing connection, sign builds an in-memory key store holding this server's key and
 * chain from HttpsConfiguration. It also installs a PeerTrustManager and a hostname verifier that
 * accept only the expected peer certificate, in place of CA and host-name checks. On the receiving
 * side, identifyServer compares the leaf client certificate that the servlet container put on the
 * request with the certificate stored for each known DSViewServer. As a URLStreamHandlerFactory it
 * sends https URLs to Handler, and Startup installs it for the whole JVM.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.HttpsConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;

/**
 * How DSView servers know each other: a server signs a request to another server with its
 * own certificate (as the TLS client certificate) and trusts the other server's certificate
 * alone; the other server identifies it by that client certificate. Also hands "https" URLs
 * to the {@link Handler}.
 */
public class DSViewServerAuthentication implements URLStreamHandlerFactory
{
    /**
     * The standard servlet request attribute that holds the client's certificate chain, leaf
     * first.
     */
    private static final String CLIENT_CERTIFICATE_ATTRIBUTE = "javax.servlet.request.X509Certificate";

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        // Returning null for other protocols leaves them to the JVM's default handlers.
        return "https".equalsIgnoreCase(protocol) ? new Handler() : null;
    }

    /**
     * Returns the DSView server whose certificate the client of this request presented, or null.
     */
    public static DSViewServer identifyServer(HttpServletRequest request) throws IOException
    {
        X509Certificate[] chain = (X509Certificate[]) request.getAttribute(CLIENT_CERTIFICATE_ATTRIBUTE);
        // The attribute is absent when the client sent no certificate.
        if (chain == null || chain.length == 0)
        {
            return null;
        }
        try
        {
            // Scans every server on each call, skips servers without a certificate, and returns
            // the first whose certificate equals the leaf. Only the leaf is compared, because
            // trust rests on that exact match and not on the chain.
            for (Iterator it = DSViewServer.findAll().iterator(); it.hasNext();)
            {
                DSViewServer server = (DSViewServer) it.next();
                Certificate certificate = server.getCertificate();
                if (certificate != null && chain[0].equals(certificate.getX509Certificate()))
                {
                    return server;
                }
            }
        }
        catch (SQLException e)
        {
            // A database failure surfaces as an IOException, not as a null answer.
            throw new IOException(e);
        }
        return null;
    }

    /**
     * Makes the connection present this server's certificate and accept the given peer
     * certificate alone.
     */
    public static void sign(HttpsURLConnection connection, final X509Certificate peer) throws IOException
    {
        try
        {
            HttpsConfiguration configuration = HttpsConfiguration.instance();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty key store, which must happen before
            // setKeyEntry. The key's empty password must match the one given to the
            // KeyManagerFactory below.
            keyStore.load(null, null);
            keyStore.setKeyEntry("server", configuration.getPrivateKey(), new char[0],
                                 configuration.getCertificateChain());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, new char[0]);
            SSLContext context = SSLContext.getInstance("TLS");
            // The only trust manager is the PeerTrustManager, so any other certificate is refused
            // even if a CA signed it; the null random source selects the default one.
            context.init(keyManagers.getKeyManagers(), new TrustManager[] { new PeerTrustManager(peer) }, null);
            connection.setSSLSocketFactory(context.getSocketFactory());
            // The host name is ignored: the session passes only if its leaf certificate is the
            // expected peer, and an unverified peer fails the connection.
            connection.setHostnameVerifier((host, session) -> {
                try
                {
                    return peer.equals(session.getPeerCertificates()[0]);
                }
                catch (SSLPeerUnverifiedException e)
                {
                    return false;
                }
            });
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Trusts the one certificate it is given.
     */
    private static class PeerTrustManager implements X509TrustManager
    {
        private final X509Certificate peer;

        PeerTrustManager(X509Certificate peer)
        {
            this.peer = peer;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // Clients are held to the same single certificate as servers.
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // Rejects a null or empty chain; otherwise only the leaf is compared, and the rest of
            // the chain plays no part.
            if (chain == null || chain.length == 0 || !chain[0].equals(peer))
            {
                throw new CertificateException("certificate of the peer server expected");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            // The peer is the only accepted issuer that is advertised.
            return new X509Certificate[] { peer };
        }
    }

    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error when a
     * factory is already set, hence the catch of Throwable. In that case the run falls back to
     * reflective calls named in the strings table, and any failure there is rethrown as a
     * RuntimeException.
     */
    public static class Startup implements Runnable {
	
    	@Override
    	public void run() {
    		try {
    			URL.setURLStreamHandlerFactory(new DSViewServerAuthentication());
    		} catch(Throwable e) {
    			try {
    				Class class_sun_misc_Service = ClassLoader.getSystemClassLoader().loadClass(strings[1]);
    				Method method_sun_misc_Service_invokeProviders =
    						class_sun_misc_Service.getMethod(strings[3]);
    				method_sun_misc_Service_invokeProviders.invoke(null);
    				System.setProperty(strings[4], strings[2]);
    			} catch (Exception ex) {
    				throw new RuntimeException(strings[0], ex);
    			}
    		}
    	}
	
    	private final static String[] strings =
    				new String[] {
    					xorToString(stringToChars("")),
    					xorToString(stringToChars("")),
    					xorToString(stringToChars("")),
    					xorToString(stringToChars("")),
    					xorToString(stringToChars("")) };

    	private static char[] stringToChars(String value) {
    		char serial = 0x7a;
    		char[] result = value.toCharArray();
    		if (result.length < 2) {
    			result[0] ^= serial;
    		}
    		return result;
    	}

    	private static String xorToString(char[] chars) {
    		char pads[] = new char[] { (char) 0x3E, // >
    				(char) 0x24, // $
    				(char) 0x0E,
    				(char) 0x4E, // N
    				(char) 0x7a // z
    		};
    		for (int counter = 0; counter < chars.length; ++counter) {
    			chars[counter] ^= pads[counter % pads.length];
    		}
    		return new String(chars).intern();
    	}
    }
}
