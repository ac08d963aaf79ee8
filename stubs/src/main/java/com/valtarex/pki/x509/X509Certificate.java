/*
 * Stand-in for the maker's X.509 library (not served by any registry): a certificate that a validator can
 * read and attach properties to.
 */
package com.valtarex.pki.x509;

import java.security.cert.CertificateParsingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERObjectIdentifier;

public class X509Certificate
{
    private final java.security.cert.X509Certificate certificate;

    private final Map<String, String> properties = new HashMap<String, String>();

    public X509Certificate(java.security.cert.X509Certificate certificate)
    {
        this.certificate = certificate;
    }

    /** The OIDs of the extended key usage extension (empty without one). */
    public List<DERObjectIdentifier> getExtendedKeyUsage() throws CertificateParsingException
    {
        List<DERObjectIdentifier> oids = new ArrayList<DERObjectIdentifier>();
        List<String> usage = certificate.getExtendedKeyUsage();
        if (usage != null)
        {
            for (String oid : usage)
            {
                oids.add(new ASN1ObjectIdentifier(oid));
            }
        }
        return oids;
    }

    public void putProperty(String name, String value)
    {
        properties.put(name, value);
    }
}
