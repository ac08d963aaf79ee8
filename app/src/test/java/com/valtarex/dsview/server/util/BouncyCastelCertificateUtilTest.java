/*
 * Builds a self-signed certificate for CN=server.test, with or without subject alternative names,
 * and passes it with its private key to getCSR. The request must verify with its own public key,
 * carry the certificate's key and subject, and hold the alternative names in an extension request
 * as its first attribute. A certificate without alternative names must give a request with no
 * attributes at all, not an empty set.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

/**
 * The certification request of the server's certificate (the create certificate wizard's form hides
 * its strings, so the certificate here is made beside it): signed by the key, for the certificate's
 * subject, asking for its alternative names.
 */
public class BouncyCastelCertificateUtilTest {
    /**
     * Issuer and subject are the same name, the serial is 1, and validity runs from now for
     * 86400000 ms, one day; the certificate is signed SHA256withRSA with the pair's private key.
     */
    private static X509Certificate certificate(KeyPair keys, GeneralNames altNames) throws Exception {
        X500Name name = new X500Name("CN=server.test");
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic());
        // The extension is added only when names are given, and marked non-critical by the false
        // argument.
        if (altNames != null)
            builder.addExtension(Extension.subjectAlternativeName, false, altNames);
        // Turns the builder's certificate holder into a JCA X509Certificate, the type getCSR
        // takes.
        return new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    @Test
    public void theRequestCarriesTheSubjectTheKeyAndTheAlternativeNames() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // One IP address and one DNS name, so both kinds of general name must come through in the
        // request.
        GeneralNames altNames = new GeneralNames(new GeneralName[] {
                new GeneralName(GeneralName.iPAddress, "10.0.0.5"), new GeneralName(GeneralName.dNSName, "server.test") });

        PKCS10CertificationRequest csr = BouncyCastelCertificateUtil.getCSR(certificate(keys, altNames), keys.getPrivate());
        // verify checks the request's signature against its own public key, so it passes only if
        // getCSR signed with the matching private key.
        assertTrue(csr.verify());
        assertEquals(keys.getPublic(), csr.getPublicKey());
        assertEquals("CN=server.test", csr.getCertificationRequestInfo().getSubject().toString());
        // The first attribute is expected to be the extension request; its first value decodes as
        // an Extensions structure.
        ASN1Set attributes = csr.getCertificationRequestInfo().getAttributes();
        Extensions requested = Extensions.getInstance(
                Attribute.getInstance(attributes.getObjectAt(0)).getAttrValues().getObjectAt(0));
        // The names read back from the requested extensions must equal the originals, in the same
        // order.
        assertEquals(altNames, GeneralNames.fromExtensions(requested, Extension.subjectAlternativeName));

        // Without alternative names the request has no attribute set at all: getAttributes gives
        // null.
        assertNull(BouncyCastelCertificateUtil.getCSR(certificate(keys, null), keys.getPrivate())
                .getCertificationRequestInfo().getAttributes());
    }
}
