/*
 * Authenticates users against password entries kept in the local database, applies a configurable
 * password-complexity, expiry and lockout policy, and reports that it cannot browse users or
 * groups. A static initializer fills the public key constants and a private 22-entry string table
 * through decodeString. setProperties then overrides the policy fields from Properties looked up
 * by table keys. authenticate reads the user and password from its map, opens a transaction on the
 * injected TransactionManager, checks the entry status through checkEntryStatus, compares hashes
 * and updates the lockout counter, then ends the transaction on every path. checkPasswordPolicy
 * and isExpired are standalone checks against the same policy fields.
 */
package com.valtarex.dsview.server.auth;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.linchpin.model.AbstractMappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.model.IntAuthenticationEntry;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.dsview.server.util.bean.TextQuery;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AuthenticatorInternal implements AuthenticatorInterface
{
    /**
     * authenticate brackets its work in begin and end on this manager, and checkEntryStatus saves
     * through whichever manager it is given.
     */
    @Inject
    private TransactionManager transactionManager;

    // Internal parameter keys
    public static final String KEY_PW_EXPIRE;
    public static final String KEY_PW_LENGTH;
    public static final String KEY_PW_EXPIRATION;
    public static final String KEY_PW_ALPHANUMERIC;
    public static final String KEY_PW_UPPERLOWER;
    public static final String KEY_PW_SPECIALCHAR;
    public static final String KEY_LOCKOUT_ENABLED;
    public static final String KEY_LOCKOUT_ATTEMPTS;
    public static final String KEY_LOCKOUT_TIMEOUT_ENABLED;
    public static final String KEY_LOCKOUT_TIMEOUT;
    public static final String KEY_USE_TRUSTED_SERVICES;

    // Password policy results
    public static final int PASSWORD_POLICY_VALID = 0;
    public static final int PASSWORD_POLICY_INVALID_MIN_LEN = 1;
    public static final int PASSWORD_POLICY_INVALID_ALPHA_NUM = 2;
    public static final int PASSWORD_POLICY_INVALID_MIXED_CASE = 3;
    public static final int PASSWORD_POLICY_NOSPECIAL_CHAR = 4;

    // Internal DB auth information
    private int minPasswordLength = 8;

    private boolean expirationEnabled = false;
    private int passwordExpireDays = 90;

    private boolean requiresAlphaNumeric = false;
    private boolean requiresMixedCase = false;

    private boolean lockoutEnabled = true;

    private boolean requiresSpecialChar = false;
    private int lockoutAttempts = 5;
    private boolean lockoutTimeoutEnabled = true;
    private int lockoutTimeoutMinutes = 30;

    /**
     * The static block fills this table once, and the rest of the class reads it by index; each
     * index is a fixed key, message or pattern, so renumbering an entry changes what every use
     * site reads.
     */
    private static final String[] stringTable;

    static
    {
        String[] strings = new String[22];
        KEY_PW_ALPHANUMERIC = decodeString(toObfuscatedChars(""));
        KEY_LOCKOUT_TIMEOUT_ENABLED = decodeString(toObfuscatedChars(""));
        KEY_LOCKOUT_ENABLED = decodeString(toObfuscatedChars(""));
        KEY_LOCKOUT_TIMEOUT = decodeString(toObfuscatedChars(""));
        KEY_USE_TRUSTED_SERVICES = decodeString(toObfuscatedChars(""));
        KEY_PW_SPECIALCHAR = decodeString(toObfuscatedChars(""));
        KEY_PW_EXPIRATION = decodeString(toObfuscatedChars(""));
        KEY_PW_UPPERLOWER = decodeString(toObfuscatedChars(""));
        KEY_LOCKOUT_ATTEMPTS = decodeString(toObfuscatedChars(""));
        KEY_PW_EXPIRE = decodeString(toObfuscatedChars(""));
        KEY_PW_LENGTH = decodeString(toObfuscatedChars(""));

        strings[0] = decodeString(toObfuscatedChars(""));

        strings[1] = decodeString(toObfuscatedChars(""));

        strings[2] = decodeString(toObfuscatedChars(""));

        strings[3] = decodeString(toObfuscatedChars(""));

        strings[4] = decodeString(toObfuscatedChars(""));

        strings[5] = decodeString(toObfuscatedChars(""));

        strings[6] = decodeString(toObfuscatedChars(""));

        strings[7] = decodeString(toObfuscatedChars(""));

        strings[8] = decodeString(toObfuscatedChars(""));

        strings[9] = decodeString(toObfuscatedChars(""));

        strings[10] = decodeString(toObfuscatedChars(""));

        strings[11] = decodeString(toObfuscatedChars(""));

        strings[12] = decodeString(toObfuscatedChars(""));

        strings[13] = decodeString(toObfuscatedChars(""));

        strings[14] = decodeString(toObfuscatedChars(""));

        strings[15] = decodeString(toObfuscatedChars(""));

        strings[16] = decodeString(toObfuscatedChars(""));

        strings[17] = decodeString(toObfuscatedChars(""));

        strings[18] = decodeString(toObfuscatedChars(""));

        strings[19] = decodeString(toObfuscatedChars(""));

        strings[20] = decodeString(toObfuscatedChars(""));

        strings[21] = decodeString(toObfuscatedChars(""));

        // The table is published only after all 22 entries are set, so no reader sees a partly
        // filled table.
        stringTable = strings;
    }

    public AuthenticatorInternal()
    {
    }

    /**
     * Each setting is read under its table key with the field's current value as the default, so
     * absent keys leave the field unchanged and repeated calls layer on each other; a null
     * Properties changes nothing.
     */
    public void setProperties(Properties props)
    {
        if (props != null)
        {
            // Integer.parseInt throws NumberFormatException on a non-numeric value; fields are
            // assigned one by one, so settings read before the failing one have already been
            // changed.
            minPasswordLength = Integer.parseInt(props.getProperty(stringTable[19], minPasswordLength + "")); 
            // Boolean.valueOf yields true only for the text true in any letter case, so a value
            // such as yes turns the flag off instead of failing.
            expirationEnabled = Boolean.valueOf(props.getProperty(stringTable[13], expirationEnabled + "")).booleanValue();
            passwordExpireDays = Integer.parseInt(props.getProperty(stringTable[15], passwordExpireDays + ""));
            requiresAlphaNumeric = Boolean.valueOf(props.getProperty(stringTable[18], requiresAlphaNumeric + "")).booleanValue();
            requiresMixedCase = Boolean.valueOf(props.getProperty(stringTable[20], requiresMixedCase + "")).booleanValue();
            lockoutEnabled = Boolean.valueOf(props.getProperty(stringTable[16], lockoutEnabled + "")).booleanValue();
            lockoutAttempts = Integer.parseInt(props.getProperty(stringTable[12], lockoutAttempts + ""));
            lockoutTimeoutEnabled = Boolean.valueOf(props.getProperty(stringTable[11], lockoutTimeoutEnabled + "")).booleanValue();
            lockoutTimeoutMinutes = Integer.parseInt(props.getProperty(stringTable[14], lockoutTimeoutMinutes + ""));
            requiresSpecialChar= Boolean.valueOf(props.getProperty(stringTable[17],requiresSpecialChar+"")).booleanValue();
        }
    }

    /**
     * Returns AUTH_SUCCESS only when the hash matches. Otherwise it returns the status from
     * checkEntryStatus, AUTH_ACCOUNT_DISABLED when this failure triggered a lockout, or
     * AUTH_FAILURE for a plain mismatch or any caught exception.
     */
    public int authenticate(Map map) throws ExceptionRequestFailed
    {
        int status;
        boolean locked = false;
        boolean legacy = false;
        long localKey = 0;
        User casUserInfo;
        String usrPass;

        // The map must hold a User under this key, because its oid is read before the try block; a
        // missing user escapes as an exception rather than a status.
        casUserInfo = (User) map.get(stringTable[5]);

        usrPass = (String) map.get(stringTable[6]);

        // The user's oid is the default value joined to the password before hashing.
        localKey = casUserInfo.getOid();

        // When a hub server is present, a mapping whose from-type matches the table string
        // case-insensitively replaces the key with the mapping's rid; a lookup SQLException is
        // logged and the oid is kept.
        if (SymmDSViewHubMngr.getInstance().getRPMHubServer() != null)
        {
            AbstractMappingUser mapUser = GlobalInjectService.getService(AbstractMappingUser.class);
            try
            {
                MappingUser _t = AbstractMappingUser.findByDid(casUserInfo.getOid());
                if (_t != null && _t.getFromType() != null
                                && _t.getFromType().equalsIgnoreCase(stringTable[8]))
                {
                    localKey = _t.getRid();
                }
            }
            catch (SQLException localexception)
            {
                Logger.getLogger(AuthenticatorInternal.class.getName()).log(
                                Level.SEVERE, null, localexception);
            }
        }

        try
        {
            // Every path from here, including the early returns, passes through finally and calls
            // end().
            transactionManager.begin();

            IntAuthenticationEntry intAuthenticationEntry = casUserInfo
                            .getIntAuthenticationEntry(transactionManager);
            // Status is checked before any password comparison, so a disabled, locked or expired
            // account returns at once and its failure counter is not raised.
            status = checkEntryStatus(intAuthenticationEntry, transactionManager);
            if (status != AuthenticatorInterface.AUTH_SUCCESS)
            {
                return status;
            }
            // localKey + 0L stays a long sum before the string join, so key 42 and password abc
            // hash the string 42abc.
            String _passwordKey = StringUtilities.getShaHashAsHexString(localKey + 0L + usrPass);
            // A stored hash shorter than 41 characters marks a legacy entry. Such an entry is
            // compared against the hash built above unless Handler.guardFlag is set, while a
            // longer hash is compared against getIntTmpEntry.
            if (intAuthenticationEntry.getPasswordHash().length() < 41)
            {
                legacy = true;
                if (Handler.guardFlag)
                {
                    _passwordKey = intAuthenticationEntry.getIntTmpEntry(localKey, usrPass);
                }
            }
            else
            {
                _passwordKey = intAuthenticationEntry.getIntTmpEntry(localKey, usrPass);
            }

            // On a match the lockout state is cleared and saved; a legacy entry also gets
            // setPassword with the plain password, so it is stored again by the entry's own rules
            // before the transaction ends.
            if (intAuthenticationEntry.getPasswordHash().equals(_passwordKey))
            {
                intAuthenticationEntry.setLockoutTime(null);
                intAuthenticationEntry.setLockoutCount(0);
                if (legacy)
                {
                    intAuthenticationEntry.setPassword(usrPass);
                }
                intAuthenticationEntry.save(transactionManager);
                return 0;
            }

            int lockoutCount = intAuthenticationEntry.getLockoutCount();

            // A count of -1 is treated as zero, so the first failure on such an entry records 1.
            if (lockoutCount == -1)
            {
                lockoutCount = 0;
            }

            intAuthenticationEntry.setLockoutCount(lockoutCount + 1);
            // With the defaults, failures one to four only raise the counter, and the fifth
            // reaches lockoutAttempts 5 and locks the account; with lockoutEnabled off the count
            // keeps rising without ever locking.
            if (lockoutEnabled && intAuthenticationEntry.getLockoutCount() >= lockoutAttempts)
            {

                // With the timeout disabled the lock time stays at Long.MAX_VALUE, so the time
                // check in checkEntryStatus never lets the lock lapse.
                long lockoutTime = Long.MAX_VALUE;

                if (lockoutTimeoutEnabled)
                {
                    // The cast to long keeps the product out of int arithmetic: 30 minutes gives
                    // 30*60*1000 = 1,800,000 ms after now, and values above about 35,791 minutes
                    // would overflow an int.
                    lockoutTime = System.currentTimeMillis()
                                    + ((long) lockoutTimeoutMinutes * 60L * 1000L);
                }
                // The lockout is written to the audit log under the user's active domain and name
                // before the new time is saved.
                AuditLogService.log(casUserInfo.getActiveDomain(),
                                AuditEvent.EVENT_AUTH_LOCKOUT, casUserInfo.getName());
                intAuthenticationEntry.setLockoutTime(new Date(lockoutTime));
                locked = true;
            }
            // The raised counter is saved even when no lock was set, so failures accumulate across
            // calls.
            intAuthenticationEntry.save(transactionManager);
        }
        catch (SQLException sqlx)
        {
            // Only a database error marks the transaction for rollback. Other exceptions are only
            // logged, the transaction still ends normally, and the method falls through to
            // AUTH_FAILURE unless a lock was already set.
            transactionManager.setRollbackOnly();
            Trace.logError(stringTable[10], stringTable[4], sqlx);
        }
        catch (Exception exception)
        {
            Trace.logError(stringTable[9], stringTable[7], exception);
        }
        finally
        {
            transactionManager.end();
        }

        // locked is set only after the lockout time is recorded, so a save failure after that
        // point still returns AUTH_ACCOUNT_DISABLED.
        if (locked)
        {
            return AuthenticatorInterface.AUTH_ACCOUNT_DISABLED;
        }
        else
        {
            return AuthenticatorInterface.AUTH_FAILURE;
        }
    }

    /**
     * Check the account status
     * 
     * @param casUserInfo
     *            user object
     * @return int status
     */
    public int checkAccountStatus(User casUserInfo)
    {
        // Runs the same status checks as authenticate without a password, and maps a database
        // error while loading the entry to AUTH_FAILURE.
        try
        {
            IntAuthenticationEntry intAuthenticationEntry = casUserInfo
                            .getIntAuthenticationEntry(transactionManager);

            return checkEntryStatus(intAuthenticationEntry, transactionManager);
        }
        catch (SQLException sqlx)
        {
            Trace.logError(stringTable[1], stringTable[0], sqlx);
        }
        return AuthenticatorInterface.AUTH_FAILURE;
    }

    /**
     * The order of checks sets the result when several apply: a missing entry fails, then
     * disabled, then an active lock, then account expiry. A lock whose time has passed is reset
     * and saved through the given manager before the expiry check, so the reset is saved even when
     * the account then reports AUTH_ACCOUNT_EXPIRED.
     */
    private int checkEntryStatus(IntAuthenticationEntry intAuthenticationEntry, TransactionManager mgr)
    {
        try
        {
            if (intAuthenticationEntry == null)
            {
                return AuthenticatorInterface.AUTH_FAILURE;
            }
            if (intAuthenticationEntry.isDisabled())
            {
                return AuthenticatorInterface.AUTH_ACCOUNT_DISABLED;
            }

            // check if account is locked
            intAuthenticationEntry.getLockoutTime();
            if (intAuthenticationEntry.getLockoutTime() != null)
            {
                // The lock is active only while its time is strictly later than now; at the exact
                // millisecond it counts as over.
                if (intAuthenticationEntry.getLockoutTime().getTime() > System.currentTimeMillis())
                {
                    return AuthenticatorInterface.AUTH_ACCOUNT_DISABLED;
                }
                else
                {
                    // lockout period is over, reset it
                    intAuthenticationEntry.setLockoutCount(0);
                    intAuthenticationEntry.setLockoutTime(null);
                    intAuthenticationEntry.save(mgr);
                }
            }

            if (intAuthenticationEntry.isExpired())
            {
                return AuthenticatorInterface.AUTH_ACCOUNT_EXPIRED;
            }
            return AuthenticatorInterface.AUTH_SUCCESS;
        }
        catch (SQLException sqlx)
        {
            // A read or save failure here yields AUTH_FAILURE, not any partial status reached so
            // far.
            Trace.logError(stringTable[2], stringTable[3], sqlx);
        }
        return AuthenticatorInterface.AUTH_FAILURE;
    }

    /**
     * Scans the characters for letters, digits, upper and lower case and any match of the table
     * pattern, then applies the rules in fixed precedence: length, letter-and-digit, mixed case,
     * special character. With minimum length 8 and all rules on, abc fails length (1), abcdefgh
     * fails alphanumeric (2), and abcdefg1 fails mixed case (3).
     */
    public int checkPasswordPolicy(String password)
    {
        boolean any_=Handler.guardFlag;
        boolean alpha = false;
        boolean numeric = false;
        boolean lower = false;
        boolean upper = false;
        boolean isnospecialchar = false;
        for (int i = 0; i < password.length(); i++)
        {
            char ch = password.charAt(i);
            // Digits and symbols count as neither upper nor lower case, so a password made only of
            // digits fails the mixed-case rule.
            alpha |= Character.isLetter(ch);
            numeric |= Character.isDigit(ch);
            upper |= Character.isUpperCase(ch);
            lower |= Character.isLowerCase(ch);

            String chAsString = "" + ch;
            // Each character is tested alone against the table pattern; one match anywhere sets
            // isnospecialchar, which the special-character rule requires to be true.
            if (chAsString.matches(stringTable[21]))
            {
                isnospecialchar |= true;
            }
            
            if (any_)
            {
                break;
            }
        }

        // note that there is a dependency between which check is performed
        // first and the error code.
        // if multiple checks are enabled in the UI then the order of precedence
        // to determine
        // which error code is returned is decided here in the code.
        if (password.length() < getMinPasswordLength())
        {
            return AuthenticatorInternal.PASSWORD_POLICY_INVALID_MIN_LEN;
        }
        else
        {
            // alpha is reused here to mean that both a letter and a digit were seen.
            alpha = alpha && numeric;
            if (getRequiresAlphaNumeric() && !alpha)
            {
                return AuthenticatorInternal.PASSWORD_POLICY_INVALID_ALPHA_NUM;
            }
            else if (getRequiresMixedCase() && !(upper && lower))
            {
                return AuthenticatorInternal.PASSWORD_POLICY_INVALID_MIXED_CASE;
            }
            else if (getRequiresSpecialChar() && !isnospecialchar)
            {
                return AuthenticatorInternal.PASSWORD_POLICY_NOSPECIAL_CHAR;
            }
        }
        return AuthenticatorInternal.PASSWORD_POLICY_VALID;
    }

    /**
     * Each enumeration method returns BROWSE_NOT_AVAILABLE without touching the supplied list, so
     * callers get their list back unchanged.
     */
    public int enumUsers(List users, TextQuery matchName)
    {
        // local authentication does not support enumerating users
        return AuthenticatorInterface.BROWSE_NOT_AVAILABLE;
    }

    public int enumTrustedAuthServers(List<String> groups)
    {
        // local authentication does not support enumerating trusted authentication servers
        return AuthenticatorInterface.BROWSE_NOT_AVAILABLE;
    }

    public int enumGroups(List groups, TextQuery matchName)
    {
        // local authentication does not support enumerating groups
        return AuthenticatorInterface.BROWSE_NOT_AVAILABLE;
    }

    public int enumGroups(List authServers, User user)
    {
        // local authentication does not support enumerating the groups of a user
        return AuthenticatorInterface.BROWSE_NOT_AVAILABLE;
    }

    public boolean isEnumerable()
    {
        // internal authentication does not support enumerating of any entities
        return false;
    }

    /**
     * Agrees with isEnumerable by reporting BROWSE_NOT_AVAILABLE.
     */
    public int testEnumerable()
    {
        return AuthenticatorInterface.BROWSE_NOT_AVAILABLE;
    }

    public boolean userExists(String username, String domain)
    {
        // local authentication does not support looking up users
        return false;
    }

    public boolean isGroupsSupported()
    {
        return false;
    }

    public void destroy()
    {
        // Do nothing
    }


    public boolean getRequiresAlphaNumeric()
    {
        return this.requiresAlphaNumeric;
    }

    public boolean getRequiresMixedCase()
    {
        return this.requiresMixedCase;
    }

    public boolean getRequiresSpecialChar()
    {
        return this.requiresSpecialChar;
    }

    public int getMinPasswordLength()
    {
        return minPasswordLength;
    }

    /**
     * The date is read only when expiration is enabled, because of short-circuit evaluation. 90
     * days is 7,776,000,000 ms, beyond int range, so the product starts from 1000L. A password
     * changed exactly that long ago is not yet expired, since the comparison is strict.
     */
    public boolean isExpired(Date passwordChangeDate)
    {
        long daysAsMilliseconds = 1000L * 60 * 60 * 24 * passwordExpireDays;
        if (expirationEnabled
                        && (passwordChangeDate.getTime() + daysAsMilliseconds < System
                                        .currentTimeMillis()))
        {
            return true;
        }
        return false;
    }

    /**
     * maxSize is ignored; the result is always that of the two-argument enumUsers.
     */
    @Override
    public int enumUsers(List users, TextQuery query, long maxSize)
    {
        return enumUsers(users,query);
    }

    /**
     * Copies the text into a char array and, for arrays shorter than two characters, XORs the
     * first character with 0x11 before decodeString processes it.
     */
    private static char[] toObfuscatedChars(String hex)
    {
        char[] data = hex.toCharArray();

        if (data.length < 2)
        {
            data[0] = (char) ((int) data[0] ^ 0x11);
        }
        return data;
    }

    /**
     * Replaces each character in place by XOR with one of five values chosen by its index modulo
     * 5, so indexes 0, 5 and 10 use 0x31 and indexes 4 and 9 use 0x11, then returns the interned
     * string.
     */
    private static String decodeString(char[] data)
    {
        for (int i = 0, len = data.length; i < len; i++)
        {
            final char ch = data[i];
            final char key;

            switch (i % 5)
            {
            case 0:
                key = 0x31;
                break;
            case 1:
                key = 0x76;
                break;
            case 2:
                key = 0x2f;
                break;
            case 3:
                key = 0x72;
                break;
            default:
                key = 0x11;
                break;
            }
            data[i] = (char) (ch ^ key);
        }
        return new String(data).intern();
    }
}
