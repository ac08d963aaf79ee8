/*
 * Stand-in for the maker's X.509 library (not served by any registry): the end certificate must name the host
 * it was presented for, in its common name or, if allowed, in its subject alternative names.
 */
package com.valtarex.pki.x509.validation;

import com.valtarex.pki.x509.RDN;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HostnameValidatorFactory implements ValidatorFactory
{
    private final boolean useAltNames;

    public HostnameValidatorFactory(boolean useAltNames)
    {
        this.useAltNames = useAltNames;
    }

    @Override
    public Validator createValidator()
    {
        return new Validator()
        {
            private String host;

            private boolean first = true;

            @Override
            public Collection startValidation(String validatedHost)
            {
                host = validatedHost;
                return Collections.EMPTY_LIST;
            }

            @Override
            public Collection validateLink(X509Certificate child, X509Certificate parent)
            {
                boolean endCertificate = first;
                first = false;
                if (!endCertificate || host == null || host.length() == 0 || namesHost(child))
                {
                    return Collections.EMPTY_LIST;
                }
                return Collections.singletonList(new ValidationError(child, "not issued for " + host));
            }

            private boolean namesHost(X509Certificate certificate)
            {
                for (RDN rdn : RDN.parseDN(certificate.getSubjectX500Principal().getName()))
                {
                    if (rdn.getKey().equalsIgnoreCase("CN") && matches(rdn.getValue()))
                    {
                        return true;
                    }
                }
                if (useAltNames)
                {
                    try
                    {
                        Collection<List<?>> altNames = certificate.getSubjectAlternativeNames();
                        if (altNames != null)
                        {
                            for (List<?> altName : altNames)
                            {
                                if (matches(String.valueOf(altName.get(1))))
                                {
                                    return true;
                                }
                            }
                        }
                    }
                    catch (CertificateParsingException e)
                    {
                        return false;
                    }
                }
                return false;
            }

            /** A name matches the host as is, or as "*.domain" for one more label. */
            private boolean matches(String name)
            {
                if (name.equalsIgnoreCase(host))
                {
                    return true;
                }
                int dot = host.indexOf('.');
                return name.startsWith("*.") && dot > 0 && name.substring(1).equalsIgnoreCase(host.substring(dot));
            }
        };
    }
}
