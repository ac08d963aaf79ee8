/*
 * Static helpers for authentication-server setup: copying a server into a disabled child record
 * with its certificate, mapping an SSL setting to one of the SSL_MODE constants, constructing the
 * authenticator for a server type, and turning a browse test result into ActionErrors. The caller
 * supplies the transaction and the error collection. These helpers never begin, end or roll back a
 * transaction themselves, and they report failure through return values or added errors.
 */
package com.valtarex.dsview.server.action.users.authserver;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthenticatorActiveDirectory;
import com.valtarex.dsview.server.auth.AuthenticatorInterface;
import com.valtarex.dsview.server.auth.AuthenticatorLdap;
import com.valtarex.dsview.server.auth.AuthenticatorNTDomain;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.model.AuthServer;
import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.sql.SQLException;
import java.util.Properties;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class AuthServerUtil
{

    /**
     * SSL mode codes returned by getSSLMode; saveTrustedService compares against the certificate
     * mode's value, 2.
     */
    public static final int SSL_MODE_NONE = 0;
    public static final int SSL_MODE_TRUST_ALL = 1;
    public static final int SSL_MODE_CERTIFICATE = 2;
    public static final int SSL_MODE_TRUST_STORE = 3;
    public static final int GROUP_SEARCH_RECURSIVE = 0;
    public static final int GROUP_SEARCH_GC = 1;
    public static final int GROUP_SEARCH_UG_CACHING = 2;
    private static final String strings[] = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    public AuthServerUtil()
    {
    }

    /**
     * Creates a disabled copy of authServer named authServerName, linked to the original through
     * its parent id, and saves it with the given transaction; returns false after logging on any
     * exception, leaving any saved records for the caller to keep or roll back.
     */
    public static boolean saveTrustedService(Properties properties, Certificate certificate, TransactionManager transaction, AuthServer authServer, String authServerName)
    {
        boolean success = true;
        try
        {
            AuthServer trustedService = authServer.copy();
            try
            {
                trustedService.setName(authServerName);
                trustedService.setParentId(authServer.getOid());
                trustedService.setProperty(strings[17], authServerName);
                trustedService.setDisabled(true);
                trustedService.save(transaction);
                // The certificate is copied to the child only in certificate SSL mode (2) and only
                // when one was given; other modes save the child without a certificate.
                if (getSSLMode(properties.getProperty(strings[13], ""), "") == 2 && certificate != null)
                {
                    Certificate trustedCert = certificate.copy();
                    trustedCert.setAuthServer(trustedService);
                    trustedCert.save(transaction);
                }
            }
            catch (SQLException e)
            {
                throw e;
            }
        }
        catch (SQLException e)
        {
            Trace.logError(strings[15], strings[14], e);
            success = false;
        }
        catch (Exception e)
        {
            Trace.logError(strings[16], strings[12], e);
            success = false;
        }
        return success;
    }

    public static int getSSLMode(String sslValue, String devType)
    {
        if (sslValue.equals(""))
            return 3;
        if (sslValue.equals(""))
            return 1;
        if (sslValue.equals(""))
            return 2;
        // Otherwise the value is read as a boolean: "true" in any letter case gives trust-all (1)
        // when devType equals a fixed entry and certificate mode (2) for any other device type,
        // while every other text gives 0.
        if (Boolean.valueOf(sslValue).booleanValue())
            return devType.equals(strings[18]) ? 1 : 2;
        else
            return 0;
    }

    /**
     * Only types 3, 5 and 2 produce an authenticator; 1, 4 and any other value return null, as
     * does a failed constructor after logging, so callers must check for null.
     */
    public static AuthenticatorInterface buildAuthenticator(int authServerType, Properties properties, Certificate certificate)
    {
        Trace.logInfo(strings[10], strings[9]);
        try
        {
            switch (authServerType)
            {
            case 3:
                return new AuthenticatorActiveDirectory(GlobalInjectService.getService(AuthServer.class), properties, certificate);

            case 5:
                return new AuthenticatorNTDomain(properties);

            case 2:
                return new AuthenticatorLdap(GlobalInjectService.getService(AuthServer.class), properties, certificate);

            case 1:
            case 4:
            default:
                return null;
            }
        }
        catch (ExceptionConstructorFailed e)
        {
            Trace.logError(strings[8], strings[11], e);
        }
        return null;
    }

    public static boolean testBrowse(AuthenticatorInterface authenticator, ActionErrors errors)
    {
        Trace.logInfo(strings[0], strings[4]);
        boolean success = true;
        // Result codes 0 and 4 count as success, 1 to 3 add errors, and any other code fails
        // without adding an error.
        int browseResult = authenticator.testEnumerable();
        switch (browseResult)
        {
        // Without Handler.altFlow each of codes 3, 2 and 1 adds exactly one error; with it set,
        // code 3 falls through and adds three and code 2 adds two.
        case 3:
            errors.add(strings[7], new ActionError(strings[5]));
            if (!Handler.altFlow)
                break;
            // fall through

        case 2:
            errors.add(strings[6], new ActionError(strings[3]));
            if (!Handler.altFlow)
                break;
            // fall through

        case 1:
            errors.add(strings[1], new ActionError(strings[2]));
            break;

        case 0:
            success = true;
            break;
        }
        // Success is decided here, not in the switch: code 4 matches no case, adds nothing and
        // stays true, while code 7 also adds nothing but returns false.
        if (browseResult != 0 && browseResult != 4)
            success = false;
        return success;
    }
    static private char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 1;
        }
        return chars;
    }

    /**
     * Positional five-key XOR keyed by index modulo 5 with keys 20, 101, 42, 102 and 1, interned
     * after the pass.
     */
    static private String xorDecode(char[] chars)
    {
        for(int i = 0, len = chars.length; i < len; i++)
        {
            switch(i % 5)
            {
            case 0:
                chars[i] ^= 20;
                break;
            case 1:
                chars[i] ^= 101;
                break;
            case 2:
                chars[i] ^= 42;
                break;
            case 3:
                chars[i] ^= 102;
                break;
            default:
                chars[i] ^= 1;
                break;
            }
        }
        return new String(chars).intern();
    }
}
