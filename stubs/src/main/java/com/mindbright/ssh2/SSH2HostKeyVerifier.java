/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: compares a host key with a known fingerprint.
 */
package com.mindbright.ssh2;

import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SSH2HostKeyVerifier
{
    private SSH2HostKeyVerifier()
    {
    }

    /**
     * Whether the fingerprint (MD5 of the key in the SSH wire encoding, as colon-separated hex pairs, case and
     * separators aside) is that of the host key.
     */
    public static boolean compareFingerprints(String fingerprint, SSH2Signature hostKey)
    {
        try
        {
            ByteArrayBuffer encoded = new ByteArrayBuffer();
            encoded.putRawPublicKey(hostKey.getPublicKey());
            byte[] digest = MessageDigest.getInstance("MD5").digest(encoded.getCompactData());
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
