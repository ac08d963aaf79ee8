/*
 * Checks X.509 certificate chains against one built-in root certificate, which a static block
 * parses once from an embedded Base64 encoding. Each instance builds validator factories for trust
 * (depth limit three), signature, usage, partial and level checks, plus a chain factory whose
 * issuer lookup calls back into this object's findIssuer. validateCertificate builds a chain from
 * the given certificates and hands it every factory. Issuer lookup can only return the first root
 * certificate or null.
 */
package com.valtarex.dsview.server.service.nmm;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.chains.CertificateChainFactory;
import com.valtarex.pki.x509.chains.SimpleCertificateChainFactory;
import com.valtarex.pki.x509.chains.locators.CertIssuerLocator;
import com.valtarex.pki.x509.chains.locators.ChainedCertIssuerLocator;
import com.valtarex.pki.x509.validation.PartialValidatorFactory;
import com.valtarex.pki.x509.validation.SignatureValidatorFactory;
import com.valtarex.pki.x509.validation.TrustValidatorFactory;
import com.valtarex.pki.x509.validation.UsageValidatorFactory;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NmmPkiPolicy implements CertIssuerLocator
{
    public static final String SUB_CA_LEVEL = fromXorChars(toXorChars("")); //$NON-NLS-1$
    public static final String ROOT_CA_LEVEL = fromXorChars(toXorChars("")); //$NON-NLS-1$
    public static final String SIGNING_CERT_LEVEL = fromXorChars(toXorChars("")); //$NON-NLS-1$

    /**
     * Passed to TrustValidatorFactory as its chain depth limit.
     */
    public static final int CHAIN_DEPTH = 3;

    public static final String ROOT_CA = fromXorChars(toXorChars("")); //$NON-NLS-1$

    private static Map levelNames;
    /**
     * Shared by all instances; stays empty when the static block fails to parse the root, and then
     * findIssuer returns null for every certificate.
     */
    private static Collection rootCertificates = new ArrayList();

    static
    {
        try
        {
            X509Certificate rootCert = (X509Certificate) CertificateFactory.getInstance(fromXorChars(toXorChars(""))) //$NON-NLS-1$
                    .generateCertificate(new ByteArrayInputStream(StringUtilities.decodeBase64(fromXorChars(toXorChars(""))))); //$NON-NLS-1$

            rootCertificates.add(rootCert);
        }
        catch (Exception e)
        {
            Trace.logError(fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Filled after the root load, so the level map exists even when that load failed;
        // LevelValidatorFactory receives it.
        levelNames = new HashMap();
        levelNames.put("", fromXorChars(toXorChars(""))); //$NON-NLS-1$ //$NON-NLS-2$
        levelNames.put("", fromXorChars(toXorChars(""))); //$NON-NLS-1$ //$NON-NLS-2$
        levelNames.put("", fromXorChars(toXorChars(""))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Filled once in the constructor and reused unchanged by every validateCertificate call.
     */
    private Collection validatorFactories = new ArrayList();
    private CertificateChainFactory chainFactory;

    public NmmPkiPolicy()
    {
        validatorFactories.add(new TrustValidatorFactory(rootCertificates, CHAIN_DEPTH));
        validatorFactories.add(new SignatureValidatorFactory());
        validatorFactories.add(new UsageValidatorFactory());
        validatorFactories.add(new PartialValidatorFactory());
        validatorFactories.add(new LevelValidatorFactory(levelNames));
        // The locator chain wraps only this object, so issuers come solely from findIssuer.
        chainFactory = new SimpleCertificateChainFactory(new ChainedCertIssuerLocator(new CertIssuerLocator[] {this}));
    }

    public Collection validateCertificate(X509Certificate[] certificates)
    {
        return chainFactory.createCertificateChain(certificates).validate("", validatorFactories); //$NON-NLS-1$
    }

    public X509Certificate findIssuer(X509Certificate certificate)
    {
        // The emptiness test stops iterator().next() from throwing NoSuchElementException; only
        // the first root is ever compared.
        if (!rootCertificates.isEmpty() && CertHelper.isIssuer(certificate, (X509Certificate) rootCertificates.iterator().next()))
        {
            return (X509Certificate) rootCertificates.iterator().next();
        }
        else
        {
            return null;
        }
    }

    /**
     * The first character is XORed with a backslash only when the string is shorter than two
     * characters; longer strings come back as their raw characters.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ '\\');
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a key picked by its index mod 5, so index 7 gives 7 %
     * 5 = 2 and uses 'Y'; interning makes equal results share one String.
     */
    private static String fromXorChars(char[] chars)
    {
        for (int i = 0, j = chars.length; i < j; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'I');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 'W');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 'Y');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'Q');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '\\');
                    break;
            }
        }
        return new String(chars).intern();
    }
}
