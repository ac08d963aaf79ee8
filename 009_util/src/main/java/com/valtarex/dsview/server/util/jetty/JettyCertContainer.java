/*
 * Loads one certificate and one RSA private key from a length-prefixed resource called jetty.cert
 * that sits next to this class. It then builds, on first request, a server socket factory whose
 * key manager offers that single pair for every alias. A static instance is created when the class
 * loads and is shared through getJetty. getSSLServerSocketFactory builds the SSL context once
 * under the instance lock and caches it, and it also works out the allowed cipher suite list,
 * filtered when a system property asks for that.
 */
package com.valtarex.dsview.server.util.jetty;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class JettyCertContainer
{
    /**
     * Shared instance built by the static block below. It stays null if the constructor threw,
     * because that block swallows the exception, so getJetty can return null.
     */
    private static JettyCertContainer jetty;
    
    public static JettyCertContainer getJetty()
    {
        return jetty;
    }
    static {
        try {
            jetty = new JettyCertContainer();
        } catch (Exception e) {}
    }
    
    /**
     * Set only by the constructor. JettyProxyKeyManager reads these two fields at handshake time.
     */
    private X509Certificate[] m_acertificate = null;
    private PrivateKey m_privateKey = null;

    private SSLServerSocketFactory m_sslFactory;
    /**
     * Cipher suite names chosen in getSSLServerSocketFactory: every supported suite, or the
     * filtered subset when PCI_COMPLIANCE_NO_WEAK_CIPHERS is true.
     */
    private String[] m_cipherSuites = null;
    /**
     * Null until the first factory build, which fills it from the system property
     * PCIComplaince.NO_WEAK_CIPHERS. It is true only when that value is "true" in any case. Once
     * set, later changes to the property are ignored unless code resets this public field.
     */
    public static Boolean PCI_COMPLIANCE_NO_WEAK_CIPHERS = null;

    public JettyCertContainer() throws Exception
    {
        // The resource is resolved relative to this class's package. If it is missing, the stream
        // is null and the first readInt throws, and that exception propagates to the caller.
        InputStream is = getClass().getResourceAsStream("jetty.cert");
        DataInputStream dis = new DataInputStream(is);

        // The layout is a 4-byte big-endian length, then that many certificate bytes, then another
        // length and the key bytes. A first length of 900 means the next 900 bytes are the
        // certificate. A short stream makes readFully throw EOFException, and a negative length
        // makes the array allocation throw.
        int nLen = dis.readInt();
        byte[] abCert = new byte[nLen];
        dis.readFully(abCert);

        nLen = dis.readInt();
        byte[] abKey = new byte[nLen];
        dis.readFully(abKey);
        dis.close();

        // The certificate bytes are parsed as one X.509 certificate and wrapped as a one-element
        // chain. The key bytes must be an unencrypted PKCS#8 RSA key.
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        m_acertificate = new X509Certificate[] { (X509Certificate) cf
                .generateCertificate(new ByteArrayInputStream(abCert)) };

        KeyFactory kf = KeyFactory.getInstance("RSA");
        m_privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(abKey));
    }

    public synchronized SSLServerSocketFactory getSSLServerSocketFactory()
    {
        // The synchronized check means only one context is ever built. If getInstance or init
        // throws, the exception is ignored and the field stays null. In that case null is returned
        // and the next call tries again.
        if (m_sslFactory == null)
        {
            KeyManager[] kma = new KeyManager[] { new JettyProxyKeyManager() };
            TrustManager[] tma = new TrustManager[] { new JettyProxyTrustManager() };
            
            try 
            {
                SSLContext sslc = SSLContext.getInstance("SSL");
                sslc.init(kma, tma, SecureRandom.getInstance("SHA1PRNG"));
                m_sslFactory = sslc.getServerSocketFactory();
                String[] suites = m_sslFactory.getSupportedCipherSuites();
                if(PCI_COMPLIANCE_NO_WEAK_CIPHERS == null){
                    PCI_COMPLIANCE_NO_WEAK_CIPHERS = new Boolean(System.getProperty("PCIComplaince.NO_WEAK_CIPHERS", "false").equalsIgnoreCase("true"));
                }
                // Drops any suite whose lower-cased name contains "40", "_null_", "_des_" or
                // "anon". SSL_RSA_EXPORT_WITH_RC4_40_MD5 and TLS_RSA_WITH_NULL_SHA256 are removed.
                // TLS_RSA_WITH_3DES_EDE_CBC_SHA is kept, because "3des_" has no underscore before
                // the d.
                if(PCI_COMPLIANCE_NO_WEAK_CIPHERS){
                    ArrayList<String> cipherList = new ArrayList<String>();
                    for (int i = 0; i < suites.length; i++) {
                        String testValue = suites[i].toLowerCase();
                        if((!testValue.contains("40")) && (!testValue.contains("_null_")) && (!testValue.contains("_des_")) && (!testValue.contains("anon"))){
                            cipherList.add(suites[i]);
                        }
                    }
                    m_cipherSuites = new String[cipherList.size()] ;
                    for (int i = 0; i < cipherList.size(); i++) {
                        m_cipherSuites[i] = cipherList.get(i);
                    }
                }else{
                    m_cipherSuites = suites;
                }
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyManagementException e) {
                
            }
        }
        
        return m_sslFactory;
    }

    public class JettyProxyTrustManager implements X509TrustManager
    {
        public void checkClientTrusted(X509Certificate[] ax509cChain, String szAuthType) {}

        public void checkServerTrusted(X509Certificate[] ax509cChain, String szAuthType) {}

        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[] {};
        }
    }

    /**
     * Key manager bound to the enclosing container. Whatever alias is asked for, it returns the
     * one chain and key loaded by the constructor, and it always names that alias default.
     */
    public class JettyProxyKeyManager implements X509KeyManager
    {
        public X509Certificate[] getCertificateChain(String szAlias)
        {
            return m_acertificate;
        }

        public PrivateKey getPrivateKey(String szAlias)
        {
            return m_privateKey;
        }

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
}
