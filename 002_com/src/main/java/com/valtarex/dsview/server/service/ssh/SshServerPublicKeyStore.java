/*
 * Decides whether a public key offered during SSH public-key authentication may log in; adding,
 * listing and removing keys are refused. isAuthorizedKey filters by key algorithm, then tries the
 * username path: a key whose hash matches a certificate with owner id -1 is accepted outright,
 * otherwise it must equal the key stored in that user's settings. If the username path raises
 * UnitNotFoundException, the key is instead matched against unit certificates and accepted only
 * when the owning unit's IP address equals the connection's remote address. Successful paths
 * record who connected, either as the thread's user or as an active unit session with an audit
 * entry.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Certificate;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Domain;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.StringUtilities;
import com.maverick.ssh.SshException;
import com.maverick.ssh.components.SshPublicKey;
import com.maverick.ssh.components.jce.Ssh2RsaPublicKey;
import com.maverick.sshd.Connection;
import com.maverick.sshd.PublicKeyAuthenticationProvider;
import com.maverick.sshd.platform.PermissionDeniedException;
import com.sshtools.publickey.SshPublicKeyFile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * Each authorization helper rebuilds a JCA public key from the SSH key's modulus and public
 * exponent, so every path after the algorithm check treats the key as an Ssh2RsaPublicKey.
 */
public class SshServerPublicKeyStore implements PublicKeyAuthenticationProvider
{
    private SshServer server;

    public SshServerPublicKeyStore()
    {

    }

    /**
     * Keeps the given server; the no-argument constructor leaves the field null.
     */
    public SshServerPublicKeyStore(SshServer server)
    {
        this.server = server;
    }

    /**
     * Keys cannot be added through this provider; the call always throws
     * UnsupportedOperationException.
     */
    public void add(SshPublicKey key, String comment, Connection connection)
        throws IOException, PermissionDeniedException, SshException
    {
        throw new UnsupportedOperationException(encodedStrings[67]);
    }

    /**
     * Listing keys is not supported and always throws, so callers cannot enumerate authorized keys
     * here.
     */
    public Iterator<SshPublicKeyFile> getKeys(Connection connection)
        throws PermissionDeniedException, IOException
    {
        throw new UnsupportedOperationException(encodedStrings[30]);
    }

    /**
     * Returns true only when one of the two authorization paths accepts the key; a null key or an
     * algorithm outside the three accepted names returns false at once.
     */
    public boolean isAuthorizedKey(SshPublicKey key, Connection connection)
    {
        boolean authorizationStatus = false;
        connection.getSessionId();

        // Abort authorization if the key provided is null
        if (key == null)
        {
            Trace.logInfo(encodedStrings[8], encodedStrings[10]);
            return false;
        }

        // The algorithm names are matched with compareToIgnoreCase, so letter case in the reported
        // algorithm does not matter.
        String algorithm = key.getAlgorithm();

        // Only the supported key algorithms are accepted; any other algorithm is not authorized.
        if (algorithm.compareToIgnoreCase(encodedStrings[1]) == 0 || algorithm.compareToIgnoreCase(encodedStrings[3]) == 0
            || algorithm.compareToIgnoreCase(encodedStrings[4]) == 0)
        {
            // Try to authorize the key for the connecting user
            try
            {
                // A false result here is final; the unit-address path runs only when
                // UnitNotFoundException is thrown, not when the username path merely rejects the
                // key.
                authorizationStatus = authorizeByUsername(key, connection);
            }
            catch (UnitNotFoundException e)
            {
                Trace.logInfo(encodedStrings[2], encodedStrings[5] + e.getMessage());

                // Try to authorize the key by the unit's IP address
                authorizationStatus = authorizeByUnitAddress(key, connection);
            }
        }
        else
        {
            Trace.logInfo(encodedStrings[6], encodedStrings[9] + algorithm + encodedStrings[7]);
            return false;
        }

        return authorizationStatus;
    }

    /**
     * Removal is not supported and always throws UnsupportedOperationException.
     */
    public void remove(SshPublicKey key, Connection connection)
        throws IOException, PermissionDeniedException, SshException
    {
        throw new UnsupportedOperationException(encodedStrings[0]);
    }

    /**
     * The connection's username is parsed by ConnectionInformation into a domain and an account
     * name; a certificate match takes priority over the per-user stored key, and a database error
     * rejects the key.
     */
    private boolean authorizeByUsername(SshPublicKey key, Connection connection)
        throws UnitNotFoundException
    {
        try
        {
            String userName = connection.getUsername();
            Trace.logInfo(encodedStrings[33], encodedStrings[32] + userName);

            ConnectionInformation connectionInformation = new ConnectionInformation(userName);
            // initialize must run before getUserDomain and getUserName are read.
            connectionInformation.initialize();
            // A matching certificate with owner id -1 authorizes the key even when no user record
            // is found; the thread user is set only when one exists.
            if (hasCertificateForKey(key))
            {
                User user = User.findByDomainAndName(connectionInformation.getUserDomain(),
                    connectionInformation.getUserName());

                if (user != null)
                {
                    // Set the user for the current thread
                    User.setThreadUser(user);
                }

                Trace.logInfo(encodedStrings[36], encodedStrings[34]);
                return true;
            }
            else
            {
                String accountUserName = connectionInformation.getUserName();
                return authorizeByDomainUser(key, connectionInformation.getUserDomain(), accountUserName);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(encodedStrings[31],
                encodedStrings[35] + e.getMessage());
            return false;
        }
    }

    /**
     * Accepts the key only when the user exists, the user's authentication server has type 1, and
     * the user's own settings hold both a stored key and its algorithm, with the stored key text
     * equal to the Base64 form of this key's encoding.
     */
    private boolean authorizeByDomainUser(SshPublicKey key, Domain domain, String userName)
    {
        boolean authorizationStatus = false;
        try
        {
            User user = User.findByDomainAndName(domain, userName);

            // Only users whose authentication server is of type 1 are checked against their stored key
            if (user != null && user.getAuthServer().getType() == 1)
            {
                // Set the user for the current thread
                User.setThreadUser(user);

                // Try to retrieve the user's stored key from the user's settings
                Settings sshDomainUserSettings = Settings.findByOwnerAndTargetAndName(user, user,
                    encodedStrings[59]);

                if (sshDomainUserSettings == null)
                {
                    Trace.logError(encodedStrings[56],
                        encodedStrings[55]);
                    return false;
                }

                String userCertificateStr = sshDomainUserSettings.getProperty(encodedStrings[47]);
                String userCertificateAlgorithm = sshDomainUserSettings.getProperty(encodedStrings[57]);
                if (userCertificateStr != null && userCertificateAlgorithm != null)
                {
                    // The stored algorithm property is only checked for presence; the comparison
                    // below uses the stored key text as it is.
                    String resolvedUserCertificateStr = userCertificateStr;
                    try
                    {
                        // Convert the SSH key into an encoded public key
                        KeyFactory keyFactory = KeyFactory.getInstance(encodedStrings[54]);
                        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(((Ssh2RsaPublicKey) key).getModulus(),
                                ((Ssh2RsaPublicKey) key).getPublicExponent());
                        PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
                        // getEncoded gives the key's standard encoded form, and Base64 of those
                        // bytes must match the stored string exactly, character for character.
                        byte publicKeyArray[] = publicKey.getEncoded();
                        String publicKeyStr = StringUtilities.encodeAsBase64(publicKeyArray);

                        // Compare the encoded key with the one stored in the user's settings
                        if (publicKeyStr.equals(resolvedUserCertificateStr))
                        {
                            authorizationStatus = true;
                            Trace.logInfo(encodedStrings[49],
                                encodedStrings[66]);
                        }
                        else
                        {
                            Trace.logError(encodedStrings[58], encodedStrings[60]);
                        }
                    }
                    catch (NoSuchAlgorithmException e)
                    {
                        // Both key-conversion failures are only logged; authorizationStatus stays
                        // false, so the method rejects the key.
                        Trace.logError(encodedStrings[48],
                            encodedStrings[51] + e.getMessage());
                    }
                    catch (InvalidKeySpecException e)
                    {
                        Trace.logError(encodedStrings[52],
                            encodedStrings[61] + e.getMessage());
                    }

                }
                else
                {
                    Trace.logError(encodedStrings[62],
                        encodedStrings[64]);
                }
            }
            else
            {
                Trace.logError(encodedStrings[63], encodedStrings[53]);
            }
        }
        catch (SQLException e)
        {
            Trace.logError(encodedStrings[50],
                encodedStrings[65] + e.getMessage());
        }

        return authorizationStatus;
    }

    /**
     * Hashes the key with Certificate.createPublicKeyHash and looks up certificates by that hash;
     * returns true only if one of them has owner id -1, and false on no match or on any
     * conversion, argument or database error.
     */
    private boolean hasCertificateForKey(SshPublicKey key)
    {
        boolean certificateAuthorized = false;
        try
        {
            // Convert the SSH key into a public key and hash it
            KeyFactory keyFactory = KeyFactory.getInstance(encodedStrings[38]);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(((Ssh2RsaPublicKey) key).getModulus(),
                    ((Ssh2RsaPublicKey) key).getPublicExponent());
            PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
            String keyHash = Certificate.createPublicKeyHash(publicKey);

            Trace.logInfo(encodedStrings[43],
                encodedStrings[41] + keyHash);

            // Find the certificates matching the hash of the provided key
            List certificates = Certificate.findAll(encodedStrings[45], keyHash);

            // A null or empty result means no certificate has this key's hash, so the key is
            // rejected here.
            if (certificates != null && !certificates.isEmpty())
            {
                // Iterate through all of the certificates. If any one has the owner id -1, return
                // true.
                Iterator certificateIterator = certificates.iterator();
                while (certificateIterator.hasNext())
                {
                    Certificate certificate = (Certificate) certificateIterator.next();
                    // Owner id -1 is the only owner value that authorizes; certificates with any
                    // other owner are skipped.
                    if (certificate.getOwnerId() == -1)
                    {
                        certificateAuthorized = true;
                        break;
                    }
                }
            }
            else
            {
                // No matching certificate was found
                Trace.logInfo(encodedStrings[39], encodedStrings[46]);
                return false;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Trace.logError(encodedStrings[44], e.getMessage());
            return false;
        }
        catch (InvalidKeySpecException e)
        {
            Trace.logError(encodedStrings[42], e.getMessage());
            return false;
        }
        catch (IllegalArgumentException e)
        {
            Trace.logError(encodedStrings[40], e.getMessage());
            return false;
        }
        catch (SQLException e)
        {
            Trace.logError(encodedStrings[37], e.getMessage());
            return false;
        }

        return certificateAuthorized;
    }

    /**
     * Authorizes the key for a unit: a certificate with the same key hash must also hold exactly
     * this public key, belong to an existing unit, and that unit's IP address must resolve to the
     * connection's remote address.
     */
    private boolean authorizeByUnitAddress(SshPublicKey key, Connection connection)
    {
        boolean authorizationStatus = false;

        // The session id is read up front because a successful match registers the unit session
        // under it.
        String sessionId = connection.getSessionId();

        String ipAddress = connection.getRemoteAddress();
        try
        {
            // Convert the SSH key into a public key and hash it
            KeyFactory keyFactory = KeyFactory.getInstance(encodedStrings[23]);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(((Ssh2RsaPublicKey) key).getModulus(),
                    ((Ssh2RsaPublicKey) key).getPublicExponent());
            PublicKey publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
            String keyHash = Certificate.createPublicKeyHash(publicKey);

            Trace.logInfo(encodedStrings[18],
                encodedStrings[17] + keyHash);

            // Find the certificates matching the hash of the provided key
            List certificates = Certificate.findAll(encodedStrings[28], keyHash);

            if (certificates != null && !certificates.isEmpty())
            {
                // Iterate through all of the certificates. If any one belongs to a unit at the
                // remote address, the key is authorized.
                Iterator certificateIterator = certificates.iterator();
                while (certificateIterator.hasNext())
                {
                    Certificate certificate = (Certificate) certificateIterator.next();
                    // The full public key is compared as well as the hash, so a certificate whose
                    // hash matches but whose key differs is not accepted.
                    if (certificate.getX509Certificate().getPublicKey().equals(publicKey))
                    {
                        // Look up the unit that owns the certificate
                        Unit certificateUnit = Unit.find(encodedStrings[21], new Long(certificate.getOwnerId()));

                        // InetAddress.getByName resolves both sides, so a host name and its
                        // numeric address compare equal; a name that cannot be resolved raises
                        // UnknownHostException and rejects the key.
                        if (certificateUnit != null && InetAddress.getByName(ipAddress).equals(
                            InetAddress.getByName(certificateUnit.getIpAddress())))
                        {
                            authorizationStatus = true;
                            Trace.logInfo(encodedStrings[20],
                                encodedStrings[13] + certificateUnit.getName()
                                    + encodedStrings[29] + ipAddress + encodedStrings[25]);

                            // Only the first matching unit is registered and audited; the loop
                            // then stops.
                            SshServer.addActiveSession(sessionId, new SshActiveUnit(certificateUnit));

                            // Audit the authorized unit session
                            AuditLogService.logUnit(
                                    AuditEvent.EVENT_DLS_SSH_SESSION_AUTHORIZED,
                                    certificateUnit,
                                    new String[]
                                            { certificateUnit.getName(),
                                            DSViewServer.getThisServer().getName(),
                                            ipAddress });

                            break;
                        }
                    }
                }

                // Check to see if any of the certificates were authorized
                if (!authorizationStatus)
                {
                    Trace.logInfo(encodedStrings[14],
                        encodedStrings[15] + ipAddress + encodedStrings[19]);
                    return false;
                }
            }
            else
            {
                // No matching certificate was found
                Trace.logInfo(encodedStrings[16], encodedStrings[11] + ipAddress);
                return false;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Trace.logError(encodedStrings[26], e.getMessage());
            return false;
        }
        catch (UnknownHostException e)
        {
            Trace.logError(encodedStrings[12], e.getMessage());
            return false;
        }
        catch (InvalidKeySpecException e)
        {
            Trace.logError(encodedStrings[22], e.getMessage());
            return false;
        }
        catch (IllegalArgumentException e)
        {
            Trace.logError(encodedStrings[24], e.getMessage());
            return false;
        }
        catch (SQLException e)
        {
            Trace.logError(encodedStrings[27], e.getMessage());
            return false;
        }
        return authorizationStatus;
    }

    /**
     * Message, lookup and property texts used across the class, built once at class load through
     * toChars and decode; code indexes the array directly, so entries must keep their positions.
     */
    private static final String[] encodedStrings =
        {
                decode(toChars("")), //0
                decode(toChars("")), //1
                decode(toChars("")), //2
                decode(toChars("")), //3
                decode(toChars("")), //4
                decode(toChars("")), //5
                decode(toChars("")), //6
                decode(toChars("")), //7
                decode(toChars("")), //8
                decode(toChars("")), //9
                decode(toChars("")), //10
                decode(toChars("")), //11
                decode(toChars("")), //12
                decode(toChars("")), //13
                decode(toChars("")), //14
                decode(toChars("")), //15
                decode(toChars("")), //16
                decode(toChars("")), //17
                decode(toChars("")), //18
                decode(toChars("")), //19
                decode(toChars("")), //20
                decode(toChars("")), //21
                decode(toChars("")), //22
                decode(toChars("")), //23
                decode(toChars("")), //24
                decode(toChars("")), //25
                decode(toChars("")), //26
                decode(toChars("")), //27
                decode(toChars("")), //28
                decode(toChars("")), //29
                decode(toChars("")), //30
                decode(toChars("")), //31
                decode(toChars("")), //32
                decode(toChars("")), //33
                decode(toChars("")), //34
                decode(toChars("")), //35
                decode(toChars("")), //36
                decode(toChars("")), //37
                decode(toChars("")), //38
                decode(toChars("")), //39
                decode(toChars("")), //40
                decode(toChars("")), //41
                decode(toChars("")), //42
                decode(toChars("")), //43
                decode(toChars("")), //44
                decode(toChars("")), //45
                decode(toChars("")), //46
                decode(toChars("")), //47
                decode(toChars("")), //48
                decode(toChars("")), //49
                decode(toChars("")), //50
                decode(toChars("")), //51
                decode(toChars("")), //52
                decode(toChars("")), //53
                decode(toChars("")), //54
                decode(toChars("")), //55
                decode(toChars("")), //56
                decode(toChars("")), //57
                decode(toChars("")), //58
                decode(toChars("")), //59
                decode(toChars("")), //60
                decode(toChars("")), //61
                decode(toChars("")), //62
                decode(toChars("")), //63
                decode(toChars("")), //64
                decode(toChars("")), //65
                decode(toChars("")), //66
                decode(toChars("")) }; //67

    /**
     * Methods for run-time string decoding
     */
    private static char[] toChars(String in)
    {
        // For a single-character input, that character is XORed with 46 here and again by decode;
        // longer inputs pass through unchanged.
        char chars[] = in.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 46;
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each character is XORed with a value picked by its position modulo 5; for example,
        // position 7 gives 7 % 5 = 2 and is XORed with 93.
        for (int i = 0, l = chars.length; i < l; i++)
        {
            switch (i % 5)
            {
                case 0: 
                {
                    chars[i] ^= (char) 55;
                    break;
                }
                case 1: 
                {
                    chars[i] ^= (char) 31;
                    break;
                }
                case 2: 
                {
                    chars[i] ^= (char) 93;
                    break;
                }
                case 3: 
                {
                    chars[i] ^= (char) 71;
                    break;
                }
                default: 
                {
                    chars[i] ^= (char) 46;
                }
            }
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
