/*
 * Sets and verifies user passwords for an internal authentication entity. setPassword and
 * matchPassword first decide which user id to hash under, and may switch to a mapped id while a
 * hub server is present. Both then call getIntTmpEntry, which hashes the id and password together
 * and checks them against the stored three-part value that regIntTmpEntry builds from a perm
 * string, a salt and an encrypted perm string. The overridden setters for the hash and the
 * creation time always throw, so the stored fields change only through super calls made inside
 * this class.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.linchpin.model.AbstractMappingUser;
import com.valtarex.dsview.server.linchpin.model.MappingUser;
import com.valtarex.dsview.server.linchpin.symmetric.SymmDSViewHubMngr;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.util.CalendarHelper;
import com.valtarex.dsview.server.util.CryptUtility;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;

import java.sql.SQLException;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.xml.bind.DatatypeConverter;

@Entity
@DiscriminatorValue("IntAuthenticationEntry")
public class IntAuthenticationEntry extends AbstractIntAuthenticationEntry {

    /**
     * Log texts, separators, keys and a time zone name are decoded once at class load and read by
     * index. Indexes 0 through 21 are all used, so the table must keep its 22 entries in this
     * order.
     */
    private static final String[] stringTable = { decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")),
                                                  decodeChars(stringToChars("")) };

    /**
     * Returns true only when getIntTmpEntry hands back the stored entry itself. That happens when
     * the stored value decrypts to the hash of this id and password; in every other case a newly
     * built entry is returned for comparison.
     */
    public boolean matchPassword(String password) {
        String intTmpEntry;
        try {
            long userId = getUserId();
            // Id mapping is attempted only while a hub server exists. If the lookup fails with
            // SQLException, the error is logged and the original id is kept.
            if (SymmDSViewHubMngr.getInstance().getRPMHubServer() != null) {
                AbstractMappingUser mappingUserMngr = GlobalInjectService.getService(AbstractMappingUser.class);
                try {
                    MappingUser me = mappingUserMngr.findByDid(userId);
                    if (me != null) {
                        String fromType = me.getFromType();
                        if (fromType != null && fromType.equalsIgnoreCase(stringTable[17])) {
                            userId = me.getRid();
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(IntAuthenticationEntry.class.getName()).log(Level.SEVERE,
                                                                                 null,
                                                                                 ex);
                }
            }
            // If getIntTmpEntry fails inside, it returns by calling trim on null; the resulting
            // exception and any other one are turned into IllegalArgumentException below.
            intTmpEntry = getIntTmpEntry(userId, password);
        } catch (Exception ex) {
            throw new IllegalArgumentException(stringTable[18]);
        }

        return getPasswordHash().equals(intTmpEntry);
    }

    /**
     * Resolves the user id the same way matchPassword does, so that both hash under the same id.
     * If the stored entry already matches this password it is written back unchanged; otherwise a
     * new entry replaces it.
     */
    public void setPassword(String password) {
        try {
            long userId = getUserId();
            if (SymmDSViewHubMngr.getInstance().getRPMHubServer() != null) {
                AbstractMappingUser mappingUserMngr = GlobalInjectService.getService(AbstractMappingUser.class);
                try {
                    MappingUser me = mappingUserMngr.findByDid(userId);
                    if (me != null) {
                        String fromType = me.getFromType();
                        if (fromType != null && fromType.equalsIgnoreCase(stringTable[19])) {
                            userId = me.getRid();
                        }
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(IntAuthenticationEntry.class.getName()).log(Level.SEVERE,
                                                                                 null,
                                                                                 ex);
                }
            }
            // Calls the superclass setter directly, because this class's own setPasswordHash
            // always throws.
            super.setPasswordHash(getIntTmpEntry(userId, password));
        } catch (Exception ex) {
            throw new IllegalArgumentException(stringTable[20]);
        }
        // Reached only when hashing succeeded. Any failure leaves through the
        // IllegalArgumentException above, so the creation time and the expiry flag change only
        // after a new hash has been stored.
        super.setCreationTime(new Date());
        setExpiresNextLogin(false);
    }

    /**
     * Hashes under the raw user id with no mapping lookup. A failure is only logged and the
     * previous hash stays in place; the creation time and the expiry flag are not touched.
     */
    public void setPasswordForDeregister(String password) {
        long userId = getUserId();
        try {
            super.setPasswordHash(getIntTmpEntry(userId, password));
        } catch (Exception ex) {
            Logger.getLogger(IntAuthenticationEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getIntTmpEntry(long userId, String password) {
        String intTmpEntry = null;
        // userId + 0 is evaluated as long addition before the string join, so id 42 with password
        // "pw" hashes the text "42pw".
        try {
            /* SHA hash of the user id followed by the password */
            String passwordHash = StringUtilities.getShaHashAsHexString(userId + 0 + password).trim();

            /* Get the object from the database */
            IntAuthenticationEntry entry = findByUserId(userId);
            // With no stored row there is nothing to compare against, so a new entry is built from
            // the hash.
            if (null == entry) {

                Trace.logInfo(stringTable[10], stringTable[8] + userId);
                intTmpEntry = regIntTmpEntry(passwordHash);
                return intTmpEntry;
            }
            /* Get the stored password */
            String intPermTmpEntry = entry.getPasswordHash();

            /*
             * A stored password longer than 40 characters is considered an encrypted password entry
             */
            if (intPermTmpEntry.length() > 40) {

                /* Split it into its three parts: perm string, salt and encrypted string */
                String[] tmpSplit = intPermTmpEntry.split(Pattern.quote(stringTable[3]));

                // The stored value must split into exactly three parts in the order perm, salt,
                // encrypted, which is the order regIntTmpEntry writes them in.
                if (tmpSplit.length == 3) {
                    String decryptedString =
                            CryptUtility.decrypt(tmpSplit[0], tmpSplit[1], tmpSplit[2]).trim();

                    // Decrypting with the stored perm and salt recovers the hash the entry was
                    // built from; an equal hash means the password matches.
                    if (decryptedString.equals(passwordHash)) {
                        Trace.logInfo(stringTable[12], stringTable[2] + userId);
                        // The stored string is returned as it is, which is what lets
                        // matchPassword's equality check succeed.
                        intTmpEntry = intPermTmpEntry;
                    } else {
                        Trace.logInfo(stringTable[1], stringTable[5] + userId);
                        // On a mismatch a new entry is generated rather than returning null, so
                        // callers always get a storable value.
                        intTmpEntry = regIntTmpEntry(passwordHash);
                    }
                } else {
                    Trace.logError(stringTable[7], stringTable[0] + userId);
                    intTmpEntry = regIntTmpEntry(passwordHash);
                }
            } else {
                // A stored value of 40 characters or fewer is not in the three-part form, so a new
                // entry in that form is produced instead.
                Trace.logInfo(stringTable[6], stringTable[9] + userId);
                intTmpEntry = regIntTmpEntry(passwordHash);
            }
        } catch (Exception ex) {
            // intTmpEntry stays null unless an earlier branch had already assigned it; the trim
            // below then throws, and the callers handle that exception.
            Trace.logError(stringTable[4], stringTable[11] + userId, ex);
            Logger.getLogger(IntAuthenticationEntry.class.getName()).log(Level.SEVERE,
                                                                         null,
                                                                         ex);
        }

        return intTmpEntry.trim();
    }

    /**
     * Always throws, so outside code cannot set the creation time; setPassword sets it through
     * super.
     */
    @Override
    public void setCreationTime(Date creationTime) {
        throw new IllegalArgumentException(stringTable[21]);
    }

    /**
     * Always throws, so the hash can be changed only by this class's methods, which call
     * super.setPasswordHash.
     */
    @Override
    public void setPasswordHash(String passwordHash) {
        throw new IllegalArgumentException(stringTable[13]);
    }

    /**
     * An entry with acctExpires equal to 0 or with no expiration date never expires.
     */
    public boolean isExpired() {
        try {
            if (getAcctExpires() == 0
                || getExpirationDate() == null) {
                return false;
            }
        } catch (IllegalArgumentException iex) {
            throw (iex);
        }

        // The stored date is shifted from the zone named at stringTable[14] to the JVM default
        // zone before it is compared with the current time.
        Date expirationDate =
                CalendarHelper.shiftTimeZone(getExpirationDate(),
                                             TimeZone.getTimeZone(stringTable[14]),
                                             TimeZone.getDefault());
        return (expirationDate.before(new Date()));
    }

    /**
     * Builds the stored form of a password hash: perm string, salt and encrypted perm string
     *
     * @param passwordHash A clear text equivalent of password
     * @throws java.lang.Exception
     */
    public static String regIntTmpEntry(String passwordHash)
                                                            throws Exception {
        /* Create the form of password hash to be stored in the database */
        String intTmpEntry = null;
        // The first byte array must give at least randInt + 32 hex characters; if the range
        // includes 96, that means 128 hex characters, or 64 bytes, otherwise substring throws.
        byte[][] dummyPerms = CryptUtility.getDummyPerms(passwordHash);
        int randInt = CryptUtility.getRandomIntInRange(1, 96);
        // printHexBinary produces two characters per byte. For example, randInt 10 takes hex
        // characters 10 through 41 as the 32-character salt.
        String salt = DatatypeConverter.printHexBinary(dummyPerms[0]).substring(randInt,
                                                                                randInt + 32);
        String permStr = DatatypeConverter.printHexBinary(dummyPerms[1]);
        // The perm string is encrypted using the salt and the hash, and getIntTmpEntry reverses
        // this to recover the hash.
        String encryptedPermStr = CryptUtility.encrypt(permStr, salt, passwordHash);
        // The result joins perm, salt and encrypted text with separators from the table and is
        // later split back into those three parts.
        intTmpEntry = permStr + stringTable[15] + salt + stringTable[16] + encryptedPermStr;
        return intTmpEntry;
    }

    /**
     * Returns the input's characters. A one-character input is XORed with 0x5c here and then with
     * 0x5d in decodeChars, so its net change is XOR 0x01.
     */
    private static char[] stringToChars(String string) {
        char[] stringChars = string.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 0x5c;
        }
        return stringChars;
    }

    /**
     * XORs each character in place with a mask chosen by position mod 5, cycling through 0x5d,
     * 0x7d, 0x6c, 0x62 and 0x5c; for example, index 7 gives 7 % 5 = 2 and uses 0x6c. The result is
     * interned.
     */
    private static String decodeChars(char[] stringChars) {
        for (int i = 0, length = stringChars.length; i < length; i++) {
            int charMask = 0;
            switch (i % 5) {
            case 0:
                charMask = 0x5d; // 93
                break;
            case 1:
                charMask = 0x7d; // 125
                break;
            case 2:
                charMask = 0x6c; // 108
                break;
            case 3:
                charMask = 0x62; // 98
                break;
            default:
                charMask = 0x5c;
                break;
            }
            stringChars[i] ^= charMask;
        }
        return new String(stringChars).intern();
    }
}
