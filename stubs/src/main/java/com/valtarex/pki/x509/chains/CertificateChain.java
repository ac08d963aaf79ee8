/*
 * Stand-in for the maker's X.509 library (not served by any registry): a chain from the end certificate up to
 * the last issuer found, checked link by link by the validators of a policy.
 */
package com.valtarex.pki.x509.chains;

import com.valtarex.pki.x509.CertHelper;
import com.valtarex.pki.x509.validation.Validator;
import com.valtarex.pki.x509.validation.ValidatorFactory;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CertificateChain
{
    private final List<X509Certificate> certificates;

    public CertificateChain(List<X509Certificate> certificates)
    {
        this.certificates = new ArrayList<X509Certificate>(certificates);
    }

    /**
     * Runs each factory's validator over the chain: startValidation(host), then validateLink(child,
     * parent) from the end certificate up (the top certificate's parent is itself if it is
     * self-signed, else null), then completeValidation().
     *
     * @param host the host the certificate was presented for ("" or null: none)
     * @param validatorFactories ValidatorFactory objects
     * @return the ValidationError objects found; empty if the chain is valid
     */
    public Collection<Object> validate(String host, Collection<?> validatorFactories)
    {
        List<Validator> validators = new ArrayList<Validator>();
        for (Object factory : validatorFactories)
        {
            validators.add(((ValidatorFactory) factory).createValidator());
        }
        List<Object> errors = new ArrayList<Object>();
        for (Validator validator : validators)
        {
            errors.addAll(validator.startValidation(host));
        }
        for (int i = 0; i < certificates.size(); i++)
        {
            X509Certificate child = certificates.get(i);
            X509Certificate parent = i + 1 < certificates.size() ? certificates.get(i + 1)
                    : CertHelper.isIssuer(child, child) ? child : null;
            for (Validator validator : validators)
            {
                errors.addAll(validator.validateLink(child, parent));
            }
        }
        for (Validator validator : validators)
        {
            errors.addAll(validator.completeValidation());
        }
        return errors;
    }
}
