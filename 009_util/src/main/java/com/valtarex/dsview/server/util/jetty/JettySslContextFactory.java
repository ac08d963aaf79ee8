/*
 * Jetty SSL context factory that keeps the server's certificate in a JKS keystore under
 * jetty.home/etc. On first start it seeds that keystore from the bundled pair in JettyKeyManager,
 * then builds the TLS context itself. The constructor runs the whole setup in order: read the
 * bundled pair, point Jetty at the keystore, write or load the keystore, then call
 * processSecuirtySetting. That method merges a properties file into the system properties, picks
 * cipher suites from the browser security flags and protocols from ENABLESSLV3, and hands the
 * finished context to Jetty and to the JVM as the default. Any exception along the way is logged,
 * and the object is left only partly configured.
 */
package com.valtarex.dsview.server.util.jetty;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class JettySslContextFactory extends SslContextFactory
{
    /**
     * Browser security flags. processSecuirtySetting overwrites the first three from system
     * properties each time it runs. Custom takes precedence over high, and high over very high.
     */
    private static Boolean SECURITY_SETTING_BROWSER_VERY_HIGH = true;
    private static Boolean SECURITY_SETTING_BROWSER_HIGH = false;
    private static Boolean SECURITY_SETTING_BROWSER_CUSTOM = false;
    private static Boolean SECURITY_SETTING_BROWSER_FIPS_SUPPORT = true;
    public final static String SECURITYSETTING_BROWSERVERYHIGH = "SECURITYSETTING.BROWSERVERYHIGH";
    public final static String SECURITYSETTING_BROWSERHIGH = "SECURITYSETTING.BROWSERHIGH";
    public final static String SECURITYSETTING_BROWSERPCI = "SECURITYSETTING.BROWSERPCI";
    public final static String SECURITYSETTING_BROWSERCUSTOM = "SECURITYSETTING.BROWSERCUSTOM";

    /**
     * Used alone for the very-high setting, and as the first part of the high setting's list.
     */
    public final static String[] SECURITY_SETTING_BRORWSER_VERY_HIGH_CIPHERS = new String[]{
        "TLS_AES_128_GCM_SHA256", // TLS 1.3
        "TLS_AES_256_GCM_SHA384", // TLS 1.3
        "TLS_CHACHA20_POLY1305_SHA256", // TLS 1.3
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", // TLS 1.2
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", // TLS 1.2
        "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", // TLS 1.2
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", // TLS 1.2
        "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256", // TLS 1.2
        "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256", // TLS 1.2
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", // TLS 1.2
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256", // TLS 1.2
        "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256", // TLS 1.2
        "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
        "TLS_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256"
    };

    /**
     * Appended after the very-high list when SECURITYSETTING.BROWSERHIGH is true, so the high
     * setting allows a superset of the very-high suites.
     */
    public final static String[] SECURITY_SETTING_BRORWSER_HIGH_CIPHERS = new String[]{
        "TLS_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
        "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
        "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
        "TLS_AES_256_GCM_SHA384",
        "TLS_AES_128_GCM_SHA256"
    };

    public final static String[] SECURITY_SETTING_BROWSER_TLSV10_CIPHERS = new String[]{
        "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA",
        "TLS_ECDHE_RSA_WITH_RC4_128_SHA",
        "TLS_ECDH_ECDSA_WITH_RC4_128_SHA",
        "TLS_ECDH_RSA_WITH_RC4_128_SHA",
    };
    
    private String[] m_cipherSuites = null;
    private X509Certificate[] m_acertificate = null;
    /**
     * Captured once when the class loads, defaulting to "0". It is used only when ENABLESSLV3 is
     * unset at the moment processSecuirtySetting runs.
     */
    private static String SSL = System.getProperty("ENABLESSLV3","0").toString();
    private PrivateKey m_privateKey = null;
    private final String PASSWORD = "<keystore-password>";
    /**
     * If jetty.home is unset, string concatenation produces a relative path that starts with
     * "null".
     */
    private final String KEYSTORE_FILE = System.getProperty("jetty.home")+"/etc/DSVKeyStore";
    private final String TRUSTSTORE_FILE = System.getProperty("jetty.home")+"/etc/DSVTrustStore";
    /**
     * Field initializers run before the constructor body. So the bundled jetty.cert is already
     * loaded, or has already failed to load, when the constructor reads kma[0].
     */
    KeyManager[] kma = new KeyManager[] { new JettyKeyManager() };
    TrustManager[] tma = new TrustManager[] {new JettyTrustManager()};
    /**
     * Keystore currently in effect, set by loadCertificateChainDirectly or setCertificateChain. It
     * is passed to the base class when key managers are built for the context, and stays null if
     * neither method succeeded.
     */
    KeyStore keystore = null;

    public void processSecuirtySetting() throws Exception
    {
        // The path is relative to the process working directory. Loaded entries are copied into
        // the system properties and override existing values, so they feed the flag,
        // AvailableBrowser and ENABLESSLV3 lookups below.
        File file = new File("../etc/system.properties");

        if (file.exists())
        {
            Trace.logInfo("JettySslContextFactory", "Loading Tweaks From " + file.getName());

            Properties props = new Properties();

            FileInputStream fis = null;

            try
            {
                fis = new FileInputStream(file);
                props.load(fis);
                System.getProperties().putAll(props);

                Trace.logInfo("JettySslContextFactory", "The following tweaks were loaded:");

                // A TreeMap sorts the logged tweaks by key.
                TreeMap tm = new TreeMap(props);
                Iterator iter = tm.entrySet().iterator();

                while (iter.hasNext())
                {
                    Map.Entry me = (Map.Entry) iter.next();

                    Trace.logInfo("JettySslContextFactory", "    " + me.getKey() + "=" + me.getValue());
                }

                Trace.logInfo("JettySslContextFactory", "Tweak Loading Complete.");
            }
            catch (IOException ioe)
            {
                Trace.logError("JettySslContextFactory", "Failed to load tweaks From " + file.getName(), ioe);
            }
            finally
            {
                // If the file could not be opened, fis is null and close throws. The empty catch
                // absorbs that, along with any other close error.
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {}
            }
        }
        else
        {
            Trace.logInfo("JettySslContextFactory", "No Tweak File Was Found. Not Found: " + file.getName());
        }
        try
        {
            // Key managers come from the base class's getKeyManagers(KeyStore) over the keystore
            // field, not from kma, so the certificate served is whatever the keystore holds. This
            // context's supported suites are the pool used for the custom and fallback choices.
            SSLContext sslc = SSLContext.getInstance("TLS");
            sslc.init(this.getKeyManagers(keystore), tma,
                SecureRandom.getInstance("SHA1PRNG"));
            SSLSocketFactory sslFactory = sslc.getSocketFactory();
            String[] suites = sslFactory.getSupportedCipherSuites();

            // With no properties set, very high defaults to true and the other two to false, so
            // the very-high list is chosen. Boolean.valueOf treats any value other than "true" (in
            // any case) as false.
            SECURITY_SETTING_BROWSER_VERY_HIGH = Boolean.valueOf(System.getProperty(SECURITYSETTING_BROWSERVERYHIGH, "true"));
            SECURITY_SETTING_BROWSER_HIGH = Boolean.valueOf(System.getProperty(SECURITYSETTING_BROWSERHIGH, "false"));
            SECURITY_SETTING_BROWSER_CUSTOM = Boolean.valueOf(System.getProperty(SECURITYSETTING_BROWSERCUSTOM, "false"));

            if (SECURITY_SETTING_BROWSER_CUSTOM)
            {
                m_cipherSuites = suites;

                // The comma-separated list is taken as is, without trimming: "A, B" yields "A" and
                // " B". When the property is absent, every supported suite is used.
                String custCiphers = System.getProperty("AvailableBrowser");
                if(custCiphers == null)
                    m_cipherSuites = suites;
                else
                    m_cipherSuites = custCiphers.split(",");
            }
            else if (SECURITY_SETTING_BROWSER_HIGH)
            {
                m_cipherSuites = (String[]) ArrayUtils.addAll(SECURITY_SETTING_BRORWSER_VERY_HIGH_CIPHERS, SECURITY_SETTING_BRORWSER_HIGH_CIPHERS);
            }
            else if (SECURITY_SETTING_BROWSER_VERY_HIGH)
                m_cipherSuites = SECURITY_SETTING_BRORWSER_VERY_HIGH_CIPHERS;
            else
                m_cipherSuites = suites;

            for(int i=0;i<m_cipherSuites.length;i++){
                for(String suite : suites){
                    if(suite.equalsIgnoreCase(m_cipherSuites[i])){
                        break;
                    }
                    else
                        ArrayUtils.remove(m_cipherSuites, i);
                }
            }
            // setSslContext makes Jetty use this prebuilt context. setDefault makes it the
            // JVM-wide context returned by SSLContext.getDefault.
            setIncludeCipherSuites(m_cipherSuites);
            setSslContext(sslc);
            SSLContext.setDefault(sslc);

            // Only the first character of ENABLESSLV3 counts, and it is read now so a value from
            // the tweak file wins over the one captured at class load. 0, 4 or any other character
            // allow TLSv1.3 and TLSv1.2; 1 and 5 add TLSv1.1; 3 adds TLSv1.1 and TLSv1; 2 and 6
            // add TLSv1.1, TLSv1 and SSLv3. A value of "12" selects case 1. An empty value throws
            // StringIndexOutOfBoundsException, which reaches the constructor's catch.
            char ssl;
            String sslProperties = System.getProperty("ENABLESSLV3");
            if(sslProperties != null)
                ssl = sslProperties.charAt(0);
            else
                ssl=SSL.charAt(0);
            switch(ssl){
                case '0':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
                    break;
                case '1':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1"});
                    break;
                case '2':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3"});
                    break;
                case '3':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"});
                    break;
                case '4':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
                    break;
                case '5':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1"});
                    break;
                case '6':
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3"});
                    break;
                default:
                    setIncludeProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
                    break;
            }
            Trace.logInfo("JettySslContextFactory:customize", "SSL Socket Factory Created");
        } catch (KeyManagementException ex) {
            Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Loads the existing keystore file into the keystore field. On any failure the error is logged
     * and the field keeps its previous value. The bundled pair held in kma is not touched.
     */
    public void loadCertificateChainDirectly()
    {
        try {
            KeyStore store = KeyStore.getInstance("JKS");
            char[] secretKey = PASSWORD.toCharArray();
            try {
                // the keystore that setCertificateChain wrote on an earlier start
                try (FileInputStream fis = new FileInputStream(KEYSTORE_FILE)) {
                    store.load(fis, secretKey);
                }
                keystore = store;
            } catch (IOException ex) {
                Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NoSuchAlgorithmException ex) {
                Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
            } catch (CertificateException ex) {
                Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (KeyStoreException ex) {
            Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Replaces the keystore file with a new JKS that holds only this pair under alias default,
     * protected by the store password, then pushes the pair into kma[0]. The file is written
     * before the in-memory updates, so a failed write leaves both the key manager and the keystore
     * field unchanged. A context already built by processSecuirtySetting is not rebuilt here.
     */
    public void setCertificateChain(PrivateKey m_privateKey,
            X509Certificate[] m_acertificate)
    {
        try {
            KeyStore store = KeyStore.getInstance("JKS");
            FileOutputStream fos = null;
            try {
                char[] secretKey = PASSWORD.toCharArray();
                //load the keystore with null to create an empty keystore
                store.load(null,secretKey);
                //Create the protection parameters from the password
                KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(secretKey);
                //Create the private key entry using cert/key chain
                KeyStore.PrivateKeyEntry pkEntry = new KeyStore.PrivateKeyEntry(m_privateKey, m_acertificate);
                //set the private key and password in the keystore
                store.setEntry("default",pkEntry,protParam);
                //write the keystore to file    
                fos = new FileOutputStream(KEYSTORE_FILE);
                store.store(fos,secretKey);
                ((JettyKeyManager)kma[0]).setCertificateChain(m_privateKey, m_acertificate);
                keystore = store;
            } finally {
                if (fos != null) {
                    fos.close();    
                }
            }
        } catch (Exception nsae) {
            Trace.logError("JettySslContextFactory:customize", "Error creating algorithms", nsae);
        }
    }
    public JettySslContextFactory() {
        try
        {
            JettyKeyManager jettyKeyManager = (JettyKeyManager) kma[0];                    
            // Reading the chain and key here makes JettyKeyManager exit the process if the bundled
            // resource failed to load.
            this.m_acertificate = jettyKeyManager.getCertificateChain("default");
            this.m_privateKey = jettyKeyManager.getPrivateKey("default");
            setKeyStorePath(KEYSTORE_FILE);
            setKeyStorePassword(PASSWORD);
            setKeyManagerPassword(PASSWORD);
            // The trust store points at the same keystore file as the key store.
            setTrustStorePath(KEYSTORE_FILE);
            setTrustStorePassword(PASSWORD);
            setValidateCerts(false);
            setValidatePeerCerts(false);    

            File keystoreFile = new File(KEYSTORE_FILE);
            // First start seeds the keystore file from the bundled pair. Later starts load
            // whatever is on disk, which may be a pair installed through setCertificateChain.
            if (!keystoreFile.exists())
                setCertificateChain(this.m_privateKey, this.m_acertificate);
            else
                loadCertificateChainDirectly();
            // Must run after the keystore is written or loaded, because it builds key managers
            // from the keystore field.
            processSecuirtySetting();
        } catch (Exception ex) {
            Logger.getLogger(JettySslContextFactory.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Logs a start failure before rethrowing, so Jetty's lifecycle still sees it.
     */
    @Override
    protected void doStart() throws Exception
    {
        try {
            super.doStart();
        } catch (Exception e) {
            Trace.logError("JettySslContextFactory:doStart", "Failed to start SSL context factory", e);
            throw e;
        } 
    }
    @Override
    public void customize(SSLEngine sslEngine)
    {
        super.customize(sslEngine);
    }

    /**
     * Returns the live kma array holding the JettyKeyManager, not a copy. This no-argument
     * overload is separate from the base class's keystore-based getKeyManagers.
     */
    public javax.net.ssl.KeyManager[ ] getKeyManagers() {
        return kma;
    }
}
