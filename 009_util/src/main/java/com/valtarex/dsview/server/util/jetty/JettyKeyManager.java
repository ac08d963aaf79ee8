/*
 * Key manager that loads the same length-prefixed jetty.cert resource as a fallback pair. It
 * serves that pair, or one supplied later through setCertificateChain, under the single alias
 * default. A failed load is only printed and leaves the fields null. The getters then log an error
 * and end the process, so a missing pair stops the server at the first lookup instead of letting
 * it run on without one.
 */
package com.valtarex.dsview.server.util.jetty;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.net.ssl.X509KeyManager;

public class JettyKeyManager implements X509KeyManager
{
    private X509Certificate[] m_acertificate = null;
    private PrivateKey m_privateKey = null;

    /**
     * Package-private. The resource holds two big-endian length-prefixed blocks, the certificate
     * first and then the PKCS#8 RSA key. Any failure, including a missing resource, is caught here
     * and leaves one or both fields null.
     */
    JettyKeyManager()
    {
        try
        {
            InputStream is = getClass().getResourceAsStream("jetty.cert");
            DataInputStream dis = new DataInputStream(is);

            int nLen = dis.readInt();
            byte[] abCert = new byte[nLen];
            dis.readFully(abCert);

            nLen = dis.readInt();
            byte[] abKey = new byte[nLen];
            dis.readFully(abKey);
            dis.close();

            CertificateFactory cf = CertificateFactory.getInstance("X509");
            m_acertificate = new X509Certificate[] { (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(abCert)) };

            KeyFactory kf = KeyFactory.getInstance("RSA");
            m_privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(abKey));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces both values at once with no checks. Passing nulls makes the next getter call exit
     * the process.
     */
    public void setCertificateChain(PrivateKey pk, X509Certificate[] ax509c)
    {
        m_acertificate = ax509c;
        m_privateKey = pk;
    }

    public X509Certificate[] getCertificateChain(String szAlias)
    {
        // Exit status 1 marks a missing chain, so the cause can be told apart from the missing-key
        // case below.
        if (m_acertificate == null)
        {
            Trace.logError("JettyKeyManager:getCertificateChain", "No Valid HTTPS Certificate. Possible Database Corruption");
            System.exit(1);
        }

        return m_acertificate;
    }

    public PrivateKey getPrivateKey(String szAlias)
    {
        // Exit status 2 marks a missing private key.
        if (m_privateKey == null)
        {
            Trace.logError("JettyKeyManager:getPrivateKey", "No Valid HTTPS Private Key. Possible Database Corruption");
            System.exit(2);
        }

        return m_privateKey;
    }

    /**
     * Alias selection ignores key type, issuers and socket, because only one pair exists.
     */
    public String chooseClientAlias(String[] aszKeyType, Principal[] aprincipal, Socket socket)
    {
        return "default";
    }

    public String chooseServerAlias(String szKeyType, Principal[] aprincipal, Socket socket)
    {
        return "default";
    }

    public String[] getClientAliases(String szKeyType, Principal[] aprincipal)
    {
        return new String[] { "default" };
    }

    public String[] getServerAliases(String szKeyType, Principal[] aprincipal)
    {
        return new String[] { "default" };
    }
}
