/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: an RSA public key in SSH form.
 */
package com.maverick.ssh.components.jce;

import com.maverick.ssh.components.SshPublicKey;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class Ssh2RsaPublicKey implements SshPublicKey
{
    private final BigInteger modulus;

    private final BigInteger publicExponent;

    public Ssh2RsaPublicKey(BigInteger modulus, BigInteger publicExponent)
    {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    public BigInteger getModulus()
    {
        return modulus;
    }

    public BigInteger getPublicExponent()
    {
        return publicExponent;
    }

    @Override
    public String getAlgorithm()
    {
        return "ssh-rsa";
    }

    /** string "ssh-rsa", mpint e, mpint n. */
    @Override
    public byte[] getEncoded()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (byte[] field : new byte[][] {getAlgorithm().getBytes(StandardCharsets.US_ASCII),
                    publicExponent.toByteArray(), modulus.toByteArray()})
            {
                out.writeInt(field.length);
                out.write(field);
            }
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
