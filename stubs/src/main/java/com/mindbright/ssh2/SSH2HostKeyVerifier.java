/*
 * Stand-in for the SSH client library (com.mindbright, not served by any registry): compares a host key with a known
 * fingerprint.
 */
package com.mindbright.ssh2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SSH2HostKeyVerifier
{
    private SSH2HostKeyVerifier()
    {
    }

    /**
     * Whether the fingerprint (MD5 of the encoded key, as colon-separated hex pairs, case and
     * separators aside) is that of the host key.
     */
    public static boolean compareFingerprints(String fingerprint, SSH2Signature hostKey)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(hostKey.getPublicKey().getEncoded());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString().equalsIgnoreCase(fingerprint.replaceAll("[^0-9A-Fa-f]", ""));
        }
        catch (NoSuchAlgorithmException | SSH2Exception e)
        {
            return false;
        }
    }
}
