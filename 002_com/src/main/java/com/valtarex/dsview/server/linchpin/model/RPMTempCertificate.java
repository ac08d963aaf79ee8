package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.SQLException;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * A custom Certificate class, which extends the AbstractRPMTempCertificate class. This
 * class converts between the stored byte[] and X509Certificate[] (certificate chains)
 * or X509Certificate directly within the getter and setter methods.
 */
@Entity
@DiscriminatorValue(value = "Certificate")
public class RPMTempCertificate extends AbstractRPMTempCertificate
{

    @Transient
    private boolean encrypted = false;

    private static final Pattern FOUR_SPACE_REGEX = Pattern.compile(decodeString(toCharsForDecode("")));

    /**
     * The maximum length of a certificate chain
     */
    public static final int MAX_CHAIN_LENGTH = 16;

    /**
     * Instantiates a new RPMTempCertificate.
     */
    public RPMTempCertificate()
    {
        super();
    }

    public void setEncrypted(boolean encrypted)
    {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }

    /**
     * Retrieves the certificate as an X509Certificate chain. The chain size can vary.
     * 
     * @return The certificate chain, starting with itself.
     *         Returns null if the certificate has not been set.
     * @throws IllegalArgumentException if an error occurs parsing the certificate
     */
    public X509Certificate[] getX509CertificateChain()
    {
        byte[] encodings = super.getCertificate();
        X509Certificate certificates[] = null;

        if (encodings == null) {
            return null;
        }

        try {
            // The first byte holds the chain length; the encoded certificates follow
            // one after another and are read from the same stream.
            ByteArrayInputStream in = new ByteArrayInputStream(encodings);
            int chainLength = in.read();
            certificates = new X509Certificate[chainLength];

            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance(stringTable[17]);
            for (int i = 0; i < chainLength; i++) {
                certificates[i] = (X509Certificate) certificateFactory
                        .generateCertificate(in);
            }
        } catch (CertificateException ce) {
            Trace.logError(stringTable[15], stringTable[14], ce);
            throw new IllegalArgumentException(stringTable[16]);
        }
        return certificates;
    }

    /**
     * Sets the certificate chain. The chain size can vary, up to
     * {@link #MAX_CHAIN_LENGTH} certificates.
     * 
     * @param certificates The certificates
     * @throws IllegalArgumentException if an error occurs converting the certificate to a
     *             byte array
     */
    public void setX509CertificateChain(X509Certificate certificates[])
    {
        if (certificates == null) {
            super.setCertificate(null);
            super.setPublicKeyHash(null);
            return;
        }
        if (certificates.length > MAX_CHAIN_LENGTH) {
            throw new IllegalArgumentException(stringTable[40]);
        }

        try {
            ByteArrayOutputStream certificateOutputStream = new ByteArrayOutputStream();
            certificateOutputStream.write(certificates.length);

            for (int i = 0; i < certificates.length; i++) {
                certificateOutputStream.write(certificates[i].getEncoded());
            }
            byte[] certificateBuffer = certificateOutputStream.toByteArray();
            updateKeyInfo(certificates[0]);
            super.setCertificate(certificateBuffer);
        } catch (IOException e) {
            Trace.logError(stringTable[39], stringTable[37], e);
            throw new IllegalArgumentException(stringTable[43]);
        } catch (CertificateException ce) {
            Trace.logError(stringTable[38], stringTable[41], ce);
            throw new IllegalArgumentException(stringTable[42]);
        }
    }

    /**
     * Retrieves the certificate as an X509Certificate, the first entry of the
     * certificate chain.
     * 
     * @return The certificate, or null if it hasn't been set
     * @throws IllegalArgumentException if an error occurs parsing the certificate
     */
    public X509Certificate getX509Certificate()
    {
        X509Certificate[] chain = getX509CertificateChain();
        if (chain == null)
            return null;
        else
            return chain[0];
    }

    /**
     * Sets the certificate as an X509Certificate
     * 
     * @param certificate The certificate, or null to remove the certificate
     * @throws IllegalArgumentException if an error occurs converting the certificate to a
     *             byte array
     */
    public void setX509Certificate(X509Certificate certificate)
    {
        if (certificate == null) {
            setX509CertificateChain(null);
        } else {
            setX509CertificateChain(new X509Certificate[]{certificate});
        }
    }

    @Override
    public byte[] getCertificate()
    {
        X509Certificate certificateTest = getX509Certificate();

        if (certificateTest == null) {
            return null;
        }

        try {
            return certificateTest.getEncoded();
        } catch (CertificateException ce) {
            Trace.logError(stringTable[21], stringTable[23], ce);
            throw new IllegalArgumentException(stringTable[22]);
        }
    }

    /**
     * Sets the certificate. The bytes are parsed into an X509Certificate which is
     * then passed to {@link #setX509Certificate(X509Certificate)}.
     * 
     * @param certificate The certificate
     * @throws IllegalArgumentException if an error occurs converting the certificate
     */
    @Override
    public void setCertificate(byte[] certificate)
    {
        try {
            X509Certificate x509Certificate = (X509Certificate) CertificateFactory
                    .getInstance(stringTable[26]).generateCertificate(
                            new ByteArrayInputStream(certificate));
            setX509Certificate(x509Certificate);
        } catch (CertificateException ce) {
            Trace.logError(stringTable[27], stringTable[28], ce);
            throw new IllegalArgumentException(stringTable[29]);
        }
    }

    /**
     * Sets the public key hash to the one passed in. Since this value is automatically
     * populated when the certificate is set, this method is disabled (will throw an
     * UnsupportedOperationException).
     * 
     * @param publicKeyHash the public key hash
     */
    @Override
    public void setPublicKeyHash(String publicKeyHash)
    {
        throw new UnsupportedOperationException(stringTable[4]);
    }

    /**
     * Sets the private key associated with the certificate
     * 
     * @param privKey the private key
     */
    public void setPrivateKey(PrivateKey privKey)
    {
        super.setPrivateKeyData(privKey.getEncoded());
    }

    /**
     * Retrieves the private key that should be associated with the certificate.
     * 
     * @return The private key
     */
    public PrivateKey getPrivateKey()
    {
        byte[] keyData = getPrivateKeyData();

        if (keyData == null) {
            return null;
        }

        PrivateKey privateKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(getX509Certificate().getPublicKey()
                    .getAlgorithm());
            privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyData));
        } catch (NoSuchAlgorithmException x) {
            Trace.logError(stringTable[3], stringTable[2], x);
        } catch (InvalidKeySpecException x) {
            Trace.logError(stringTable[0], stringTable[1], x);
        }

        return privateKey;
    }

    /**
     * Returns true if this certificate contains a private key.
     */
    public boolean hasPrivateKey()
    {
        return getPrivateKeyData() != null;
    }

    /**
     * Returns the (SSL) certificate serial number associated with this certificate
     */
    public String getSerialNumberInHex()
    {
        String hex = getX509Certificate().getSerialNumber().toString(16).toUpperCase();
        hex = FOUR_SPACE_REGEX.matcher(hex).replaceAll(stringTable[20]).trim();
        return hex;
    }

    /**
     * Returns the formatted thumbprint. If an error occurs evaluating the
     * thumbprint, a localized fallback string will be returned.
     */
    public String getMD5Thumbprint()
    {
        return computeThumbprint(stringTable[18]);
    }

    /**
     * Returns the formatted thumbprint. If an error occurs evaluating the
     * thumbprint, a localized fallback string will be returned.
     */
    public String getSHA1Thumbprint()
    {
        return computeThumbprint(stringTable[19]);
    }

    private String computeThumbprint(String algorithm)
    {
        try {
            byte[] encodedData = getCertificate();

            if (encodedData == null)
                return null;

            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(encodedData);
            byte[] digestBytes = digest.digest();

            String hex = StringUtilities.toTwoByteAsciiHex(digestBytes);
            hex = FOUR_SPACE_REGEX.matcher(hex).replaceAll(stringTable[6]).trim();
            return hex;
        } catch (ExceptionInvalidArgument eia) {
            Trace.logError(stringTable[10], stringTable[7], eia);
        } catch (NoSuchAlgorithmException nsae) {
            Trace.logError(stringTable[8], stringTable[9], nsae);
        }
        return DSViewI18n.getResourceBundle().getString(stringTable[5]);
    }

    /**
     * Updates the key length (1024 vs 2048) and the public key's hash
     */
    private void updateKeyInfo(X509Certificate mainCertificate)
    {
        String hash = createPublicKeyHash(mainCertificate.getPublicKey());

        // derive the key length from the public key's text form
        int keyLength = -1;
        String parsePublicKeyData = mainCertificate.getPublicKey().toString();
        if (parsePublicKeyData.indexOf(stringTable[24]) == -1) {
            keyLength = 1024;
        } else {
            if (parsePublicKeyData.indexOf(stringTable[25]) == -1) {
                keyLength = 2048;
            }
        }

        super.setCertificateLength(keyLength);
        super.setPublicKeyHash(hash);
    }

    /**
     * Given a public key, calculates a SHA hash as a hex string.
     * 
     * @param publicKey The X509 public key
     * @return A String representing the hex encoded hash of the key.
     * @throws IllegalArgumentException Thrown when an error creating the hash has
     *             occurred.
     */
    public static String createPublicKeyHash(PublicKey publicKey)
    {
        try {
            return StringUtilities.getShaHashAsHexStringFromByteArray(publicKey.getEncoded());
        } catch (ExceptionInvalidArgument eia) {
            Trace.logError(stringTable[31], stringTable[34], eia);
            throw new IllegalArgumentException(stringTable[30]);
        } catch (ExceptionRequestFailed erf) {
            Trace.logError(stringTable[32], stringTable[35], erf);
            throw new IllegalArgumentException(stringTable[33]);
        }
    }

    /**
     * Returns a list of all certificates matching the given chain, or all certificates
     * if no chain is given.
     * 
     * @param searchCertChain The patterned certificate chain that is searched for
     * @return a list of all matching certificates
     * @throws SQLException
     */
    public static List searchX509CertificateChain(X509Certificate[] searchCertChain)
            throws SQLException
    {
        RPMTempCertificateChainFilter tranz = null;

        if (searchCertChain != null) {
            tranz = new RPMTempCertificateChainFilter(searchCertChain);
        }

        return findAll((String) null, (Object) null, tranz);
    }

    /**
     * Returns the first certificate found with the given owner and length.
     * 
     * @param owner The owner, or null
     * @param length The certificate length
     * @return the first certificate found or null if not found
     * @throws SQLException
     */
    public static RPMTempCertificate findByOwnerAndLength(final RPMTempDSViewServer owner, final long length) throws SQLException
    {
        return find(
                stringTable[36],
                new Object[]{owner == null ? -1 : owner.getOid(), length});
    }

    /**
     * Returns the first certificate found with the given owner and a length of 1024
     * 
     * @param tranz
     * @param owner The owner, or null
     * @return the first certificate found or null if not found
     * @throws SQLException
     */
    public static RPMTempCertificate findByOwner(final TransactionManager tranz, final RPMTempDSViewServer owner) throws SQLException
    {
        return (RPMTempCertificate) find(
                stringTable[12],
                new Object[]{owner == null ? -1 : owner.getOid(), 1024L});
    }

    /**
     * Returns the first certificate found with the given owner id and length
     * 
     * @param oid The object ID of the owner
     * @param length The certificate length
     * @return the first certificate found or null if not found
     * @throws SQLException
     */
    public static RPMTempCertificate findByOwnerIdAndLength(long oid, long length)
            throws SQLException
    {
        return (RPMTempCertificate) find(
                stringTable[13],
                new Object[]{new Long(oid), new Long(length)});
    }

    /**
     * Returns the first certificate found with the given owner id and length
     * 
     * @param tranz
     * @param oid The object ID of the owner
     * @param length The certificate length
     * @return the first certificate found or null if not found
     * @throws SQLException
     */
    public static RPMTempCertificate findByOwnerIdAndLength(TransactionManager tranz, long oid,
            long length) throws SQLException
    {
        return (RPMTempCertificate) find(
                tranz,
                stringTable[44],
                new Object[]{new Long(oid), new Long(length)});
    }

    /**
     * Deletes all entries with the given owner and certificate length.
     * 
     * @param tranz
     * @param owner The owner, or null
     * @param length The certificate length of the entries to delete
     * @throws SQLException
     */
    public static int deleteAllByOwnerAndLength(TransactionManager tranz,
            RPMTempDSViewServer owner, long length) throws SQLException
    {
        return deleteAll(
                tranz,
                stringTable[11],
                new Object[]{owner == null ? -1 : owner.getOid(), length});
    }

    /**
     * Get a char array for later use in {@link #decodeString(char[])}
     * 
     * @param encoded An encoded string
     * @return The characters of the encoded string
     */
    private static char[] toCharsForDecode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * Decodes an encoded character array into its string equivalent.
     * 
     * @param stringBytes The encoded characters
     * @return The decoded string
     */
    private static String decodeString(char[] stringBytes)
    {
        char[] charArray = stringBytes;
        char decodeSeed;
        for (int decodeNumber = 0, arrayLength = charArray.length; decodeNumber < arrayLength; decodeNumber++) {
            switch (decodeNumber % 5) {
                case 0:
                    decodeSeed = 70;
                    break;
                case 1:
                    decodeSeed = 28;
                    break;
                case 2:
                    decodeSeed = 10;
                    break;
                case 3:
                    decodeSeed = 41;
                    break;
                case 4:
                default:
                    decodeSeed = 73;
                    break;
            }

            charArray[decodeNumber] ^= decodeSeed;
        }
        return new String(charArray).intern();
    }

    /**
     * Encoded strings for use in {@link #decodeString(char[])}.
     */
    private static final String stringTable[] = {
            decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))
            , decodeString(toCharsForDecode(""))

    };
}
