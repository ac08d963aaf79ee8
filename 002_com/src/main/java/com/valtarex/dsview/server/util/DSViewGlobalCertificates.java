/*
 * Builds, once when the class loads, eight fixed key objects: a private key and an X.509
 * certificate for each of two roles, system and appliance, at each of two sizes, 1024 and 2048.
 * Each value starts as text passed through packChars and then unpackString, is Base64-decoded, and
 * is parsed as a PKCS#8 key spec or a certificate stream. The getters only return the stored
 * fields. The int overloads return the 1024 object for exactly 1024 and the 2048 object for any
 * other size.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Holds all its state in static finals that the static initializer assigns once. The private
 * constructor means the class is used only through its static getters.
 */
public class DSViewGlobalCertificates
{
    /**
     * Each field is assigned once, at the end of the static block, and stays null if its parse
     * step threw or was never reached.
     */
    private static final java.security.PrivateKey s_applianceKey1024;
    private static final java.security.cert.X509Certificate s_systemCert1024;
    private static final java.security.PrivateKey s_systemKey1024;
    private static final java.security.cert.X509Certificate s_applianceCert1024;
    private static final java.security.PrivateKey s_applianceKey2048;
    private static final java.security.cert.X509Certificate s_systemCert2048;
    private static final java.security.PrivateKey s_systemKey2048;
    private static final java.security.cert.X509Certificate s_applianceCert2048;
    static
    {
        // Base64-encoded certificates and PKCS#8 private keys
        final String systemCert1024Text = unpackString(packChars(""));
        final String systemCert2048Text = unpackString(packChars(""));
        final String systemKey1024Text = unpackString(packChars(""));
        final String systemKey2048Text = unpackString(packChars(""));
        final String applianceCert1024Text = unpackString(packChars(""));
        final String applianceCert2048Text = unpackString(packChars(""));
        final String applianceKey1024Text = unpackString(packChars(""));
        final String applianceKey2048Text = unpackString(packChars(""));

        // The parse results go into locals first because a static final may be assigned only once.
        // Copying the locals after the try/catch assigns every field on both the success and the
        // exception path.
        java.security.PrivateKey applianceKey1024;
        java.security.PrivateKey systemKey1024;
        java.security.cert.X509Certificate applianceCert1024;
        java.security.cert.X509Certificate systemCert1024;

        java.security.PrivateKey applianceKey2048;
        java.security.PrivateKey systemKey2048;
        java.security.cert.X509Certificate applianceCert2048;
        java.security.cert.X509Certificate systemCert2048;

        // These null starts give each local a definite value even when the try exits early.
        // Without them the copies below would not compile.
        applianceKey1024 = null;
        systemKey1024 = null;
        applianceCert1024 = null;
        systemCert1024 = null;
        applianceKey2048 = null;
        systemKey2048 = null;
        applianceCert2048 = null;
        systemCert2048 = null;

        try
        {
            // One KeyFactory parses all four keys. If it cannot be obtained, all eight fields stay
            // null.
            final KeyFactory keyFactory = KeyFactory.getInstance(unpackString(packChars("")));
            applianceKey1024 = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtilities.decodeBase64(applianceKey1024Text)));
            systemKey1024 = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtilities.decodeBase64(systemKey1024Text)));
            // The certificate factory is created after the two 1024 keys. A failure here keeps
            // those keys but leaves every certificate and both 2048 keys null.
            final CertificateFactory certificateFactory = CertificateFactory.getInstance(unpackString(packChars("")));
            // The cast assumes the factory yields X.509 certificates. A different certificate type
            // would throw ClassCastException, which the catch below handles.
            applianceCert1024 = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(StringUtilities.decodeBase64(applianceCert1024Text)));
            systemCert1024 = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(StringUtilities.decodeBase64(systemCert1024Text)));
            applianceKey2048 = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtilities.decodeBase64(applianceKey2048Text)));
            systemKey2048 = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(StringUtilities.decodeBase64(systemKey2048Text)));
            applianceCert2048 = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(StringUtilities.decodeBase64(applianceCert2048Text)));
            systemCert2048 = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(StringUtilities.decodeBase64(systemCert2048Text)));
        }
        catch (Exception e1)
        {
            // The exception is logged and not rethrown, so class loading still succeeds. The step
            // that failed and every later step stay null, while earlier results are kept.
            Trace.logError(unpackString(packChars("")), unpackString(packChars("")), e1);
        }

        s_applianceKey1024 = applianceKey1024;
        s_systemCert1024 = systemCert1024;
        s_systemKey1024 = systemKey1024;
        s_applianceCert1024 = applianceCert1024;
        s_applianceKey2048 = applianceKey2048;
        s_systemCert2048 = systemCert2048;
        s_systemKey2048 = systemKey2048;
        s_applianceCert2048 = applianceCert2048;
    }

    private DSViewGlobalCertificates()
    {
        super();
    }

    /**
     * The getters without a size return the 1024 variants.
     */
    public static java.security.cert.X509Certificate getGlobalDSViewSystemCertificate()
    {
        return s_systemCert1024;
    }

    public static java.security.PrivateKey getGlobalDSViewSystemPrivateKey()
    {
        return s_systemKey1024;
    }

    public static java.security.cert.X509Certificate getGlobalDSViewApplianceCertificate()
    {
        return s_applianceCert1024;
    }

    public static java.security.PrivateKey getGlobalDSViewAppliancePrivateKey()
    {
        return s_applianceKey1024;
    }

    /**
     * The getters with 2048 in the name return the 2048 variants and may be null even when the
     * 1024 ones are set.
     */
    public static java.security.cert.X509Certificate getGlobalDSViewSystemCertificate2048()
    {
        return s_systemCert2048;
    }

    public static java.security.PrivateKey getGlobalDSViewSystemPrivateKey2048()
    {
        return s_systemKey2048;
    }

    public static java.security.cert.X509Certificate getGlobalDSViewApplianceCertificate2048()
    {
        return s_applianceCert2048;
    }

    public static java.security.PrivateKey getGlobalDSViewAppliancePrivateKey2048()
    {
        return s_applianceKey2048;
    }

    /**
     * The key size is tested only for equality with 1024. For example, 512 or 4096 both return the
     * 2048 certificate.
     */
    public static java.security.cert.X509Certificate getGlobalDSViewSystemCertificate(int keySize)
    {
        return keySize == 1024 ? s_systemCert1024 : s_systemCert2048;
    }

    public static java.security.PrivateKey getGlobalDSViewSystemPrivateKey(int keySize)
    {
        return keySize == 1024 ? s_systemKey1024 : s_systemKey2048;
    }

    public static java.security.cert.X509Certificate getGlobalDSViewApplianceCertificate(int keySize)
    {
        return keySize == 1024 ? s_applianceCert1024 : s_applianceCert2048;
    }

    public static java.security.PrivateKey getGlobalDSViewAppliancePrivateKey(int keySize)
    {
        return keySize == 1024 ? s_applianceKey1024 : s_applianceKey2048;
    }

    /**
     * Returns the string's characters as a new array. Only a string shorter than two characters is
     * altered, by XOR-ing its first character with 81.
     */
    private static char[] packChars(final String st)
    {
        final char[] catpack = st.toCharArray();
        final int len = catpack.length;
        if (len < 2)
        {
            catpack[0] ^= 81;
        }
        return catpack;
    }

    /**
     * Rewrites the given array in place, XOR-ing each character with one of five constants chosen
     * by its index modulo 5. The caller's array is overwritten, so it cannot be unpacked a second
     * time.
     */
    private static String unpackString(final char[] catpack)
    {
        char cha;
        final int len = catpack.length;
        for (int i = 0; i < len; i++)
        {
            cha = catpack[i];
            // The constants repeat every five characters. For example, index 7 gives 7 % 5 = 2, so
            // that character is XOR-ed with 51.
            switch (i % 5)
            {
            case 0: // 'B'
                catpack[i] = (char)(cha ^ 66);
                break;
            case 1: // '9'
                catpack[i] = (char)(cha ^ 57);
                break;
            case 2: // '3'
                catpack[i] = (char)(cha ^ 51);
                break;
            case 3: // '"'
                catpack[i] = (char)(cha ^ 34);
                break;
            case 4: // 'Q'
            default:
                catpack[i] = (char)(cha ^ 81);
                break;
            }
        }

        // intern returns the pooled instance, so equal results share one String object.
        return new String(catpack).intern();
    }
}
