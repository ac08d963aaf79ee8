/*
 * Drives AuthenticatorNTDomain, which is built from Properties naming a domain and a controller
 * host and is given credentials in a map keyed by AuthenticatorInterface constants. A refusal
 * comes back as the AUTH_FAILURE return value. Failing to reach the host instead surfaces as
 * ExceptionRequestFailed, so callers have to handle both paths.
 */
package com.valtarex.dsview.server.auth;

import static org.junit.Assert.assertEquals;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * An NT domain sign-in: a blank password is refused without asking the domain controller, and a
 * controller that can't be reached is a failed request (the sign-in page's server error), not a refusal.
 */
public class AuthenticatorNTDomainTest {
    @Test
    public void refusesABlankPasswordAndReportsAnUnreachableController() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(AuthenticatorInterface.KEY_DOMAIN, "TEST");
        properties.setProperty(AuthenticatorInterface.KEY_HOST, "localhost");
        // One authenticator serves both calls below; only the password entry of the shared map
        // changes between them.
        AuthenticatorNTDomain authenticator = new AuthenticatorNTDomain(properties);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_USER, "TEST\\user");
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_PASS, "");
        assertEquals(AuthenticatorInterface.AUTH_FAILURE, authenticator.authenticate(parameters));
        // A non-empty password gets past the blank check, so the authenticator now tries the host
        // named by KEY_HOST.
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_PASS, "secret");
        try {
            authenticator.authenticate(parameters);
            // Reached only if authenticate returns, whether it accepted or refused. The
            // AssertionError is not an ExceptionRequestFailed, so the catch below lets it through
            // and the test fails.
            throw new AssertionError("no controller answers here");
        } catch (ExceptionRequestFailed expected) {
        }
    }

    /** A domain with nothing after its backslash names no user, so no anonymous logon is tried. */
    @Test
    public void refusesADomainWithoutAUserName() throws Exception {
        Properties properties = new Properties();
        properties.setProperty(AuthenticatorInterface.KEY_DOMAIN, "TEST");
        properties.setProperty(AuthenticatorInterface.KEY_HOST, "localhost");
        Map<String, Object> parameters = new HashMap<String, Object>();
        // In Java source "TEST\\" is the text TEST\, a domain followed by an empty user part.
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_USER, "TEST\\");
        parameters.put(AuthenticatorInterface.CREDMAP_KEY_PASS, "secret");
        // The password is non-empty, so this refusal comes from the empty user part. It is a
        // return value, not the exception an attempt to reach the host would raise.
        assertEquals(AuthenticatorInterface.AUTH_FAILURE, new AuthenticatorNTDomain(properties).authenticate(parameters));
    }
}
