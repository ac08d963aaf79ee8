/*
 * Builds the server's self-signed certificate and its certification request with bouncycastle.
 * testGenCertandCSR reads the subject fields from the wizard form's map and uses that name as both
 * issuer and subject. It can add the form's comma-separated alternative names as IP or DNS
 * entries, then signs the certificate with the key pair's private key. getCSR takes a
 * certificate's subject, public key and any subject-alternative-name extension into a PKCS#10
 * request signed with the given private key, so the request asks for the same names.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.action.WizardActionForm;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.IPAddress;

/**
 * The server's own certificates, made with bouncycastle: a self-signed certificate from the subject
 * that the create certificate wizard holds, and the certification request (CSR) of a certificate.
 */
public class BouncyCastelCertificateUtil
{
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    /**
     * The long literal keeps 10 × 365 days = 315,360,000,000 ms from overflowing int; leap days
     * are not counted.
     */
    private static final long VALIDITY_MS = 10L * 365 * 24 * 60 * 60 * 1000;

    /** The wizard form's fields of the subject, each with the name part it gives. */
    private static final String[] SUBJECT_FIELDS = {
        "commonName", "email", "organizationalUnit", "city", "state", "country" };
    /**
     * Matched to SUBJECT_FIELDS by index, so both arrays must keep the same length and order.
     */
    private static final ASN1ObjectIdentifier[] SUBJECT_PARTS = {
        BCStyle.CN, BCStyle.EmailAddress, BCStyle.OU, BCStyle.L, BCStyle.ST, BCStyle.C };
    /** The wizard form's field of the subject's alternative names: IP addresses or host names, comma separated. */
    private static final String ALT_NAMES_FIELD = "altNames";

    private BouncyCastelCertificateUtil()
    {
    }

    /**
     * @return a certificate of the key pair's public key for the subject of the wizard form, signed by its
     *         private key; with the form's alternative names if addAltName
     */
    public static X509Certificate testGenCertandCSR(KeyPair keyPair, WizardActionForm wizardForm, boolean addAltName)
            throws OperatorCreationException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeyException, SignatureException, IOException
    {
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
        for (int i = 0; i < SUBJECT_FIELDS.length; i++)
        {
            Object value = wizardForm.getMap().get(SUBJECT_FIELDS[i]);
            // Missing or blank fields add no name part, and values are trimmed.
            if (value != null && value.toString().trim().length() > 0)
            {
                subject.addRDN(SUBJECT_PARTS[i], value.toString().trim());
            }
        }
        // The same name serves as issuer and subject below, which makes the certificate
        // self-signed.
        X500Name name = subject.build();
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
                new BigInteger(64, new SecureRandom()), now, new Date(now.getTime() + VALIDITY_MS), name,
                keyPair.getPublic());
        Object altNames = wizardForm.getMap().get(ALT_NAMES_FIELD);
        if (addAltName && altNames != null)
        {
            List names = new ArrayList();
            for (String entry : altNames.toString().split(","))
            {
                String altName = entry.trim();
                if (altName.length() > 0)
                {
                    names.add(new GeneralName(IPAddress.isValid(altName) ? GeneralName.iPAddress : GeneralName.dNSName,
                            altName));
                }
            }
            // A list that is empty after trimming adds no extension.
            if (!names.isEmpty())
            {
                // The alternative names are added as a non-critical extension.
                builder.addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames((GeneralName[]) names.toArray(new GeneralName[names.size()])));
            }
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(keyPair.getPrivate())));
    }

    /**
     * @return the certification request of the certificate's subject and public key, signed by the private
     *         key; it asks for the certificate's alternative names too
     */
    public static PKCS10CertificationRequest getCSR(X509Certificate certificate, PrivateKey privateKey)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException
    {
        // Registers the bouncycastle provider only when no provider with its name is present, so
        // repeated calls add nothing.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
        {
            Security.addProvider(new BouncyCastleProvider());
        }
        ASN1Set attributes = null;
        byte[] altNames = certificate.getExtensionValue(Extension.subjectAlternativeName.getId());
        if (altNames != null)
        {
            // The extension's encoded value is wrapped in a PKCS#9 extensionRequest attribute,
            // which is how the request asks for the alternative names.
            Extensions extensions = new Extensions(new Extension(Extension.subjectAlternativeName, false,
                    ASN1OctetString.getInstance(altNames)));
            attributes = new DERSet(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new DERSet(extensions)));
        }
        // With no alternative names the attributes are null, and the request carries only the
        // subject and public key.
        return new PKCS10CertificationRequest(SIGNATURE_ALGORITHM, certificate.getSubjectX500Principal(),
                certificate.getPublicKey(), attributes, privateKey);
    }
}
