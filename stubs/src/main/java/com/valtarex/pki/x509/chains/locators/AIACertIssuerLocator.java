/*
 * Stand-in for the maker's X.509 library (not served by any registry): fetches a certificate's issuer from the
 * "CA issuers" address of its authority information access extension (bouncycastle reads the
 * extension).
 */
package com.valtarex.pki.x509.chains.locators;

import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.LocatorHelper;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;

public class AIACertIssuerLocator implements CertIssuerLocator
{
    @Override
    public X509Certificate findIssuer(X509Certificate certificate)
    {
        byte[] extension = certificate.getExtensionValue(Extension.authorityInfoAccess.getId());
        if (extension == null)
        {
            return null;
        }
        try
        {
            AuthorityInformationAccess access = AuthorityInformationAccess.getInstance(
                    ASN1OctetString.getInstance(extension).getOctets());
            for (AccessDescription description : access.getAccessDescriptions())
            {
                GeneralName name = description.getAccessLocation();
                if (AccessDescription.id_ad_caIssuers.equals(description.getAccessMethod())
                        && name.getTagNo() == GeneralName.uniformResourceIdentifier)
                {
                    byte[] data = LocatorHelper.getData(name.getName().toString());
                    for (Certificate candidate : CertificateFactory.getInstance("X.509")
                            .generateCertificates(new ByteArrayInputStream(data)))
                    {
                        if (CertHelper.isIssuer(certificate, (X509Certificate) candidate))
                        {
                            return (X509Certificate) candidate;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // an unreadable extension or an address that can't be read: no issuer from here
        }
        return null;
    }
}
