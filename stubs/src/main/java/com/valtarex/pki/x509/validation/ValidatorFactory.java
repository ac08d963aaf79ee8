/*
 * Stand-in for the maker's X.509 library (not served by any registry): makes a fresh validator for each
 * chain that is checked.
 */
package com.valtarex.pki.x509.validation;

public interface ValidatorFactory
{
    Validator createValidator();
}
