package com.valtarex.dsview.server.service.cachedcredentialservice;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DHParameterSpec;

public class CachedCredentialServiceKeyHelper
{
    static Random random;

	// the following section is for removing strings from the executable image
    // so they can't easily be seen with a file viewer.
    private static final String [] strings = {
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")),
    		fromMaskedChars(toMaskedChars("")), 
    		fromMaskedChars(toMaskedChars("")),
    };

    static {
        random = new SecureRandom();
    }
    
    /**
     * generate public/priviate key pair
     *
     * @param base
     * @param modulus
     * @param bits
     * @return return KeyPair object contains public key and privite key with
     *         base and modulus components
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     */
    public static KeyPair generateDHKeyPair(
            BigInteger base,
            BigInteger modulus,
            int bits) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException

    {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(strings[8]); 
        keyGen.initialize(new DHParameterSpec(modulus, base, bits));
        return keyGen.generateKeyPair();
    }

    /**
     * regenerate public key by an encoded key
     *
     * @param encodedKey
     * @return key object
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PublicKey generatePublicKey(byte[] encodedKey) throws NoSuchAlgorithmException, java.security.spec.InvalidKeySpecException
    {
        KeyFactory keyFactory = KeyFactory.getInstance(strings[6]);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(encodedKey);
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * generate a randam token.
     * @return Long
     */
    public static Long getNextToken()
    {
        java.lang.Long randomLong = new Long(random.nextLong() << 32 >>> 32);
        return randomLong;
    }

    /**
     * encrypt user credential
     *
     * @param credential
     * @return encrypted data
     * @throws Exception
     */
    public static byte[] encryptStringData(SecretKey desKey, String credential)
            throws Exception
    {
        byte[] credentialBytes = null;
        if (credential != null)
        {
            credentialBytes = credential.getBytes(strings[0]);
            return CachedCredentialServiceKeyHelper.encryptData(desKey, credentialBytes);
        }

        return null;
    }

    /**
     * decrypt user credential data
     *
     * @param encryptData
     * @return decrypted user credential data
     * @throws Exception
     */
    public static String decryptDataToString(SecretKey desKey, byte[] encryptData)
            throws Exception
    {
        byte[] decodedData = null;
        String descryptString = null;
        decodedData = CachedCredentialServiceKeyHelper.decryptData(desKey, encryptData);
        if (decodedData != null)
        {
            descryptString = new String(decodedData, strings[5]);
        }
        return descryptString;
    }

    /**
     * generate Secret key by a encoded secret key
     *
     * @param raw
     * @return secret key
     * @throws Exception
     */
    public static SecretKey generateDESSecretKey(byte[] raw)
            throws Exception
    {
        SecretKey secretKey = null;
        if (raw != null)
        {
            DESKeySpec desKeySpec = new DESKeySpec(raw);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(strings[3]);
            secretKey = keyFactory.generateSecret(desKeySpec);
        }
        return secretKey;
    }

    /**
     * generate secret key using diffie-hellmen algorithm
     *
     * @param publicKey
     * @param privateKey
     * @return return secret key
     * @throws Exception
     */
    public static SecretKey generateDESSecretKeyByDHKeys(PublicKey publicKey, PrivateKey privateKey)
            throws Exception
    {
        SecretKey secretKey = null;
        try
        {
            if (publicKey == null || privateKey == null)
                return secretKey;
            // Obtain an instance of the keyServer generator
            KeyAgreement keyServer = KeyAgreement.getInstance(strings[7]);

            // Initialize the keyServer generator with private one
            keyServer.init(privateKey);

            // Generate secret between public and private key
            keyServer.doPhase(publicKey, true);
            // Construct the secret key spec.
            secretKey = generateDESSecretKey(keyServer.generateSecret());
            return secretKey;
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    /**
     * generate private key/public key pair
     *
     * @return key pair
     * @throws NoSuchAlgorithmException
     */
    public static KeyPair generateDHKeyPair() throws NoSuchAlgorithmException
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(strings[4]);
        kpg.initialize(2048);
        return kpg.generateKeyPair();
    }

    /**
     * encrypt data using given algorithm
     *
     * @param desKey
     * @param credential
     * @return encrypted data
     * @throws Exception
     */
    public static byte[] encryptData(SecretKey desKey, byte[] credential)
            throws Exception
    {
        byte[] encryptedData = null;
        try
        {
            if (desKey == null || credential == null)
            {
                return encryptedData;
            }
            Cipher cipher = Cipher.getInstance(strings[2]);
            cipher.init(Cipher.ENCRYPT_MODE, desKey);
            encryptedData = cipher.doFinal(credential);
            return encryptedData;
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    /**
     * decrypt data using given algorithm
     *
     * @param desKey
     * @param encodedCredentialData
     * @return decrypted data
     * @throws Exception
     */
    public static byte[] decryptData(SecretKey desKey, byte[] encodedCredentialData)
            throws Exception
    {
        try
        {
            byte[] credentialData = null;
            if (desKey == null || encodedCredentialData == null)
            {
                return credentialData;
            }
            Cipher cipher = Cipher.getInstance(strings[1]);
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            credentialData = cipher.doFinal(encodedCredentialData);
            return credentialData;
        }
        catch (Exception error)
        {
            throw error;
        }
    }

    private static char[] toMaskedChars(String string) 
    {
    	char[] result = string.toCharArray();
    	
    	if (result.length < 2)
    		result[0] ^= 0x20;

    	return result;
    }
    
    private static String fromMaskedChars(char[] maskedChars) 
    {
    	for (int i=0, n=maskedChars.length; i<n; i++) {
    		char mask = ' ';

    		switch (i%5) {
    			case 0: mask = (char) 0x2e; break;
    			case 1: mask = (char) 0x52; break;
    			case 2: mask = (char) 0x25; break;
    			case 3: mask = (char) 0x35; break;
    			default: mask = (char) 0x20;
    		}
    		
    		maskedChars[i] = (char)(maskedChars[i] ^ mask);
    	}
    	
    	return new String(maskedChars).intern();
    }
}
