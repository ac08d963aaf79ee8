/*
 * Stand-in for the maker's SSL helper (not served by any registry): socket factories that trust given
 * certificates (or any, where none are given), a server socket factory for a key and chain, and the
 * certificate chain a host presents; handed on to javax.net.ssl.
 */
package com.valtarex.protocols.socket;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.pki.x509.CertHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class SSLHelper
{
    private static final int TIMEOUT_MS = 15000;

    private SSLHelper()
    {
    }

    /** A factory whose sockets accept any server certificate (the caller checks it). */
    public static SSLSocketFactory getSSLSocketFactory() throws IOException
    {
        return getSSLSocketFactory((X509Certificate[]) null);
    }

    /** A factory whose sockets accept a server that presents this certificate or one it issued. */
    public static SSLSocketFactory getSSLSocketFactory(X509Certificate trusted) throws IOException
    {
        return getSSLSocketFactory(new X509Certificate[] {trusted});
    }

    /** A factory whose sockets accept the given certificates and those they issued; null: any. */
    public static SSLSocketFactory getSSLSocketFactory(X509Certificate[] trusted) throws IOException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new GivenTrustManager(trusted)}, null);
            return context.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** A server socket factory that presents the key with its certificate chain. */
    public static SSLServerSocketFactory getSSLServerSocketFactory(PrivateKey key, X509Certificate[] chain)
            throws IOException
    {
        try
        {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            char[] password = new char[0];
            store.setKeyEntry("server", key, password, chain);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context.getServerSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The chain the host presents on the port, end certificate first. */
    public static X509Certificate[] getCertificateChain(String host, int port) throws ExceptionRequestFailed
    {
        try (SSLSocket socket = (SSLSocket) getSSLSocketFactory().createSocket())
        {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            socket.startHandshake();
            Certificate[] chain = socket.getSession().getPeerCertificates();
            return Arrays.copyOf(chain, chain.length, X509Certificate[].class);
        }
        catch (IOException | ClassCastException | ArrayStoreException e)
        {
            throw new ExceptionRequestFailed("no certificate chain from " + host + ":" + port, e);
        }
    }

    /** Trusts a chain if one of its certificates is given or was issued by a given one; null: any. */
    private static final class GivenTrustManager implements X509TrustManager
    {
        private final X509Certificate[] trusted;

        GivenTrustManager(X509Certificate[] trusted)
        {
            this.trusted = trusted;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            if (trusted == null)
            {
                return;
            }
            for (X509Certificate certificate : chain)
            {
                for (X509Certificate anchor : trusted)
                {
                    if (anchor != null && (anchor.equals(certificate) || CertHelper.isIssuer(certificate, anchor)))
                    {
                        return;
                    }
                }
            }
            throw new CertificateException("the server's certificate is not trusted");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return trusted == null ? new X509Certificate[0] : trusted.clone();
        }
    }
}
