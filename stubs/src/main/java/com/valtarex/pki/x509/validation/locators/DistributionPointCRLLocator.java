/*
 * Stand-in for the maker's X.509 library (not served by any registry): fetches a CRL from the addresses of a
 * certificate's CRL distribution points extension (bouncycastle reads the extension).
 */
package com.valtarex.pki.x509.validation.locators;

import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.LocatorHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

public class DistributionPointCRLLocator implements CRLLocator
{
    @Override
    public X509CRL findCRL(X509Certificate certificate, X509Certificate issuer) throws IOException
    {
        byte[] extension = certificate.getExtensionValue(Extension.cRLDistributionPoints.getId());
        if (extension == null)
        {
            return null;
        }
        IOException error = null;
        CRLDistPoint points = CRLDistPoint.getInstance(ASN1OctetString.getInstance(extension).getOctets());
        for (DistributionPoint point : points.getDistributionPoints())
        {
            DistributionPointName pointName = point.getDistributionPoint();
            if (pointName == null || pointName.getType() != DistributionPointName.FULL_NAME)
            {
                continue;
            }
            for (GeneralName name : GeneralNames.getInstance(pointName.getName()).getNames())
            {
                if (name.getTagNo() != GeneralName.uniformResourceIdentifier)
                {
                    continue;
                }
                try
                {
                    X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(
                            new ByteArrayInputStream(LocatorHelper.getData(name.getName().toString())));
                    if (issuer == null || CertHelper.isIssuer(crl, issuer))
                    {
                        return crl;
                    }
                    error = new IOException("the CRL at " + name.getName() + " is not the issuer's");
                }
                catch (IOException e)
                {
                    error = e;
                }
                catch (CertificateException | CRLException e)
                {
                    error = new IOException(e.getMessage(), e);
                }
            }
        }
        if (error != null)
        {
            throw error;
        }
        return null;
    }
}
