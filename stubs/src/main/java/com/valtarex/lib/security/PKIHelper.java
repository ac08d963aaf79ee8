/*
 * Stand-in for the maker's key helper (not served by any registry): RSA key pairs, self-signed
 * certificates and PEM private keys, handed on to the JDK and bouncycastle. A failure of the JDK's
 * crypto is an IllegalStateException.
 */
package com.valtarex.lib.security;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public final class PKIHelper
{
    private static final long VALIDITY_MS = 10L * 365 * 24 * 60 * 60 * 1000;

    private PKIHelper()
    {
    }

    /** A new 1024-bit RSA key pair. */
    public static KeyPair getKeyPair()
    {
        return generate(1024);
    }

    /** A new 2048-bit RSA key pair. */
    public static KeyPair getKeyPairFor2048()
    {
        return generate(2048);
    }

    private static KeyPair generate(int bits)
    {
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits, new SecureRandom());
            return generator.generateKeyPair();
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** A self-signed certificate for the subject name, valid for ten years. */
    public static X509Certificate generateCertificate(String subject, KeyPair keys)
    {
        return generateCertificate(subject, keys, subject);
    }

    /** A certificate for the subject name with the issuer name, signed by the pair's own private key. */
    public static X509Certificate generateCertificate(String subject, KeyPair keys, String issuer)
    {
        Date now = new Date();
        try
        {
            return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    new X500Name(issuer), new BigInteger(64, new SecureRandom()), now,
                    new Date(now.getTime() + VALIDITY_MS), new X500Name(subject), keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        }
        catch (OperatorCreationException | GeneralSecurityException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The key in PKCS#1 PEM form ("-----BEGIN RSA PRIVATE KEY-----"). */
    public static String createRSAPrivateKeyPEM(RSAPrivateKey key)
    {
        byte[] pkcs1;
        try
        {
            pkcs1 = PrivateKeyInfo.getInstance(key.getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return "-----BEGIN RSA PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pkcs1)
                + "\n-----END RSA PRIVATE KEY-----\n";
    }
}
