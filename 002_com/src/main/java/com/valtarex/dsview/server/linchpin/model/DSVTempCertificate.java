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
 * Provides methods to get information about a stored X.509 certificate chain and its private key.
 */

@Entity
@DiscriminatorValue("Certificate")
public class DSVTempCertificate extends AbstractDSVTempCertificate
{
    @Transient
    private boolean encrypted = false;

    private static final Pattern FOUR_SPACE_REGEX = Pattern.compile(xorDecodeToString(toXorBuffer("")));

    public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isEncrypted() {
		return encrypted;
	}
	
    /** 
     * Get the certificate as an array of X509Certificates 
     * @return X509Certificate[] 
     */
    public X509Certificate[] getX509CertificateChain()
    {
        byte[] certificateChain = super.getCertificate();
        if (certificateChain == null) {
            return null;
        }
        try {

            ByteArrayInputStream bais = new ByteArrayInputStream(certificateChain);
            int numCerts = bais.read();
            X509Certificate[] certs = new X509Certificate[numCerts];
            CertificateFactory cf = CertificateFactory.getInstance(encodedStrings[1]);

            for (int i = 0; i < numCerts; ++i) {
                certs[i] = (X509Certificate) cf.generateCertificate(bais);
            }
            return certs;

        } catch (CertificateException e) {
            Trace.logError(encodedStrings[2], encodedStrings[0], e);
            throw new IllegalArgumentException(encodedStrings[3]);
        }
    }

    /**
     * Set the certificate as an array of X509Certificates 
     * The certificate chain length is limited to MAX_CHAIN_LENGTH.
     * @param certChain the certificate chain
     */
    public void setX509CertificateChain(X509Certificate[] certChain)
    {
        if (certChain == null) {
            super.setCertificate(null);
            super.setPublicKeyHash(null);
            return;
        }

        if (certChain.length > MAX_CHAIN_LENGTH) {
            throw new IllegalArgumentException(encodedStrings[4]);
        }

        // Concatenate all the certificates into a 1 block of byte[]
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(certChain.length);

            for (int i = 0; i < certChain.length; ++i) {
                baos.write(certChain[i].getEncoded());
            }
            byte[] certificate = baos.toByteArray();

            updateKeyInfo(certChain[0]);

            super.setCertificate(certificate);

        } catch (IOException e) {
            Trace.logError(encodedStrings[8], encodedStrings[7], e);
            throw new IllegalArgumentException(encodedStrings[10]);
        } catch (CertificateException e) {
            Trace.logError(encodedStrings[5], encodedStrings[6], e);
            throw new IllegalArgumentException(encodedStrings[9]);
        }
    }

    /**
     * Get the X509Certificate
     * @return X509Certificate 
     */
    public X509Certificate getX509Certificate()
    {
        X509Certificate[] certChain = getX509CertificateChain();
        if (certChain == null) {
            return null;
        } else {
            return certChain[0];
        }
    }

    /** 
     * Set the X509Certificate
     * @param cert the certificate
     */
    public void setX509Certificate(X509Certificate cert)
    {
        if (cert == null) {
            setX509CertificateChain(null);
            return;
        }

        // Create the new chain
        X509Certificate[] certChain = new X509Certificate[] { cert };
        setX509CertificateChain(certChain);
    }

    /** @return byte[] the DER-encoded certificate*/
    @Override
	public byte[] getCertificate() {
        byte[] pCert;
        X509Certificate cert = getX509Certificate();
        if (cert == null) {
            return null;
        }
        try {
            pCert = cert.getEncoded();
        } catch (CertificateException e) {
            Trace.logError(encodedStrings[18], encodedStrings[16], e);
            throw new IllegalArgumentException(encodedStrings[17]);
        }
        return pCert;
    }

    /** 
     * Set the DER-encoded certificate data byte array. 
     * Note: If a publicKeyHash is already set, no error will be thrown. 
     * However the publicKeyHash will be replaced!
     * @param pCert the DER-encoded certificate
     */
    @Override
    public void setCertificate(byte[] pCert)
    {
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance(encodedStrings[13]).generateCertificate(new ByteArrayInputStream(pCert));
        } catch (CertificateException e) {
            Trace.logError(encodedStrings[12], encodedStrings[15], e);
            throw new IllegalArgumentException(encodedStrings[14]);
        }
        setX509Certificate(cert);
    }

    /** 
     * Not supported. Will have undesired results 
     * @throws UnsupportedOperationException
     * @param unsupported
     */
    @Override
	public void setPublicKeyHash(String unsupported)
    {
        throw new UnsupportedOperationException(encodedStrings[41]);
    }

    /** 
     * Set the private key 
     * @param key the private key 
     */
    public void setPrivateKey(PrivateKey key)
    {
        super.setPrivateKeyData(key.getEncoded());
    }

    /** @return PrivateKey -- the private key */
    public PrivateKey getPrivateKey()
    {
        byte[] data = getPrivateKeyData();
        // if not private key data, just return null
        if (data == null) {
            return null;
        }
        try {
            KeyFactory kf;
            kf = KeyFactory.getInstance(getX509Certificate().getPublicKey().getAlgorithm());
            PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(data);
            return kf.generatePrivate(ks);
        } catch (NoSuchAlgorithmException e1) {
            Trace.logError(encodedStrings[22], encodedStrings[21], e1);
        } catch (InvalidKeySpecException e) {
            Trace.logError(encodedStrings[20], encodedStrings[19], e);
        }
        return null;
    }

    /**
     * Determine if there is a private key data
     * @return boolean true if we have a private key
     */
    public boolean hasPrivateKey()
    {
        return (getPrivateKeyData() == null) ? false : true;
    }

    /** @return the X509 certificate serial as a hex string. */
    public String getSerialNumberInHex()
    {
        String serialNumber = getX509Certificate().getSerialNumber().toString(16).toUpperCase();
        serialNumber = FOUR_SPACE_REGEX.matcher(serialNumber).replaceAll(encodedStrings[11]);
        return serialNumber.trim();
    }

    /** 
     * Get the MD5 Thumbprint of the DER-encoding of the certficate.
     * @return String the thumbprint in hex.
     */
    public String getMD5Thumbprint()
    {
        return computeThumbprint(encodedStrings[40]);
    }

    /** Get the SHA1 Thumbprint of the DER encoding of the certificate.
     * @return String the thumbprint in hex.
     */
    public String getSHA1Thumbprint()
    {
        return computeThumbprint(encodedStrings[43]);
    }

    /** Computes the desired message digest algorithm without worrying about the exceptions that
     *  could be thrown.
     * 
     * @param algorithm String the name of the desired algorithm
     * @return String the digest as hex digits.
     */
    private String computeThumbprint(String algorithm)
    {
        try {
            // return the raw form (not PEM) of the cert
            byte[] certificate = getCertificate();
            if (certificate == null) {
                return null;
            }

            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(certificate);

            // Get the digest bytes, convert to hex, and reformat them
            String thumbprint = StringUtilities.toTwoByteAsciiHex(md.digest());
            thumbprint = FOUR_SPACE_REGEX.matcher(thumbprint).replaceAll(encodedStrings[23]);
            return thumbprint.trim();

        } catch (ExceptionInvalidArgument e) {
            Trace.logError(encodedStrings[25], encodedStrings[24], e);
        } catch (NoSuchAlgorithmException e) {
            Trace.logError(encodedStrings[27], encodedStrings[28], e);
        }
        return DSViewI18n.getResourceBundle().getString(encodedStrings[26]);
    }

    private void updateKeyInfo(X509Certificate cert)
    {
        String hash = createPublicKeyHash(cert.getPublicKey());

        int bits = -1;

        String key = cert.getPublicKey().toString();
        if (key.indexOf(encodedStrings[39]) == -1) {
            bits = 1024;
        } else if (key.indexOf(encodedStrings[38]) == -1) {
            bits = 2048;
        }

        // store the key length and the public key hash
        super.setCertificateLength(bits);
        super.setPublicKeyHash(hash);
    }

    /** 
     * Creates a SHA hash of the public key encoding.
     * @param pubKey a PublicKey interface to create a hash of.
     * @return String a hexadecimal string representing the SHA Hash of the public key Encoding
     */
    public static String createPublicKeyHash(PublicKey pubKey)
    {
        try {
            return (StringUtilities.getShaHashAsHexStringFromByteArray(pubKey.getEncoded()));
        } catch (ExceptionInvalidArgument e) {
            Trace.logError(encodedStrings[31], encodedStrings[34], e);
            throw new IllegalArgumentException(encodedStrings[32]);
        } catch (ExceptionRequestFailed e) {
            Trace.logError(encodedStrings[35], encodedStrings[36], e);
            throw new IllegalArgumentException(encodedStrings[33]);
        }
    }
    

    /** The maximum size of a certificate chain **/
    public static final int MAX_CHAIN_LENGTH = 16;


    public static List searchX509CertificateChain(X509Certificate[] certChain) throws SQLException
    {
        DSVTempCertificateChainFilter certFilter = null;
        if(certChain != null) 
        {
        	certFilter = new DSVTempCertificateChainFilter(certChain);
        }

        return findAll(null, null, certFilter);
    }

    public static DSVTempCertificate findByOwnerAndLength(DSVTempDSViewServer owner, long certLength) throws SQLException
    {
        return find(encodedStrings[29],
                new Object[] {
                    new Long((owner == null) ? -1 : owner.getOid()),
                    new Long(certLength)
                });
    }

    public static DSVTempCertificate findByOwner(TransactionManager tranz, DSVTempDSViewServer owner) throws SQLException
    {
        return find(encodedStrings[30],
                new Object[] {
                    new Long((owner == null) ? -1 : owner.getOid()),
                    new Long(1024)
                });
    }

    public static DSVTempCertificate findByOwnerIdAndLength(long ownerOid, long certLength) throws SQLException
    {
        return find(encodedStrings[42],
                new Object[] {
                    new Long(ownerOid),
                    new Long(certLength)
                });
    }
    public static DSVTempCertificate findByOwnerIdAndLength(TransactionManager tm, long ownerOid, long certLength) throws SQLException
    {
        return find(tm, encodedStrings[37],
                new Object[] {
                    new Long(ownerOid),
                    new Long(certLength)
                });
    }

    public static int deleteAllByOwnerAndLength(TransactionManager tranz, DSVTempDSViewServer owner, long certLength) throws SQLException
    {
        return deleteAll(tranz, encodedStrings[44],
                new Object[]
                {
                    new Long((owner == null) ? -1 : owner.getOid()), 
                    new Long(certLength)
                });
    }
    
    private static char[] toXorBuffer(String s)
    {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2)
    	{
    		chars[0]^='\\';    		
    	}
    	return chars;    	
    }

	private static String xorDecodeToString(char[] chars)
    {
		for (int i = 0, len = chars.length; i < len; ++i)
		{
			char c = chars[i];
			int divisor = i % 5;
			
			int mask = 0;
			switch (divisor)
			{
			case 0:
				mask=102;
				break;
			case 1:
				mask=26;
				break;
			case 2:
				mask=11;
				break;
			case 3:
				mask=51;
				break;
			default:
				mask=92;
				break;
			}
			
			chars[i] = (char)(c ^ mask);
		}	
		
		return (new String(chars)).intern();
    }
	
	private static final String[] encodedStrings = {
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer("")), xorDecodeToString(toXorBuffer("")),
		xorDecodeToString(toXorBuffer(""))};
}
